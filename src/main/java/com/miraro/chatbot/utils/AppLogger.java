package com.miraro.chatbot.utils;

import android.util.Log;

/** Debug log of the chat SDK. */
public final class AppLogger {

    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        print("Elva", msg);
    }

    public static void print(String tag, String msg) {
        Log.d(tag, msg);
    }
}
