/*
 * Checks that the first-recharge offer expires when its countdown reaches zero. RxJava's
 * computation scheduler is replaced by a `TestScheduler`, so the countdown moves only when the
 * test triggers or advances it. While counting down, the offer opens from its deep link and leads
 * the coin store with its 300-coin pack. Once time runs out, the offer leaves the store and the
 * link opens nothing. The `@After` method stops the countdown and restores RxJava's default
 * schedulers, because both are process-wide statics.
 */
package com.selnevex.pro.module.billing.first_recharge;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.selnevex.pro.R;
import com.selnevex.pro.module.billing.BillingFlows;
import com.selnevex.pro.module.billing.coin.CoinStoreTest;
import com.selnevex.pro.module.helper.RewardCountDownHelper;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.module.discover.VisitorHome;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class FirstRechargeTest extends BillingFlows {
    @After
    public void realClock() {
        RewardCountDownHelper.getInstance().stopCountDown();
        RxJavaPlugins.reset();
    }

    @Test
    public void theCountdownEndsTheOfferAtZero() {
        UbanHomeActivity home = VisitorHome.login();
        // The handler is installed after login, so only computation work scheduled from here on,
        // such as the countdown, uses the test clock.
        TestScheduler clock = new TestScheduler(); // the countdown ticks on the computation scheduler
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RewardCountDownHelper countDown = RewardCountDownHelper.getInstance();
        // Each poll advances the main looper by a second until the countdown helper reports that
        // it has started.
        idleUntil(() -> {
            advance(Duration.ofSeconds(1));
            return countDown.isCountingDown();
        });
        openLink(home, "nabu://first_recharge");
        UbanFirstRechargeActivity offer = (UbanFirstRechargeActivity) nextActivity();
        // `triggerActions` runs the countdown tasks already due without moving virtual time, so
        // the first tick can fill the time label.
        idleUntil(() -> {
            clock.triggerActions();
            return ((android.widget.TextView) offer.findViewById(R.id.tvTime)).length() > 0;
        });
        idleUntil(() -> "300".contentEquals(((android.widget.TextView) offer.findViewById(R.id.tvCoins)).getText()));
        offer.findViewById(R.id.ivClose).performClick();
        RecyclerView store = CoinStoreTest.openCoinStore(home);
        // The store's first row carries the offer's 300 coins.
        assertTrue("the offer leads the store", texts(store.getChildAt(0)).contains("300"));

        // Fifteen minutes of virtual time carries the countdown to zero; `idle` then lets the main
        // looper apply the result.
        clock.advanceTimeBy(15, TimeUnit.MINUTES);
        idle();
        assertFalse(countDown.isCountingDown());
        assertFalse(texts(store).contains("300"));
        openLink(home, "nabu://first_recharge");
        idle();
        // With the offer over, the link starts no activity, so the started-activity queue stays
        // empty.
        assertNull("no offer to show any more", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
