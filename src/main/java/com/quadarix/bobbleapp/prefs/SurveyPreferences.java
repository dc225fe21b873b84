/*
 * Keeps survey data in the "bls_prefs" store behind one lazily created instance: the survey list
 * and the active surveys as JSON, cooling periods, session and time markers, and per-type and
 * per-survey counters and flags. JSON goes through the app's shared Gson. Every setter, the
 * increments included, only stages its value on the single editor, so values become readable after
 * applyChanges commits them all together.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.bls.ActiveSurvey;
import com.quadarix.bobbleapp.bls.SurveyList;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SurveyPreferences {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static SurveyPreferences instance;

    private SurveyPreferences() {
        prefs = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), "bls_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public synchronized static SurveyPreferences getInstance() {
        if (instance == null) {
            instance = new SurveyPreferences();
        }
        return instance;
    }

    public void applyChanges() {
        editor.apply();
    }

    private String getSurveysListJson() {
        return prefs.getString("surveysList","");
    }

    private String getActiveSurveysListJson() {
        return prefs.getString("activeSurveysList","");
    }

    public SurveyList getSurveyList() {
        final Type localType = new TypeToken<SurveyList>() {
        }.getType();
        // Gson returns null for the empty default, so this is null until a list has been stored
        // and committed.
        return BobbleApp.getInstance().getGson().fromJson(getSurveysListJson(), localType);
    }

    public List<ActiveSurvey> getActiveSurveys() {
        final Type localType = new TypeToken<List<ActiveSurvey>>() {
        }.getType();
        // Also null, not an empty list, when nothing is stored.
        return BobbleApp.getInstance().getGson().fromJson(getActiveSurveysListJson(), localType);
    }

    /**
     * Takes JSON that is already encoded, while setActiveSurveys encodes its list itself; the
     * string must match the SurveyList shape for getSurveyList to decode it.
     */
    public void setSurveysList(String value) {
        editor.putString("surveysList", value);
    }
    public void setActiveSurveys(List<ActiveSurvey> value) {
        String json = BobbleApp.getInstance().getGson().toJson(value);
        editor.putString("activeSurveysList", json);
    }

    public int getSurveyShowCoolingPeriod() {
        return prefs.getInt("survey_show_cooling_period", 10);
    }

    public void setSurveyShowCoolingPeriod(int value) {
        editor.putInt("survey_show_cooling_period", value);
    }

    public long getSurveyTapCoolingPeriod() {
        // The default is TimeUnit.DAYS.toMillis(10) = 864,000,000 ms.
        return prefs.getLong("survey_tap_cooling_period", TimeUnit.DAYS.toMillis(10));
    }

    public void setSurveyTapCoolingPeriod(long value) {
        // Takes seconds and stores milliseconds: 86,400 becomes 86,400,000, the unit the getter
        // returns.
        editor.putLong("survey_tap_cooling_period", value*1000);
    }

    public int getSurveyLastShowKbSessionCount() {
        return prefs.getInt("survey_last_show_kb_session_count", 0);
    }

    public void setSurveyLastShowKbSessionCount(int value) {
        editor.putInt("survey_last_show_kb_session_count", value);
    }

    public long getLastSurveyTakenTimestamp() {
        return prefs.getLong("last_survey_taken_timestamp",0);
    }

    public void setLastSurveyTakenTimestamp(long value) {
        editor.putLong("last_survey_taken_timestamp", value);
    }

    public int getSurveyBannerShownCount(String type) {
        // Keys are built from the type, so each type has its own counter; e.g. type "x" uses
        // "x_survey_banner_shown_count".
        return prefs.getInt(type+"_survey_banner_shown_count",0);
    }

    public void setSurveyBannerShownCount(String type, int value) {
        editor.putInt(type+"_survey_banner_shown_count", value);
    }

    public void incrementSurveyBannerShownCount(String type) {
        // Reads the committed count, so applyChanges must run between increments for each one to
        // count; two increments on a committed 2 without it both stage 3.
        int count = getSurveyBannerShownCount(type);
        setSurveyBannerShownCount(type, count+1);
    }

    public int getSurveyPromptShownCount(String type) {
        return prefs.getInt(type+"_survey_prompt_shown_count",0);
    }

    public void setSurveyPromptShownCount(String type, int value) {
        editor.putInt(type+"_survey_prompt_shown_count", value);
    }

    public void incrementSurveyPromptShownCount(String type) {
        int count = getSurveyPromptShownCount(type);
        setSurveyPromptShownCount(type, count+1);
    }

    public boolean isSurveyTaken(String surveyName) {
        // Per-survey flag keyed by name; false for a survey that was never recorded.
        return prefs.getBoolean("is_survey_taken_"+surveyName, false);
    }

    public void setSurveyTaken(String surveyName, boolean value) {
        editor.putBoolean("is_survey_taken_"+surveyName, value);
    }
}
