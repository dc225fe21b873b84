package com.quadarix.bobbleapp.roomDB.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.quadarix.bobbleapp.languages.data.network.model.ApiKeyboardLanguages;
import com.quadarix.bobbleapp.languages.data.network.model.ApiLanguageSchema;

import org.junit.Test;

public class LayoutsModelTest {

    @Test
    public void aLayoutOfTheSchemaCarriesItsLanguageAndPosition() {
        String json = "{\"keyboardLanguages\":[{\"id\":9,\"name\":\"Sinhala\",\"locale\":\"si_LK\",\"code\":\"si\","
                + "\"dictionaryURL\":\"https://cdn.example/si.dict\",\"transliterationMappingURL\":\"https://cdn.example/si.map\","
                + "\"layouts\":[{\"id\":91,\"type\":\"transliteration\",\"identifier\":\"qwerty\",\"currentVersion\":3}]}]}";
        ApiKeyboardLanguages language = new Gson().fromJson(json, ApiLanguageSchema.class).getKeyboardLanguages().get(0);

        LayoutsModel layout = LayoutsModel.fromLanguageLayout(language.getLayouts().get(0), language, 11);

        assertEquals(91, layout.getId());
        assertEquals(9, layout.getLanguageId());
        assertEquals("si", layout.getLanguageCode());
        assertEquals("https://cdn.example/si.dict", layout.getDictionaryURL());
        assertEquals("https://cdn.example/si.map", layout.getTransliterationMappingURL());
        assertEquals(3, layout.getCurrentVersion());
        assertEquals(11, layout.getCurrentPosition());
        assertTrue(layout.isTransliterationMode());
        assertTrue(layout.isQwerty());
        assertFalse(layout.isInscriptMode());
        assertFalse(layout.isDownloaded());
    }
}
