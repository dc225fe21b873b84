/*
 * Checks that a language code stored through updateLocale is applied to contexts wrapped after it.
 */
package com.quadarix.bobbleapp.managers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocaleContextWrapperTest {

    @Test
    public void theChosenLanguageIsAppliedToContextsMadeLater() {
        Context app = RuntimeEnvironment.getApplication();
        // With no language stored yet, applyLocale hands back a context equal to the one it was
        // given.
        assertEquals(app, LocaleContextWrapper.applyLocale(app));

        // The code takes the language_COUNTRY form; the asserts below show it split at the
        // underscore into language si and country LK.
        LocaleContextWrapper.updateLocale(app, "si_LK");

        Context next = LocaleContextWrapper.applyLocale(app);
        assertEquals("si", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("LK", next.getResources().getConfiguration().getLocales().get(0).getCountry());
    }
}
