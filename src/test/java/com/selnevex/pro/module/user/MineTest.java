/*
 * Drives the Mine screen and its profile editor against the backend. mine() logs in a new backend
 * user, writes profile fields on that user's record, then launches UbanHostActivity hosting
 * MineFragment and waits for the name to show. editor() opens the edit screen; from there the
 * tests follow name editing through a text-edit activity and avatar picking through a chooser and
 * a crop activity. Results are handed back with receiveResult, since Robolectric does not deliver
 * them between the activities itself. The user field is the backend's own record, so tests read it
 * to see what the app saved.
 */
package com.selnevex.pro.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selnevex.backend.BackendState;
import com.selnevex.pro.R;
import com.selnevex.pro.activity.UbanHostActivity;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.app.user.UserCenterTest;
import com.selnevex.pro.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.Period;

@RunWith(RobolectricTestRunner.class)
public class MineTest extends AppTest {
    /**
     * The backend record of the logged-in user; mine() fills it before the screen loads, and the
     * tests read it back to check saves.
     */
    private BackendState.User user;

    private Activity mine() {
        user = UserCenterTest.logInNewUser();
        // These fields are set on the backend record after login but before launch, so the profile
        // the screen fetches carries them.
        user.name = "Mira";
        user.gender = 2;
        user.birthday = "2000-01-01";
        user.country = "Peru";
        user.coins = 345;
        Activity mine = launch(new Intent(RuntimeEnvironment.getApplication(), UbanHostActivity.class)
                .putExtras(MineFragment.Companion.createArguments()).putExtra("host_type", UbanHostActivity.MINE_TYPE));
        // The name appears only after the profile answer arrives, so the test waits for it instead
        // of reading at once.
        idleUntil(() -> "Mira".equals(text(mine, R.id.userName)));
        return mine;
    }

    /**
     * Reads a TextView's text by id; a missing view or one that is not a TextView throws here.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Mine → edit → the profile editor, once it shows the server's profile. */
    private Activity editor(Activity mine) {
        mine.findViewById(R.id.ivEdit).performClick();
        Activity edit = nextActivity();
        // The editor counts as ready once its name row shows the name from the server.
        idleUntil(() -> user.name.equals(text(edit.findViewById(R.id.uivName))));
        return edit;
    }

    /**
     * Reads the right-hand value text of a profile row such as uivName.
     */
    private static String text(View userItem) {
        return ((TextView) userItem.findViewById(R.id.tvRight)).getText().toString();
    }

    /**
     * Depth-first search: checks the view itself, then each child in order, and returns the first
     * TextView whose text equals the string, or null if there is none.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds a controller for url only to compare requests; the result is true only when the
     * view's current controller asks for the same image, and false while no controller is set.
     */
    private static boolean shows(SimpleDraweeView view, String url) {
        return view.getController() != null
                && view.getController().isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(url).build());
    }

    @Test
    public void mineShowsServerProfileAndBalance() {
        Activity mine = mine();
        assertEquals("Peru", text(mine, R.id.userCountry));
        TextView age = mine.findViewById(R.id.userAge);
        // The age is whole years since 2000-01-01, so it is computed from today (e.g. 25 on
        // 2025-06-01) rather than fixed.
        assertEquals(String.valueOf(Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears()), age.getText().toString());
        // gender 2 is female here as on every other screen
        assertEquals(R.drawable.bg_edit_femme, shadowOf(age.getBackground()).getCreatedFromResId());
        // The 345 coins set in mine() are formatted through the coins string with a long argument.
        assertEquals(mine.getString(R.string.coins, 345L), text(mine, R.id.tvCoins));
        assertEquals(View.GONE, mine.findViewById(R.id.ivVip).getVisibility());
    }

    @Test
    public void editedNameIsSavedAndShown() {
        Activity mine = mine();
        Activity edit = editor(mine);
        edit.findViewById(R.id.uivName).performClick();
        // The request intent is kept before nextActivity takes it off the queue, because
        // receiveResult needs the same intent the editor started.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity textEdit = nextActivity();
        EditText input = textEdit.findViewById(R.id.etText);
        View confirm = textEdit.findViewById(R.id.tvConfirm);
        assertEquals("Mira", input.getText().toString());
        // Confirm stays disabled while the text equals the current name, and also when the field
        // is empty.
        assertFalse(confirm.isEnabled());
        input.setText("");
        assertFalse(confirm.isEnabled());
        // The field holds at most 22 characters: the 33-character input is cut to "A name far
        // longer than", exactly 22, and the counter reads 22/22.
        input.setText("A name far longer than twenty-two");
        assertEquals("A name far longer than", input.getText().toString());
        assertEquals("22/22", text(textEdit, R.id.tvLimit));

        // The surrounding spaces are typed on purpose; the checks below expect "Mira Nova" trimmed
        // on save.
        input.setText("  Mira Nova ");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        ShadowActivity result = shadowOf(textEdit);
        assertTrue(textEdit.isFinishing());
        // The finished text editor's code and intent are fed to the profile editor by hand, as
        // Android would deliver them.
        shadowOf(edit).receiveResult(request, result.getResultCode(), result.getResultIntent());
        // The new name must reach the backend record, the editor row and the Mine screen, which
        // refreshes on its own.
        idleUntil(() -> "Mira Nova".equals(user.name) && "Mira Nova".equals(text(edit.findViewById(R.id.uivName))));
        idleUntil(() -> "Mira Nova".equals(text(mine, R.id.userName)));

        // a name with four digits in a row is dropped without a request
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("text", "Mira 2024"));
        // A condition that is always true idles the main looper once, so any handling of the
        // result runs before the checks.
        idleUntil(() -> true);
        assertEquals("Mira Nova", text(edit.findViewById(R.id.uivName)));
        assertEquals("Mira Nova", user.name);
    }

    @Test
    public void pickedAvatarIsUploadedAndShown() throws Exception {
        Activity mine = mine();
        Activity edit = editor(mine);
        // a gallery app, as the device has
        installApp("org.gallery", "org.gallery.Pick", Intent.ACTION_PICK, "content");

        // Tapping the avatar opens a choice dialog, and the album entry in it is found by its
        // label text.
        edit.findViewById(R.id.llAvatar).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edit.getString(R.string.vw_album)).performClick();
        // The album choice starts a chooser; taking it off the queue here leaves the crop request
        // as the next started intent.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // A real 4x4 PNG in the cache gives the crop step a decodable image, and its byte length
        // to compare with the upload.
        File image = new File(edit.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Peeked before nextActivity launches it, so the same intent can be passed to
        // receiveResult.
        Intent cropRequest = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity crop = nextActivity();
        // The crop activity's result code and intent go back to the editor, which then uploads the
        // image.
        shadowOf(edit).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // The wait ends once the backend record's avatar is non-empty.
        idleUntil(() -> !user.avatar.isEmpty());
        String url = user.avatar;
        // The stored file name is the URL's last path segment; the backend must hold it with the
        // PNG's exact size.
        String name = url.substring(url.lastIndexOf('/') + 1);
        assertTrue(name.startsWith("avatar-"));
        assertEquals(image.length(), BackendState.get().files.get(name).length);
        // The logged-in user, the editor's avatar view and the Mine header must all end up on the
        // same URL.
        idleUntil(() -> url.equals(UserCenter.getInstance().getLoginUser().getAvatar())
                && shows(edit.findViewById(R.id.ivAvatar), url) && shows(mine.findViewById(R.id.userHead), url));
    }
}
