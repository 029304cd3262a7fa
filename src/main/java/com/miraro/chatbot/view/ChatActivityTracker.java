/*
 * Keeps weak references to the app's latest created activity, its latest resumed activity, and the
 * open chat activity and fragment, so SDK code can reach them without keeping them alive. init
 * seeds current and top from the calling activity and hooks Callbacks into the Application's
 * lifecycle events. After that, created and resumed activities update the references and destroyed
 * ones clear them. The chat activity and fragment change only through their setters.
 */
package com.miraro.chatbot.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.op.ChatMainFragment;

import java.lang.ref.WeakReference;

/** Tracks the app's activities (the latest alive, the latest resumed) and the open chat screen. */
public final class ChatActivityTracker {

    private static Application application;
    private static WeakReference<Activity> current = new WeakReference<>(null);
    private static WeakReference<Activity> top = new WeakReference<>(null);
    private static WeakReference<ChatMainActivity> chatActivity = new WeakReference<>(null);
    private static WeakReference<ChatMainFragment> chatFragment = new WeakReference<>(null);

    public static void init(Activity activity) {
        current = new WeakReference<>(activity);
        // top is seeded only when nothing is held, so init does not replace an activity that
        // lifecycle callbacks already recorded as resumed.
        if (top.get() == null) {
            top = new WeakReference<>(activity);
        }
        // Callbacks are registered once per Application, so calling init again from another
        // activity of the same app adds no second listener.
        if (application != activity.getApplication()) {
            application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(new Callbacks());
        }
    }

    public static Activity getCurrentActivity() {
        return current.get();
    }

    public static Activity getTopActivity() {
        return top.get();
    }

    public static ChatMainActivity getChatActivity() {
        return chatActivity.get();
    }

    public static void setChatActivity(ChatMainActivity activity) {
        chatActivity = new WeakReference<>(activity);
    }

    public static ChatMainFragment getChatFragment() {
        return chatFragment.get();
    }

    public static void setChatFragment(ChatMainFragment fragment) {
        chatFragment = new WeakReference<>(fragment);
    }

    private static class Callbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            current = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            current = new WeakReference<>(activity);
            top = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // A reference is cleared only when the destroyed activity is the one held, so a newer
            // activity recorded meanwhile is kept.
            if (current.get() == activity) {
                current = new WeakReference<>(null);
            }
            if (top.get() == activity) {
                top = new WeakReference<>(null);
            }
        }
    }
}
