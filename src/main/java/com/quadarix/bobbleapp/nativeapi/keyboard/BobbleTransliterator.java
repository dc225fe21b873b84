// Stand-in for the native FST transliterator (an engine outside this tree). Without the engine
// no model is read, and every query has no transliteration (an empty result).
package com.quadarix.bobbleapp.nativeapi.keyboard;

public class BobbleTransliterator {

    private String modelPath;

    public void init(String modelPath, String regexMappingPath, String characterMappingPath, String extra) {
        this.modelPath = modelPath;
    }

    public String getTransliteration(String query) {
        return "";
    }
}
