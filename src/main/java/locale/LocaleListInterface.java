/*
 * getLocaleList returns the wrapped platform object untyped, so callers cast it to the class they
 * expect.
 */
package locale;

import java.util.Locale;

/**
 * A list of locales behind its platform object (androidx.core's LocaleListInterface is
 * package-private).
 */
public interface LocaleListInterface {
  Object getLocaleList();

  boolean isEmpty();

  int size();

  Locale get(int index);

  String toLanguageTags();
}
