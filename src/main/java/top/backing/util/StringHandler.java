/*
 * Null-tolerant string helpers: null counts as empty, and avoidNull turns null into "" for
 * display.
 */
package top.backing.util;

public class StringHandler {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static String avoidNull(String s) {
        return s == null ? "" : s;
    }
}
