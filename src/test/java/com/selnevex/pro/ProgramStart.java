/*
 * Drives the app from a cold launch to a final screen and renders that screen to an image. start
 * resets the backend, launches the splash, may tap the visitor button, and may then open a link or
 * a host screen. Each launch is handed to follow, which keeps idling and launching whatever
 * activity the app started until no new start is queued. print and printFragment write the
 * activity and its fragment tree to standard output at every step. The activity that follow
 * returns last is the one drawn.
 */
package com.selnevex.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selnevex.pro.activity.UbanHostActivity;
import com.selnevex.pro.activity.UbanSplashActivity;
import com.selnevex.pro.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: Robolectric creates the manifest's Application, then this starts the
 * launcher activity (or the nabu:// link through the manifest's link handler, or a host screen), follows
 * every activity the app starts, prints what is shown and saves a PNG of the last screen.
 * -Dstart.link=nabu://... -Dstart.host=N (UbanHostActivity type) -Dstart.login=visitor
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    @Test
    public void start() throws Exception {
        // Both run before the first launch, so the splash's first requests, answered while follow
        // idles, meet the backend in its reset state.
        AppTest.startBackend();
        com.selnevex.backend.BackendState.reset();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Activity shown = follow(AppTest.launch(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, UbanSplashActivity.class)));
        // Only the exact value visitor triggers the tap. The button is looked up on whichever
        // screen follow ended on, so that screen must hold btnVisitor.
        if ("visitor".equals(System.getProperty("start.login"))) {
            shown.findViewById(R.id.btnVisitor).performClick();
            shown = follow(shown);
        }
        String link = System.getProperty("start.link", "");
        String host = System.getProperty("start.host", "");
        // A link takes precedence over a host type. With both properties empty, the screen reached
        // from the launcher is the one saved.
        if (!link.isEmpty()) {
            shown = follow(AppTest.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app,
                    com.selnevex.pro.app.deeplink.NabuDeepLinkActivity.class)));
        } else if (!host.isEmpty()) {
            Bundle args = new Bundle();
            // start.host must be a decimal int; otherwise parseInt throws NumberFormatException
            // and the test fails before any PNG is written.
            args.putInt("host_type", Integer.parseInt(host));
            shown = follow(AppTest.launch(new Intent(app, UbanHostActivity.class).putExtras(args)));
        }
        // The path is relative, so the file lands under target in the working directory, and an
        // existing file is overwritten.
        File png = new File("target/screen.png");
        View root = shown.getWindow().getDecorView();
        // A window not yet laid out reports a width or height of 0, which createBitmap rejects, so
        // each side is clamped to at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + png.getAbsolutePath());
    }

    /** Lets the app work (network answers included), starts each activity it opens, prints what it shows. */
    private static Activity follow(Activity activity) {
        while (true) {
            // The deadline is recomputed each round. A round ends as soon as a start is queued,
            // and only a round in which nothing starts waits the full 3000 ms.
            long until = System.currentTimeMillis() + 3000;
            AppTest.idleUntil(() -> System.currentTimeMillis() > until
                    || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            print(activity);
            // Unlike the peek above, getNextStartedActivity removes the intent from the queue, so
            // each start is followed exactly once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                return activity;
            }
            // An implicit intent, such as a link the app opens itself, has no component. Limiting
            // it to this package and resolving it through the manifest yields the component that
            // launch needs.
            if (next.getComponent() == null) {
                next.setPackage(RuntimeEnvironment.getApplication().getPackageName());
                next.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveActivity(next, 0).getComponentInfo().getComponentName());
            }
            // The loop goes on with the new activity; the previous one is neither printed again
            // nor returned.
            activity = AppTest.launch(next);
        }
    }

    private static void print(Activity activity) {
        // isFinishing marks an activity that has already called finish, such as a splash that has
        // handed on.
        System.out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        if (activity instanceof FragmentActivity) {
            // Only top-level fragments are listed here; printFragment recursion reaches the nested
            // ones.
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                printFragment(f, "  ");
            }
        }
    }

    private static void printFragment(Fragment f, String indent) {
        // Hidden fragments are still printed, with a marker, and each level of nesting adds two
        // spaces of indent.
        System.out.println(indent + "fragment: " + f.getClass().getName() + (f.isVisible() ? "" : " (hidden)"));
        for (Fragment child : f.getChildFragmentManager().getFragments()) {
            printFragment(child, indent + "  ");
        }
    }
}
