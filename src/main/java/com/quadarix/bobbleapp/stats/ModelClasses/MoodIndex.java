package com.quadarix.bobbleapp.stats.ModelClasses;

import java.util.ArrayList;
import java.util.List;

/**
 * The "mood_index" section of the stored stats: the share of each mood in what was typed.
 */
public class MoodIndex extends Stat {
    private List<MoodCategory> moodCategories = new ArrayList<>();

    public List<MoodCategory> getMoodCategories() {
        return moodCategories;
    }

    /** One mood ("happy", "romantic", "sad") and its percentage. */
    public static class MoodCategory {
        private String mood;
        private int percentage;

        public String getMood() {
            return mood;
        }

        public int getPercentage() {
            return percentage;
        }
    }
}
