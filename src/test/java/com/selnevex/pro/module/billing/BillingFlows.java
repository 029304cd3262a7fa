/*
 * Shared steps for the billing tests, written as a user would perform them. Subclasses sign in,
 * open deep links and tabs, find fragments and dialogs, and read visible texts. They also read the
 * backend's user and the app's order table, which live in the same process. Database reads and
 * writes go through the RxJava io scheduler and block until done. The main looper is moved only
 * through `idle` and `advance`, so delayed UI work runs when a test says so.
 */
package com.selnevex.pro.module.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.selnevex.backend.BackendState;
import com.selnevex.pro.R;
import com.selnevex.pro.app.deeplink.NabuDeepLinkActivity;
import com.selnevex.pro.data.local.db.Order;
import com.selnevex.pro.data.local.db.UserDatabase;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.testing.AppTest;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.schedulers.Schedulers;

/** What the billing tests do as a user: sign in as a visitor, open screens and links, read what they show. */
public abstract class BillingFlows extends AppTest {
    /** The order table outlives a test (one database per process): each test starts with none. */
    @Before
    public void noOrders() {
        // The clearing runs on the io scheduler and `blockingAwait` holds the test until it has
        // finished, so no test starts while old orders are still being deleted.
        io.reactivex.rxjava3.core.Completable.fromAction(() -> UserDatabase.getInstance().clearAllTables())
                .subscribeOn(Schedulers.io()).blockingAwait();
    }

    /**
     * The first user in the backend's map, which the billing tests treat as the visitor they
     * signed in; with no user yet, `next()` throws `NoSuchElementException`.
     */
    public static BackendState.User user() {
        return BackendState.get().users.values().iterator().next();
    }

    /** Opens a nabu:// link as Android does: the link activity, then the running home gets the intent. */
    public static void openLink(UbanHomeActivity home, String link) {
        // The intent is started directly on the link activity; that activity's forwarded intent is
        // then taken from the application's started-activity queue and delivered to the existing
        // home via `onNewIntent` instead of starting a second home.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), NabuDeepLinkActivity.class));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        idleUntil(() -> app.peekNextStartedActivity() != null);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, app.getNextStartedActivity());
    }

    /**
     * The tab is the child at that index in the bottom bar; the billing tests use index 4 for the
     * Mine tab.
     */
    public static void showTab(UbanHomeActivity home, int tab) {
        ((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(tab).performClick();
    }

    /**
     * Breadth-first search over the fragment tree: the list grows while it is walked by index,
     * each fragment's children being appended after it, so nested fragments are reached without
     * recursion and without the `ConcurrentModificationException` an iterator would throw. Only a
     * fragment that is still added counts, and null means none matched.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (type.isInstance(f) && f.isAdded()) return (T) f;
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** Texts of the visible TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        // An invisible or gone view hides its whole subtree, so nothing below it is collected;
        // empty TextViews are skipped, and each TextView's text is added before its children are
        // searched, which keeps layout order.
        List<String> found = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return found;
        if (root instanceof TextView && ((TextView) root).length() > 0) found.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return found;
    }

    /** The app's full-screen progress spinner shown last, if any. */
    public static Dialog spinner() {
        // Every dialog ever shown is scanned and the last one holding the loading layout is kept,
        // so a caller can tell a newly shown spinner from an older one by identity; null if none
        // was shown.
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.layout_loading_dialog) != null) last = d;
        }
        return last;
    }

    public static Order order(String orderId) {
        // Blocks until the order DAO emits once; the query runs on the io scheduler, not on the
        // main thread.
        return UserDatabase.getInstance().createOrderDao().findByOrderId(orderId).subscribeOn(Schedulers.io()).blockingFirst();
    }

    public static List<Order> pendingWebOrders() {
        // Status 0 with type "web" selects the web orders still unpaid; the coin tests see a paid
        // order move to status 1.
        return UserDatabase.getInstance().createOrderDao().findByStatusAndType(0, "web").subscribeOn(Schedulers.io()).blockingFirst();
    }

    public static void idle() {
        // Runs only the tasks due now on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void advance(Duration d) {
        // Moves the main looper's clock by `d`, running every task that falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }
}
