/*
 * Checks that the message tab's friends page lists the anchors the user follows on the server.
 */
package com.selnevex.pro.module.friends;

import static com.selnevex.pro.module.discover.VisitorHome.advanceUntil;
import static com.selnevex.pro.module.discover.VisitorHome.texts;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.selnevex.backend.BackendState;
import com.selnevex.pro.R;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.module.discover.VisitorHome;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends AppTest {
    @Test
    public void friendsPageListsFollowedAnchors() {
        UbanHomeActivity home = VisitorHome.login();
        // The follow is added on the server after login, so it must appear in whatever the friends
        // page fetches when it loads.
        BackendState.get().users.get(UserCenter.getUserId()).follows.add("200002");

        ((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(3).performClick();
        ViewPager pager = home.findViewById(R.id.messageVp);
        pager.setCurrentItem(1); // a swipe to the friends page
        // The page loads on the clock, so the wait advances time rather than only idling.
        advanceUntil(() -> texts(pager, R.id.tvNickname).contains("Sofia"));
        assertEquals("[Sofia]", texts(pager, R.id.tvNickname).toString());
    }
}
