/*
 * Holds one font row as plain fields with getters and setters; FontsMapper matches on its fontId
 * and name. The constructor fills the four server fields and stamps the creation time, leaving the
 * rest at their defaults.
 */
package com.android.inputmethod.keyboard.fonts;

/**
 * A font of the font panel, as the server and the seed file give it (table ServerFontsModel):
 * characterMappings is a JSON object from each plain character to its look in this font.
 */
public class ServerFontsModel {
    /**
     * Left at 0 by the constructor and changed only by setId, unlike fontId, which the name and id
     * lookups compare against.
     */
    private int id;
    private int fontId;
    private String name;
    private String supportedLanguageCodes;
    private String characterMappings;
    private Long timeStamp;
    private boolean isNew;
    /**
     * New rows start shown and not marked new.
     */
    private boolean isShown = true;

    public ServerFontsModel(final int fontId, final String name, final String supportedLanguageCodes,
                            final String characterMappings) {
        this.fontId = fontId;
        this.name = name;
        this.supportedLanguageCodes = supportedLanguageCodes;
        this.characterMappings = characterMappings;
        // Milliseconds since the epoch at construction, kept until setTimeStamp replaces it.
        this.timeStamp = System.currentTimeMillis();
    }

    public int getId() { return id; }

    public void setId(final int id) { this.id = id; }

    public int getFontId() { return fontId; }

    public void setFontId(final int fontId) { this.fontId = fontId; }

    public String getName() { return name; }

    public void setName(final String name) { this.name = name; }

    public String getSupportedLanguageCodes() { return supportedLanguageCodes; }

    public void setSupportedLanguageCodes(final String codes) { this.supportedLanguageCodes = codes; }

    public String getCharacterMappings() { return characterMappings; }

    public void setCharacterMappings(final String mappings) { this.characterMappings = mappings; }

    public Long getTimeStamp() { return timeStamp; }

    public void setTimeStamp(final Long timeStamp) { this.timeStamp = timeStamp; }

    public boolean isNew() { return isNew; }

    public void setNew(final boolean isNew) { this.isNew = isNew; }

    public boolean isShown() { return isShown; }

    public void setShown(final boolean isShown) { this.isShown = isShown; }
}
