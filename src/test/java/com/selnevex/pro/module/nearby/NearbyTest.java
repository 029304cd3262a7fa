/*
 * Checks the Nearby tab for a visitor. It shows the user's location and anchors with the distance
 * the server measured, and tapping an anchor without VIP opens the VIP subscription screen.
 */
package com.selnevex.pro.module.nearby;

import static com.selnevex.pro.module.discover.VisitorHome.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnevex.pro.R;
import com.selnevex.pro.module.billing.vip.UbanVipSubActivity;
import com.selnevex.pro.module.discover.VisitorHome;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.module.nearby.widget.NearbyItemView;
import com.selnevex.pro.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest extends AppTest {
    private static NearbyItemView shownItem(View root) {
        // Only an item with a click listener counts, as a sign that it is bound to an anchor. The
        // search is depth-first and returns the first match, or null if there is none.
        if (root instanceof NearbyItemView && root.hasOnClickListeners()) {
            return (NearbyItemView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                NearbyItemView found = shownItem(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void nearbyTabPlacesServerAnchorsAndTapNeedsVip() {
        UbanHomeActivity home = VisitorHome.login();
        ((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        View layout = home.findViewById(R.id.nearbyLayout);
        idleUntil(() -> shownItem(layout) != null);

        // The user's own location comes from the server.
        assertEquals("Cairo", ((TextView) home.findViewById(R.id.tvSelfLocation)).getText().toString());
        NearbyItemView item = shownItem(layout);
        // a visitor sees the distance the server measured
        assertTrue(texts(item, R.id.distance).get(0).matches("\\d+\\.\\dkm"));
        item.performClick();
        // A visitor has no VIP, so the tap leads to the subscription screen instead of the anchor.
        assertEquals(UbanVipSubActivity.class, nextActivity().getClass());
    }
}
