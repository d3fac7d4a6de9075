/*
 * Converts between a raw list of strings and one delimited string. join accepts a null list or a
 * null delimiter, while split needs a non-null source string.
 */
package app.file;

import java.util.ArrayList;
import java.util.List;

/**
 * Methods to work with splitted {@code List} of {@code String}s.
 */
public abstract class StringListUtils {
    public static String join(List stringList, String delimiter) {
        StringBuffer rawString = new StringBuffer();

        if (stringList != null) {
            if (delimiter == null) {
                delimiter = "";
            }
            for (int i = 0; i < stringList.size(); i++) {
                rawString.append((String) stringList.get(i));
                // The delimiter goes only between elements: ["a","b","c"] with "," gives "a,b,c".
                // A null or empty list gives "".
                if (i != stringList.size() - 1) {
                    rawString.append(delimiter);
                }
            }
        }
        return rawString.toString();
    }

    public static List split(String srcString, String delimeter) {
        List result = new ArrayList();
        // The delimiter is treated as a regular expression, and String.split drops trailing empty
        // parts, so "a,b,," split on "," gives [a, b].
        String[] parts = srcString.split(delimeter);
        for (String s : parts) {
            result.add(s);
        }
        return result;
    }
}
