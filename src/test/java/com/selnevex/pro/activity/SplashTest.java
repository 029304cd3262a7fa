/*
 * Tests where the splash screen routes after launch. It goes to home when a transfer link on the
 * clipboard logs a backend user in, to login when no key is given, and nowhere when main info
 * fails. Each test creates users in BackendState, launches with startSplash and reads the next
 * activity with nextActivity. copyTransferLink supplies the clipboard key, and assertSplashFails
 * checks the failure path. Backend state and UserCenter carry over between splash launches within
 * one test, which the token renewal and revoked session tests rely on.
 */
package com.selnevex.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.util.Base64;

import com.selnevex.backend.BackendState;
import com.selnevex.pro.BuildConfig;
import com.selnevex.pro.R;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTest {
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Puts the transfer link of the user on the clipboard, as the account info dialog's copies let a user do. */
    private static void copyTransferLink(BackendState.User u) {
        // The key is the Base64 of id|password|applicationId in UTF-8. NO_WRAP keeps it free of
        // line breaks, so the link stays on one line.
        String key = Base64.encodeToString((u.id + "|" + u.password + "|" + BuildConfig.APPLICATION_ID)
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        app().getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", "nabu://transfer?key=" + key));
    }

    private static UbanSplashActivity startSplash() {
        return (UbanSplashActivity) launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), UbanSplashActivity.class));
    }

    /** The splash ends on its own, showing offline_fail and opening nothing. */
    private static void assertSplashFails(UbanSplashActivity splash) {
        // The test waits for the splash to finish rather than for a fixed time. The toast and the
        // empty start queue are only checked once the splash has ended.
        idleUntil(splash::isFinishing);
        assertEquals(app().getString(R.string.offline_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void transferLinkOnClipboardLogsInAndReachesHome() {
        BackendState.User u = BackendState.get().newUser("udid");
        copyTransferLink(u);
        UbanSplashActivity splash = startSplash();

        assertEquals(UbanHomeActivity.class, nextActivity().getClass());
        assertTrue(splash.isFinishing());
        assertEquals(u.id, UserCenter.getUserId());
        assertEquals(1, UserCenter.getInstance().getMainInfo().getStatus());
    }

    @Test
    public void transferLinkCopiedWithoutItsKeyOpensLogin() {
        app().getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", "nabu://transfer"));
        startSplash();
        assertEquals(UbanLoginActivity.class, nextActivity().getClass());
    }

    @Test
    public void failingMainInfoEndsSplashAndRenewedTokenIsUsed() {
        BackendState.User u = BackendState.get().newUser("udid");
        // With status 0 the login still succeeds, as isLoggedIn confirms below, but main info
        // fails, so the splash ends with offline_fail.
        u.status = 0;
        copyTransferLink(u);
        assertSplashFails(startSplash());
        assertTrue(UserCenter.isLoggedIn());

        // Reopened a month later: the token outlived its time, main info answers 102 with a new one.
        u.status = 1;
        // Moves the backend clock one minute past the token lifetime, in milliseconds. For a TTL
        // of T seconds the offset is (T + 60) * 1000.
        BackendState.get().clockOffset = (BackendState.get().config.getLongValue("tokenTtlSeconds") + 60) * 1000;
        // The old token is read before the second launch so it can be compared with the one the
        // renewal hands out.
        String old = BackendState.get().tokenOf(u);
        // Main info still fails on this launch, because status is still 0 at the first check. The
        // renewed token from the answer is kept anyway: UserCenter afterwards holds the backend's
        // current token for u.
        assertSplashFails(startSplash());
        String renewed = UserCenter.getInstance().getToken();
        assertEquals(BackendState.get().tokenOf(u), renewed);
        assertFalse(old.equals(renewed));

        // A third launch, with status back at 1 and the renewed token in place, reaches home.
        startSplash();
        assertEquals(UbanHomeActivity.class, nextActivity().getClass());
    }

    @Test
    public void revokedSessionLogsOutAndOpensLogin() {
        BackendState.User u = BackendState.get().newUser("udid");
        copyTransferLink(u);
        startSplash();
        nextActivity();
        // Clearing every backend token revokes the session while the app still holds its own
        // token.
        BackendState.get().tokens.clear();

        // Reopened: main info is cached, home's own requests meet 101.
        startSplash();
        // The splash still routes to home. It is home, not the splash, that starts login once its
        // requests are refused.
        assertEquals(UbanHomeActivity.class, nextActivity().getClass());
        Activity login = nextActivity();
        assertEquals(UbanLoginActivity.class, login.getClass());
        assertFalse(UserCenter.isLoggedIn());
        // The logout also resets the cached main info to status 0.
        assertEquals(0, UserCenter.getInstance().getMainInfo().getStatus());
    }
}
