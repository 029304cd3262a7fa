package com.selnevex.pro.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.selnevex.backend.BackendState;
import com.selnevex.pro.R;
import com.selnevex.pro.activity.UbanLoginActivity;
import com.selnevex.pro.app.deeplink.NabuDeepLinkActivity;
import com.selnevex.pro.app.sdks.LiveManager;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.databinding.FragmentLiveBinding;
import com.selnevex.pro.module.billing.coin.LiveRechargeDialogFragment;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class LiveCallTest extends LiveTestSupport {
    @Test
    public void outgoingCallIsChargedPerMinuteAndEndsWithSummary() {
        ActivityController<UbanHomeActivity> home = login(500);
        FragmentLiveBinding b = callUntilLive(home);
        assertEquals(View.VISIBLE, b.conversationLayout.getRoot().getVisibility());
        assertEquals(440, server().coins);

        oneMinute();
        idleUntil(() -> server().coins == 380 && LiveManager.getInstance().getRemainCoins().getValue() == 380);
        assertTrue(b.conversationLayout.tvCurrentTime.getText().toString().startsWith("01:0"));

        b.conversationLayout.ivClose.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Activity end = nextLive(home);
        idleUntil(() -> LiveManager.getInstance().getCallEndResult().getValue() != null);
        shadowOf(Looper.getMainLooper()).idle();
        View root = fragment(end).getView();
        assertEquals("380", ((android.widget.TextView) root.findViewById(R.id.tvBalance)).getText().toString());
        assertEquals("120", ((android.widget.TextView) root.findViewById(R.id.tvCallCost)).getText().toString());
        assertTrue(((android.widget.TextView) root.findViewById(R.id.tvDuration)).getText().toString().startsWith("01:0"));
        assertEquals(3, lastCall().status);
    }

    @Test
    public void tooFewCoinsOpensRechargeInsteadOfCalling() {
        ActivityController<UbanHomeActivity> home = login(30);
        UbanLiveActivity.Companion.startVideoChatById(home.get(), ANCHOR);
        FragmentActivity live = nextLive(home);
        Fragment call = fragment(live);
        idleUntil(() -> call.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LiveRechargeDialogFragment));
        assertEquals(0, state());
        assertEquals(null, lastCall());
    }

    @Test
    public void runningOutOfCoinsEndsTheCallWithNoMoneyCode() {
        ActivityController<UbanHomeActivity> home = login(120);
        callUntilLive(home);
        oneMinute();
        idleUntil(() -> server().coins == 0);
        oneMinute();
        Activity end = nextLive(home);
        idleUntil(() -> LiveManager.getInstance().getCallEndResult().getValue() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.coins_insufficient), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("no_money", lastCall().endType);
        assertEquals(0, state());
    }

    @Test
    public void giftSentInCallIsChargedAndShown() {
        ActivityController<UbanHomeActivity> home = login(500);
        FragmentLiveBinding b = callUntilLive(home);
        b.conversationLayout.ivMessage.performClick(); // the binding's name for the gift button
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        firstItem(b.conversationLayout.giftsView).performClick();
        // the effect downloads first; FileDownloader hands its results to the main thread a little later
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return b.conversationLayout.svgaAnimView.getVisibility() == View.VISIBLE;
        });
        assertEquals(10, lastCall().giftCoins);
        assertEquals(430, server().coins);
    }

    @Test
    public void autoCallsStopAtTheDailyMaximum() {
        login(500);
        int maximum = UserCenter.getInstance().getChatConfig().aibConfig.maximum;
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();
        int calls = 0;
        for (int i = 0; i <= maximum; i++) {
            com.selnevex.pro.module.helper.AIBHelper.Companion.get().nextAnchor(0, true);
            long before = System.currentTimeMillis();
            idleUntil(() -> System.currentTimeMillis() - before > 1500);
            for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
                if (next.getIntExtra("live_type", -1) == 2) {
                    calls++;
                }
            }
        }
        assertEquals(maximum, calls);
    }
}
