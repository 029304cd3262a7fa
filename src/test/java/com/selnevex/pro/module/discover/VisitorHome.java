package com.selnevex.pro.module.discover;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnevex.pro.R;
import com.selnevex.pro.activity.UbanLoginActivity;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.module.home.UbanHomeActivity;
import com.selnevex.pro.testing.AppTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support for the home tabs: a visitor login through the login screen, and the texts shown. */
public final class VisitorHome {
    private VisitorHome() {
    }

    /** Drops the session a former test left in the app's singletons (a fresh install has none), then logs in. */
    public static UbanHomeActivity login() {
        UserCenter.getInstance().logout();
        AppTest.launch(new Intent(RuntimeEnvironment.getApplication(), UbanLoginActivity.class))
                .findViewById(R.id.btnVisitor).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        AppTest.idleUntil(() -> {
            Intent next = app.peekNextStartedActivity();
            if (next != null && !next.getComponent().getClassName().equals(UbanHomeActivity.class.getName())) {
                app.getNextStartedActivity(); // left over from an earlier test's session
            }
            return next != null && next.getComponent().getClassName().equals(UbanHomeActivity.class.getName());
        });
        return (UbanHomeActivity) AppTest.nextActivity();
    }

    /** Like AppTest.idleUntil, but the app's clock also moves on, 100 ms a round, for its delays and animations. */
    public static void advanceUntil(BooleanSupplier condition) {
        AppTest.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Texts of the shown TextViews with this id under root. */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root.getId() == id && root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** The shown view holding a TextView with this id and text, or null. */
    public static View find(View root, int id, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
