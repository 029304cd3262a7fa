/*
 * Tests two rows of the settings list against the server. settings() logs in a new user, keeps the
 * server's record of that user in the user field and opens the host activity on its settings page.
 * row scrolls the list to a position and waits for that row's holder. Confirming do-not-disturb
 * must set the switch, the server user and the local account, and an anchor's call must then be
 * refused. Complaints must reach the server with a reason and with text that has been trimmed.
 */
package com.selnevex.pro.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.selnevex.backend.AgoraRoutes;
import com.selnevex.backend.BackendState;
import com.selnevex.pro.R;
import com.selnevex.pro.activity.UbanHostActivity;
import com.selnevex.pro.app.user.AccountManager;
import com.selnevex.pro.app.user.UserCenterTest;
import com.selnevex.pro.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AppTest {
    /**
     * Set by settings(), so each test calls that method before reading this field.
     */
    private BackendState.User user;

    private Activity settings() {
        user = UserCenterTest.logInNewUser();
        return launch(new Intent(RuntimeEnvironment.getApplication(), UbanHostActivity.class)
                .putExtra("host_type", UbanHostActivity.SETTING_TYPE));
    }

    private static RecyclerView.ViewHolder row(Activity settings, int position) {
        RecyclerView rows = settings.findViewById(R.id.settingRv);
        // Rows off screen have no holder, so the list is scrolled first and the test waits for the
        // layout.
        rows.scrollToPosition(position);
        idleUntil(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void doNotDisturbRefusesIncomingCalls() {
        Activity settings = settings();
        // The first row is do-not-disturb.
        RecyclerView.ViewHolder dnd = row(settings, 0);
        CompoundButton toggle = dnd.itemView.findViewById(R.id.btnSwitch);
        assertFalse(toggle.isChecked());
        dnd.itemView.findViewById(R.id.btnClick).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Switch, server user and local account must all agree before the call is placed.
        idleUntil(() -> toggle.isChecked() && user.disturb && AccountManager.getInstance().getUserAccount().isDisturbed());

        // Any anchor will do, so the first key in the map is used.
        String anchor = BackendState.get().anchors.keySet().iterator().next();
        String channel = AgoraRoutes.dial(anchor, user.id);
        idleUntil(() -> BackendState.get().calls.get(channel).status == 5);
        // A refused call starts no activity at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void complaintReachesServer() {
        Activity settings = settings();
        // The ninth row opens the complaints screen.
        row(settings, 8).itemView.performClick();
        Activity complaints = nextActivity();
        // the first reason is chosen from the start: a complaint always carries one
        assertTrue(((CompoundButton) complaints.findViewById(R.id.rbOption1)).isChecked());
        complaints.findViewById(R.id.tvSubmit).performClick();
        assertTrue(complaints.isFinishing());
        idleUntil(() -> BackendState.get().reports.size() == 1);
        JSONObject first = BackendState.get().reports.get(0);
        // Reasons go to the server zero-based, so the first option sends "0" and the third sends
        // "2". An untouched input sends an empty string.
        assertEquals("0", first.getString("reason"));
        assertEquals("", first.getString("text"));

        row(settings, 8).itemView.performClick();
        complaints = nextActivity();
        complaints.findViewById(R.id.rbOption3).performClick();
        ((EditText) complaints.findViewById(R.id.etInput)).setText("  rude in chat\n");
        complaints.findViewById(R.id.tvSubmit).performClick();
        idleUntil(() -> BackendState.get().reports.size() == 2);
        JSONObject second = BackendState.get().reports.get(1);
        assertEquals(user.id, second.getString("from"));
        assertEquals("2", second.getString("reason"));
        // The text is trimmed before sending: "  rude in chat\n" becomes "rude in chat".
        assertEquals("rude in chat", second.getString("text"));
        idleUntil(() -> settings.getString(R.string.complaints_complaint_success).equals(ShadowToast.getTextOfLatestToast()));
    }
}
