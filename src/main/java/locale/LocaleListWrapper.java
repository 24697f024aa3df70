/*
 * Adapts an android.os.LocaleList to LocaleListInterface by forwarding each query, hash and string
 * form to the wrapped list.
 */
package locale;

import androidx.core.util.ObjectsCompat;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListInterface {
  public final LocaleList locales;

  @Override
  public final Object getLocaleList() {
    return locales;
  }

  public LocaleListWrapper(Object list) {
    // The argument must be a LocaleList; any other type fails this cast.
    locales = (LocaleList) list;
  }

  @Override
  public final int hashCode() {
    return locales.hashCode();
  }

  @Override
  public final boolean equals(Object other) {
    // Two wrappers are equal when their underlying LocaleList objects are equal.
    return ObjectsCompat.equals(((LocaleListInterface) other).getLocaleList(), locales);
  }

  @Override
  public final String toString() {
    return locales.toString();
  }

  @Override
  public final boolean isEmpty() {
    return locales.isEmpty();
  }

  @Override
  public final int size() {
    return locales.size();
  }

  @Override
  public final Locale get(int index) {
    return locales.get(index);
  }

  @Override
  public final String toLanguageTags() {
    return locales.toLanguageTags();
  }
}
