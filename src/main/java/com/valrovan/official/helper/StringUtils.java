/*
 * Null-or-empty checks; the String overload trims first, so "  " counts as empty, while the
 * CharSequence overload does not trim.
 */
package com.valrovan.official.helper;

public class StringUtils {
    public static boolean isEmpty(String s) {
        if (s == null || s.trim().length() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(CharSequence cs) {
        if (cs == null || cs.length() == 0)
            return true;
        return false;
    }
}
