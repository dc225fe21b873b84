/*
 * Holds one face tone and provides a plain getter and setter for each value, with no validation.
 * The values are an id, three colour strings (main, highlight and shade), a gender, a category, a
 * status, two timestamps and a palette flag.
 */
package com.quadarix.bobbleapp.api;

public class ApiFaceTone {

    /**
     * Primitive long, so an unset id reads as 0.
     */
    private long faceToneId;
    /**
     * Colours are stored as strings in whatever form they were set, and the class neither parses
     * nor checks them.
     */
    private String faceToneMainColor;
    private String faceToneHighlightColor;
    private String faceToneShadeColor;
    private String faceToneGender;
    private String bobbleCategory;
    private String faceToneStatus;
    private String createdAt;
    private String updatedAt;
    /**
     * Defaults to false when never set. The getter keeps the field's spelling.
     */
    private boolean showInPallate;

    public boolean isShowInPallate() {
        return showInPallate;
    }

    public void setShowInPallate(boolean showInPallate) {
        this.showInPallate = showInPallate;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getFaceToneId() {
        return faceToneId;
    }

    public void setFaceToneId(long faceToneId) {
        this.faceToneId = faceToneId;
    }

    public String getFaceToneMainColor() {
        return faceToneMainColor;
    }

    public void setFaceToneMainColor(String faceToneMainColor) {
        this.faceToneMainColor = faceToneMainColor;
    }

    public String getFaceToneHighlightColor() {
        return faceToneHighlightColor;
    }

    public void setFaceToneHighlightColor(String faceToneHighlightColor) {
        this.faceToneHighlightColor = faceToneHighlightColor;
    }

    public String getFaceToneShadeColor() {
        return faceToneShadeColor;
    }

    public void setFaceToneShadeColor(String faceToneShadeColor) {
        this.faceToneShadeColor = faceToneShadeColor;
    }

    public String getFaceToneGender() {
        return faceToneGender;
    }

    public void setFaceToneGender(String faceToneGender) {
        this.faceToneGender = faceToneGender;
    }

    /**
     * These accessors carry a FaceTone prefix, while the field itself is plain bobbleCategory.
     */
    public String getFaceToneBobbleCategory() {
        return bobbleCategory;
    }

    public void setFaceToneBobbleCategory(String bobbleCategory) {
        this.bobbleCategory = bobbleCategory;
    }

    public String getFaceToneStatus() {
        return faceToneStatus;
    }

    public void setFaceToneStatus(String faceToneStatus) {
        this.faceToneStatus = faceToneStatus;
    }

}
