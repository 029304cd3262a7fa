/*
 * Robolectric tests that drive each kind of call through the app's own screens and check both the
 * UI and BackendState's records. They use the helpers inherited from LiveTestSupport. login seeds
 * the server user's coins and waits for the balance to load. nextLive follows the intents the app
 * starts until a call activity opens, and state() reads LiveManager's call state. Every test logs
 * in first and then triggers its path: an outgoing call, the recharge dialog, running out of
 * coins, a gift, auto calls, a fake call or a face match. oneMinute moves the backend's clock
 * offset and the main looper together, which lets per-minute charges be checked as exact numbers.
 */
package com.selnevex.pro.module.live;

import static com.selnevex.pro.module.discover.VisitorHome.advanceUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.selnevex.backend.BackendState;
import com.selnevex.pro.R;
import com.selnevex.pro.app.sdks.LiveManager;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.data.config.AppPreferences;
import com.selnevex.pro.data.model.anchor.AnchorInfo;
import com.selnevex.pro.databinding.FragmentFaceLiveBinding;
import com.selnevex.pro.databinding.FragmentLiveBinding;
import com.selnevex.pro.databinding.FragmentMockLiveBinding;
import com.selnevex.pro.module.billing.coin.LiveRechargeDialogFragment;
import com.selnevex.pro.module.faceu.view.FaceLayout;
import com.selnevex.pro.module.helper.AIAHelper;
import com.selnevex.pro.module.helper.AIBHelper;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.module.live.ui.MockLiveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Calls the user starts, auto, fake and face-match calls, in-call gifts, the summary. */
@RunWith(RobolectricTestRunner.class)
public class LiveCallTest extends LiveTestSupport {
    @Test
    public void outgoingCallIsChargedPerMinuteAndEndsWithSummary() {
        ActivityController<UbanHomeActivity> home = login(500);
        FragmentLiveBinding b = callUntilLive(home);
        assertEquals(View.VISIBLE, b.conversationLayout.getRoot().getVisibility());
        // 60 coins are taken as soon as the call connects: 500 − 60 = 440.
        assertEquals(440, server().coins);

        oneMinute();
        // The second minute's charge has to show both on the server and in LiveManager's remaining
        // coins: 440 − 60 = 380.
        idleUntil(() -> server().coins == 380 && LiveManager.getInstance().getRemainCoins().getValue() == 380);
        // oneMinute idles the looper for 61 s, so the call timer reads 01:00 or 01:01, and only
        // the prefix is compared.
        assertTrue(b.conversationLayout.tvCurrentTime.getText().toString().startsWith("01:0"));

        b.conversationLayout.ivClose.performClick();
        // Hanging up takes a confirmation in the latest dialog before the call ends.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The ending opens another call screen, which shows the summary.
        Activity end = nextLive(home).get();
        idleUntil(() -> LiveManager.getInstance().getCallEndResult().getValue() != null);
        // The end result arrives as a LiveData value, so the looper is idled once more to let the
        // summary fragment bind it.
        shadowOf(Looper.getMainLooper()).idle();
        View root = fragment(end).getView();
        assertEquals("380", ((TextView) root.findViewById(R.id.tvBalance)).getText().toString());
        // The call cost is the sum of both charges: 60 at connect plus 60 after the minute, which
        // equals 500 − 380.
        assertEquals("120", ((TextView) root.findViewById(R.id.tvCallCost)).getText().toString());
        assertTrue(((TextView) root.findViewById(R.id.tvDuration)).getText().toString().startsWith("01:0"));
        // The server's call record takes status 3 after the user hangs up.
        assertEquals(3, lastCall().status);
    }

    @Test
    public void tooFewCoinsOpensRechargeInsteadOfCalling() {
        // 30 coins are less than the 60 that a call takes on connecting, so the app asks for a
        // recharge.
        ActivityController<UbanHomeActivity> home = login(30);
        UbanLiveActivity.Companion.startVideoChatById(home.get(), ANCHOR);
        Fragment call = fragment(nextLive(home).get());
        // The recharge dialog opens as a child of the call fragment, not of the activity.
        idleUntil(() -> call.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LiveRechargeDialogFragment));
        assertEquals(0, state());
        // No call is placed at all: the call state stays 0 and the server holds no call record.
        assertNull(lastCall());
    }

    @Test
    public void runningOutOfCoinsEndsTheCallWithNoMoneyCode() {
        // 120 coins pay for exactly two charges. The connect charge leaves 60, and the first
        // minute takes them down to 0.
        ActivityController<UbanHomeActivity> home = login(120);
        callUntilLive(home);
        oneMinute();
        idleUntil(() -> server().coins == 0);
        // At the next minute there is nothing left to charge, so the app ends the call.
        oneMinute();
        Activity end = nextLive(home).get();
        idleUntil(() -> LiveManager.getInstance().getCallEndResult().getValue() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.coins_insufficient), ShadowToast.getTextOfLatestToast());
        // The server records why the call ended, and the app also shows the insufficient-coins
        // toast.
        assertEquals("no_money", lastCall().endType);
        assertEquals("0", ((TextView) fragment(end).requireView().findViewById(R.id.tvBalance)).getText().toString());
        assertEquals(0, state());
    }

    @Test
    public void giftSentInCallIsChargedAndShown() {
        ActivityController<UbanHomeActivity> home = login(500);
        FragmentLiveBinding b = callUntilLive(home);
        b.conversationLayout.ivMessage.performClick(); // the binding's name for the gift button
        // firstItem only returns children of a RecyclerView that is shown, so the gift panel gets
        // a second to open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        firstItem(b.conversationLayout.giftsView).performClick();
        // The gift is recorded against the call, at 10 coins.
        idleUntil(() -> lastCall().giftCoins == 10);
        // the effect downloads first; FileDownloader hands its results to the main thread a little later
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return b.conversationLayout.svgaAnimView.getVisibility() == View.VISIBLE;
        });
        // The gift's cost comes off the in-call balance: 440 − 10 = 430.
        assertEquals(430, server().coins);

        // a second gift waits for the first one's notice instead of restarting it
        Object notice = b.conversationLayout.trumpetQueueView.getViewTrumpetQueueBinding().ivGift.getController();
        b.conversationLayout.ivMessage.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        firstItem(b.conversationLayout.giftsView).performClick();
        // Both notices are queued, and the first one is still showing.
        idleUntil(() -> b.conversationLayout.trumpetQueueView.getQueueHandler().getQueue().size() == 2);
        // The same controller object means the first notice's animation was not replaced.
        assertSame(notice, b.conversationLayout.trumpetQueueView.getViewTrumpetQueueBinding().ivGift.getController());
    }

    @Test
    public void autoCallsStopAtTheDailyMaximum() {
        // Login alone is enough here, because auto calls come from AIBHelper and not from the home
        // screen.
        login(500);
        // a new day without auto calls (the app's preferences outlive a test in this process)
        AppPreferences.getInstance().putInt("aib_last_day_count", 0);
        idleUntil(() -> UserCenter.getInstance().getChatConfig() != null);
        // The daily limit is read from the server's chat config rather than hard-coded, so the
        // loop follows whatever the server sends.
        int maximum = UserCenter.getInstance().getChatConfig().aibConfig.maximum;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Activities that login already started are dropped so that they cannot count as a ring.
        app.clearNextStartedActivities();
        for (int i = 0; i < maximum; i++) {
            assertTrue(nextAnchorRings(app));
        }
        // One more than the maximum must not ring.
        assertFalse(nextAnchorRings(app));
    }

    /**
     * Asks AIBHelper for the next anchor (its scheduled message) every 2 s, as the fake-call
     * scheduler may reset it meanwhile; true once an auto call screen starts within 6 s.
     */
    private static boolean nextAnchorRings(ShadowApplication app) {
        long start = System.currentTimeMillis();
        // One-element arrays let the idleUntil lambda update these values, because it can only
        // capture effectively final locals.
        long[] asked = {0};
        boolean[] rang = {false};
        idleUntil(() -> {
            // Every queued start is drained. An intent whose live_type extra is 2 counts as an
            // auto call screen.
            for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
                rang[0] |= next.getIntExtra("live_type", -1) == 2;
            }
            // asked starts at 0, so the first pass asks straight away, and later passes ask again
            // every 2 s.
            if (!rang[0] && System.currentTimeMillis() - asked[0] > 2000) {
                AIBHelper.Companion.get().nextAnchor(0, true);
                asked[0] = System.currentTimeMillis();
            }
            // The wait ends on a ring or after 6 s, so a call that never comes costs about three
            // asks.
            return rang[0] || System.currentTimeMillis() - start > 6000;
        });
        return rang[0];
    }

    @Test
    public void fakeCallRingsOnceTheUserLeavesACallShortOfCoins() {
        ActivityController<UbanHomeActivity> home = login(30);
        // The fake call has to be lined up in AIAHelper before the user leaves the call screen.
        idleUntil(() -> AIAHelper.Companion.getInstance().findNextCall() != null);
        UbanLiveActivity.Companion.startVideoChatById(home.get(), ANCHOR);
        ActivityController<UbanLiveActivity> call = nextLive(home);
        Fragment callFragment = fragment(call.get());
        idleUntil(() -> callFragment.getChildFragmentManager().findFragmentByTag(LiveRechargeDialogFragment.TAG) != null);
        ((LiveRechargeDialogFragment) callFragment.getChildFragmentManager().findFragmentByTag(LiveRechargeDialogFragment.TAG))
                .requireView().findViewById(R.id.iv_close).performClick();
        assertTrue(call.get().isFinishing());
        // The call activity is driven all the way to destroy so that the app sees the call screen
        // gone.
        call.pause().stop().destroy();

        // Sixty seconds of looper time are enough for the fake call to start its own call screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        ActivityController<UbanLiveActivity> mock = nextLive(home);
        Fragment fake = fragment(mock.get());
        assertTrue(fake instanceof MockLiveFragment);
        // The robot's id is read from the fragment's arguments, so the server's pick count can be
        // checked for that same user.
        String robot = ((AnchorInfo) fake.requireArguments().getSerializable("other_user_info")).getUserId();
        FragmentMockLiveBinding b = DataBindingUtil.getBinding(fake.requireView());
        b.connectingLayout.llAnswer.performClick();
        assertEquals(View.VISIBLE, b.conversationLayout.getRoot().getVisibility());
        // Answering records exactly one pick of this robot on the server.
        idleUntil(() -> server().robotPicks.getOrDefault(robot, 0) == 1);
    }

    @Test
    public void faceMatchFromTheFaceTabIsAnsweredIntoACall() {
        // frames come with the clock: the cards' heart pulse loops for as long as a card lives
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<UbanHomeActivity> home = login(u -> {
            u.coins = 500;
            // The VIP status runs for a day past the backend's clock: now is in milliseconds, so
            // it is divided by 1000 before adding 86400 seconds.
            u.vipExpire = BackendState.get().now() / 1000 + 86400;
        });
        ((ViewGroup) home.get().findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        home.get().findViewById(R.id.tvOk).performClick();
        FaceLayout cards = home.get().findViewById(R.id.fl);
        // A 320×470 off-screen canvas to draw the window into, since the choreographer is paused
        // and no frames come on their own.
        Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        advanceUntil(() -> {
            home.get().getWindow().getDecorView().draw(screen); // the search circle ends from its onDraw
            return cards.getTopView() != null;
        });
        // Lina, who likes back once her video plays
        cards.getTopView().findViewById(R.id.ivHeartTemp).performClick();
        // The match opens its call screen through an ordinary activity start, so the test waits
        // for any start.
        advanceUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        FragmentFaceLiveBinding b = DataBindingUtil.getBinding(fragment(nextLive(home).get()).requireView());
        advanceUntil(b.connectingLayout.viewAnswer::isShown);
        b.connectingLayout.viewAnswer.performClick();
        // State 5 is the same in-call state that the outgoing calls reach.
        advanceUntil(() -> state() == 5);
        assertEquals(View.VISIBLE, b.conversationLayout.getRoot().getVisibility());
        // A face-match call takes the same 60 coins on connecting: 500 − 60 = 440.
        assertEquals(440, server().coins);
    }
}
