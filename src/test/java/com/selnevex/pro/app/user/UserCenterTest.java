/*
 * Tests UserCenter and AccountManager against a fresh backend user that each test starts logged in
 * as. logInNewUser logs in through the login API and hands the result to UserCenter.
 * refreshMainInfo fetches main info and waits for its callback; other tests reuse both. Tests
 * change the backend user and refresh to check the VIP and balance rules. They also build a second
 * UserCenter by reflection to check what survives a restart and what logout clears.
 */
package com.selnevex.pro.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.selnevex.backend.BackendState;
import com.selnevex.pro.data.api.AppApi;
import com.selnevex.pro.data.model.user.MainInfoResponse;
import com.selnevex.pro.testing.AppTest;
import com.selnevex.pro.util.network.RetrofitFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends AppTest {
    private BackendState.User user;

    @Before
    public void logIn() {
        // Logs out first so each test starts with no login before its own user logs in.
        UserCenter.getInstance().logout();
        user = logInNewUser();
    }

    /** A user logged in through /account/login, as the splash's transfer link does. */
    public static BackendState.User logInNewUser() {
        BackendState.User u = BackendState.get().newUser("udid");
        // blockingFirst waits for the login call's first answer; an error from the call is thrown
        // to the caller.
        UserCenter.getInstance().setLoginUser(RetrofitFactory.getRetrofit().create(AppApi.class)
                .login(u.id, u.password, "").blockingFirst().getData());
        return u;
    }

    public static MainInfoResponse refreshMainInfo() {
        // The callback may arrive on a later pass of the looper, so the answer is held in an
        // AtomicReference and waited for.
        AtomicReference<MainInfoResponse> info = new AtomicReference<>();
        UserCenter.getInstance().refreshMainInfo(info::set);
        idleUntil(() -> info.get() != null);
        return info.get();
    }

    @Test
    public void vipAndBalanceRulesReadTheServerAccount() {
        long now = BackendState.get().now() / 1000;
        user.coins = 100;
        // Two days of VIP remain, in seconds. With 100 coins, hasEnoughGems holds for 100 and
        // fails for 101.
        user.vipExpire = now + 2 * 86400;
        refreshMainInfo();
        AccountManager account = AccountManager.getInstance();
        assertTrue(account.isVip());
        assertTrue(account.isVipActive());
        assertTrue(account.hasEnoughGems(100));
        assertFalse(account.hasEnoughGems(101));

        // isVipActive wants more than a day (in seconds) left
        user.vipExpire = now + 12 * 3600;
        refreshMainInfo();
        assertTrue(account.isVip());
        assertFalse(account.isVipActive());

        // An expiry one minute in the past ends VIP.
        user.vipExpire = now - 60;
        refreshMainInfo();
        assertFalse(account.isVip());
        assertFalse(account.isVipActive());
    }

    @Test
    public void loginStateSurvivesRestartAndLogoutClearsIt() throws Exception {
        String token = UserCenter.getInstance().getLoginUser().getToken();
        refreshMainInfo();
        // A new instance built through the no-argument constructor reads what the first one
        // stored, as after a restart.
        UserCenter restarted = newUserCenter();
        assertEquals(user.id, restarted.getLoginUser().getUserId());
        assertEquals(token, restarted.getLoginUser().getToken());
        assertEquals(1, restarted.getMainInfo().getStatus());
        // A new user's balance is 120 coins.
        assertEquals(120, restarted.getMainInfo().getUserAccount().getGemsBalance());
        assertFalse(restarted.getMainInfo().getIabSkus().isEmpty());

        // a token renewed by the server (code 102) goes with the logout too
        UserCenter.getInstance().setToken(token);
        UserCenter.getInstance().logout();
        assertFalse(UserCenter.isLoggedIn());
        assertEquals(0, UserCenter.getInstance().getMainInfo().getStatus());
        // A fresh instance after logout also finds no login user and status 0, so the clearing
        // reached stored state too.
        restarted = newUserCenter();
        assertNull(restarted.getLoginUser());
        assertEquals(0, restarted.getMainInfo().getStatus());

        BackendState.User next = logInNewUser();
        next.coins = 7;
        // The next login's main info reads its own backend user's 7 coins, not the 120 cached for
        // the earlier user.
        assertEquals(7, refreshMainInfo().getUserAccount().getGemsBalance());
    }

    private static UserCenter newUserCenter() throws Exception {
        // setAccessible lets the test call the no-argument constructor whatever its visibility.
        Constructor<UserCenter> c = UserCenter.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }
}
