/*
 * Tests when ads appear for a visitor and what a watched reward ad pays. Each test begins as a new
 * process with no ad config, logs in through DeepLinkTest.loginAsVisitor and waits for TopOnSdk's
 * config to load. It then counts native ad rows in a chat, or uses the ad row at the top of the
 * conversation list. The backend user's VIP expiry, coins and the daily chances config are changed
 * directly. The app picks the change up through a main info refresh or a pause and resume of home.
 * The last test reads the new-user coin dialogs shown at home and after a reward link.
 */
package com.selnevex.pro.app.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.selnevex.backend.BackendState;
import com.selnevex.pro.R;
import com.selnevex.pro.activity.UbanConversationActivity;
import com.selnevex.pro.app.deeplink.DeepLinkTest;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.app.user.UserCenterTest;
import com.selnevex.pro.data.config.AppPreferences;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.module.message.MessagesFragment;
import com.selnevex.pro.module.message.conversations.ConversationListFragment;
import com.selnevex.pro.module.ui.dialog.WatchAdRewardDialog;
import com.selnevex.pro.testing.AppTest;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTest {
    @Before
    public void freshProcess() throws Exception {
        DeepLinkTest.newProcess();
        // The config is cleared so that the waits on getAdConfig below only pass once this test's
        // login has loaded one.
        TopOnSdk.INSTANCE.setAdConfig(null);
    }

    @After
    public void logout() {
        UserCenter.getInstance().logout();
    }

    private static BackendState.User loggedInUser() {
        // Looks up the backend record by the app's logged-in id, so tests can change coins or VIP
        // on the server side.
        return BackendState.get().users.get(UserCenter.getInstance().getLoginUser().getUserId());
    }

    /** The chat's ad rows, once its messages have been shown. */
    private static int adRowsInChat(Activity from, String anchor) {
        // The looper is idled after the chat starts, so its message list is built before the rows
        // are counted.
        UbanConversationActivity.launch(from, UbanConversationActivity.buildUri(anchor, "Lina", null));
        Activity chat = nextActivity();
        ShadowLooper.idleMainLooper();
        ChatLayout layout = chat.findViewById(R.id.chatLayout);
        int ads = 0;
        for (MessageInfo m : layout.getChatManager().mCurrentProvider.getDataSource()) {
            // Counts messages of type 136 whose extra, cast to a View, is shown; such a row whose
            // view is not visible is not counted.
            if (m.getMsgType() == 136 && ((View) m.getExtra()).isShown()) ads++;
        }
        return ads;
    }

    @Test
    public void nonVipGetsANativeAdInChatAndVipNoAds() {
        UbanHomeActivity home = (UbanHomeActivity) DeepLinkTest.loginAsVisitor();
        idleUntil(() -> TopOnSdk.INSTANCE.getAdConfig() != null);
        assertEquals(1, adRowsInChat(home, "200002"));

        // Gives one more day of VIP. Backend now is in milliseconds and the expiry is in seconds,
        // hence now / 1000 + 86400.
        loggedInUser().vipExpire = BackendState.get().now() / 1000 + 86400;
        // The app only sees the new VIP state after main info is fetched again.
        UserCenterTest.refreshMainInfo();
        assertEquals(0, adRowsInChat(home, "200003"));
        ConversationListFragment list = conversationList(home);
        // For a VIP the conversation list holds no contentView, the view by which the next test
        // finds the ad row.
        assertNull(list.requireView().findViewById(R.id.contentView));
    }

    private static ConversationListFragment conversationList(UbanHomeActivity home) {
        ((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(3).performClick();
        // After the click on the bottom bar's child 3, idling lets the tab's fragment be added
        // under the tag home_tab_3.
        ShadowLooper.idleMainLooper();
        MessagesFragment messages = (MessagesFragment) home.getSupportFragmentManager().findFragmentByTag("home_tab_3");
        // The conversation list is taken to be the first child fragment of the messages tab.
        return (ConversationListFragment) messages.getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void watchedRewardAdCreditsCoinsAndShowsTheWatchesLeftUntilNoneRemain() {
        // With one daily chance, the watch below uses the last one and the dialog reports 0 left.
        BackendState.get().config.put("adDailyChances", 1);
        UbanHomeActivity home = (UbanHomeActivity) DeepLinkTest.loginAsVisitor();
        idleUntil(() -> TopOnSdk.INSTANCE.getAdConfig() != null);
        ConversationListFragment list = conversationList(home);
        // The ad row is found by walking up from its contentView to the RecyclerView, whose first
        // child must be that row.
        RecyclerView rows = (RecyclerView) list.requireView().findViewById(R.id.contentView).getParent();
        View adRow = rows.getChildAt(0);
        assertNotNull(adRow.findViewById(R.id.contentView));
        BackendState.User user = loggedInUser();
        long coins = user.coins;

        adRow.performClick();
        // Advances the looper clock by one second so delayed ad callbacks run before the wait for
        // the dialog.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        idleUntil(() -> list.getChildFragmentManager().findFragmentByTag("WatchAdRewardDialog") != null);
        WatchAdRewardDialog dialog = (WatchAdRewardDialog) list.getChildFragmentManager().findFragmentByTag("WatchAdRewardDialog");
        // One watch credits 20 coins on the server: a balance of 120 before becomes 140.
        assertEquals(coins + 20, user.coins);
        assertEquals("Congrats! You earned 20 coins", text(dialog, R.id.tvTitle));
        assertEquals("0 chances left today", text(dialog, R.id.tvContent));
        // The balance the app shows follows once its main info catches up with the backend coins.
        idleUntil(() -> UserCenter.getInstance().getMainInfo().getUserAccount().getGemsBalance() == user.coins);

        dialog.requireView().findViewById(R.id.tvConfirm).performClick();
        // Pausing and resuming home makes the list refresh. Afterwards no ad row remains and no
        // reward ad is ready.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        ShadowLooper.idleMainLooper();
        assertNull(list.requireView().findViewById(R.id.contentView));
        assertFalse(TopOnSdk.INSTANCE.isRewardAdReady());
        // with the last chance the server's config turns ads off: no native ad either
        assertEquals(0, adRowsInChat(home, "200002"));
    }

    /** The new-user reward texts shown so far, shown dialogs only. */
    private static List<String> rewardDialogs() {
        List<String> texts = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView sub = d.findViewById(R.id.subDes);
            // Dialogs without subDes are not reward dialogs and are skipped, as are dismissed
            // ones.
            if (sub != null && d.isShowing()) texts.add(sub.getText().toString());
        }
        return texts;
    }

    @Test
    public void newUserRewardShowsOnceAtHomeAndAgainForTheRewardLink() {
        // false marks the new-user dialog as not yet shown, so home shows it on the first login.
        AppPreferences.getInstance().putBoolean("first_show_reward_dialog", false); // a fresh install
        DeepLinkTest.loginAsVisitor();
        // A fresh visitor's account holds 120 coins, the figure the dialog reports.
        assertEquals(List.of("You now have 120 coins"), rewardDialogs());
        // These dialogs are dismissed so that the next check, which skips dialogs no longer
        // showing, sees only the one the link opens.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();

        // The count parameter sets the coins the dialog reports, 30 here.
        DeepLinkTest.openLink("nabu://reward?count=30");
        DeepLinkTest.next();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("You now have 30 coins"), rewardDialogs());
    }

    private static String text(WatchAdRewardDialog dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }
}
