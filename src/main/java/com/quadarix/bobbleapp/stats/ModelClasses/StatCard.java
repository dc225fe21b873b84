package com.quadarix.bobbleapp.stats.ModelClasses;

/**
 * A card of the stats strip; its type ("year_review", "mood_index", "login_card", ...) picks its
 * view.
 */
public class StatCard {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
