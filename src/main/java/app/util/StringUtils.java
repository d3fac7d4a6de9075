package app.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Methods to work with {@code String} type.
 */
public abstract class StringUtils {
    /**
     * Joins items with the separator between them only; null list gives "", null separator counts
     * as "". Each item must be a String or the cast fails.
     */
    public static String join(List streamFeatures, String featureSeparator) {
        StringBuffer featuresString = new StringBuffer();

        if (streamFeatures != null) {
            if (featureSeparator == null) {
                featureSeparator = "";
            }
            for (int i = 0; i < streamFeatures.size(); i++) {
                featuresString.append((String) streamFeatures.get(i));
                if (i != streamFeatures.size() - 1) {
                    featuresString.append(featureSeparator);
                }
            }
        }
        return featuresString.toString();
    }

    public static String join(String[] array, String delimeter) {
        if (array == null)
            return "";
        return join(Arrays.asList(array), delimeter);
    }

    /**
     * Split String by delimiter and return specific part of result.
     * @param srcString Source string to split
     * @param resultPart Index of part of result
     * @return {@code String}
     */
    public static String splitAndGet(String srcString, int resultPart, String delimeter) {
        List result = split(srcString, delimeter);
        // Negative indexes are not caught here and throw.
        if (resultPart >= result.size()) {
            return null;
        }
        return (String) result.get(resultPart);
    }

    /**
     * The delimiter is a regex, so "." or "|" must be escaped; trailing empty parts are dropped by
     * String.split.
     */
    public static List split(String srcString, String delimeter) {
        List result = new ArrayList();
        String[] parts = srcString.split(delimeter);
        for (String s : parts) {
            result.add(s);
        }
        return result;
    }

}
