/*
 * Checks that billing history lists both coin spending and purchases. The test records a 30-coin
 * gift charge and a paid coins_100 order for the visitor on the backend. It then opens payment
 * history from the fifth tab and waits for both lists to show them, using BillingFlows' user,
 * showTab, find and texts helpers.
 */
package com.selnevex.pro.module.user.bill;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selnevex.backend.BackendState;
import com.selnevex.pro.R;
import com.selnevex.pro.module.billing.BillingFlows;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.module.discover.VisitorHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingHistoryTest extends BillingFlows {
    @Test
    public void historyListsAConsumedGiftAndAnOrder() {
        UbanHomeActivity home = VisitorHome.login();
        BackendState s = BackendState.get();
        // The first anchor key is taken; it must appear in the "sent to" line of the gift row.
        String anchor = s.anchors.keySet().iterator().next();
        s.charge(user(), 30, 5, anchor); // a gift sent, as /my/gift/consume records it
        BackendState.Order order = new BackendState.Order();
        order.tradeSn = "T1";
        order.uid = user().id;
        order.sku = s.sku("coins_100");
        order.type = "inapp";
        // The order is put in the map before setPaid, which is given only its tradeSn.
        s.orders.put(order.tradeSn, order);
        s.setPaid(order.tradeSn);

        showTab(home, 4);
        idleUntil(() -> home.findViewById(R.id.clPaymentHistory) != null);
        home.findViewById(R.id.clPaymentHistory).performClick();
        FragmentActivity host = (FragmentActivity) nextActivity();
        assertTrue(find(host, BillingDetailFragment.class) != null);
        RecyclerView gifts = find(host, CoinsOutFragment.class).requireView().findViewById(R.id.recyclerView);
        RecyclerView recharges = find(host, RecharegeFragment.class).requireView().findViewById(R.id.recyclerView);
        // The two lists fill from separate requests, so the test waits for both rows: the gift as
        // "- 30" and the coins_100 order as "- $0.99".
        idleUntil(() -> texts(gifts).contains("- 30") && texts(recharges).contains("- $0.99"));
        assertTrue(texts(gifts).contains(host.getString(R.string.format_sent_to_user, anchor)));
        assertTrue(texts(recharges).contains(host.getString(R.string.pay_method_coins)));
    }
}
