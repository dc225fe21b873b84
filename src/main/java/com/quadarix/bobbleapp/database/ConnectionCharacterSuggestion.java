/*
 * Carries one suggestion row between the app and the CONNECTION_CHARACTER_SUGGESTION table.
 * ConnectionCharacterSuggestionDao fills it from a cursor through the setters, and reads the
 * getters back when binding an insert or update. The object fields (id, characterId, sortOrder and
 * the four strings) may be null and map to nullable columns. The six booleans map to NOT NULL
 * integer columns stored as 1 or 0.
 */
package com.quadarix.bobbleapp.database;

public class ConnectionCharacterSuggestion {

    /**
     * Null until the row is inserted; the DAO then writes the SQLite row id back here through
     * setId.
     */
    private Long id;
    private Long characterId;
    private boolean flagA;
    private boolean flagB;
    private boolean flagC;
    private boolean highlighted;
    private Integer sortOrder;
    private String name;
    private String displayName;
    private String imageUrl;
    private String buttonText;
    private boolean newSuggestion;
    private boolean downloading;

    /**
     * Leaves every object field null and every boolean false; the DAO's readEntity builds an
     * instance with this constructor before copying cursor values in.
     */
    public ConnectionCharacterSuggestion() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCharacterId() {
        return characterId;
    }

    public void setCharacterId(Long characterId) {
        this.characterId = characterId;
    }

    public boolean getFlagA() {
        return flagA;
    }

    public void setFlagA(boolean flagA) {
        this.flagA = flagA;
    }

    public boolean getFlagB() {
        return flagB;
    }

    public void setFlagB(boolean flagB) {
        this.flagB = flagB;
    }

    public boolean getFlagC() {
        return flagC;
    }

    public void setFlagC(boolean flagC) {
        this.flagC = flagC;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * Reads the newSuggestion field, which the DAO stores in the IS_NEW column, so the accessor,
     * field and column names all differ.
     */
    public boolean isNew() {
        return newSuggestion;
    }

    public void setNew(boolean newSuggestion) {
        this.newSuggestion = newSuggestion;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

}
