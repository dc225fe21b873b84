/*
 * Holds one CAMPAIGN row in memory as a plain mutable bean. CampaignDao copies each field one for
 * one to and from a table column, and the class itself does no validation and keeps no derived
 * state.
 */
package com.quadarix.bobbleapp.database;

public class Campaign {

    /**
     * Null until the row is inserted, when CampaignDao sets it from the new row id;
     * CampaignDao.hasKey treats a null id as not yet stored.
     */
    private Long id;
    private String text;
    private String textColor;
    private String backgroundColor;
    private String imageUrl;
    private String action;
    /**
     * Boxed, so a missing value stays null and maps to a NULL DISPLAY_SECONDS column rather than
     * 0.
     */
    private Integer displaySeconds;
    /**
     * includedPackages and excludedPackages are single strings stored verbatim; nothing in this
     * class splits or checks them.
     */
    private String includedPackages;
    private String excludedPackages;
    /**
     * Kept as an unparsed string; no parsing happens in this class.
     */
    private String textListJson;

    /**
     * CampaignDao.readEntity calls this constructor and then fills every field through the
     * setters.
     */
    public Campaign() {
    }

    /**
     * Parameters follow the table's column order, from id first to textListJson last, so they line
     * up by position with CampaignDao.Properties.
     */
    public Campaign(Long id, String text, String textColor, String backgroundColor, String imageUrl, String action, Integer displaySeconds, String includedPackages, String excludedPackages, String textListJson) {
        this.id = id;
        this.text = text;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.imageUrl = imageUrl;
        this.action = action;
        this.displaySeconds = displaySeconds;
        this.includedPackages = includedPackages;
        this.excludedPackages = excludedPackages;
        this.textListJson = textListJson;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Integer getDisplaySeconds() {
        return displaySeconds;
    }

    public void setDisplaySeconds(Integer displaySeconds) {
        this.displaySeconds = displaySeconds;
    }

    public String getIncludedPackages() {
        return includedPackages;
    }

    public void setIncludedPackages(String includedPackages) {
        this.includedPackages = includedPackages;
    }

    public String getExcludedPackages() {
        return excludedPackages;
    }

    public void setExcludedPackages(String excludedPackages) {
        this.excludedPackages = excludedPackages;
    }

    public String getTextListJson() {
        return textListJson;
    }

    public void setTextListJson(String textListJson) {
        this.textListJson = textListJson;
    }
}
