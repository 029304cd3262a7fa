/*
 * Registers the device for push delivery. initPushToken asks Firebase Messaging for the
 * registration token. When the token arrives, setupOfflinePush gives it to the IM SDK's offline
 * push config and reports it to the backend. Topic subscriptions start right after the token
 * request without waiting for it; they use the logged-in user's country, country code, VIP and
 * paid state, and the app channel. tokenUploaded is shared across calls and is set after the first
 * logged-in setupOfflinePush, so later calls skip the backend report.
 */
package com.selnevex.pro.app.sdks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.selnevex.pro.app.AppGlobals;
import com.selnevex.pro.app.user.AccountManager;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.callback.ValueCallback;
import com.selnevex.pro.data.api.RemoteApiRepository;
import com.selnevex.pro.util.DebugLog.Logger;
import com.selnevex.pro.util.network.HeaderUtil;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;

public class FirebaseSdk {

    /**
     * 是否已经上传 token
     */
    public static boolean tokenUploaded;

    public static void initPushToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // On failure only the error is logged, no retry happens, and the topic
                // subscriptions still run.
                if (!task.isSuccessful()) {
                    Logger.error("FirebaseSdk", "Fetching FCM registration token failed", task.getException());
                    return;
                }
                setupOfflinePush(task.getResult());
            }
        });

        // Runs right after the token request is queued, so topics may be subscribed before the
        // token callback fires.
        subscribeTopics();
    }


    /**
     * 订阅标签，包括国家号、区号、VIP 状态等<br>
     */
    public static void subscribeTopics() {
        // Topic names come from the current login user, here the country and next the country
        // code.
        FirebaseMessaging.getInstance()
                .subscribeToTopic(UserCenter.getCurrentLoginUser().getCountry())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Logger.info("FirebaseSdk", "subscribeToTopic Successed");
                    }
                });

        FirebaseMessaging.getInstance()
                .subscribeToTopic(UserCenter.getCurrentLoginUser().getCountryCode())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Logger.info("FirebaseSdk", "subscribeToTopic Successed");
                    }
                });

        // The other state's topic is left, so a changed state is not subscribed twice.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(AccountManager.getInstance().isVip() ? "noVip" : "vip");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(AccountManager.getInstance().isPaidUser() ? "noPaid" : "paid");
        // The same leave-the-other rule covers the prefixed paid topic: a paid user leaves prefix
        // plus noPaid and joins prefix plus paid below.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(HeaderUtil.getTopicPrefix() + (AccountManager.getInstance().isPaidUser() ? "noPaid" : "paid"));
        // Joins the topic for the current state; for example, a non-VIP user left vip above and
        // joins noVip here.
        FirebaseMessaging.getInstance()
                .subscribeToTopic(AccountManager.getInstance().isVip() ? "vip" : "noVip")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Logger.info("FirebaseSdk", "subscribeToTopic Successed");
                    }
                });

        FirebaseMessaging.getInstance()
                .subscribeToTopic(AccountManager.getInstance().isPaidUser() ? "paid" : "noPaid")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Logger.info("FirebaseSdk", "subscribeChanelToTopic Successed");
                    }
                });

        FirebaseMessaging.getInstance()
                .subscribeToTopic(HeaderUtil.getTopicPrefix() + (AccountManager.getInstance().isPaidUser() ? "paid" : "noPaid"))
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Logger.info("FirebaseSdk", "subscribeChanelToTopic Successed");
                    }
                });

        // getChannel turns a missing channel into an empty string, and that string is passed here
        // as the topic.
        FirebaseMessaging.getInstance()
                .subscribeToTopic(AppGlobals.getChannel())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Logger.info("FirebaseSdk", "subscribeChanelToTopic Successed");
                    }
                });
    }

    public static void setupOfflinePush(String token) {
        // A logged-out call returns before both the push config and the backend report, which
        // leaves tokenUploaded false so a later logged-in call still reports.
        if (!UserCenter.isLoggedIn()) {
            return;
        }

        long businessId = 13109;//离线推送id
        V2TIMOfflinePushConfig v2TIMOfflinePushConfig = new V2TIMOfflinePushConfig(businessId, token);
        // The result is only logged; an error does not stop the backend report below.
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(v2TIMOfflinePushConfig, new V2TIMCallback() {
            @Override
            public void onError(int i, String s) {
                Logger.info("FirebaseSdk", "setOfflinePushConfig result error");
            }

            @Override
            public void onSuccess() {
                Logger.info("FirebaseSdk", "setOfflinePushConfig result success");
            }
        });

        //上传 token 给后台
        if (!tokenUploaded) {
            // The callback only logs the boolean result, and a false result does not undo the flag
            // set below.
            RemoteApiRepository.checkStatus(token, new ValueCallback<Boolean>() {
                @Override
                public void accept(Boolean bean) {
                    Logger.info("FirebaseSdk", "postPushMessageToken result " + bean);
                }
            });
        }
        // Set as soon as the request is sent, without waiting for its outcome, so later calls with
        // a new token skip the report.
        tokenUploaded = true;
    }
}
