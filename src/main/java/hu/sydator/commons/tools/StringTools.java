package hu.sydator.commons.tools;

import java.util.Collection;

/**
 * String helpers.
 */
public class StringTools {

    private StringTools() {
    }

    /**
     * Joins the items' string forms with separator between them.
     *
     * @return the joined text; null when items is null
     */
    public static String join(Collection<?> items, String separator) {
        if (items == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                result.append(separator);
            }
            result.append(item);
            first = false;
        }
        return result.toString();
    }
}
