package com.selnevex.pro.util;

import java.io.Closeable;

/**
 * Null-safe closing of streams; failures to close are ignored.
 */
public final class IoUtils {

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
