/*
 * Holds one row's key and three color strings: a Long id plus main, shade and highlight colors,
 * all plain fields read and written through getters and setters. DaoSession registers this type
 * with FaceToneDao, so that DAO is the one that stores and loads it.
 */
package com.quadarix.bobbleapp.database;

public class ColorFilter2 {

    private Long id;
    private String mainColor;
    private String shadeColor;
    private String highlightColor;

    public ColorFilter2() {
    }

    public ColorFilter2(Long id, String mainColor, String shadeColor, String highlightColor) {
        this.id = id;
        this.mainColor = mainColor;
        this.shadeColor = shadeColor;
        this.highlightColor = highlightColor;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMainColor() {
        return mainColor;
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }

    public String getShadeColor() {
        return shadeColor;
    }

    public void setShadeColor(String shadeColor) {
        this.shadeColor = shadeColor;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }
}
