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

@RunWith(RobolectricTestRunner.class)
public class LiveCallTest extends AppTest {
    static final String ANCHOR = "200001";

    /** Host set-up: animations off (as the device setting) and FileDownloader's service bound in-process. */
    @org.junit.Rule
    public org.junit.rules.TestWatcher timer = new org.junit.rules.TestWatcher() {
        long t;
        protected void starting(org.junit.runner.Description d) { t = System.currentTimeMillis(); }
        protected void finished(org.junit.runner.Description d) { System.out.println("TIME " + d.getMethodName() + " " + (System.currentTimeMillis() - t)); }
    };

    @Before
    public void host() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putFloat(app.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        Class<? extends Service> type = FileDownloadService.SeparateProcessService.class;
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                Robolectric.buildService(type, intent).create().get().onBind(intent));
    }

    /** Visitor login, then the Mine tab loads the balance; the server then holds coins for this user. */
    static ActivityController<UbanHomeActivity> login(long coins) {
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), UbanLoginActivity.class));
        login.findViewById(R.id.btnVisitor).performClick();
        idleUntil(UserCenter::isLoggedIn);
        server().coins = coins;
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<UbanHomeActivity> controller = Robolectric.buildActivity(UbanHomeActivity.class, home).setup();
        ((ViewGroup) controller.get().findViewById(R.id.bottomBar)).getChildAt(4).performClick();
        idleUntil(() -> UserCenter.getInstance().getAccount().getGemsBalance() == coins && LiveManager.getInstance().getCallState().getValue() == 0);
        return controller;
    }

    static BackendState.User server() {
        return BackendState.get().users.get(UserCenter.getUserId());
    }

    static BackendState.Call lastCall() {
        synchronized (BackendState.get()) {
            return BackendState.get().calls.values().stream().reduce((a, b) -> b).orElse(null);
        }
    }

    static FragmentLiveBinding binding(Activity live) {
        return DataBindingUtil.getBinding(fragment(live).getView());
    }

    /** The next call screen the app opens (other screens it opens meanwhile are passed over). */
    static FragmentActivity nextLive() {
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            for (Intent i = app.getNextStartedActivity(); i != null && found[0] == null; i = app.getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(UbanLiveActivity.class.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return (FragmentActivity) launch(found[0]);
    }

    static Fragment fragment(Activity live) {
        return ((FragmentActivity) live).getSupportFragmentManager().getFragments().get(0);
    }

    static int state() {
        Integer s = LiveManager.getInstance().getCallState().getValue();
        return s == null ? -1 : s;
    }

    /** Calls the anchor from the app as its screens do and waits until the call is on. */
    static FragmentLiveBinding callUntilLive(Activity from) {
        UbanLiveActivity.Companion.startVideoChatById(from, ANCHOR);
        FragmentLiveBinding b = binding(nextLive());
        idleUntil(() -> state() == 5);
        return b;
    }

    /** Lets a minute of the call pass on both clocks. */
    static void oneMinute() {
        BackendState.get().clockOffset += 60_000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    @Test
    public void outgoingCallIsChargedPerMinuteAndEndsWithSummary() {
        ActivityController<UbanHomeActivity> home = login(500);
        FragmentLiveBinding b = callUntilLive(home.get());
        assertEquals(View.VISIBLE, b.conversationLayout.getRoot().getVisibility());
        assertEquals(440, server().coins);

        oneMinute();
        idleUntil(() -> server().coins == 380 && LiveManager.getInstance().getRemainCoins().getValue() == 380);
        assertTrue(b.conversationLayout.tvCurrentTime.getText().toString().startsWith("01:0"));

        b.conversationLayout.ivClose.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Activity end = nextLive();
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
        FragmentActivity live = nextLive();
        Fragment call = fragment(live);
        idleUntil(() -> call.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LiveRechargeDialogFragment));
        assertEquals(0, state());
        assertEquals(null, lastCall());
    }

    @Test
    public void runningOutOfCoinsEndsTheCallWithNoMoneyCode() {
        ActivityController<UbanHomeActivity> home = login(120);
        callUntilLive(home.get());
        oneMinute();
        idleUntil(() -> server().coins == 0);
        oneMinute();
        Activity end = nextLive();
        idleUntil(() -> LiveManager.getInstance().getCallEndResult().getValue() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.coins_insufficient), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("no_money", lastCall().endType);
        assertEquals(0, state());
    }

    @Test
    public void giftSentInCallIsChargedAndShown() {
        ActivityController<UbanHomeActivity> home = login(500);
        FragmentLiveBinding b = callUntilLive(home.get());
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

    private static View firstItem(View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView && ((ViewGroup) v).getChildCount() > 0 && v.isShown()) {
            return ((ViewGroup) v).getChildAt(0);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstItem(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
