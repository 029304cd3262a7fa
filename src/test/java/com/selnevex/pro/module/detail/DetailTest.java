/*
 * Drives the anchor detail screen end to end against the in-process BackendState, checking both
 * what the server records and what the screens show. Each test starts from a visitor home and taps
 * an anchor's discover card. openDetail waits for the grid to list the name, clicks the card, and
 * uses next to launch the host screen it started. openLockedVideo builds on that to reach the
 * video screen, and more opens the bottom menu. server() reads the logged-in user's BackendState
 * record, so balances, blacklists and purchases are asserted on the server side rather than in the
 * UI.
 */
package com.selnevex.pro.module.detail;

import static com.selnevex.pro.module.discover.VisitorHome.advanceUntil;
import static com.selnevex.pro.module.discover.VisitorHome.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnevex.backend.BackendState;
import com.selnevex.pro.R;
import com.selnevex.pro.activity.UbanHostActivity;
import com.selnevex.pro.activity.UbanVideoPhotoActivity;
import com.selnevex.pro.app.user.AccountManager;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.data.local.db.UserDatabase;
import com.selnevex.pro.module.billing.coin.CoinStoreFragment;
import com.selnevex.pro.module.discover.DiscoverListFragment;
import com.selnevex.pro.module.discover.VisitorHome;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.module.setting.BlacklistFragment;
import com.selnevex.pro.module.ui.dialog.BlockConfirmDialog;
import com.selnevex.pro.module.ui.dialog.BottomSelectDialog;
import com.selnevex.pro.module.ui.dialog.ReportDialog;
import com.selnevex.pro.module.user.VideoFragment;
import com.selnevex.pro.testing.AppTest;
import com.selnevex.pro.widget.player.ExoMediaPlayer;
import com.selnevex.pro.widget.player.ExoVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** Anchor detail from a discover card, private video purchase, report, block and blacklist. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest extends AppTest {
    /**
     * Home screen from the visitor login; discover lookups search its fragments, and it is the
     * context the blacklist screen is launched from.
     */
    private UbanHomeActivity home;

    /**
     * Runs before every test, so each one begins on a freshly logged-in visitor home.
     */
    @Before
    public void logIn() {
        home = VisitorHome.login();
    }

    /** The Room database outlives the test's app: a block or report row would hide the anchor in later tests. */
    @After
    public void clearLocalBlocks() {
        // Room rejects clearAllTables on the main thread, hence the io scheduler; blockingAwait
        // holds the test until the tables are empty.
        Completable.fromAction(() -> UserDatabase.getInstance().clearAllTables()).subscribeOn(Schedulers.io()).blockingAwait();
    }

    @Test
    public void discoverCardOpensDetailWithNameAndVideos() {
        Fragment detail = openDetail("Lina");
        RecyclerView locked = detail.getView().findViewById(R.id.rvPrivateList);
        RecyclerView open = detail.getView().findViewById(R.id.rvPublicList);
        // The adapters are attached only once the data arrives; calling getItemCount before that
        // would hit a null adapter.
        idleUntil(() -> locked.getAdapter() != null && open.getAdapter() != null);
        assertEquals(1, locked.getAdapter().getItemCount());
        assertEquals(1, open.getAdapter().getItemCount());
    }

    @Test
    public void lockedVideoIsBoughtWithCoinsOrSendsToTheCoinStore() {
        // The balance is short of the video's 50-coin price, which the first tap below must
        // detect.
        setCoins(30);
        Fragment video = openLockedVideo();

        // 30 coins for a 50-coin video: the coin store opens, nothing is charged
        video.getView().findViewById(R.id.llBuy).performClick();
        // The coin store opens as a child fragment of the video fragment, tagged
        // "CoinStoreFragment".
        idleUntil(() -> video.getChildFragmentManager().findFragmentByTag("CoinStoreFragment") instanceof CoinStoreFragment);
        assertEquals(30, server().coins);

        // 80 coins covers the price, so this time the tap buys: 80 - 50 = 30.
        setCoins(80);
        video.getView().findViewById(R.id.llBuy).performClick();
        assertPlays(video);
        // Same 30 as before the purchase, but now as 80 minus the 50-coin price.
        assertEquals(30, server().coins);
        // The purchase is recorded on the server under the locked video's id, v2.
        assertTrue(server().videos.contains("v2"));
    }

    @Test
    public void lockedVideoPlaysForVipWithoutCharge() {
        // now() is in milliseconds while vipExpire is in seconds: now()/1000 + 86400 puts the
        // expiry one day ahead.
        server().vipExpire = BackendState.get().now() / 1000 + 86400;
        // The app learns of the new VIP state only by re-fetching the account, so the test waits
        // on isVip before opening the video.
        UserCenter.getInstance().refreshMainInfo(null);
        idleUntil(() -> AccountManager.getInstance().isVip());
        assertPlays(openLockedVideo());
        // VIP playback must leave the balance untouched at 120.
        assertEquals(120, server().coins);
    }

    // ReportDialog starts with reason 1 picked, so a report without a reason can't be sent.
    @Test
    public void reportReachesServerAndHidesTheUserFromDiscover() {
        Fragment detail = openDetail("Camila");
        more(detail, R.string.report);
        View dialog = find(detail.getChildFragmentManager(), ReportDialog.class).getView();
        // Picking ll3 is what makes the sent reason "2", checked below.
        dialog.findViewById(R.id.ll3).performClick();
        ((TextView) dialog.findViewById(R.id.et)).setText("spam");
        // The counter shows typed length over the 200 limit: "spam" is 4 characters, so "4/200".
        assertEquals("4/200", ((TextView) dialog.findViewById(R.id.textSize)).getText().toString());
        dialog.findViewById(R.id.viewReport).performClick();
        // The size > 2 check keeps an empty or half-loaded grid from passing the "no Camila" test
        // too early; the clock moves because the close and reload run on delays.
        advanceUntil(() -> detail.requireActivity().isFinishing() && discoverNames().size() > 2 && !discoverNames().contains("Camila"));
        assertEquals(1, BackendState.get().reports.size());
        // uid 200005 is the reported anchor, Camila.
        assertEquals("200005", BackendState.get().reports.get(0).getString("uid"));
        assertEquals("2", BackendState.get().reports.get(0).getString("reason"));
        assertEquals("spam", BackendState.get().reports.get(0).getString("text"));
    }

    @Test
    public void blockThenUnblockThroughTheBlacklist() {
        Fragment detail = openDetail("Sofia");
        more(detail, R.string.block_send);
        // The block takes effect only through the confirm dialog's tvBlock, not the menu item
        // alone.
        find(detail.getChildFragmentManager(), BlockConfirmDialog.class)
                .getView().findViewById(R.id.tvBlock).performClick();
        // 200002 is Sofia's uid; both the server's blacklist and the reloaded grid must reflect
        // the block.
        advanceUntil(() -> server().blacklist.contains("200002") && discoverNames().size() > 2 && !discoverNames().contains("Sofia"));

        UbanHostActivity.launch(home, UbanHostActivity.BLACKLIST_TYPE, BlacklistFragment.createBundle());
        // The blacklist screen's first fragment holds the list of blocked users.
        View list = ((FragmentActivity) next(UbanHostActivity.class)).getSupportFragmentManager().getFragments().get(0).getView();
        idleUntil(() -> texts(list, R.id.tvName).contains("Sofia"));
        list.findViewById(R.id.tvUnlock).performClick();
        // Waits for both the server to drop the uid and the list to empty, so the refresh below
        // sees the unblocked state.
        advanceUntil(() -> !server().blacklist.contains("200002") && texts(list, R.id.tvName).isEmpty());
        discover().refreshData(); // as a pull to refresh does
        advanceUntil(() -> discoverNames().contains("Sofia"));
    }

    @Test
    public void screenTurnedWhileTheBlockDialogIsUpOpensAgain() {
        // Reuses the detail screen's own intent so a separately controlled instance opens on the
        // same anchor.
        Intent intent = openDetail("Sofia").requireActivity().getIntent();
        // setup() runs the new activity through create, start and resume.
        ActivityController<UbanHostActivity> screen = Robolectric.buildActivity(UbanHostActivity.class, intent).setup();
        Fragment detail = screen.get().getSupportFragmentManager().getFragments().get(0);
        idleUntil(() -> detail.getView() != null && texts(detail.getView(), R.id.tv_name).contains("Sofia"));
        more(detail, R.string.block_send);
        assertNotNull(find(detail.getChildFragmentManager(), BlockConfirmDialog.class));
        // recreate destroys and rebuilds the activity as a rotation does; the host must restore
        // DetailFragment as its first fragment.
        screen.recreate();
        assertTrue(screen.get().getSupportFragmentManager().getFragments().get(0) instanceof DetailFragment);
    }

    /**
     * The server-side record of whichever user is logged in.
     */
    private static BackendState.User server() {
        return BackendState.get().users.get(UserCenter.getUserId());
    }

    /** Sets the server's balance and lets the app fetch it, as it does after a purchase. */
    private static void setCoins(long coins) {
        server().coins = coins;
        UserCenter.getInstance().refreshMainInfo(null);
        // The app's gems balance is the field that tracks the server's coins.
        idleUntil(() -> UserCenter.getInstance().getAccount().getGemsBalance() == coins);
    }

    /** Opens Lina's detail and taps her one locked video. */
    private Fragment openLockedVideo() {
        RecyclerView locked = openDetail("Lina").getView().findViewById(R.id.rvPrivateList);
        // The single locked row must be laid out before it can be clicked.
        idleUntil(() -> locked.getChildCount() == 1);
        locked.getChildAt(0).performClick();
        return find(((FragmentActivity) next(UbanVideoPhotoActivity.class)).getSupportFragmentManager(), VideoFragment.class);
    }

    private static void assertPlays(Fragment video) {
        ExoVideoView player = video.getView().findViewById(R.id.videoView);
        idleUntil(() -> player.getMediaPlayer() != null);
        // A data source ending in files/v2.mp4 shows that the locked video v2 was handed to the
        // player.
        assertTrue(((ExoMediaPlayer) player.getMediaPlayer()).getDataSource().endsWith("files/v2.mp4"));
    }

    /** Taps the anchor's card on the discover tab and returns the detail screen once it shows the anchor. */
    private Fragment openDetail(String name) {
        idleUntil(() -> discoverNames().contains(name));
        RecyclerView cards = discover().getRecyclerView();
        // findContainingItemView climbs from the name's TextView to the card's item view, which
        // carries the click listener.
        cards.findContainingItemView(VisitorHome.find(cards, R.id.anchorName, name)).performClick();
        Fragment detail = ((FragmentActivity) next(UbanHostActivity.class)).getSupportFragmentManager().getFragments().get(0);
        assertTrue(detail instanceof DetailFragment);
        // Waits for the view and the anchor's name, so callers never act on a screen that is still
        // loading.
        idleUntil(() -> detail.getView() != null && texts(detail.getView(), R.id.tv_name).contains(name));
        return detail;
    }

    /** The next screen of that type the app started; others started meanwhile are passed over. */
    private static Activity next(Class<? extends Activity> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A one-slot array because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            // getNextStartedActivity removes each intent it returns, so non-matching starts are
            // dropped, and the loop stops at the first match.
            for (Intent i = app.getNextStartedActivity(); i != null && found[0] == null; i = app.getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return launch(found[0]);
    }

    /** Taps the "More" menu's item with the given text. */
    private static void more(Fragment detail, int text) {
        detail.getView().findViewById(R.id.viewMore).performClick();
        idleUntil(() -> find(detail.getChildFragmentManager(), BottomSelectDialog.class) != null);
        ViewGroup items = ((BottomSelectDialog)
                find(detail.getChildFragmentManager(), BottomSelectDialog.class)).bottomSelectDialogBinding.container;
        // Compares each TextView child against the resolved string resource and clicks every
        // match.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof TextView && detail.getString(text).contentEquals(((TextView) items.getChildAt(i)).getText())) {
                items.getChildAt(i).performClick();
            }
        }
        // An always-true condition, used for its idling alone, before the caller goes on.
        idleUntil(() -> true);
    }

    private DiscoverListFragment discover() {
        return (DiscoverListFragment) find(home.getSupportFragmentManager(), DiscoverListFragment.class);
    }

    private List<String> discoverNames() {
        DiscoverListFragment list = discover();
        // Returns an empty list while the fragment or its list is absent, so waits can poll before
        // the tab has loaded.
        return list == null || list.getRecyclerView() == null ? new ArrayList<>() : texts(list.getRecyclerView(), R.id.anchorName);
    }

    /**
     * Depth-first over the given manager and every child manager, checking a fragment before its
     * children; returns the first match, or null.
     */
    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            Fragment found = type.isInstance(f) ? f : find(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
