/*
 * Checks the in-app upgrade prompt end to end. Each test adds a release to the backend's seeded
 * "latest" list, restarts the app process and logs in as a visitor, so the startup update check
 * opens UbanUpgradeDialogActivity with its alert dialog. A forced release hides the negative
 * button, ignores Back, and turns the positive button into an ACTION_VIEW of the release's apk. An
 * optional release dismissed with the negative button must not come back when the check is
 * triggered again by deep link.
 */
package com.selnevex.pro.module.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selnevex.backend.BackendState;
import com.selnevex.pro.R;
import com.selnevex.pro.app.deeplink.DeepLinkTest;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.testing.AppTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UbanUpgradeDialogActivityTest extends AppTest {
    @After
    public void logout() {
        // Logs out after each test as well, so the visitor session made by loginAsVisitor does not
        // stay in UserCenter's statics.
        UserCenter.getInstance().logout();
    }

    /** Publishes a release on the stand-in, then starts the app: its start checks /latest. */
    private static AlertDialog releaseAndStart(int versionCode, boolean force) throws Exception {
        // versionCode feeds both the changelog and the apk path, e.g. 7 gives "Release 7" and
        // "files/app-7.apk"; the tests later match these in the dialog text and the opened URL.
        JSONObject release = new JSONObject();
        release.put("package", "com.selnevex.pro");
        release.put("versionCode", versionCode);
        release.put("changelog", "Release " + versionCode);
        release.put("isForce", force);
        release.put("updateUrl", "files/app-" + versionCode + ".apk");
        release.put("internal", false);
        // The release is appended before the new process starts, so the startup check already sees
        // it.
        BackendState.get().seed.getJSONArray("latest").add(release);
        DeepLinkTest.newProcess();
        DeepLinkTest.loginAsVisitor();
        Activity upgrade = DeepLinkTest.next();
        assertEquals(UbanUpgradeDialogActivity.class, upgrade.getClass());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The changelog text proves the dialog belongs to the release just published.
        assertEquals("Release " + versionCode, ((TextView) dialog.findViewById(R.id.dialog_update_message)).getText().toString());
        return dialog;
    }

    @Test
    public void forcedUpdateShowsABlockingDialog() throws Exception {
        AlertDialog dialog = releaseAndStart(7, true);
        // A forced release offers no way to dismiss: the negative button is GONE and Back leaves
        // the dialog showing.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The started intent may not be recorded at the moment of the click, so the main looper is
        // idled until one is.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The relative updateUrl "files/app-7.apk" comes back with a prefix in front of it, so
        // only the end is compared.
        assertTrue(store.getDataString().endsWith("/files/app-7.apk"));
    }

    @Test
    public void optionalUpdateMarkedNeverRemindIsNotShownAgain() throws Exception {
        AlertDialog dialog = releaseAndStart(8, false);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> !dialog.isShowing());

        DeepLinkTest.openLink("nabu://check_update");
        assertEquals(UbanHomeActivity.class, DeepLinkTest.next().getClass());
        // Gives any late update check 1.5 s of real time, with the looper idled, to start an
        // activity before asserting that none did.
        long until = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > until);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
