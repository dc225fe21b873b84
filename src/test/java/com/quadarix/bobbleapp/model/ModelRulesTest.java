/*
 * Checks rules of plain models under a bare Application. Recent GIFs must survive a Gson round
 * trip and compare equal by animation id. Cloud-synced keyboard settings must parse from sync
 * JSON. Login prompts must count as valid only when enabled and complete.
 */
package com.quadarix.bobbleapp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.prompts.PromptType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModelRulesTest {

    /**
     * RecentGif equality goes by animation id only: id 12 with other text still matches, while id
     * 13 with the same text does not. The list is read back through a TypeToken so Gson builds
     * RecentGif elements instead of maps.
     */
    @Test
    public void recentGifsReadFromTheirJsonFindTheSameAnimationWhateverItsText() {
        Gson gson = new Gson();
        String stored = gson.toJson(java.util.Arrays.asList(new RecentGif(12, "hello"), new RecentGif(7, "")));
        List<RecentGif> recents = gson.fromJson(stored, new TypeToken<List<RecentGif>>() {
        }.getType());

        assertEquals(12, recents.get(0).getBobbleAnimationId());
        assertEquals("hello", recents.get(0).getOtfText());
        assertTrue(recents.contains(new RecentGif(12, "other text")));
        assertFalse(recents.contains(new RecentGif(13, "hello")));
    }

    @Test
    public void cloudSyncedKeyboardSettingsParseFromTheSyncApiJson() {
        String json = "{\"selectedFont\":27,\"keyboardSelectedHeightMode\":\"tall\",\"emojiRowEnabled\":false,"
                + "\"autoCorrectEnabled\":true,\"keypressCustomVibrationDuration\":40,"
                + "\"downloadKeyboardLanguages\":[12,45],\"downloadKeyboardLayouts\":[269]}";
        // JSON keys map onto the model's fields by name, and each number lands in its typed field.
        KeyboardSettingsCloudSync settings = new Gson().fromJson(json, KeyboardSettingsCloudSync.class);

        assertEquals(Integer.valueOf(27), settings.getSelectedFont());
        assertEquals("tall", settings.getKeyboardSelectedHeightMode());
        assertFalse(settings.isEmojiRowEnabled());
        assertTrue(settings.isAutoCorrectEnabled());
        assertEquals(40, settings.getKeypressCustomVibrationDuration());
        assertEquals(java.util.Arrays.asList(12, 45), settings.getDownloadKeyboardLanguages());
        // Layout ids are held as Long, so the expected value is boxed as Long to compare equal.
        assertEquals(Long.valueOf(269), settings.getDownloadKeyboardLayouts().get(0));
    }

    @Test
    public void loginPromptsShowOnlyWhenEnabledAndComplete() {
        // Built enabled with every colour and text set, so it is valid. Each case below breaks one
        // thing: the first flag off, a colour null, or the in-app prompt's text empty, and each is
        // invalid.
        KeyboardLoginPromptsModel keyboardPrompt = new KeyboardLoginPromptsModel(true, null, "#ffffff", "#000000",
                "#111111", "#222222", "Sync your words", "Login", PromptType.DICT_PROMPT);
        assertTrue(keyboardPrompt.isValid());
        assertFalse(new KeyboardLoginPromptsModel(false, null, "#ffffff", "#000000",
                "#111111", "#222222", "Sync your words", "Login", PromptType.DICT_PROMPT).isValid());
        assertFalse(new KeyboardLoginPromptsModel(true, null, null, "#000000",
                "#111111", "#222222", "Sync your words", "Login", PromptType.DICT_PROMPT).isValid());

        assertTrue(new InAppLoginPromptModel(true, "Title", "#000000", "Backup your heads", "#333333",
                "#ffffff", "#0000ff", "Login", null).isValid());
        assertFalse(new InAppLoginPromptModel(true, "Title", "#000000", "", "#333333",
                "#ffffff", "#0000ff", "Login", null).isValid());
    }
}
