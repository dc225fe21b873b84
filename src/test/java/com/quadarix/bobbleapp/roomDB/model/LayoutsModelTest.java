/*
 * Checks LayoutsModel.fromLanguageLayout, which builds a stored layout from one layout of a
 * Gson-parsed language schema together with its language and a position. One test uses the schema
 * bundled as the raw seeded_language resource and ties its first English layout to the onboarding
 * layout ids; the other parses a small inline schema and checks each copied field and derived
 * flag.
 */
package com.quadarix.bobbleapp.roomDB.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.quadarix.bobbleapp.languages.data.network.model.ApiKeyboardLanguages;
import com.quadarix.bobbleapp.languages.data.network.model.ApiLanguageSchema;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutsModelTest {

    @Test
    public void theSeededSchemaStartsWithTheDefaultEnglishLayout() {
        // The bundled schema is parsed as UTF-8 into the same ApiLanguageSchema type the inline
        // JSON uses.
        ApiLanguageSchema schema = new Gson().fromJson(new InputStreamReader(RuntimeEnvironment.getApplication()
                .getResources().openRawResource(com.quadarix.bobbleapp.R.raw.seeded_language), StandardCharsets.UTF_8), ApiLanguageSchema.class);
        // The seeded schema is expected to list English first, with its default layout first among
        // its layouts.
        ApiKeyboardLanguages english = schema.getKeyboardLanguages().get(0);

        LayoutsModel layout = LayoutsModel.fromLanguageLayout(english.getLayouts().get(0), english, 1);

        // The layout onboarding offers for English is the seeded English layout.
        int englishLayout = RuntimeEnvironment.getApplication().getResources()
                .getIntArray(com.quadarix.bobbleapp.R.array.onboarding_english_layout_ids)[0];
        assertEquals(englishLayout, layout.getId());
        assertEquals("en_LK", layout.getLanguageCode());
        assertTrue(layout.isQwerty());
    }

    @Test
    public void aLayoutOfTheSchemaCarriesItsLanguageAndPosition() {
        // Language id 9 and layout id 91 differ, so a layout built with the two swapped would fail
        // the asserts.
        String json = "{\"keyboardLanguages\":[{\"id\":9,\"name\":\"Sinhala\",\"locale\":\"si_LK\",\"code\":\"si\","
                + "\"dictionaryURL\":\"https://cdn.example/si.dict\",\"transliterationMappingURL\":\"https://cdn.example/si.map\","
                + "\"layouts\":[{\"id\":91,\"type\":\"transliteration\",\"identifier\":\"qwerty\",\"currentVersion\":3}]}]}";
        ApiKeyboardLanguages language = new Gson().fromJson(json, ApiLanguageSchema.class).getKeyboardLanguages().get(0);

        // The 11 passed here is what currentPosition reads back.
        LayoutsModel layout = LayoutsModel.fromLanguageLayout(language.getLayouts().get(0), language, 11);

        assertEquals(91, layout.getId());
        assertEquals(9, layout.getLanguageId());
        assertEquals("si", layout.getLanguageCode());
        assertEquals("https://cdn.example/si.dict", layout.getDictionaryURL());
        assertEquals("https://cdn.example/si.map", layout.getTransliterationMappingURL());
        assertEquals(3, layout.getCurrentVersion());
        assertEquals(11, layout.getCurrentPosition());
        // With type transliteration and identifier qwerty, transliteration mode and qwerty are on
        // and inscript mode is off.
        assertTrue(layout.isTransliterationMode());
        assertTrue(layout.isQwerty());
        assertFalse(layout.isInscriptMode());
        // A layout freshly built from the schema is not yet downloaded.
        assertFalse(layout.isDownloaded());
    }
}
