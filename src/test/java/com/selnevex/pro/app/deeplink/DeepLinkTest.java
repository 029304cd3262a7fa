package com.selnevex.pro.app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selnevex.pro.R;
import com.selnevex.pro.activity.UbanHostActivity;
import com.selnevex.pro.activity.UbanLoginActivity;
import com.selnevex.pro.activity.UbanSplashActivity;
import com.selnevex.pro.app.AppGlobals;
import com.selnevex.pro.app.sdks.FirebaseSdk;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.module.billing.coin.CoinStoreFragment;
import com.selnevex.pro.module.detail.DetailFragment;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.module.search.SearchFragment;
import com.selnevex.pro.testing.AppTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends AppTest {
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its launcher icon and logs in as a visitor; returns home. */
    public static Activity loginAsVisitor() {
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), UbanSplashActivity.class));
        // With no one logged in the splash hands on to login. The visitor button there starts
        // home, which next waits for.
        nextActivity().findViewById(R.id.btnVisitor).performClick();
        Activity home = next();
        assertEquals(UbanHomeActivity.class, home.getClass());
        return home;
    }

    /** The app's once-a-process start (AppGlobals.start, from home, and its token upload) runs again, as after a restart. */
    public static void newProcess() throws Exception {
        // Two flags are reset: the static token flag by plain assignment, and the private static
        // started field of AppGlobals by reflection. setBoolean(null, ...) works there because the
        // field is static.
        FirebaseSdk.tokenUploaded = false;
        Field started = AppGlobals.class.getDeclaredField("started");
        started.setAccessible(true);
        started.setBoolean(null, false);
    }

    /** The next activity the app started, implicit intents resolved through the manifest as Android would. */
    public static Activity next() {
        // Blocks until the app has queued a start. The peek leaves it queued, and
        // getNextStartedActivity then takes it off.
        idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return launch(resolve(shadowOf(app()).getNextStartedActivity()));
    }

    public static Intent resolve(Intent intent) {
        if (intent.getComponent() == null) {
            // The resolve query runs on a copy restricted to this package, so the caller's intent
            // gains only its component, not a package.
            intent.setComponent(app().getPackageManager().resolveActivity(new Intent(intent).setPackage(app().getPackageName()), 0)
                    .getComponentInfo().getComponentName());
        }
        return intent;
    }

    /** A nabu:// link opened from outside the app. */
    public static Activity openLink(String link) {
        // The view intent has no component, so resolve picks the handler from the manifest's
        // intent filters, as for a link tapped outside the app.
        return launch(resolve(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
    }

    private static Fragment shown(Activity activity, Class<?> type) {
        // The condition already holds, so nothing is waited on; any main-thread work idleUntil
        // runs first has done so before the fragment list is read.
        idleUntil(() -> true);
        // Only top-level fragments are searched. The first instance of the type is returned, and
        // no match fails the test with the activity named.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError(type.getSimpleName() + " not shown in " + activity);
    }

    @After
    public void logout() {
        UserCenter.getInstance().logout();
    }

    @Test
    public void anchorLinkOpensDetailWhenLoggedIn() {
        loginAsVisitor();
        // While logged in, the link activity finishes itself after starting home, and home in turn
        // starts the host screen with the detail.
        Activity link = openLink("nabu://view_anchor_detail?id=200002");
        assertEquals(NabuDeepLinkActivity.class, link.getClass());
        assertTrue(link.isFinishing());
        Activity home = next();
        assertEquals(UbanHomeActivity.class, home.getClass());
        assertDetailOf(next(), "200002");
    }

    @Test
    public void anchorLinkGoesThroughSplashAndLoginWhenLoggedOut() {
        openLink("nabu://view_anchor_detail?id=200003");
        assertEquals(UbanSplashActivity.class, next().getClass());
        Activity login = next();
        assertEquals(UbanLoginActivity.class, login.getClass());
        // After the visitor login the app comes back to the link activity, which shows the pending
        // link survived splash and login.
        login.findViewById(R.id.btnVisitor).performClick();
        assertEquals(NabuDeepLinkActivity.class, next().getClass());
        assertEquals(UbanHomeActivity.class, next().getClass());
        assertDetailOf(next(), "200003");
    }

    private static void assertDetailOf(Activity host, String uid) {
        assertEquals(UbanHostActivity.class, host.getClass());
        DetailFragment detail = (DetailFragment) shown(host, DetailFragment.class);
        // The link's id query value reaches the detail fragment as its uid argument.
        assertEquals(uid, detail.requireArguments().getString("uid"));
        String name = com.selnevex.backend.BackendState.get().anchors.get(uid).name;
        // Waits until the backend's name for that anchor appears on screen, which only happens if
        // the fragment loaded this anchor.
        idleUntil(() -> name.equals(((android.widget.TextView) host.findViewById(R.id.tvNameTop)).getText().toString()));
    }

    @Test
    public void searchAndRechargeOpenTheirScreensAndUnknownHostDoesNothing() {
        loginAsVisitor();
        openLink("nabu://search?key=Lina");
        // The first start after the search link is home; the search fragment appears in the
        // activity home starts after that.
        next();
        shown(next(), SearchFragment.class);

        openLink("nabu://recharge");
        // Recharge's first start already carries the coin store, with no home step before it.
        CoinStoreFragment store = (CoinStoreFragment) shown(next(), CoinStoreFragment.class);
        assertTrue(store.isAdded());

        // An unknown host still launches the link activity, which finishes without queuing any
        // start.
        Activity unknown = openLink("nabu://no_such_page?id=1");
        idleUntil(() -> true);
        assertTrue(unknown.isFinishing());
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }
}
