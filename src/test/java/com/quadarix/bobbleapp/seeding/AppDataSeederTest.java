/*
 * Checks what the app's start seeds from its raw resources: the pop-text whitelist and default
 * settings even for a new user, and pop texts only once the privacy policy is accepted. The
 * seeding runs on a worker thread, so seededPopTexts polls until the whitelist is no longer "[]"
 * before reading the pop texts. The later tests accept the policy and call
 * AppDataSeeder.syncPopTexts directly, one of them after saving the built-in fonts.
 */
package com.quadarix.bobbleapp.seeding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.database.Font2;
import com.quadarix.bobbleapp.database.repository.FontRepository;
import com.quadarix.bobbleapp.database.repository.PreferencesRepository;
import com.quadarix.bobbleapp.poptext.data.FeatureFlags;
import com.quadarix.bobbleapp.poptext.data.PopTextHelper;
import com.quadarix.bobbleapp.util.StickerDataSeeder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Scanner;

/** On its start the app seeds the pop texts, their whitelist and the default settings from its raw files. */
@RunWith(RobolectricTestRunner.class)
public class AppDataSeederTest {

    private final PopTextHelper popTexts = PopTextHelper.FeatureFlags;

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    private static String seededWhitelist() {
        return FeatureFlags.INSTANCE.defaultPackageNamesJson(FeatureFlags.INSTANCE.sharedPrefs());
    }

    /** The seeding runs on a worker from the app's start: pop texts first, then their whitelist. */
    private String seededPopTexts() throws InterruptedException {
        // Polls at most 300 times at 100 ms, about 30 seconds, while the whitelist still reads
        // "[]"; as the whitelist comes after the pop texts, a changed whitelist means the pop-text
        // step is done.
        for (int i = 0; i < 300 && "[]".equals(seededWhitelist()); i++) {
            Thread.sleep(100);
        }
        // Returns whatever pop text is stored under the helper's key, which a new user's seeding
        // leaves null.
        return popTexts.getPopText(popTexts.getKey());
    }

    /** Before the privacy policy is accepted the start seeds the whitelist and settings, but no pop texts. */
    @Test
    public void aNewUsersAppSeedsTheWhitelistAndTheDefaultSettingsButNoPopTexts() throws Exception {
        assertNull(seededPopTexts());
        assertTrue(seededWhitelist().contains("com.whatsapp"));
        // The default settings store notification_on_off as the string "true".
        assertEquals("true", PreferencesRepository.getPreference(BobbleApp.getInstance(), "notification_on_off").getValue());
    }

    @Test
    public void popTextsAreSeededOnceThePrivacyPolicyIsAccepted() throws Exception {
        // Waits for the start's seeding to finish before the direct sync runs.
        seededPopTexts();
        BobbleApp.getInstance().getSettings().privacyPolicyAccepted().put(true);

        AppDataSeeder.syncPopTexts(BobbleApp.getInstance());
        try (Scanner raw = new Scanner(BobbleApp.getInstance().getResources().openRawResource(R.raw.pop_text), "UTF-8")) {
            // The \A delimiter makes next() return the whole raw resource, which must equal the
            // stored pop text exactly.
            assertEquals(raw.useDelimiter("\\A").next(), popTexts.getPopText(popTexts.getKey()));
        }
    }

    @Test
    public void popTextSeedingGoesPastTheBuiltInFontsThatHaveNoUrl() throws Exception {
        seededPopTexts();
        // The built-in fonts have no URL; saving them first checks that the sync carries on past
        // them and still stores pop texts.
        for (Font2 font : StickerDataSeeder.fonts()) {
            FontRepository.save(font);
        }
        BobbleApp.getInstance().getSettings().privacyPolicyAccepted().put(true);

        AppDataSeeder.syncPopTexts(BobbleApp.getInstance());
        assertTrue(popTexts.getPopText(popTexts.getKey()) != null);
    }
}
