/*
 * Strips every whitespace run from a string and passes null through.
 */
package com.lanlavex.location.utils;

public class StringUtils {

    public static String removeAllSpace(String s) {
        // For example, " a b\tc " becomes "abc".
        return s == null ? null : s.replaceAll("\\s+", "");
    }
}
