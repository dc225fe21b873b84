package com.quadarix.bobbleapp.stats.ModelClasses;

import java.util.ArrayList;

/**
 * The ads configuration of "ads_server_response": its categories, each with an identifier.
 */
public class AppNextAdsModel {
    private ArrayList<Categories> categories;

    public ArrayList<Categories> getCategories() {
        return categories;
    }

    public static class Categories {
        private String identifier;

        public String getIdentifier() {
            return identifier;
        }
    }
}
