package com.android.inputmethod.keyboard.emoji;

import android.graphics.Paint;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** An emoji as the recent-emoji lists store it: its text and its skin tone, if any. */
public class Emoji {
    private String emoji;
    private Fitzpatrick fitzpatrick;

    public String getEmoji() {
        return emoji;
    }

    /** True when the text from the given index on is something the device's fonts can draw. */
    public static boolean isValid(String emoji, int start) {
        if (emoji == null || start < 0 || start >= emoji.length()) return false;
        return new Paint().hasGlyph(emoji.substring(start));
    }

    /** The five skin-tone modifiers (U+1F3FB to U+1F3FF). */
    public enum Fitzpatrick {
        TYPE_1_2("\uD83C\uDFFB"),
        TYPE_3("\uD83C\uDFFC"),
        TYPE_4("\uD83C\uDFFD"),
        TYPE_5("\uD83C\uDFFE"),
        TYPE_6("\uD83C\uDFFF");

        public final String unicode;

        Fitzpatrick(String unicode) {
            this.unicode = unicode;
        }

        /** Stores a skin tone by its name; an unknown name reads back as no skin tone. */
        public static class Adapter extends TypeAdapter<Fitzpatrick> {
            @Override
            public void write(JsonWriter out, Fitzpatrick value) throws IOException {
                if (value == null) out.nullValue();
                else out.value(value.name());
            }

            @Override
            public Fitzpatrick read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                String name = in.nextString();
                for (Fitzpatrick tone : values()) {
                    if (tone.name().equals(name)) return tone;
                }
                return null;
            }
        }
    }
}
