/*
 * Robolectric tests that check an anchor's incoming invitation, which the backend sends to the
 * logged-in user through dial(). In the normal case, a RingFragment shows with an answer button
 * and the call state is 2. Answering it takes the call to state 5, sets the server's call status
 * to 2 and charges 60 coins. With do-not-disturb on, or with the coin store open, the server's
 * call ends in status 5 and no call activity is started.
 */
package com.selnevex.pro.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selnevex.backend.AgoraRoutes;
import com.selnevex.pro.R;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.databinding.FragmentLiveBinding;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.module.live.ui.RingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** An anchor's invitation over RTM: it rings unless do-not-disturb or a blocking screen is up. */
@RunWith(RobolectricTestRunner.class)
public class LiveRingTest extends LiveTestSupport {
    /** The anchor calls once the app is logged in to RTM (its token is fetched first). */
    static String dial() {
        // dial() can only be answered once the app holds its RTM token.
        idleUntil(() -> UserCenter.getCurrentLoginUser().getRtmToken() != null);
        long loggedIn = System.currentTimeMillis();
        // After the token is seen, another 500 ms of wall-clock time pass under idleUntil before
        // the anchor dials.
        idleUntil(() -> System.currentTimeMillis() - loggedIn > 500);
        return AgoraRoutes.dial(ANCHOR, UserCenter.getUserId());
    }

    @Test
    public void invitationRingsAndIsAnswered() {
        ActivityController<UbanHomeActivity> home = login(500);
        String channel = dial();
        FragmentActivity live = nextLive(home).get();
        assertTrue(fragment(live) instanceof RingFragment);
        FragmentLiveBinding b = binding(live);
        // State 2 means ringing: the connecting layout and its answer button are shown.
        assertEquals(2, state());
        assertEquals(View.VISIBLE, b.connectingLayout.getRoot().getVisibility());
        assertEquals(View.VISIBLE, b.connectingLayout.llAnswer.getVisibility());

        b.connectingLayout.llAnswer.performClick();
        idleUntil(() -> state() == 5);
        // The server's call status is 2 once the user answers.
        assertEquals(2, com.selnevex.backend.BackendState.get().calls.get(channel).status);
        // Answering charges the same 60 coins as an outgoing call: 500 − 60 = 440.
        assertEquals(440, server().coins);
    }

    @Test
    public void invitationIsRefusedUnderDoNotDisturb() {
        login(u -> u.disturb = true);
        assertRefused(dial());
    }

    @Test
    public void invitationIsRefusedBehindTheCoinStore() {
        ActivityController<UbanHomeActivity> home = login(500);
        home.get().findViewById(R.id.clCoinStore).performClick();
        assertRefused(dial());
    }

    private static void assertRefused(String channel) {
        // A refused invitation leaves the server's call at status 5.
        idleUntil(() -> com.selnevex.backend.BackendState.get().calls.get(channel).status == 5);
        assertEquals(0, state());
        // Every queued start is drained. Intents with no component, or with another class, pass,
        // and only a call activity fails.
        for (android.content.Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            assertTrue(String.valueOf(i), i.getComponent() == null || !i.getComponent().getClassName().equals(UbanLiveActivity.class.getName()));
        }
    }
}
