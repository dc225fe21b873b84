package com.android.inputmethod.latin.emoji;

import java.util.ArrayList;
import java.util.HashMap;

/** The emojis suggested for each word, as stored in the keyboard preferences. */
public class WordToEmojiSuggestionResultMap extends HashMap<String, ArrayList<String>> {
    public WordToEmojiSuggestionResultMap() {
    }
}
