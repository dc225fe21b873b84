/*
 * Checks that StringPrefField and BooleanPrefField read their default until a value is written,
 * and that a fresh field on the same file and key reads back what was written.
 */
package com.quadarix.bobbleapp.prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrefFieldTest {

    /**
     * A preferences file of its own, so these keys don't meet any the app stores.
     */
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("pref_field_test", Context.MODE_PRIVATE);

    @Test
    public void fieldsReadTheirDefaultUntilWrittenAndKeepWhatIsWritten() {
        StringPrefField iconPath = new StringPrefField(preferences, "campaign_icon_path", "");
        assertEquals("", iconPath.get());
        iconPath.setString("/files/icon.png");
        // A new field object on the same key reads the stored path, so setString reaches the
        // preferences file rather than living only in the first instance.
        assertEquals("/files/icon.png", new StringPrefField(preferences, "campaign_icon_path", "").getValue());

        BooleanPrefField shown = new BooleanPrefField(preferences, "prompt_shown", true);
        assertEquals(true, shown.get(true));
        shown.put(false);
        // The stored false wins over both the field's default true and the caller's fallback true.
        assertEquals(false, new BooleanPrefField(preferences, "prompt_shown", true).get(true));
    }
}
