/*
 * Exercises chat with the anchor whose uid is LINA, as a visitor signed in from the launcher. Each
 * test opens her detail screen and then the conversation. It sends text, which the app filters, or
 * gifts, which are charged in coins. Results are checked both in the UI and in the backend's user
 * record from `me()`. Screens are searched by shown text through `count` and `find`. `ticked`
 * moves the main looper clock, because the download library posts its callbacks with a delay.
 */
package com.selnevex.pro.module.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.selnevex.backend.BackendState;
import com.selnevex.pro.R;
import com.selnevex.pro.activity.UbanConversationActivity;
import com.selnevex.pro.activity.UbanHostActivity;
import com.selnevex.pro.activity.UbanSplashActivity;
import com.selnevex.pro.app.sdks.TimManager;
import com.selnevex.pro.app.user.AccountManager;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.module.billing.coin.CoinStoreFragment;
import com.selnevex.pro.module.billing.vip.UbanVipSubActivity;
import com.selnevex.pro.module.chat.helper.DownloadManager;
import com.selnevex.pro.module.detail.DetailFragment;
import com.selnevex.pro.module.message.MessagesViewPager;
import com.selnevex.pro.module.message.conversations.ChatMessageHelper;
import com.selnevex.pro.testing.AppTest;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTest {
    /**
     * Uid of the anchor whose detail screen and chat every test opens; her display name is "Lina".
     */
    static final String LINA = "200001";
    /**
     * Text that the chat shows once for each gift sent.
     */
    static final String GIFT = "[Welcome gift]";

    /**
     * Host adaptation: Robolectric starts no services, so FileDownloader's download service is
     * started here. The app and the chat kit keep their session in statics across tests: each test
     * starts logged out with no chat open.
     */
    @Before
    public void loggedOutWithDownloadService() {
        // The service is created and given a start command.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 0);
        UserCenter.getInstance().logout();
        C2CChatManagerKit kit = C2CChatManagerKit.getInstance();
        kit.destroyChat(kit.getCurrentChatInfo());
    }

    /** Visitor login from the launcher; returns home. */
    static Activity loginAsVisitor() {
        // Launches the splash screen as the launcher would; tapping its visitor button leads to
        // home, which is returned.
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), UbanSplashActivity.class));
        nextActivity().findViewById(R.id.btnVisitor).performClick();
        return nextActivity();
    }

    /**
     * The visitor's backend record, taken as the first user in the backend's map, so a user must
     * already exist.
     */
    static BackendState.User me() {
        return BackendState.get().users.values().iterator().next();
    }

    /** The anchor's detail screen, then its Message button. */
    static UbanConversationActivity openChat(Activity home) {
        // as a user, who doesn't type before the IM login ends and the account (free messages) has loaded
        idleUntil(() -> TimManager.isLoggedIn() && AccountManager.getInstance().getFreeMsgsBalance() == me().freeMsgs);
        // The detail screen is opened through the host activity with LINA's bundle; waiting for
        // "Lina" to be shown means her profile has loaded before Message is tapped.
        UbanHostActivity.launch(home, UbanHostActivity.ANCHOR_DETAIL_TYPE, DetailFragment.createBundle(LINA));
        Activity detail = nextActivity();
        idleUntil(() -> count(detail, "Lina") > 0);
        detail.findViewById(R.id.viewMessage).performClick();
        UbanConversationActivity chat = (UbanConversationActivity) nextActivity();
        // The conversation is ready once her name is shown in it.
        idleUntil(() -> count(chat, "Lina") > 0);
        return chat;
    }

    /** Shown text views with this text. */
    static int count(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text, null);
    }

    /**
     * Depth-first count of shown TextViews whose text equals `text` exactly. Because every match
     * overwrites `first[0]`, a non-null `first` ends up holding the last match visited. With
     * `first` null the views are only counted.
     */
    private static int find(View v, String text, View[] first) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            if (first != null) {
                first[0] = v;
            }
            return 1;
        }
        int n = 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += find(((ViewGroup) v).getChildAt(i), text, first);
            }
        }
        return n;
    }

    /** FileDownloader hands its callbacks to the main looper 10 ms later: the clock moves on. */
    static boolean ticked() {
        // Each poll moves the main looper 20 ms, past the 10 ms delay, so pending download
        // callbacks run. Returning true lets it sit at the head of an `&&` wait condition.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return true;
    }

    static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.editText)).setText(text);
        chat.findViewById(R.id.send).performClick();
    }

    /** Opens the gift panel once and taps the gift with this price. */
    static void sendGift(UbanConversationActivity chat, String price) {
        // The gift button is tapped only when no fragment with the "GiftsFragment" tag is
        // attached, so a second gift reuses the panel that is already open.
        if (chat.getSupportFragmentManager().findFragmentByTag("GiftsFragment") == null) {
            chat.findViewById(R.id.gift).performClick();
        }
        idleUntil(() -> count(chat, price) > 0);
        View[] item = new View[1];
        // The shown TextView with the price is located, then walked up to its ancestor whose
        // parent is a RecyclerView, that is, the gift row, which is what takes the click.
        find(chat.getWindow().getDecorView(), price, item);
        while (!(item[0].getParent() instanceof RecyclerView)) {
            item[0] = (View) item[0].getParent();
        }
        item[0].performClick();
    }

    @Test
    public void textSentInChatIsListedWithItsLastMessage() {
        Activity home = loginAsVisitor();
        UbanConversationActivity chat = openChat(home);

        type(chat, "hello, my whatsapp is 5551234");
        // The filter turns "whatsapp" into "****" and drops the digits, so "hello, my **** is" is
        // shown once; the backend's free messages must have dropped to 2.
        idleUntil(() -> count(chat, "hello, my **** is") == 1 && me().freeMsgs == 2);

        chat.finish();
        ((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(3).performClick();
        idleUntil(() -> count(home, "hello, my **** is") == 1);
        assertEquals(1, count(home, "Lina"));
    }

    @Test
    public void nonVipWithoutFreeMessagesIsSentToVipScreen() {
        // With no free messages, a non-VIP user sees the unlock view in the chat.
        BackendState.get().config.put("freeMsgs", 0);
        UbanConversationActivity chat = openChat(loginAsVisitor());
        assertTrue(chat.findViewById(R.id.clUnlock).isShown());

        type(chat, "hello");
        // Sending is refused: the VIP screen is started with source "message_chat", and the typed
        // text stays in the input.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UbanVipSubActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("message_chat", next.getStringExtra("source"));
        assertEquals("hello", ((EditText) chat.findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void filterMasksContactWordsAndDropsDigits() {
        // Contact words are masked case-insensitively and digits are removed: "555" and the two
        // escaped characters after it vanish, leaving the double space in "at  or".
        assertEquals("call me at  or ****", ChatMessageHelper.filterText("call me at 555\u00b2\u2460 or WhatsApp"));
        assertEquals("my **** please", ChatMessageHelper.filterText("my phone number please"));
        // A text made only of digits filters to an empty string.
        assertEquals("", ChatMessageHelper.filterText("12345"));
    }

    @Test
    public void giftFromChatPanelIsChargedAndShortBalanceOpensCoinStore() {
        // Starting at 40 coins, one gift of price 30 leaves 10, too few for a second one.
        BackendState.get().config.put("newUserCoins", 40);
        UbanConversationActivity chat = openChat(loginAsVisitor());

        sendGift(chat, "30");
        idleUntil(() -> count(chat, GIFT) == 1 && me().coins == 10 && AccountManager.getInstance().getGemsBalance() == 10);

        sendGift(chat, "30");
        // The short second gift opens the coin store inside the chat, charges nothing and adds no
        // gift message.
        idleUntil(() -> chat.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CoinStoreFragment));
        assertEquals(10, me().coins);
        assertEquals(1, count(chat, GIFT));
    }

    @Test
    public void giftAnimationIsDownloadedOnceAndShown() throws Exception {
        UbanConversationActivity chat = openChat(loginAsVisitor());
        String url = System.getProperty("api.base.url") + "files/gift_heart.webp";
        ChatLayout layout = chat.findViewById(R.id.chatLayout);

        sendGift(chat, "30");
        // The wait is met once the gift animation has been downloaded to a local path for its URL
        // and the chat's WebP view has a controller to play it.
        idleUntil(() -> ticked() && DownloadManager.getInstance().getLocalPath(url) != null && layout.getWebPView().getController() != null);
        File file = new File(DownloadManager.getInstance().getLocalPath(url));
        byte[] first = Files.readAllBytes(file.toPath());

        // The backend's file is replaced with other bytes; the unchanged local file after a second
        // gift shows the cached copy is reused instead of downloaded again.
        BackendState.get().files.put("gift_heart.webp", new byte[] {1, 2, 3});
        sendGift(chat, "30");
        // Two gifts of 30 from the new visitor's 120 coins leave 60.
        idleUntil(() -> count(chat, GIFT) == 2 && me().coins == 60);
        assertArrayEquals(first, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void callHistoryListsAFinishedCall() {
        Activity home = loginAsVisitor();
        BackendState s = BackendState.get();
        // A call with Lina is created on the backend and set to status 3. It starts when it was
        // created and ends 65,000 ms later, which the history shows as "01:05" (1 minute 5
        // seconds).
        BackendState.Call call = s.newCall(me(), s.anchor(LINA), 0);
        call.status = 3;
        call.started = call.created;
        call.ended = call.started + 65_000;

        ((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(3).performClick();
        ((MessagesViewPager) home.findViewById(R.id.messageVp)).setCurrentItem(2);
        // Page 2 of the messages pager is the call history, which lists the call with Lina's name
        // once.
        idleUntil(() -> count(home, "01:05") == 1);
        assertEquals(1, count(home, "Lina"));
    }
}
