package com.quadarix.bobbleapp.model;

import com.quadarix.bobbleapp.util.AppConstants2;

/**
 * The keyboard layout chosen for a language: its layout strings (plain and transliterated), the
 * label shown on the language key, the transliteration image (-1 for none) and the vocabulary type.
 */
public class KeyboardLanguageLayout {

    public String languageCode;
    public String layoutValue;
    public String layoutType;
    public String transliterationLayoutType;
    public String languageIdentifier;
    public int transliterationImageIdentifier;
    public AppConstants2.Language languageVocabType;
}
