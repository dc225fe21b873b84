/*
 * Holds nine text values of one recommendation behind getters only. No setter or constructor fills
 * them, so each stays null until something outside the class writes the private fields.
 */
package com.quadarix.bobbleapp.model;

/**
 * A recommendation (native, banner or interstitial ad) as the ads API returns it.
 */
public class NativeRecommendationAd {

    private String title;
    private String label;
    private String iconImageURL;
    private String clickURL;
    private String ctaText;
    /**
     * Paired with previewResourceURL below. Nothing in this class checks either value or ties one
     * to the other.
     */
    private String previewResourceType;
    private String previewResourceURL;
    private String recommendationIdentifier;
    private String source;

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getIconImageURL() {
        return iconImageURL;
    }

    public String getClickURL() {
        return clickURL;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getPreviewResourceType() {
        return previewResourceType;
    }

    public String getPreviewResourceURL() {
        return previewResourceURL;
    }

    public String getRecommendationIdentifier() {
        return recommendationIdentifier;
    }

    public String getSource() {
        return source;
    }
}
