/*
 * Tests push messaging from delivery to navigation. A delivered data message reaches the app's
 * PushSdk service, which posts a notification whose tap opens the message's link. Another test
 * checks that the push token reaches the IM account once home has opened. A third checks that the
 * token upload and topic subscriptions follow the user's VIP state across a logout and a restart.
 * Logins go through DeepLinkTest helpers, and @After logs out so state does not carry over.
 */
package com.selnevex.pro.app.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selnevex.backend.BackendState;
import com.selnevex.backend.ImRoutes;
import com.selnevex.pro.R;
import com.selnevex.pro.activity.UbanSplashActivity;
import com.selnevex.pro.app.deeplink.DeepLinkTest;
import com.selnevex.pro.app.deeplink.NabuDeepLinkActivity;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.testing.AppTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        UserCenter.getInstance().logout();
    }

    @Test
    public void pushWithUriShowsNotificationWhoseTapOpensTheLink() {
        String link = "nabu://view_anchor_detail?id=200001";
        Bundle data = new Bundle();
        data.putString("title", "Lina is online");
        data.putString("text", "Say hello");
        data.putString("uri", link);
        // Other services may be started too; the loop discards them until it reaches the
        // MESSAGING_EVENT intent.
        FirebaseMessagingService.deliver(app, new RemoteMessage(data));
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!"com.google.firebase.MESSAGING_EVENT".equals(start.getAction()));
        // The intent carries only an action, so its component is resolved from the manifest. The
        // assert checks that PushSdk is the service declared for that action.
        start.setComponent(app.getPackageManager().resolveService(start, 0).getComponentInfo().getComponentName());
        assertEquals(PushSdk.class.getName(), start.getComponent().getClassName());
        // A started service intent is only recorded here, so the service is created and started by
        // hand.
        Robolectric.buildService(PushSdk.class, start).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> shadowOf(nm).size() == 1);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        // The notification channel id is the application id.
        assertEquals("com.selnevex.pro", shown.getChannelId());
        assertEquals("Lina is online", shown.tickerText.toString());

        try {
            // send throws a checked exception, which is wrapped so the test fails with the cause
            // attached.
            shown.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Activity opened = DeepLinkTest.next();
        assertEquals(NabuDeepLinkActivity.class, opened.getClass());
        assertEquals(link, opened.getIntent().getDataString());
        // No one is logged in in this test, so the link activity hands on to the splash first.
        assertEquals(UbanSplashActivity.class, DeepLinkTest.next().getClass());
    }

    @Test
    public void imAccountHoldsThePushTokenOnceHomeHasOpened() {
        DeepLinkTest.loginAsVisitor();
        // getResult is read at once, so the token task must already be complete at this point.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The push config reaches the IM account asynchronously, so the test waits for it before
        // comparing tokens.
        idleUntil(() -> ImRoutes.pushConfig(UserCenter.getUserId()) != null);
        assertEquals(token, ImRoutes.pushConfig(UserCenter.getUserId()).getString("token"));
    }

    @Test
    public void tokenIsUploadedAndTopicsFollowTheVipState() throws Exception {
        // Resets the once-per-process flags so the token upload runs again during this login.
        DeepLinkTest.newProcess();
        DeepLinkTest.loginAsVisitor();
        BackendState.User user = BackendState.get().users.get(UserCenter.getUserId());
        // Waits until the backend's device token for the user equals the messaging token, which
        // shows the upload has arrived.
        idleUntil(() -> FirebaseMessaging.getInstance().getToken().getResult().equals(user.deviceToken));
        Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        assertTrue(topics.contains("noVip"));
        assertFalse(topics.contains("vip"));

        // VIP bought elsewhere; logged out by link, the next login after a restart subscribes "vip".
        user.vipExpire = BackendState.get().now() / 1000 + 86400;
        DeepLinkTest.openLink("nabu://logout");
        // The first start after the logout link is skipped; the second is the login screen.
        DeepLinkTest.next();
        Activity login = DeepLinkTest.next();
        // The restart comes after the logout, so the next login reruns the token upload and topic
        // choice with VIP already active.
        DeepLinkTest.newProcess();
        login.findViewById(R.id.btnVisitor).performClick();
        DeepLinkTest.next();
        topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        assertTrue(topics.contains("vip"));
        assertFalse(topics.contains("noVip"));
    }
}
