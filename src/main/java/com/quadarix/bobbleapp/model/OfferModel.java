/*
 * Holds one offer banner in final fields that the constructor sets once, so an instance never
 * changes after it is built. Nothing is checked: the id and URLs may be null, and zero or negative
 * sizes pass through to the getters.
 */
package com.quadarix.bobbleapp.model;

/**
 * One banner of the best-offers list: its id, image, click-through link and size.
 */
public class OfferModel {

    private final String id;
    private final String imageURL;
    private final String clickURL;
    private final int width;
    private final int height;

    public OfferModel(String id, String imageURL, String clickURL, int width, int height) {
        this.id = id;
        this.imageURL = imageURL;
        this.clickURL = clickURL;
        this.width = width;
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getClickURL() {
        return clickURL;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
