/*
 * Exercises AppPreferences2 over the Robolectric application's preferences: accessors with
 * different names that share one stored value, the fallback a caller passes for an unset value,
 * and the ordered list of hidden pack ids.
 */
package com.quadarix.bobbleapp.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppPreferences2Test {

    private final AppPreferences2 settings = new AppPreferences2(RuntimeEnvironment.getApplication());

    @Test
    public void aValueWrittenUnderOneNameIsReadUnderItsOthers() {
        // The test expects all three accessors, loggedIn, isUserLoggedIn and getLoggedInPref, to
        // read and write the same stored value.
        settings.loggedIn().put(true);
        assertTrue(settings.isUserLoggedIn().get());
        assertTrue(settings.getLoggedInPref().get());

        // The upgrade check writes the stored version, the update receiver reads it as appVersion.
        settings.storedVersionCode().put(120);
        assertEquals(Integer.valueOf(120), settings.getAppVersion().get());

        settings.getPrivacyPolicyPref().put(true);
        assertTrue(settings.privacyPolicyAccepted().get());
    }

    @Test
    public void unsetValuesGiveTheCallersFallbackAndIdListsKeepOrderWithoutRepeats() {
        // With nothing stored, get(fallback) returns the caller's fallback, here true, while the
        // plain get() gives false.
        assertTrue(settings.swipeLoggingEnabled().get(true));
        assertFalse(settings.swipeLoggingEnabled().get());
        assertEquals("unknown", settings.regionAdmin1().getOrDefault("unknown"));

        // Marking 7 a second time adds no entry and keeps 7 at its first place, so the list reads
        // 7 then 3.
        settings.markPackDeleted(7);
        settings.markPackDeleted(3);
        settings.markPackDeleted(7);
        assertEquals(Arrays.asList(7L, 3L), settings.getHiddenPackIds());
    }
}
