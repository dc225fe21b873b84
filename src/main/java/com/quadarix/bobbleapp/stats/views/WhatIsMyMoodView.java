package com.quadarix.bobbleapp.stats.views;

import android.content.Context;
import android.widget.TextView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.roomDB.model.MoodData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The "what's my mood" page: the share of happy, romantic and sad moods among those of the last
 * seven days. It starts at 0% each and is filled in when the moods are read.
 */
public class WhatIsMyMoodView extends StatStoryView {
    /** The days of the week shown, today and the seven before it, as formatDate gives them. */
    private final Set<String> daysInRange = new HashSet<>();
    private final TextView happyLine;
    private final TextView romanticLine;
    private final TextView sadLine;

    public WhatIsMyMoodView(Context context, String screenName) {
        super(context, R.string.stats_whats_my_mood);
        Calendar day = Calendar.getInstance();
        for (int i = 0; i <= 7; i++) {
            daysInRange.add(formatDate(day.getTime()));
            day.add(Calendar.DATE, -1);
        }
        happyLine = addLine(moodLine(R.string.stats_mood_happy, 0, 0), 18);
        romanticLine = addLine(moodLine(R.string.stats_mood_romantic, 0, 0), 18);
        sadLine = addLine(moodLine(R.string.stats_mood_sad, 0, 0), 18);
    }

    /** The day of a date, as ddMMyyyy. */
    public String formatDate(Date date) {
        return new SimpleDateFormat("ddMMyyyy", Locale.ENGLISH).format(date);
    }

    /** Whether a day given by formatDate lies in the week shown. */
    public boolean isInRange(String formattedDate) {
        return daysInRange.contains(formattedDate);
    }

    /**
     * Happy moods are counted per day, against all moods of each day, both keyed by day; the share
     * is taken over the days of the week shown.
     */
    public void setHappyMoods(List<MoodData> happyMoods, Map<String, Integer> happyTotal, Map<String, Integer> moodTotal) {
        int happy = 0;
        int all = 0;
        for (Map.Entry<String, Integer> entry : moodTotal.entrySet()) {
            if (isInRange(entry.getKey())) {
                all += entry.getValue();
                Integer happyOfDay = happyTotal.get(entry.getKey());
                happy += happyOfDay == null ? 0 : happyOfDay;
            }
        }
        happyLine.setText(moodLine(R.string.stats_mood_happy, happy, all));
    }

    public void setRomanticMoods(List<MoodData> romanticMoods, int totalInstances) {
        romanticLine.setText(moodLine(R.string.stats_mood_romantic, countInRange(romanticMoods), totalInstances));
    }

    public void setSadMoods(List<MoodData> sadMoods, int totalInstances) {
        sadLine.setText(moodLine(R.string.stats_mood_sad, countInRange(sadMoods), totalInstances));
    }

    private int countInRange(List<MoodData> moods) {
        int count = 0;
        for (MoodData mood : moods) {
            if (isInRange(formatDate(new Date(mood.getTimestamp())))) {
                count++;
            }
        }
        return count;
    }

    private String moodLine(int moodRes, int count, int total) {
        return getContext().getString(R.string.stats_percentage_line, getContext().getString(moodRes), total == 0 ? 0 : count * 100 / total);
    }
}
