/*
 * Drives VIP subscription from the Mine tab. The plan list leads to the channel sheet and, through
 * it, to web payment. One test sets the backend user's expiry so that the user is already VIP, and
 * buying again must first pass a yes/no confirmation. The other pays a plan through the web page
 * and checks the backend's VIP state and the expiry date shown on Mine. Expiry times are in
 * seconds on the backend and converted to milliseconds for display.
 */
package com.selnevex.pro.module.billing.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnevex.backend.BackendState;
import com.selnevex.pro.R;
import com.selnevex.pro.app.user.AccountManager;
import com.selnevex.pro.module.billing.BillingFlows;
import com.selnevex.pro.module.billing.channel.PayChannelsFragment;
import com.selnevex.pro.module.billing.web.WebPaymentActivity;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.module.discover.VisitorHome;
import com.selnevex.pro.module.user.MineFragment;
import com.selnevex.pro.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VipSubTest extends BillingFlows {
    @Test
    public void anExistingVipConfirmsBeforeBuyingAgain() {
        UbanHomeActivity home = VisitorHome.login();
        // The backend clock is in milliseconds and `vipExpire` in seconds, so the expiry is set to
        // now plus 7 × 86400 seconds, one week.
        user().vipExpire = BackendState.get().now() / 1000 + 7 * 86400;
        showTab(home, 4);
        // The app learns of the VIP status only when the Mine tab refreshes the account, hence the
        // wait.
        idleUntil(() -> AccountManager.getInstance().isVip());
        // Whichever VIP entry the Mine layout shows is tapped, as either one opens the
        // subscription screen.
        View vip = home.findViewById(R.id.clVip).isShown() ? home.findViewById(R.id.clVip) : home.findViewById(R.id.clVipExpired);
        vip.performClick();
        UbanVipSubActivity screen = (UbanVipSubActivity) nextActivity();
        RecyclerView plans = screen.findViewById(R.id.subItem);
        idleUntil(() -> plans.getChildCount() > 0);

        plans.getChildAt(0).performClick();
        screen.findViewById(R.id.realSub).performClick();
        // For an existing VIP, tapping subscribe shows a confirmation dialog instead of the
        // payment sheet.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.no).performClick();
        idle();
        assertFalse(ask.isShowing());
        // "No" closes the dialog and no channel sheet is attached.
        assertNull("no purchase without a yes", find(screen, PayChannelsFragment.class));

        screen.findViewById(R.id.realSub).performClick();
        // The second tap shows a fresh dialog; "yes" on it leads to the channel sheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idleUntil(() -> find(screen, PayChannelsFragment.class) != null);
        assertNotNull(find(screen, PayChannelsFragment.class));
    }

    @Test
    public void aPlanPaidThroughWebPayMakesTheUserVip() {
        UbanHomeActivity home = VisitorHome.login();
        showTab(home, 4);
        // A new visitor is not VIP, so the entry to wait for is `clVip` being shown.
        idleUntil(() -> home.findViewById(R.id.clVip) != null && home.findViewById(R.id.clVip).isShown());
        home.findViewById(R.id.clVip).performClick();
        UbanVipSubActivity screen = (UbanVipSubActivity) nextActivity();
        RecyclerView plans = screen.findViewById(R.id.subItem);
        idleUntil(() -> plans.getChildCount() > 0);
        plans.getChildAt(0).performClick();
        screen.findViewById(R.id.realSub).performClick();
        idleUntil(() -> find(screen, PayChannelsFragment.class) != null);
        find(screen, PayChannelsFragment.class).requireDialog().findViewById(R.id.payNow).performClick();
        WebPaymentActivity web = (WebPaymentActivity) nextActivity();
        // The order id handed to the web page is marked paid on the backend before the page is
        // left, so the check on return finds it paid.
        BackendState.get().setPaid(web.getResult().getString("extra_order_id"));

        web.onBackPressed();
        advance(Duration.ofMillis(500));
        View mine = find(home, MineFragment.class).requireView();
        idleUntil(() -> mine.findViewById(R.id.ivVip).isShown());
        assertTrue(BackendState.get().isVip(user()));
        // The text is built the way the screen builds it: `vipExpire` in seconds × 1000 to
        // milliseconds, formatted and put into the expiry string.
        assertEquals(home.getString(R.string.vip_expire_on, DateUtil.formatTimestamp(user().vipExpire * 1000, null)),
                ((TextView) mine.findViewById(R.id.tvVipExpired)).getText().toString());
    }
}
