package com.selnevex.pro.module.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.selnevex.backend.BackendServer;
import com.selnevex.pro.app.deeplink.DeepLinkTest;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.testing.AppTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatHelperTest extends AppTest {
    /**
     * Counts the requests the route receives.
     */
    private final AtomicInteger beats = new AtomicInteger();

    @After
    public void logout() {
        // Logs out after the test, so the next test starts with no session.
        UserCenter.getInstance().logout();
    }

    private void idleFor(int seconds) {
        // Advances the main looper's clock, running every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void heartbeatPostsOnceAMinuteAndStopsOnLogout() {
        // The stand-in's heartbeat, counted.
        BackendServer.route("POST", "/account/heartbeat", req -> {
            beats.incrementAndGet();
            // The handler answers with the user's lastSeen, in seconds.
            return String.valueOf(req.user().lastSeen / 1000);
        });
        // The video downloader's service runs in another process, which the host can't bind.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(
                RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class));
        DeepLinkTest.loginAsVisitor();
        assertEquals(0, beats.get());
        idleFor(10);
        // The first beat has arrived within 10 s of login.
        idleUntil(() -> beats.get() == 1);
        idleFor(60);
        // One minute on, exactly one more beat.
        idleUntil(() -> beats.get() == 2);

        DeepLinkTest.openLink("nabu://logout");
        // Consumes the screen the logout link started.
        DeepLinkTest.next();
        idleFor(180);
        long until = System.currentTimeMillis() + 1000;
        // Three minutes after logout, this waits one real second, so any post still in progress
        // can land before the count is checked.
        idleUntil(() -> System.currentTimeMillis() > until);
        assertEquals(2, beats.get());
    }
}
