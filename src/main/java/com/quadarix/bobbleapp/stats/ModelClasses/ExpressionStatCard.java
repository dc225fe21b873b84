package com.quadarix.bobbleapp.stats.ModelClasses;

import java.util.HashMap;

/**
 * A stats card read from the "yearly_card" JSON: title and description by language code, and a
 * background image URL.
 */
public class ExpressionStatCard extends StatCard {
    private HashMap<String, String> title;
    private HashMap<String, String> description;
    private String backgroundImageURL;

    public HashMap<String, String> getTitle() {
        return title;
    }

    public HashMap<String, String> getDescription() {
        return description;
    }

    public String getBackgroundImageURL() {
        return backgroundImageURL;
    }
}
