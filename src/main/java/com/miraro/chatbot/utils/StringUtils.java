/*
 * Null-tolerant string checks: null counts as empty, and two nulls are equal.
 */
package com.miraro.chatbot.utils;

public final class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
