package com.quadarix.bobbleapp.bls;

/**
 * A banner image of a BLS survey or campaign.
 */
public class BlsBanner {

    private String id;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
