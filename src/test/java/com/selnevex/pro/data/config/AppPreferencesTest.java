/*
 * Checks that values written through `AppPreferences` are persisted, not just held in memory. A
 * value written through one instance must be read back by a second one built from the same
 * application context, and keys never written must return fixed defaults. Both instances come from
 * the class's private `Context` constructor, so no shared singleton carries values between them.
 */
package com.selnevex.pro.data.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnevex.pro.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest extends AppTest {
    @Test
    public void valuesOutliveTheInstanceAndUnsetKeysReadTheirDefaults() throws Exception {
        // Defaults read before any write: `true` for the language-tab flag, `false` and zero for
        // the other flag and counters, "visitor" as the login channel, and null, not an empty set,
        // for an unset string set.
        AppPreferences prefs = newPreferences();
        assertTrue(prefs.getBoolean("has_show_language_tab"));
        assertFalse(prefs.getBoolean("rate_showed"));
        assertEquals(0, prefs.getInt("home_create_times"));
        assertEquals(0L, prefs.getLong("aib_last_day_time"));
        assertEquals("visitor", prefs.getString("login_channel"));
        assertNull(prefs.getStringSet("versions_never_remind"));

        prefs.putBoolean("has_show_language_tab", false);
        prefs.putInt("home_create_times", 3);
        prefs.putLong("aib_last_day_time", 1_700_000_000_000L);
        prefs.putString("gp_currency", "EUR");
        prefs.putStringSet("versions_never_remind", new HashSet<>(Set.of("12", "13")));

        // A second instance sees every written key, so the values went to storage that outlives
        // the instance.
        AppPreferences restarted = newPreferences();
        assertFalse(restarted.getBoolean("has_show_language_tab"));
        assertEquals(3, restarted.getInt("home_create_times"));
        assertEquals(1_700_000_000_000L, restarted.getLong("aib_last_day_time"));
        assertEquals("EUR", restarted.getString("gp_currency"));
        assertEquals(Set.of("12", "13"), restarted.getStringSet("versions_never_remind"));
    }

    /**
     * Reflection reaches the constructor that takes a `Context`, so each call yields a new
     * instance over the same application, unlike the shared instance the app uses.
     */
    private static AppPreferences newPreferences() throws Exception {
        Constructor<AppPreferences> c = AppPreferences.class.getDeclaredConstructor(Context.class);
        c.setAccessible(true);
        return c.newInstance(RuntimeEnvironment.getApplication());
    }
}
