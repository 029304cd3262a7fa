package com.selnevex.pro.module.live;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.selnevex.backend.BackendState;
import com.selnevex.pro.R;
import com.selnevex.pro.activity.UbanLoginActivity;
import com.selnevex.pro.app.deeplink.NabuDeepLinkActivity;
import com.selnevex.pro.app.sdks.LiveManager;
import com.selnevex.pro.app.sdks.TimManager;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.databinding.FragmentLiveBinding;
import com.selnevex.pro.module.helper.BitFlags;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.testing.AppTest;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Consumer;

/** Shared steps of the call tests: host set-up, login, following the app to its call screen. */
public abstract class LiveTestSupport extends AppTest {
    static final String ANCHOR = "200001";

    /** Host set-up: animations off (as the device setting), FileDownloader's in-process service started. */
    @Before
    public void host() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putFloat(app.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 0);
        // as in a fresh process: no screens left open, a broadcast manager of this application
        BitFlags.INSTANCE.clearAll();
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        LiveManager.getInstance().init(app);
    }

    /** Visitor login, then the Mine tab loads the balance; the server holds coins for this user. */
    static ActivityController<UbanHomeActivity> login(long coins) {
        return login(u -> u.coins = coins);
    }

    /** Visitor login; arrange sets up the server's user before the Mine tab loads the account. */
    static ActivityController<UbanHomeActivity> login(Consumer<BackendState.User> arrange) {
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), UbanLoginActivity.class));
        login.findViewById(R.id.btnVisitor).performClick();
        idleUntil(UserCenter::isLoggedIn);
        arrange.accept(server());
        // home, once the app starts it (after the main info, which the IM login needs)
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<UbanHomeActivity> controller = Robolectric.buildActivity(UbanHomeActivity.class, home).setup();
        ((ViewGroup) controller.get().findViewById(R.id.bottomBar)).getChildAt(4).performClick();
        idleUntil(() -> UserCenter.getInstance().getAccount().getGemsBalance() == server().coins);
        idleUntil(() -> state() == 0);
        return controller;
    }

    static BackendState.User server() {
        return BackendState.get().users.get(UserCenter.getUserId());
    }

    static BackendState.Call lastCall() {
        synchronized (BackendState.get()) {
            return BackendState.get().calls.values().stream().reduce((a, b) -> b).orElse(null);
        }
    }

    static FragmentLiveBinding binding(Activity live) {
        return DataBindingUtil.getBinding(fragment(live).getView());
    }

    /**
     * Follows the screens the app opens (links through the link activity, Home's actions to the
     * running Home) until it opens a call screen, and shows that.
     */
    static ActivityController<UbanLiveActivity> nextLive(ActivityController<UbanHomeActivity> home) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                if (i.getComponent() == null) {
                    i.setComponent(app.getPackageManager().resolveActivity(i.setPackage(app.getPackageName()), 0).getComponentInfo().getComponentName());
                }
                String name = i.getComponent().getClassName();
                if (name.equals(UbanLiveActivity.class.getName())) {
                    found[0] = i;
                } else if (name.equals(UbanHomeActivity.class.getName())) {
                    home.newIntent(i);
                } else if (name.equals(NabuDeepLinkActivity.class.getName())) {
                    launch(i);
                }
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(UbanLiveActivity.class, found[0]).setup();
    }

    static Fragment fragment(Activity live) {
        return ((FragmentActivity) live).getSupportFragmentManager().getFragments().get(0);
    }

    static int state() {
        Integer s = LiveManager.getInstance().getCallState().getValue();
        return s == null ? -1 : s;
    }

    /** Calls the anchor from the app as its screens do and waits until the call is on. */
    static FragmentLiveBinding callUntilLive(ActivityController<UbanHomeActivity> home) {
        idleUntil(TimManager::isLoggedIn); // in-call texts and gifts go over IM
        UbanLiveActivity.Companion.startVideoChatById(home.get(), ANCHOR);
        FragmentLiveBinding b = binding(nextLive(home).get());
        idleUntil(() -> state() == 5);
        return b;
    }

    /** Lets a minute of the call pass on both clocks. */
    static void oneMinute() {
        BackendState.get().clockOffset += 60_000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    static View firstItem(View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView && ((ViewGroup) v).getChildCount() > 0 && v.isShown()) {
            return ((ViewGroup) v).getChildAt(0);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstItem(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
