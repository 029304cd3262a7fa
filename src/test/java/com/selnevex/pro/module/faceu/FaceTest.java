package com.selnevex.pro.module.faceu;

import static com.selnevex.pro.module.discover.VisitorHome.advanceUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevex.backend.BackendState;
import com.selnevex.pro.R;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.module.discover.VisitorHome;
import com.selnevex.pro.module.faceu.view.FaceLayout;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FaceTest extends AppTest {
    private UbanHomeActivity home;
    private final Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));

    private void openFaceTab() {
        // frames come with the clock: the cards' heart pulse loops for as long as a card lives
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home = VisitorHome.login();
        ((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        idleUntil(() -> home.findViewById(R.id.tvOk) != null);
    }

    /** The search circle ends the cover from its onDraw, so the screen draws frames meanwhile. */
    private void drawUntil(BooleanSupplier condition) {
        advanceUntil(() -> {
            home.getWindow().getDecorView().draw(screen);
            return condition.getAsBoolean();
        });
    }

    private View topCard() {
        FaceLayout cards = home.findViewById(R.id.fl);
        drawUntil(() -> cards.getTopView() != null);
        return cards.getTopView();
    }

    @Test
    public void likeOnMatchCardReachesServer() {
        openFaceTab();
        home.findViewById(R.id.tvOk).performClick();
        View top = topCard();
        assertEquals("Lina", ((TextView) top.findViewById(R.id.tvName)).getText().toString());

        top.findViewById(R.id.ivHeartTemp).performClick();
        BackendState.User me = BackendState.get().users.get(UserCenter.getUserId());
        advanceUntil(() -> me.likes.contains("200001"));
    }

    @Test
    public void searchCoverShiftsItsColoursWhileItWaits() {
        openFaceTab();
        home.findViewById(R.id.tvOk).performClick();
        GradientDrawable cover = (GradientDrawable) ((ImageView) home.findViewById(R.id.ivAnim)).getDrawable();
        int first = cover.getColors()[0];
        advanceUntil(() -> cover.getColors()[0] != first);
    }

    @Test
    public void stackRefillsAfterARefusedListRequest() {
        openFaceTab();
        home.findViewById(R.id.tvOk).performClick();
        topCard();
        FaceViewModel model = ((FaceFragment) home.getSupportFragmentManager().findFragmentByTag("home_tab_1")).faceViewModel;
        // the session outlives its lifetime: the server answers the next list request with a new token only
        BackendState.get().clockOffset = (BackendState.get().config.getLongValue("tokenTtlSeconds") + 60) * 1000;
        // four on-cam anchors: the stack asks for more as it runs low, and the first answer is refused;
        // a fifth card is there only if a later request refilled it
        for (int i = 0; i < 5; i++) {
            topCard().findViewById(R.id.viewSkip).performClick();
            advanceUntil(() -> !model.isFetchingAnchorList());
        }
    }
}
