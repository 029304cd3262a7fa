/*
 * Robolectric tests of the customer-service chat, run against a chat server that is started once
 * with port 0 and shared by every test. They reach the chat through the deep link and through the
 * settings FAQ row, type into its input and read its message list. The waits idle the main looper,
 * either with the clock held or advancing it in 200 ms steps. The tests cover a FAQ answer, the
 * unread badge for an answer that arrives after the chat closes, and recovery from a dropped
 * connection.
 */
package com.miraro.chatbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miraro.chatbot.mqtt.ElvaMqttManager;
import com.selnevex.backend.cs.CsServer;
import com.selnevex.pro.R;
import com.selnevex.pro.app.deeplink.DeepLinkTest;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest extends AppTest {
    /**
     * Static, so the server outlives each test instance; JUnit creates a new instance for every
     * test.
     */
    private static CsServer cs;

    @Before
    public void startCs() throws Exception {
        if (cs == null) {
            cs = CsServer.start(0);
        }
    }

    /** The chat opened by the customer-service link, once its session has logged in. */
    private static ChatMainActivity openChat() {
        DeepLinkTest.loginAsVisitor();
        DeepLinkTest.openLink("nabu://customer_service");
        assertEquals(UbanHomeActivity.class, DeepLinkTest.next().getClass());
        Activity chat = DeepLinkTest.next();
        assertEquals(ChatMainActivity.class, chat.getClass());
        idleUntil(() -> ElvaMqttManager.mqttStatus == 5);
        return (ChatMainActivity) chat;
    }

    /** The next activity the app started, with its controller to move it through its life. */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> nextController() throws Exception {
        // Waits for the start request, then builds the activity from that same intent and takes it
        // through create, start and resume with setup.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class is taken from the intent's component name, so any started activity can be
        // driven.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (ActivityController<Activity>) Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs the app with its clock moving, so the session keeper's timer runs too. */
    private static void await(BooleanSupplier condition) {
        idleUntil(() -> {
            // Each check first advances the main looper's clock by 200 ms and runs whatever falls
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    private static void ask(Activity chat, String question) {
        ((EditText) chat.findViewById(R.id.cs_input)).setText(question);
        chat.findViewById(R.id.cs_send).performClick();
    }

    private static boolean shows(Activity chat, String text) {
        ListView list = chat.findViewById(R.id.cs_messages);
        for (int i = 0; i < list.getCount(); i++) {
            // Matches a substring of each item's string form, so a row with a prefix such as a
            // FAQ's category still counts.
            if (list.getItemAtPosition(i).toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void linkOpensChatThatAnswersFromTheFaq() {
        ChatMainActivity chat = openChat();
        ask(chat, "I paid but got no coins");
        // with the clock standing, the answer comes on the open connection, not after a reconnect
        idleUntil(() -> shows(chat, "coins arrive within a few minutes"));
        assertTrue(shows(chat, "I paid but got no coins"));
    }

    @Test
    public void settingsFaqListsFaqsAndAnAnswerWhileClosedRaisesTheBadge() throws Exception {
        UbanHomeActivity home = (UbanHomeActivity) DeepLinkTest.loginAsVisitor();
        ((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(4).performClick();
        idleUntil(() -> home.findViewById(R.id.clSetting) != null);
        home.findViewById(R.id.clSetting).performClick();
        ActivityController<Activity> settings = nextController();
        RecyclerView rows = settings.get().findViewById(R.id.settingRv);
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Paused as if the chat covered it, and resumed once the chat is closed.
        settings.pause();
        ActivityController<Activity> faq = nextController();
        Activity chat = faq.get();
        assertEquals(ChatMainActivity.class, chat.getClass());
        idleUntil(() -> ElvaMqttManager.mqttStatus == 5);
        await(() -> shows(chat, "Coins and VIP · I paid but got no coins"));

        // the agent answers once the chat is closed (held on its lock): an answer seen in the chat isn't unread
        Field sessions = CsServer.class.getDeclaredField("sessions");
        sessions.setAccessible(true);
        synchronized (sessions.get(cs)) {
            ask(chat, "What does VIP give?");
            faq.pause().stop().destroy();
        }
        settings.resume();
        // The unread count sits on the bottom-bar tab at index 3.
        View badge = ((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(3).findViewById(R.id.tv_msg_count);
        await(() -> badge.getVisibility() == View.VISIBLE);
        // Only the agent's single answer is unread; the user's own question is not counted.
        assertEquals("1", ((TextView) badge).getText().toString());
    }

    @Test
    public void droppedConnectionReconnectsAndUnmatchedQuestionGetsTheNotFoundAnswer() {
        ChatMainActivity chat = openChat();
        // Drops every client from the server side; the question is asked only after the status has
        // left 5 and the connection state is empty.
        cs.dropClients();
        await(() -> ElvaMqttManager.mqttStatus != 5);
        await(() -> ElvaMqttManager.getInstance().getConnectionState().isEmpty());
        ask(chat, "Hello there");
        // The clock moves here, so the session keeper's timer can run before the answer arrives.
        await(() -> shows(chat, "no FAQ answers that"));
    }
}
