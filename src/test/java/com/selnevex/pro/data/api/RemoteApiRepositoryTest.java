/*
 * Checks how the app's API layer handles each kind of answer from the test backend. One test
 * covers a charged gift and one covers refused or empty answers that must charge nothing. Another
 * covers an expired token that must be renewed once for two calls already in flight, and the last
 * covers an unknown session that must log out. Each test starts from a freshly logged-in user
 * whose backend record, `user`, the assertions read directly to compare server-side coins and
 * records with what the app shows.
 */
package com.selnevex.pro.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.selnevex.backend.BackendState;
import com.selnevex.pro.activity.UbanLoginActivity;
import com.selnevex.pro.app.user.AccountManager;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.app.user.UserCenterTest;
import com.selnevex.pro.testing.AppTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RemoteApiRepositoryTest extends AppTest {
    private BackendState.User user;

    /**
     * Logging out first drops any session a previous test left in the app's statics, so every test
     * works with its own new backend user.
     */
    @Before
    public void logIn() {
        UserCenter.getInstance().logout();
        user = UserCenterTest.logInNewUser();
    }

    /**
     * Turns the callback API into a plain result: the reference stays null until `updateSetting`
     * answers, so null means no answer yet and the loop idles the main looper until the callback
     * has set true or false.
     */
    private static boolean consumeGift(String toUid, String giftId) {
        AtomicReference<Boolean> charged = new AtomicReference<>();
        RemoteApiRepository.updateSetting(toUid, giftId, charged::set);
        idleUntil(() -> charged.get() != null);
        return charged.get();
    }

    @Test
    public void consumedGiftIsChargedAndTheAppReadsTheNewBalance() {
        // A new user holds 120 coins, as the token test reads back, so the charge for g2 here is
        // 30 and leaves 90 on both the backend record and the app's cached balance.
        assertTrue(consumeGift("200001", "g2"));
        // The app's balance is refreshed asynchronously after the charge, so it is polled instead
        // of read once.
        idleUntil(() -> AccountManager.getInstance().getGemsBalance() == 90);
        assertEquals(90, user.coins);
        assertEquals("200001", user.records.get(0).getString("to_uid"));
    }

    @Test
    public void failingAnswersReportFailureAndChargeNothing() throws Exception {
        user.coins = 20;
        // With 20 coins, g2's price of 30 is refused, and the record must keep its 20.
        assertFalse(consumeGift("200001", "g2")); // 402: too few coins
        assertEquals(20, user.coins);

        // A loopback server on a free port (port 0) whose every answer is 200 with no body, the -1
        // length telling the JDK server to send none.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", ex -> {
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        empty.start();
        try {
            // Pointing the API base URL at the empty server makes the next call get that bodiless
            // 200, which must still be reported as not charged.
            System.setProperty("api.base.url", "http://127.0.0.1:" + empty.getAddress().getPort() + "/");
            assertFalse(consumeGift("200001", "g1"));
        } finally {
            empty.stop(0);
            startBackend();
        }
        assertEquals(20, user.coins);
        assertTrue(UserCenter.isLoggedIn());
    }

    @Test
    public void expiredTokenIsRenewedAndTheNextCallsSendTheNewOne() {
        BackendState s = BackendState.get();
        String old = UserCenter.getInstance().getLoginUser().getToken();
        // Moving the backend clock one minute past the token lifetime (seconds × 1000 to
        // milliseconds) makes the current token expired without waiting.
        s.clockOffset = (s.config.getLongValue("tokenTtlSeconds") + 60) * 1000;
        AtomicInteger answers = new AtomicInteger();
        UserCenter.getInstance().refreshMainInfo(info -> answers.incrementAndGet()); // both sent
        UserCenter.getInstance().refreshMainInfo(info -> answers.incrementAndGet()); // with the old token
        // Both calls were queued before any idling, so both reach the backend with the expired
        // token; the test waits for both answers before checking that the app now holds the
        // backend's current token.
        idleUntil(() -> answers.get() == 2);
        assertNotEquals(old, UserCenter.getInstance().getToken());
        assertEquals(s.tokenOf(user), UserCenter.getInstance().getToken());

        // A further call made with the renewed token succeeds and reads the new user's starting
        // 120 coins.
        assertEquals(120, UserCenterTest.refreshMainInfo().getUserAccount().getGemsBalance());
        assertTrue(UserCenter.isLoggedIn());
    }

    @Test
    public void unknownSessionLogsOutAndOpensLogin() {
        // Clearing the backend's token table makes the app's session unknown to the server.
        BackendState.get().tokens.clear();
        UserCenterTest.refreshMainInfo(); // 101
        assertFalse(UserCenter.isLoggedIn());
        // The login screen is started asynchronously after the logout, so the started-activity
        // queue is peeked until something appears, then consumed to check it.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(UbanLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
