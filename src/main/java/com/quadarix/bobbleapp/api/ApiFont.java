package com.quadarix.bobbleapp.api;

/**
 * A font of an animation pack, stored as a Font2 and downloaded from fontURL.
 */
public class ApiFont {

    private Long fontId;
    private String fontName;
    private String fontURL;
    private String fontFileName;

    public Long getFontId() {
        return fontId;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontURL() {
        return fontURL;
    }

    public String getFontFileName() {
        return fontFileName;
    }
}
