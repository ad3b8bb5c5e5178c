// Stand-in for the platform's string helpers.
package au.com.ordermate.util;

import java.util.Collection;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** Joins the items' texts with the separator; a null item is written as nullText (null: "null"). */
    public static String mergeToStringWithSeparator(Collection<?> items, String separator, String nullText) {
        StringBuilder merged = new StringBuilder();
        for (Object item : items) {
            if (merged.length() > 0) {
                merged.append(separator);
            }
            merged.append(item == null ? String.valueOf(nullText) : item.toString());
        }
        return merged.toString();
    }
}
