/*
 * Drives the coin store from the Mine tab through purchases, the way a user would. `openCoinStore`
 * waits for prices and `pack` finds a row by its coin count. `webPay` goes from a pack through the
 * channel sheet to the web payment screen and returns that screen. The tests then mark orders as
 * paid on the backend and compare the backend's coins, the app's balance, the stored order and the
 * Adjust events. Google Play buys are set up through `PlayStoreHooks`, which `unpaid` undoes after
 * each test.
 */
package com.selnevex.pro.module.billing.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.PlayStoreHooks;
import com.selnevex.backend.AgoraRoutes;
import com.selnevex.backend.BackendState;
import com.selnevex.pro.R;
import com.selnevex.pro.app.user.AccountManager;
import com.selnevex.pro.data.config.AppPreferences;
import com.selnevex.pro.data.local.db.Order;
import com.selnevex.pro.module.billing.BillingFlows;
import com.selnevex.pro.module.billing.channel.PayChannelsFragment;
import com.selnevex.pro.module.billing.web.WebPaymentActivity;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.module.discover.VisitorHome;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoinStoreTest extends BillingFlows {
    @After
    public void unpaid() {
        PlayStoreHooks.unpaid();
    }

    /** Mine → Coin store; waits until the coin packs carry the store's prices. */
    public static RecyclerView openCoinStore(UbanHomeActivity home) {
        // Tab 4 is Mine; its coin store entry exists only once that tab's view is built, hence the
        // wait before the click.
        showTab(home, 4);
        idleUntil(() -> home.findViewById(R.id.clCoinStore) != null);
        home.findViewById(R.id.clCoinStore).performClick();
        idleUntil(() -> find(home, CoinStoreFragment.class) != null);
        RecyclerView list = find(home, CoinStoreFragment.class).requireView().findViewById(R.id.recycleView);
        // The list is read again on every poll; it is ready only when the 1200 pack is shown and
        // no row still shows "$0.99".
        idleUntil(() -> texts(list).contains("1200") && !texts(list).contains("$0.99"));
        return list;
    }

    /**
     * `contains` on the list matches whole texts, so "100" finds only the 100 pack: the 1200 row's
     * texts ("20% OFF", "1200", "+200", "$0.00") have no element equal to "100". The loop only
     * sees rows currently laid out as children.
     */
    static View pack(RecyclerView list, String coins) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(coins)) return list.getChildAt(i);
        }
        throw new AssertionError("no pack of " + coins + " in " + texts(list));
    }

    @Test
    public void coinStoreListsThePacksInTheStoresCurrency() {
        UbanHomeActivity home = VisitorHome.login();
        RecyclerView list = openCoinStore(home);
        // Texts come in layout order: discount badge, coins, bonus, then price; the plain 100 pack
        // has no badge or bonus.
        assertEquals(List.of("100", "$0.00"), texts(pack(list, "100")));
        assertEquals(List.of("10% OFF", "500", "+50", "$0.00"), texts(pack(list, "500")));
        assertEquals(List.of("20% OFF", "1200", "+200", "$0.00"), texts(pack(list, "1200")));
        assertEquals("USD", AppPreferences.getInstance().getString("gp_currency"));
        // The second visible text of the store screen is the balance, which is 120 for a new
        // visitor.
        assertEquals("120", texts(find(home, CoinStoreFragment.class).requireView()).get(1));
    }

    @Test
    public void googlePlayBuyEndsWithoutCoinsAndAPaidOneStopsAtTheSignatureCheck() throws Exception {
        // With third-party payment switched off, a pack buys through Google Play directly, not
        // through the channel sheet.
        BackendState.get().config.put("thirdPartyPayment", false);
        UbanHomeActivity home = VisitorHome.login();
        RecyclerView list = openCoinStore(home);

        Dialog before = spinner();
        pack(list, "100").performClick();
        idle();
        // A new spinner instance, not the one shown before, proves the click started a Play flow;
        // it must already be gone, with no coins credited.
        assertNotSame("the Play purchase flow started", before, spinner());
        assertFalse(spinner().isShowing());
        assertEquals(120, user().coins);

        // A Play purchase now exists for coins_100 and the backend would accept its token, but the
        // app never sends it: no backend order, and the balance stays 120 on both sides.
        PlayStoreHooks.own("inapp", "coins_100", "tok1");
        BackendState.get().setPaid("tok1");
        pack(list, "100").performClick();
        idle();
        assertFalse("nothing left to wait for", spinner().isShowing());
        assertTrue("never sent for verification", BackendState.get().orders.isEmpty());
        assertEquals(120, user().coins);
        assertEquals(120, AccountManager.getInstance().getGemsBalance());
    }

    /** Pack → channel picker → pay now → the web page; returns it with its order id. */
    static WebPaymentActivity webPay(UbanHomeActivity home, RecyclerView list) {
        // The pack click opens the channel picker as a dialog fragment; "pay now" on it starts the
        // web payment screen, which `nextActivity` takes from the started-activity queue.
        pack(list, "100").performClick();
        idleUntil(() -> find(home, PayChannelsFragment.class) != null);
        find(home, PayChannelsFragment.class).requireDialog().findViewById(R.id.payNow).performClick();
        return (WebPaymentActivity) nextActivity();
    }

    static long tracked(String orderId) {
        // Counts Adjust events whose text carries this exact order id; the closing brace anchors
        // the end, so order 12 does not count an event for order 123.
        return Adjust.getTrackedEvents().stream().filter(e -> e.toString().contains("orderId=" + orderId + "}")).count();
    }

    @Test
    public void paidWebOrderCreditsTheBalanceAndIsRecordedAndTrackedOnce() {
        UbanHomeActivity home = VisitorHome.login();
        RecyclerView list = openCoinStore(home);
        WebPaymentActivity web = webPay(home, list);
        String orderId = web.getResult().getString("extra_order_id");
        // The count before the payment is kept, so the check below measures only the events this
        // purchase adds.
        long before = tracked(orderId);
        BackendState.get().setPaid(orderId);

        // Leaving the web page makes the app check the order; the 500 ms advance runs the delayed
        // work after it, and the store closes when the check succeeds.
        web.onBackPressed();
        advance(Duration.ofMillis(500));
        idleUntil(() -> find(home, CoinStoreFragment.class) == null);
        assertEquals(home.getString(R.string.rc_verify_success), ShadowToast.getTextOfLatestToast());
        // The backend credits 120 coins for this order, taking 120 to 240, and the app's cached
        // balance matches.
        assertEquals(240, user().coins);
        assertEquals(240, AccountManager.getInstance().getGemsBalance());
        // The tracked flag is set after the coin credit, so it is awaited before the order is
        // read.
        idleUntil(() -> order(orderId).getTracked());
        Order order = order(orderId);
        assertEquals(1, order.getStatus());
        assertEquals("coins_100", order.productId);
        assertTrue(pendingWebOrders().isEmpty());
        // Exactly one more tracked event, so the purchase is reported once even though the order
        // is checked more than once.
        assertEquals(1, tracked(orderId) - before);

        // the store asked again once it knew the currency: the sheet lists USD's channels, not the EGP wallet
        pack(openCoinStore(home), "100").performClick();
        idleUntil(() -> find(home, PayChannelsFragment.class) != null);
        assertFalse(texts(find(home, PayChannelsFragment.class).requireDialog().getWindow().getDecorView()).contains("EGP50.00"));
    }

    @Test
    public void unpaidWebOrderStaysPendingAndIsQueriedAgain() {
        UbanHomeActivity home = VisitorHome.login();
        RecyclerView list = openCoinStore(home);
        WebPaymentActivity web = webPay(home, list);
        String orderId = web.getResult().getString("extra_order_id");

        // No `setPaid` this time, so the check after leaving the web page finds the order unpaid.
        web.onBackPressed();
        advance(Duration.ofMillis(500));
        idleUntil(web::isFinishing);
        idle();
        assertEquals(home.getString(R.string.rc_verify_failed), ShadowToast.getTextOfLatestToast());
        assertNotNull("the store stays open", find(home, CoinStoreFragment.class));
        // The check count grows each time the app queries the order; its value after the first
        // failure is kept to detect the next query.
        idleUntil(() -> order(orderId).getCheckCount() > 0);
        int checks = order(orderId).getCheckCount();
        assertEquals(0, order(orderId).getStatus());

        // Any anchor can send the peer message; an adjustReport message naming the order must make
        // the app query that order once more.
        String anchor = BackendState.get().anchors.keySet().iterator().next();
        AgoraRoutes.sendPeerMessage(anchor, user().id, "{\"key\":\"adjustReport\",\"orderId\":\"" + orderId + "\"}");
        idleUntil(() -> order(orderId).getCheckCount() > checks);
        assertEquals(0, order(orderId).getStatus());
        // Still unpaid after the second query: the order stays pending and no coins are credited.
        assertEquals(1, pendingWebOrders().size());
        assertEquals(120, user().coins);
    }

    @Test
    public void directRechargeLinkStartsTheMatchingProduct() {
        UbanHomeActivity home = VisitorHome.login();
        openLink(home, "nabu://direct_recharge?productId=coins_500");
        idleUntil(() -> find(home, PayChannelsFragment.class) != null);
        // coins_500's reward for paying by card; coins_100 would give +10
        assertTrue(texts(find(home, PayChannelsFragment.class).requireDialog().getWindow().getDecorView()).contains("+50"));
    }
}
