/*
 * Checks the search screen reached from the Discover tabs. A query matches anchors by the start of
 * their nickname, and a blank query leaves the last result in place. The test waits for the
 * screen's first load before typing, then runs the search through the keyboard's search action, as
 * a user would.
 */
package com.selnevex.pro.module.search;

import static com.selnevex.pro.module.discover.VisitorHome.advanceUntil;
import static com.selnevex.pro.module.discover.VisitorHome.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.selnevex.pro.R;
import com.selnevex.pro.activity.UbanHostActivity;
import com.selnevex.pro.module.discover.VisitorHome;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {
    @Test
    public void discoverSearchItemFindsAnchorByNameAndIgnoresBlankQuery() {
        UbanHomeActivity home = VisitorHome.login();
        ViewGroup tabs = home.findViewById(R.id.homeTab).findViewById(R.id.recycleView);
        idleUntil(() -> tabs.getChildCount() > 0);
        // the search item follows the language tabs
        tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.btnRequest).performClick();
        Activity search = nextActivity();
        // The search screen opens in the shared host activity.
        assertEquals(UbanHostActivity.class, search.getClass());

        EditText input = search.findViewById(R.id.searchInput);
        View root = search.getWindow().getDecorView();
        // the screen's first load (no query yet) holds off a search until it has landed
        idleUntil(() -> search.findViewById(R.id.vice_title) != null);
        input.setText("sof");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The query "sof" finds Sofia, so the match does not depend on letter case.
        advanceUntil(() -> texts(root, R.id.tvNickname).contains("Sofia"));
        // Sofia is the only result.
        assertEquals("[Sofia]", texts(root, R.id.tvNickname).toString());

        // a blank query starts no search: the last result stays
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds of looper time, any work still queued is run, so a late search would
        // have changed the list.
        idleUntil(() -> true);
        assertEquals("[Sofia]", texts(root, R.id.tvNickname).toString());
    }
}
