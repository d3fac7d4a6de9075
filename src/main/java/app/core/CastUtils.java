/*
 * Static helpers: null-safe equality, a cast URN pattern, and a builder that turns a Locale into a
 * tag.
 */
package app.core;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

public abstract class CastUtils {
    /**
     * Requires urn:x-cast: followed by one or more segments of letters, digits, hyphens or
     * underscores, separated by single dots.
     */
    private static final Pattern URN_PATTERN =
            Pattern.compile("urn:x-cast:[-A-Za-z0-9_]+(\\.[-A-Za-z0-9_]+)*");

    public static boolean areEqual(Object a, Object b) {
        return (a == null && b == null) || (a != null && b != null && a.equals(b));
    }

    public static String toLanguageTag(Locale locale) {
        StringBuilder sb = new StringBuilder(20);
        sb.append(locale.getLanguage());
        String country = locale.getCountry();
        // Empty parts are skipped, so language en with country US gives en-US, and with no country
        // gives just en.
        if (!TextUtils.isEmpty(country)) {
            sb.append('-').append(country);
        }
        String variantPart = locale.getVariant();
        if (!TextUtils.isEmpty(variantPart)) {
            sb.append('-').append(variantPart);
        }
        return sb.toString();
    }
}
