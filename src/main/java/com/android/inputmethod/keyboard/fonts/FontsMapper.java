package com.android.inputmethod.keyboard.fonts;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes text in the fonts of the font panel. A font is a table from plain characters to their
 * look in it (its characterMappings); "Basic" is plain text. Characters a font doesn't map stay
 * as they are.
 */
public final class FontsMapper {
    public static final String BASIC = "Basic";

    private static final FontsMapper sInstance = new FontsMapper();

    /** The mappings read so far, by font name. */
    private final HashMap<String, Map<String, String>> mMappings = new HashMap<>();

    private FontsMapper() {
    }

    public static FontsMapper getInstance() {
        return sInstance;
    }

    /** The font names, in the server's order. */
    public List<String> getAllFontNames() {
        return new ArrayList<>(BobbleRoomDB.Companion.getInstance().getServerFontsDao()
                .getFontsNameByServerOrder());
    }

    public String getCurrentFont() {
        final String font = BobbleApp.getInstance().getSettings().selectedFont().get();
        return font == null || font.isEmpty() ? BASIC : font;
    }

    public String getNameFromFontId(final int fontId) {
        for (final ServerFontsModel font : BobbleRoomDB.Companion.getInstance().getServerFontsDao().getFontList()) {
            if (font.getFontId() == fontId) return font.getName();
        }
        return BASIC;
    }

    /** The id of the font named fontName, as the cloud sync sends it: 0 for Basic. */
    public int getFontIdFromName(final String fontName) {
        for (final ServerFontsModel font : BobbleRoomDB.Companion.getInstance().getServerFontsDao().getFontList()) {
            if (font.getName().equals(fontName)) return font.getFontId();
        }
        return 0;
    }

    /** text written in the font named fontName. */
    public String getNameWithFont(final String text, final String fontName) {
        final Map<String, String> mapping = getMapping(fontName);
        if (text == null || mapping.isEmpty()) return text;
        final StringBuilder styled = new StringBuilder();
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            final String character = new String(Character.toChars(text.codePointAt(i)));
            final String mapped = mapping.get(character);
            styled.append(mapped != null ? mapped : character);
        }
        return styled.toString();
    }

    /** text that was written in the font named fontName, back in plain characters. */
    public String getBasicFont(final String text, final String fontName) {
        final Map<String, String> mapping = getMapping(fontName);
        if (text == null || mapping.isEmpty()) return text;
        final StringBuilder plain = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            String key = null;
            int length = 0;
            for (final Map.Entry<String, String> entry : mapping.entrySet()) {
                final String value = entry.getValue();
                if (value.length() > length && text.startsWith(value, i)) {
                    key = entry.getKey();
                    length = value.length();
                }
            }
            if (key == null) length = Character.charCount(text.codePointAt(i));
            plain.append(key != null ? key : text.substring(i, i + length));
            i += length;
        }
        return plain.toString();
    }

    private synchronized Map<String, String> getMapping(final String fontName) {
        if (fontName == null || BASIC.equals(fontName)) return new HashMap<>();
        Map<String, String> mapping = mMappings.get(fontName);
        if (mapping == null) {
            mapping = parseMapping(BobbleRoomDB.Companion.getInstance().getServerFontsDao()
                    .getCharacterMappingFromName(fontName));
            mMappings.put(fontName, mapping);
        }
        return mapping;
    }

    static Map<String, String> parseMapping(final String characterMappings) {
        final HashMap<String, String> mapping = new HashMap<>();
        if (characterMappings == null || characterMappings.trim().isEmpty()) return mapping;
        try {
            final JSONObject json = new JSONObject(characterMappings);
            for (final Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                mapping.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            mapping.clear();
        }
        return mapping;
    }
}
