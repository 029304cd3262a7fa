/*
 * Tests the prompts that home can show, each one gated by a stored preference or a server version.
 * @Before resets the rating and prompt-version preferences and logs in a new user with fresh main
 * info. Each call to home() launches a new home activity, which is how the tests count homes. The
 * rating dialog shows once, on the fifteenth card that leaves, and five stars open the store page.
 * The server prompt shows once for each version, unless it is a blocker. Refusing the terms closes
 * home, agreeing leads to the permission prompt, and the notification prompt comes on the third
 * home.
 */
package com.selnevex.pro.module.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selnevex.backend.BackendState;
import com.selnevex.pro.R;
import com.selnevex.pro.app.user.UserCenterTest;
import com.selnevex.pro.data.config.AppPreferences;
import com.selnevex.pro.module.faceu.view.FaceLayout;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.testing.AppTest;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PromptTest extends AppTest {
    @Before
    public void logIn() {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.putBoolean("rate_showed", false);
        prefs.putInt("last_prompt_version", 0);
        UserCenterTest.logInNewUser();
        // Main info carries the server's prompt config, so it is loaded before any home starts.
        UserCenterTest.refreshMainInfo();
    }

    private static UbanHomeActivity home() {
        return (UbanHomeActivity) launch(new Intent(RuntimeEnvironment.getApplication(), UbanHomeActivity.class));
    }

    private static List<MaterialDialog> serverPrompts() {
        // Idling first lets home show its dialogs. Only MaterialDialogs that are still showing are
        // counted.
        idleUntil(() -> true);
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MaterialDialog && d.isShowing())
                .map(d -> (MaterialDialog) d).collect(Collectors.toList());
    }

    @Test
    public void ratingPromptShowsOnceAfterFifteenCards() throws Exception {
        UbanHomeActivity home = home();
        ((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        FaceLayout cards = home.findViewById(R.id.fl);
        // The loop runs 14 times, for i from 1 to 14, which is one card short of the rating
        // threshold.
        for (int i = 1; i < 15; i++) {
            cards.onExit();
        }
        idleUntil(() -> true);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("RatingDialog"));
        // The fifteenth exit shows the rating dialog and stores rate_showed.
        cards.onExit();
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("RatingDialog") != null);
        assertTrue(AppPreferences.getInstance().getBoolean("rate_showed"));

        // five stars open the store page
        Uri store = Uri.parse("market://details?id=com.selnevex.pro");
        // A handler for the market scheme is registered so that the store intent resolves.
        installApp("org.store", "org.store.Details", Intent.ACTION_VIEW, "market");
        Dialog rating = ((RatingDialog) home.getSupportFragmentManager().findFragmentByTag("RatingDialog")).getDialog();
        rating.findViewById(R.id.ivStar5).performClick();
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("RatingDialog") == null);
        // Five stars close the dialog and open the store page for the app's own package.
        assertEquals(store, shadowOf(home).getNextStartedActivity().getData());

        cards.onExit();
        idleUntil(() -> true);
        // rate_showed keeps the dialog from showing after later exits.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("RatingDialog"));
    }

    @Test
    public void serverPromptShowsOncePerVersion() {
        home();
        List<MaterialDialog> shown = serverPrompts();
        assertEquals(1, shown.size());
        assertEquals("Welcome", ((TextView) shown.get(0).getCustomView().findViewById(R.id.title)).getText().toString());
        shown.get(0).dismiss();

        home();
        // The second home shows nothing, because this version has already been shown.
        assertTrue(serverPrompts().isEmpty());

        // Raising the version to 2 and reloading main info makes the prompt due again.
        BackendState.get().seed.getJSONObject("promptConfig").put("version", 2);
        UserCenterTest.refreshMainInfo();
        home();
        List<MaterialDialog> again = serverPrompts();
        assertEquals(1, again.size());
        again.get(0).dismiss();

        // a blocker can't be backed out of and shows on every home
        BackendState.get().seed.getJSONObject("promptConfig").put("isBlocker", true);
        UserCenterTest.refreshMainInfo();
        home();
        // Back does not dismiss a blocker, so it stays showing.
        serverPrompts().get(0).onBackPressed();
        home();
        // Two dialogs: the blocker left over from the previous home and the new home's blocker.
        assertEquals(2, serverPrompts().size());
    }

    @Test
    public void consentThenPermissionPromptsAndNotifyPromptOnThirdHome() {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.putBoolean("agreed_to_terms_of_service", false);
        prefs.putBoolean("permission_prompt", false);
        prefs.putBoolean("show_notify_dialog", false);
        // All consent and notify preferences are reset and the home count starts at zero, so the
        // first home starts from the beginning.
        prefs.putInt("home_create_times", 0);
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);

        // refusing the terms closes home
        UbanHomeActivity home = home();
        FragmentManager fm = home.getSupportFragmentManager();
        ((DialogFragment) fm.findFragmentByTag("TermofServiceDialogFragment")).getDialog().findViewById(R.id.btnRefuse).performClick();
        assertTrue(home.isFinishing());
        // Refusing finishes home without going on to the permission prompt.
        assertNull(fm.findFragmentByTag("PermissionDialogFragment"));

        // agreeing is stored and leads to the permission prompt
        FragmentManager fm2 = home().getSupportFragmentManager();
        ((DialogFragment) fm2.findFragmentByTag("TermofServiceDialogFragment")).getDialog().findViewById(R.id.btnAgree).performClick();
        idleUntil(() -> fm2.findFragmentByTag("PermissionDialogFragment") != null);
        assertTrue(prefs.getBoolean("agreed_to_terms_of_service"));
        // The notification prompt is not shown on the second home.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.open) != null));

        // the third home, notifications off: the notification prompt opens their settings
        FragmentManager fm3 = home().getSupportFragmentManager();
        // Terms were agreed and the permission prompt has been shown, so neither returns on the
        // third home.
        assertNull(fm3.findFragmentByTag("TermofServiceDialogFragment"));
        assertNull(fm3.findFragmentByTag("PermissionDialogFragment"));
        Dialog notify = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.open) != null)
                .findFirst().get();
        notify.findViewById(R.id.open).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The prompt's open button goes to the system's notification settings for the app.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
    }
}
