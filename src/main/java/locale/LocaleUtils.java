/*
 * Decides whether two locales match closely. They must share a language and neither may be a
 * pseudo-locale; then either their likely scripts must agree, or, when no script can be inferred
 * for the first, its country must be empty or equal to the second's.
 */
package locale;

import androidx.core.text.ICUCompat;

import java.util.Locale;

public abstract class LocaleUtils {
  public static final Locale[] PSEUDO_LOCALES;

  public static Locale parseLocaleTag(String locale) {
    return Locale.forLanguageTag(locale);
  }

  public static boolean areEquivalent(Locale loc1, Locale loc2) {
    if (loc1.equals(loc2)) {
      return true;
    }
    if (!loc1.getLanguage().equals(loc2.getLanguage())) {
      return false;
    }
    // A pseudo-locale only matches itself, and that case already returned true above.
    for (Locale locale : PSEUDO_LOCALES) {
      if (locale.equals(loc1)) {
        return false;
      }
    }
    for (Locale locale : PSEUDO_LOCALES) {
      if (locale.equals(loc2)) {
        return false;
      }
    }
    String script1 = ICUCompat.maximizeAndGetScript(loc1);
    // With no inferable script, a first locale with an empty country matches any country, while a
    // non-empty country must equal the other's.
    if (script1.isEmpty()) {
      String country1 = loc1.getCountry();
      return country1.isEmpty() || country1.equals(loc2.getCountry());
    }
    String script2 = ICUCompat.maximizeAndGetScript(loc2);
    return script1.equals(script2);
  }

  static {
    PSEUDO_LOCALES = new Locale[]{new Locale("en", "XA"), new Locale("ar", "XB")};
  }
}
