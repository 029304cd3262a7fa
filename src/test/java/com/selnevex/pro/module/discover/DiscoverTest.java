/*
 * Checks the home screen's discover tab against the BackendState seed: language tabs, local
 * blocks, per-anchor prices, VIP-only tabs and the banner link. Each test changes the seed or the
 * local database before VisitorHome.login, so the home screen loads with that state. It then taps
 * a tab found by its title and reads the anchor names and prices shown, using VisitorHome.texts.
 */
package com.selnevex.pro.module.discover;

import static com.selnevex.pro.module.discover.VisitorHome.find;
import static com.selnevex.pro.module.discover.VisitorHome.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.selnevex.backend.BackendState;
import com.selnevex.pro.R;
import com.selnevex.pro.data.local.db.BlockUser;
import com.selnevex.pro.data.local.db.UserDatabase;
import com.selnevex.pro.module.billing.vip.UbanVipSubActivity;
import com.selnevex.pro.module.helper.UnitPriceManager;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.rxjava3.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest extends AppTest {
    private static View tab(UbanHomeActivity home, String title) {
        // Tabs are built after the home screen loads, so the method waits for a visible title
        // before it returns the title's parent, the clickable tab.
        idleUntil(() -> find(home.findViewById(R.id.homeTab), R.id.content, title) != null);
        return (View) find(home.findViewById(R.id.homeTab), R.id.content, title).getParent();
    }

    @Test
    public void languageTabShowsServerAnchorsWithoutBlockedOnes() {
        // The block row is written before login, so it is already in place when the grid first
        // loads.
        UserDatabase.getInstance().createBlockUserDao().insert(new BlockUser("200005", false))
                .subscribeOn(Schedulers.io()).blockingAwait();
        UbanHomeActivity home = VisitorHome.login();

        tab(home, "Español").performClick();
        View list = home.findViewById(R.id.frContainer);
        idleUntil(() -> texts(list, R.id.anchorName).contains("Sofia"));
        // Español otherwise lists [Sofia, Camila], as the price test shows; the locally blocked
        // 200005 is dropped.
        assertEquals("[Sofia]", texts(list, R.id.anchorName).toString());
    }

    @Test
    public void cardsShowEachAnchorsOwnPrice() {
        UnitPriceManager.getInstance().getLoaded().set(false); // as in a fresh process: no prices asked yet
        UbanHomeActivity home = VisitorHome.login();
        View list = home.findViewById(R.id.frContainer);
        // Waits for the first tab's cards, so the switch below starts from a loaded grid.
        idleUntil(() -> !texts(list, R.id.anchorName).isEmpty());

        tab(home, "Español").performClick();
        idleUntil(() -> texts(list, R.id.anchorName).contains("Sofia"));
        assertEquals("[Sofia, Camila]", texts(list, R.id.anchorName).toString());
        // Prices follow the names in order: 80/min for Sofia, 120/min for Camila.
        assertEquals("[80/min, 120/min]", texts(list, R.id.anchorPrice).toString());
    }

    @Test
    public void vipTabOpensSubscriptionForVisitor() {
        // Flags only the "es" tab as a privilege tab in every languageinfo entry, so Español
        // becomes VIP-only.
        for (Object info : BackendState.get().seedArray("languageinfo")) {
            for (Object t : ((JSONObject) info).getJSONArray("tabs")) {
                ((JSONObject) t).put("privilege", "es".equals(((JSONObject) t).getString("key")));
            }
        }
        UbanHomeActivity home = VisitorHome.login();
        View list = home.findViewById(R.id.frContainer);
        idleUntil(() -> !texts(list, R.id.anchorName).isEmpty());

        tab(home, "Español").performClick();
        // For a visitor, the privilege tab starts the subscription screen instead of switching the
        // grid.
        assertEquals(UbanVipSubActivity.class, nextActivity().getClass());
        // the grid stays on the first tab
        assertTrue(texts(list, R.id.anchorName).contains("Lina"));
    }

    @Test
    public void bannerLinkGoesToInAppRouter() {
        UbanHomeActivity home = VisitorHome.login();
        ViewGroup banner = home.findViewById(R.id.banner);
        idleUntil(() -> banner.getVisibility() == View.VISIBLE && banner.getChildCount() > 0);
        // Nothing may have started yet, so the subscription screen checked below must come from
        // the click.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // the shown page of the banner's pager: the seed's first home banner, nabu://subscription
        ViewGroup pager = (ViewGroup) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        pager.getChildAt(0).performClick();
        assertEquals(UbanVipSubActivity.class, nextActivity().getClass());
    }
}
