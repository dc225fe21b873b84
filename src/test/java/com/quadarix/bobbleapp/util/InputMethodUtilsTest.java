/*
 * Checks under Robolectric how InputMethodUtils reads the secure default-input-method setting:
 * with nothing set or another app's keyboard set, the answer is false, and it is true once the
 * value names this app's keyboard service.
 */
package com.quadarix.bobbleapp.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputMethodUtilsTest {

    @Test
    public void theKeyboardIsSelectedOnlyWhenTheDefaultInputMethodIsThisApps() {
        Context context = RuntimeEnvironment.getApplication();
        // With no default input method set, the keyboard does not count as selected.
        assertFalse(InputMethodUtils.isInputMethodSelected(context));

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.other.keyboard/.Service");
        assertFalse(InputMethodUtils.isKeyboardSelected(context));

        // The value has the form package/ClassName; here it is this app's package followed by its
        // keyboard service class.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                context.getPackageName() + "/com.quadarix.bobbleapp.services.BobbleKeyboard");
        assertTrue(InputMethodUtils.isDefaultKeyboard(context));
    }
}
