/*
 * Keeps the cricket score bar's settings, campaign data and education-prompt data in the
 * "cricket_prefs" SharedPreferences file, behind a lazily created singleton whose static prefs and
 * editor every method shares. Getters read the applied values and fall back to hard-coded
 * defaults. Most setters only stage a value on the shared editor, so nothing is visible to getters
 * or saved until applyChanges runs. A few setters apply at once, and so also flush whatever else
 * was staged. isBarEnabled and shouldShowEducationPrompt combine several stored values into one
 * decision.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.inputmethod.keyboard.cricketScore.CricketCampaign;
import com.google.gson.Gson;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.StringUtils2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class CricketPrefs {
    private static CricketPrefs instance;
    /**
     * Static and assigned only by the constructor, so every method depends on getInstance having
     * run first. Staged edits from all setters pile up on this one editor until they are applied.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static final String TAG = "l";

    private CricketPrefs() {
        prefs = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), "cricket_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * saw null from building two instances and reassigning prefs and editor.
     */
    public static CricketPrefs getInstance() {
        if (instance == null) {
            synchronized (CricketPrefs.class) {
                if (instance == null) {
                    instance = new CricketPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * Once a scheduled reactivation time has passed, this returns true and persists it. For
     * example, with reactivate_cricket_bar_at set to T and the clock at T+1, it clears the time to
     * 0, stores is_bar_enabled as true and applies both. With no pending time it returns the
     * stored flag, falling back to the default-enabled setting, which itself defaults to false.
     */
    public boolean isBarEnabled() {
        long activateTime = getReactivateBarAt();
        // A stored time of 0 means no reactivation is pending, so the clock comparison is skipped.
        if (activateTime != 0) {
            if (System.currentTimeMillis() > activateTime) {
                setReactivateBarAt(0);
                editor.putBoolean("is_bar_enabled", true);
                applyChanges();
                return true;
            }
        }
        return prefs.getBoolean("is_bar_enabled", isDefaultBarEnabled());
    }


    /**
     * Stages the flag, cancels any pending reactivation and marks the bar acknowledged. None of
     * this is saved until applyChanges runs, so an isBarEnabled call before then still sees the
     * old values.
     */
    public void setBarEnabled(boolean barEnabled) {
        editor.putBoolean("is_bar_enabled", barEnabled);
        setReactivateBarAt(0);
        acknowledgeBar();
    }


    /**
     * Puts the tournament in place of every __TOURNAMENT_NAME__ in the stored or default share
     * text. For example, "World Cup" turns "Get live __TOURNAMENT_NAME__ scores" into "Get live
     * World Cup scores". An empty stored text yields "" with no substitution.
     */
    public String getScoreShareText(String tournament) {
        String defaultText = "Get live __TOURNAMENT_NAME__ scores anytime & anywhere with Sample Input App";
        String text = prefs.getString("scoreShareText", defaultText);
        if (StringUtils2.isNotEmpty(text)) {
            if (text.contains("__TOURNAMENT_NAME__")) {
                return text.replace("__TOURNAMENT_NAME__", tournament);
            }
            return text;
        } else {
            return "";
        }
    }


    public void setScoreShareText(String scoreShareText) {
        editor.putString("scoreShareText", scoreShareText);
    }


    public void setBarTutorialShown(boolean isTutorialShown) {
        editor.putBoolean("cricket_bar_tutorial_shown", isTutorialShown);
    }

    public boolean isBarTutorialShown() {
        return prefs.getBoolean("cricket_bar_tutorial_shown", false);
    }

    public Set<String> getBlackListMatches() {
        return prefs.getStringSet("cricket_black_list_match", new HashSet<>());
    }

    public void setBlackListMatches(Set<String> callbackBlackListMatches) {
        editor.putStringSet("cricket_black_list_match", callbackBlackListMatches);
    }

    public String getSubscriptionTeamId() {
        return prefs.getString("cricketSubscriptionTeamId", "");
    }

    public void setSubscriptionTeamId(String subscriptionTeamId) {
        editor.putString("cricketSubscriptionTeamId", subscriptionTeamId);
    }

    public String getSettingsName() {
        return prefs.getString("cricket_settings_name", "Live Cricket Score Bar");
    }

    public void setSettingsName(String displayName) {
        editor.putString("cricket_settings_name", displayName);
    }

    public int getEducationPromptCount() {
        return prefs.getInt("cricket_education_prompt_count", 0);
    }

    /**
     * Builds on the applied count, so two increments with no applyChanges between them stage the
     * same value and raise the count by one only.
     */
    public void incrementEducationPromptCount() {
        editor.putInt("cricket_education_prompt_count", getEducationPromptCount() + 1);
    }

    public long getEducationLastShown() {
        return prefs.getLong("cricket_education_last_shown", 0);
    }

    public void setEducationLastShown(long time) {
        editor.putLong("cricket_education_last_shown", time);
    }

    /**
     * Parses the stored JSON, an empty array by default, into a CricketCampaign and sorts it in
     * place by ascending distribution percentage; items at 30, 10 and 60 come back as 10, 30, 60.
     * Any parse or sort failure returns null instead of throwing.
     */
    public CricketCampaign getCampaigns() {
        CricketCampaign campaignList = null;
        try {
            String campaigns = prefs.getString("cricket_campaign_detail", "[]");
            campaignList = new Gson().fromJson(campaigns, CricketCampaign.class);
            Collections.sort(campaignList, (cricketCampaignItem, t1) -> cricketCampaignItem.getDistributionPercentage() - t1.getDistributionPercentage());
        } catch (Exception e) {
            return null;
        }
        return campaignList;
    }

    public void setCampaignDetail(String lists) {
        editor.putString("cricket_campaign_detail", lists);
    }

    public void setLiveScorecardBg(String color) {
        editor.putString("cricket_live_scorecard_bg", color);
    }

    public String getLiveScorecardBg() {
        return prefs.getString("cricket_live_scorecard_bg", "#19398a");
    }


    public int getShareIconAnimationSession() {
        return prefs.getInt("cricket_share_icon_animation_session", 8);
    }

    /**
     * All three conditions must hold. First, fewer prompts have been shown than maxCount (default
     * 2). Second, the user's keyboard session count is either unrecorded (-1 by default, or 0) or
     * at least minKBSessionCount (default 10). Third, the prompt was never shown or was last shown
     * more than repeatInterval ago (default 8 hours, 28,800,000 ms). With every default it returns
     * true; with 5 recorded sessions it returns false until the count reaches 10.
     */
    public boolean shouldShowEducationPrompt() {
        long lastShown = getEducationLastShown();
        return (getEducationPromptCount() < getMaxCount()) && (getUserKBSessionCount() <= 0 || getUserKBSessionCount() >= getMinKBSessionCount()) && (lastShown == 0 || System.currentTimeMillis() - lastShown > getRepeatInterval());
    }

    public void acknowledgeBar() {
        editor.putBoolean("has_user_acknowledged_bar", true);
    }

    public boolean isThemeAcknowledged() {
        return prefs.getBoolean("has_user_acknowledged_theme", false);
    }

    /**
     * Unlike the bar acknowledgement, this applies at once, which also saves any other edits
     * staged on the shared editor.
     */
    public void acknowledgeTheme() {
        editor.putBoolean("has_user_acknowledged_theme", true);
        applyChanges();
    }

    public long getReactivateBarAt() {
        return prefs.getLong("reactivate_cricket_bar_at", 0);
    }

    public void setReactivateBarAt(long reactivateTime) {
        editor.putLong("reactivate_cricket_bar_at", reactivateTime);
    }

    public void setDefaultBarEnabled(boolean isEnabled) {
        editor.putBoolean("default_is_bar_enabled", isEnabled);
    }

    public boolean isDefaultBarEnabled() {
        return prefs.getBoolean("default_is_bar_enabled", false);
    }

    /**
     * Writes every value staged since the last apply in one go. apply updates the in-memory values
     * right away and saves them to disk in the background.
     */
    public void applyChanges() {
        if (editor != null) {
            Logger.log(TAG, "CricketPrefs apply");
            editor.apply();
        }
    }

    public void setCampaignBannerEnabled(boolean isEnabled) {
        editor.putBoolean("cricket_campaign_banner_enable", isEnabled);
    }

    public void setCampaignBannerDisplayInterval(long interval) {
        editor.putLong("cricket_campaign_banner_display_interval", interval);
    }

    public long getCampaignBannerDisplayInterval() {
        return prefs.getLong("cricket_campaign_banner_display_interval", 45000);
    }

    public void setCampaignSidebarEnabled(boolean isEnabled) {
        editor.putBoolean("cricket_campaign_sidebar_enable", isEnabled);
    }

    public void setCampaignSession(int session) {
        editor.putInt("cricket_campaign_session", session);
    }

    public int getCampaignSession() {
        return prefs.getInt("cricket_campaign_session", 5);
    }

    public void setCampaignInterval(int interval) {
        editor.putInt("cricket_campaign_interval", interval);
    }

    public int getCampaignInterval() {
        return prefs.getInt("cricket_campaign_interval", 3 * 1000);
    }

    /**
     * Applies immediately, so getCurrentSessionCount reflects the new value at once.
     */
    public void setCurrentSessionCount(int data) {
        editor.putInt("current_session_count", data);
        applyChanges();
    }

    public int getCurrentSessionCount() {
        return prefs.getInt("current_session_count", 0);
    }

    public String getLastConsumeEvent() {
        return prefs.getString("last_consume_event", "");
    }

    public void setLastConsumeEvent(String data) {
        editor.putString("last_consume_event", data);
        applyChanges();
    }

    public void setSseTimeout(long data) {
        editor.putLong("sse_timeout", data);
        applyChanges();
    }

    /**
     * The caller supplies the fallback when reading, so this key has no fixed default.
     */
    public long getSseTimeout(long defaultTimeout) {
        return prefs.getLong("sse_timeout", defaultTimeout);
    }

    /**
     * Returns -1 when no upcoming match time has been stored.
     */
    public long getUpcomingMatchTime() {
        return prefs.getLong("upcoming_match_time", -1);
    }

    public void setUpcomingMatchTime(long data) {
        editor.putLong("upcoming_match_time", data);
    }

    public int getMaxCount() {
        return prefs.getInt("maxCount", 2);
    }

    public int getMinKBSessionCount() {
        return prefs.getInt("minKBSessionCount", 10);
    }

    public int getUserKBSessionCount() {
        return prefs.getInt("userKBSessionCount", -1);
    }

    public long getRepeatInterval() {
        return prefs.getLong("repeatInterval", 8 * 60 * 60 * 1000);
    }

    public long getPreMatchInterval() {
        return prefs.getLong("preMatchInterval", 7200);
    }

    public String getLogoUrl() {
        return prefs.getString("logoURL", "");
    }

    public String getBackgroundColor() {
        return prefs.getString("backgroundColor", "#19398a");
    }

    public String getCtaTextColor() {
        return prefs.getString("ctaTextColor", "#19398a");
    }

    public String getCtaBackgroundColor() {
        return prefs.getString("ctaBackgroundColor", "#FFFFFF");
    }

    public String getPromptTextColor() {
        return prefs.getString("promptTextColor", "#FFFFFF");
    }

    /**
     * The default is a fragment of language-keyed text with one entry each for "en" and "hi",
     * carrying the __TOURNAMENT_NAME__ placeholder. The stored value is returned as is, with no
     * substitution here.
     */
    public String getPromptText() {
        return prefs.getString("promptText", "text\": {\n" +
                "\"en\": \"Get Live __TOURNAMENT_NAME__ Scores on keyboard\",\n" +
                "\"hi\": \"Hindi Get Live __TOURNAMENT_NAME__ Scores on keyboard\"\n" +
                "}");
    }

    public String getCtaText() {
        return prefs.getString("ctaText", "ctaText\": {\n" +
                "\"en\": \"Turn On\",\n" +
                "\"hi\": \"turn on!\"\n" +
                "}");
    }

    public String getImpressionTrackers() {
        return prefs.getString("impressionTrackers", "");
    }

    public void setMaxCount(int maxCount) {
        editor.putInt("maxCount", maxCount);
    }

    public void setMinKBSessionCount(int kbSessionCount) {
        editor.putInt("minKBSessionCount", kbSessionCount);
    }

    /**
     * A reset starts the count at 1; otherwise it adds one to the applied count. From the unset
     * -1, the first non-reset call gives 0, which shouldShowEducationPrompt still treats as
     * unrecorded. Applying immediately lets consecutive calls each see the previous increment.
     */
    public void recordUserKbSession(boolean reset) {
        if (reset) {
            editor.putInt("userKBSessionCount", 1);
        } else {
            editor.putInt("userKBSessionCount", getUserKBSessionCount() + 1);
        }
        applyChanges();
    }

    public void setRepeatInterval(long repeatInterval) {
        editor.putLong("repeatInterval", repeatInterval);
    }

    public void setPreMatchInterval(long preMatchInterval) {
        editor.putLong("preMatchInterval", preMatchInterval);
    }

    public void setTextMaxLines(int textMaxLines) {
        editor.putInt("textMaxLines", textMaxLines);
    }

    public void setLogoUrl(String logoUrl) {
        editor.putString("logoURL", logoUrl);
    }

    public String getLogoCampaignId() {
        return prefs.getString("logo_campaign_id", "");
    }

    public void setLogoCampaignId(String logoCampaignId) {
        editor.putString("logo_campaign_id", logoCampaignId);
    }

    public void setBackgroundColor(String backgroundColor) {
        editor.putString("backgroundColor", backgroundColor);
    }

    public void setPromptTextColor(String promptTextColor) {
        editor.putString("promptTextColor", promptTextColor);
    }

    public void setPromptText(String promptText) {
        editor.putString("promptText", promptText);
    }

    public void setCtaTextColor(String ctaTextColor) {
        editor.putString("ctaTextColor", ctaTextColor);
    }

    public void setCtaBackgroundColor(String ctaBackgroundColor) {
        editor.putString("ctaBackgroundColor", ctaBackgroundColor);
    }

    /**
     * Stores the object's JSON text, which is the form getCtaText returns.
     */
    public void setCtaText(JSONObject ctaText) {
        editor.putString("ctaText", ctaText.toString());
    }

    public void setImpressionTrackers(String impressionTrackers) {
        editor.putString("impressionTrackers", impressionTrackers);
    }

    public void setUpcomingMatchData(String upcomingMatchDetails) {
        editor.putString("upcoming_match_data", upcomingMatchDetails);
    }

    public String getUpcomingMatchData() {
        return prefs.getString("upcoming_match_data", "");
    }

    /**
     * 28 minutes (1,680,000 ms) unless a value is stored.
     */
    public long getMatchTossInterval() {
        return prefs.getLong("matchTossInterval", 28 * 60 * 1000);
    }

    public void setMatchTossInterval(long interval) {
        editor.putLong("matchTossInterval", interval);
    }

}
