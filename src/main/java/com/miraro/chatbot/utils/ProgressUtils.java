package com.miraro.chatbot.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Progress (0-100) and result of upload tasks, keyed by the task's url. */
public final class ProgressUtils {

    private static final Map<String, Integer> progress = new ConcurrentHashMap<>();
    private static final Map<String, String> results = new ConcurrentHashMap<>();

    /** Called by the task that does the work. */
    public static void report(String key, int value, String result) {
        progress.put(key, value);
        if (result != null) {
            results.put(key, result);
        }
    }

    public static int getProgress(String key) {
        Integer value = progress.get(key);
        return value == null ? 0 : value;
    }

    public static String getResult(String key) {
        return results.get(key);
    }
}
