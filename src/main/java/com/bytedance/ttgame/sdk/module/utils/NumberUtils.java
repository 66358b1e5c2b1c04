package com.bytedance.ttgame.sdk.module.utils;

/**
 * Number parsing with a fallback.
 */
public class NumberUtils {

    /** The value of s as an int, or defaultValue when s is null or not an integer. */
    public static int getInteger(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
