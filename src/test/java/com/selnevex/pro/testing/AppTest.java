package com.selnevex.pro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.selnevex.backend.BackendServer;
import com.selnevex.backend.BackendState;
import com.selnevex.pro.app.sdks.TimManager;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.util.network.RetrofitFactory;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Runs the app against the backend stand-in on a loopback port: the setting api.base.url points at it. */
public abstract class AppTest {
    private static int port;

    public static synchronized void startBackend() throws Exception {
        if (port == 0) {
            port = BackendServer.start(0);
        }
        System.setProperty("api.base.url", "http://127.0.0.1:" + port + "/");
    }

    /**
     * The app keeps its session in statics across tests: each test starts logged out, against a fresh
     * backend, once the previous test's late answers have landed.
     */
    @Before
    public void resetBackend() throws Exception {
        startBackend();
        UserCenter.getInstance().logout();
        // a user-sig answer dropped with the last test's main looper would leave the IM login waiting for it
        Field fetchingSig = TimManager.class.getDeclaredField("fetchingSig");
        fetchingSig.setAccessible(true);
        fetchingSig.set(TimManager.getInstance(), false);
        // the last test's calls land first: answered by a reset backend, they would log this test out,
        // and a late login answer logs the app in again
        Dispatcher calls = ((OkHttpClient) RetrofitFactory.getRetrofit().callFactory()).dispatcher();
        long until = System.currentTimeMillis() + 300;
        idleUntil(() -> {
            if (UserCenter.isLoggedIn()) {
                UserCenter.getInstance().logout();
            }
            return System.currentTimeMillis() > until && calls.runningCallsCount() == 0;
        });
        // as in a fresh process: no RxJava timer of the last test's screens (still open here) fires in this one
        Schedulers.shutdown();
        Schedulers.start();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        BackendState.reset();
    }

    /** Runs the main looper until the condition holds; background calls (RxJava io) get real time. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 20 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** An app on the device whose activity handles this action for this data scheme (a store, a gallery). */
    public static void installApp(String packageName, String activity, String action, String scheme) throws Exception {
        ComponentName app = new ComponentName(packageName, activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** The next activity the app started, created and shown as Android would. */
    public static Activity nextActivity() {
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
