/*
 * Covers login paths and account actions. loginScreen() launches the splash as the launcher would
 * and takes the login activity it starts; VisitorHome.login() gives a logged-in home for the
 * account tests. The tests cover visitor login, the policy checkbox that gates the social buttons,
 * and a Facebook login replayed through the SDK's FacebookActivity. They also cover
 * id-and-password login with its error toasts, the account info dialog's copy buttons, logout from
 * settings and the closed-account notice. Results are read from the backend's user records and
 * from UserCenter, and each dialog is found by waiting for one that holds a known view.
 */
package com.selnevex.pro.module.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.selnevex.backend.BackendState;
import com.selnevex.pro.R;
import com.selnevex.pro.activity.UbanHostActivity;
import com.selnevex.pro.activity.UbanLoginActivity;
import com.selnevex.pro.activity.UbanSplashActivity;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.module.user.MineFragment;
import com.selnevex.pro.testing.AppTest;
import com.selnevex.pro.module.discover.VisitorHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher with nothing on the clipboard hands on to the login screen. */
    private static UbanLoginActivity loginScreen() {
        // The cast fails if the splash starts any other screen, so it also serves as an assertion.
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), UbanSplashActivity.class));
        return (UbanLoginActivity) nextActivity();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Taps the fifth bottom-bar entry (index 4), finds its fragment by the tag home_tab_4, and
     * asserts it is visible before the cast.
     */
    private static MineFragment mineTab(UbanHomeActivity home) {
        ((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(4).performClick();
        Fragment mine = home.getSupportFragmentManager().findFragmentByTag("home_tab_4");
        assertTrue(mine.isVisible());
        return (MineFragment) mine;
    }

    /** The dialog on top once it shows the given view. */
    private static Dialog dialogWith(int viewId) {
        // Requiring viewId inside the top showing dialog keeps an older dialog from matching.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void visitorLoginReachesHome() {
        UbanLoginActivity login = loginScreen();
        login.findViewById(R.id.btnVisitor).performClick();

        assertEquals(UbanHomeActivity.class, nextActivity().getClass());
        assertTrue(login.isFinishing());
        // The record is looked up by the id UserCenter now holds, so it is the user this login
        // created.
        BackendState.User u = BackendState.get().users.get(UserCenter.getUserId());
        assertEquals("udid", u.platform);
        assertFalse(u.udid.isEmpty());
        // Main status is 1 once logged in; the logout test expects 0 after logout.
        assertEquals(1, UserCenter.getInstance().getMainInfo().getStatus());
        assertEquals(app().getString(R.string.login_success), toast());
    }

    @Test
    public void socialLoginWaitsForPolicyCheckbox() {
        UbanLoginActivity login = loginScreen();
        // Toasts are counted from here, so exactly two new ones, one per refused button, are
        // expected.
        int shown = shadowOf(app()).getShownToasts().size();
        login.findViewById(R.id.btnGoogle).performClick();
        login.findViewById(R.id.btnFacebook).performClick();
        assertEquals(shown + 2, shadowOf(app()).getShownToasts().size());
        assertEquals(app().getString(R.string.login_argee_tip), toast());
        // While the box is unchecked, neither button starts any activity.
        assertNull(shadowOf(app()).peekNextStartedActivity());

        ((CheckBox) login.findViewById(R.id.cbAgreePolicy)).setChecked(true);
        login.findViewById(R.id.btnGoogle).performClick();
        // Once checked, Google sign-in starts an activity for result; the test only checks that it
        // started.
        assertNotNull(shadowOf(login).getNextStartedActivityForResult());
    }

    @Test
    public void facebookLoginScreenReturnsATokenAndHomeOpensForThatUser() {
        AccessToken.setCurrentAccessToken(null); // as on a fresh install: no token of an earlier test's login
        UbanLoginActivity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.cbAgreePolicy)).setChecked(true);
        login.findViewById(R.id.btnFacebook).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // FacebookActivity is built from the intent the login screen started, with the login
        // screen set as its caller, so the result it sets can be read back.
        ActivityController<FacebookActivity> facebook = Robolectric.buildActivity(FacebookActivity.class, started.intent);
        shadowOf(facebook.get()).setCallingActivity(login.getComponentName());
        facebook.setup();

        // the SDK asks the Facebook app, which answers with a token for its user 10001
        ShadowActivity.IntentForResult facebookApp = shadowOf(facebook.get()).getNextStartedActivityForResult();
        // The signed request is "sig." followed by a Base64 JSON body; NO_WRAP keeps the encoding
        // on one line.
        String payload = Base64.encodeToString("{\"user_id\":\"10001\"}".getBytes(), Base64.NO_WRAP);
        shadowOf(facebook.get()).receiveResult(facebookApp.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccessToken.ACCESS_TOKEN_KEY, "fb-token").putExtra("signed_request", "sig." + payload));
        // Receiving the answer finishes FacebookActivity, with its result set.
        assertTrue(facebook.get().isFinishing());
        // Clearing the started queue makes the home screen the next intent to be checked.
        shadowOf(app()).clearNextStartedActivities(); // the two screens above, already handled
        // FacebookActivity's result goes back to the login screen under the intent it started.
        shadowOf(login).receiveResult(started.intent, shadowOf(facebook.get()).getResultCode(), shadowOf(facebook.get()).getResultIntent());

        assertEquals(UbanHomeActivity.class, nextActivity().getClass());
        BackendState.User u = BackendState.get().users.get(UserCenter.getUserId());
        assertEquals("facebook", u.platform);
        // The backend user's openId must equal the uid of the current Firebase user.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), u.openId);
    }

    @Test
    public void accountDialogRefusesEmptyAndWrongThenLogsIn() {
        // A user created on the backend supplies a valid id and password to type in.
        BackendState.User u = BackendState.get().newUser("udid");
        UbanLoginActivity login = loginScreen();
        login.findViewById(R.id.viewAccountLogin).performClick();
        Dialog dialog = dialogWith(R.id.btnLogin);
        ((EditText) dialog.findViewById(R.id.etAccount)).setText(u.id);
        dialog.findViewById(R.id.btnLogin).performClick();
        // With the id but no password, the empty-field toast is checked at once, with no wait.
        assertEquals(app().getString(R.string.account_login_empty), toast());

        ((EditText) dialog.findViewById(R.id.etPassword)).setText(u.password + "x");
        dialog.findViewById(R.id.btnLogin).performClick();
        // The wrong-password toast follows a request, so the test waits for its text, and no login
        // may result.
        idleUntil(() -> "wrong account or password".equals(toast()));
        assertFalse(UserCenter.isLoggedIn());

        ((EditText) dialog.findViewById(R.id.etPassword)).setText(u.password);
        dialog.findViewById(R.id.btnLogin).performClick();
        assertEquals(UbanHomeActivity.class, nextActivity().getClass());
        // The right password logs in as exactly that backend user.
        assertEquals(u.id, UserCenter.getUserId());
    }

    @Test
    public void accountInfoShowsAndCopiesIdAndPassword() {
        MineFragment mine = mineTab(VisitorHome.login());
        BackendState.User u = BackendState.get().users.get(UserCenter.getUserId());
        mine.requireView().findViewById(R.id.clAccount).performClick();
        Dialog info = dialogWith(R.id.view_copy_id);
        assertEquals(u.id, ((TextView) info.findViewById(R.id.userId)).getText().toString());
        assertEquals(u.password, ((TextView) info.findViewById(R.id.userPassword)).getText().toString());

        // Each copy button replaces the primary clip, so its first item holds the last value
        // copied.
        ClipboardManager clipboard = app().getSystemService(ClipboardManager.class);
        info.findViewById(R.id.view_copy_id).performClick();
        assertEquals(u.id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        info.findViewById(R.id.view_copy_password).performClick();
        assertEquals(u.password, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void logoutFromSettingsReturnsToLogin() {
        MineFragment mine = mineTab(VisitorHome.login());
        mine.requireView().findViewById(R.id.clSetting).performClick();
        Activity settings = nextActivity();
        assertEquals(UbanHostActivity.class, settings.getClass());
        settings.findViewById(R.id.logOut).performClick();
        // Logout asks for confirmation; the test presses yes in that dialog.
        dialogWith(R.id.yes).findViewById(R.id.yes).performClick();

        assertEquals(UbanLoginActivity.class, nextActivity().getClass());
        assertFalse(UserCenter.isLoggedIn());
        // Logging out resets main status from 1 to 0.
        assertEquals(0, UserCenter.getInstance().getMainInfo().getStatus());
    }

    @Test
    public void closedAccountGetsForcedExitNoticeOnResume() {
        UbanHomeActivity home = VisitorHome.login();
        // Status 0 on the backend marks the logged-in account as closed for the requests that
        // follow.
        BackendState.get().users.get(UserCenter.getUserId()).status = 0;
        // The Mine tab's balance request brings the server's notice; the next screen to resume shows it.
        MineFragment mine = mineTab(home);
        // Waits until the account has a token before moving on to settings.
        idleUntil(() -> UserCenter.getInstance().getAccount().getToken() != null);
        mine.requireView().findViewById(R.id.clSetting).performClick();
        // Opening settings gives a screen that resumes, and the notice shows on it.
        nextActivity();
        Dialog notice = dialogWith(R.id.tvDesc);
        assertEquals("This account has been closed.", ((TextView) notice.findViewById(R.id.tvDesc)).getText().toString());
    }
}
