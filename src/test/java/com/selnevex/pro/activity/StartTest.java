/*
 * Checks three things: the manifest's application class is created, the splash shows its view
 * binding's root as content, and with no one logged in the splash starts login and finishes
 * itself.
 */
package com.selnevex.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.selnevex.pro.app.NabuApplication;
import com.selnevex.pro.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {
    @Test
    public void applicationStartsAndSplashHandsOnToLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NabuApplication);
        UbanSplashActivity splash = (UbanSplashActivity) launch(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), UbanSplashActivity.class));
        ViewGroup content = splash.findViewById(android.R.id.content);
        // assertSame compares identity, so the binding's root must be the very view placed first
        // in android.R.id.content.
        assertSame(splash.getActivitySplashBinding().getRoot(), content.getChildAt(0));

        Activity next = nextActivity();
        assertEquals(UbanLoginActivity.class, next.getClass());
        assertTrue(splash.isFinishing());
    }
}
