// Stand-in for Firebase Cloud Messaging's service base class: the push service can't be had here; see FirebaseMessaging.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's push service extends this and is declared with the action below; {@link #deliver} starts
 * it with a message, as the push service would, and {@link #onStartCommand} hands it on.
 */
public class FirebaseMessagingService extends Service {
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    /** Stand-in only (no such member in the SDK): delivers {@code message} to this app's messaging service. */
    public static void deliver(Context context, RemoteMessage message) {
        context.startService(new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName())
                .putExtras(message.bundle));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction()) && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
