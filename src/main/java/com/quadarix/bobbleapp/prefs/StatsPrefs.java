/*
 * Stores settings and cached content for typing stats, the yearly review, expression stat cards
 * and story-of-the-day prompts and notifications in the "yearly_stat_prefs" preferences, reached
 * through a lazily built singleton. Getters read saved preferences, often with built-in defaults
 * such as JSON card lists, hex colour strings and text objects keyed by language code, and some
 * parse JSON with Gson. Some setters only stage on a shared editor while others call applyChanges
 * at once, which also saves whatever else is staged. Counters are read from saved values, so
 * increments that only stage need an apply between calls.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.stats.ModelClasses.ExpressionStatCard;
import com.quadarix.bobbleapp.stats.ModelClasses.TypingSummary;
import com.quadarix.bobbleapp.util.Logger;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class StatsPrefs {
    private static StatsPrefs instance;
    private static SharedPreferences prefs;
    /**
     * One editor shared by every setter, so any apply saves the pending values from all of them.
     */
    private static SharedPreferences.Editor editor;

    private StatsPrefs() {
        prefs = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), "yearly_stat_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so only one instance, and with it one prefs and one editor, is created.
     */
    public static synchronized StatsPrefs getInstance() {
        if (instance == null) {
            instance = new StatsPrefs();
        }
        return instance;
    }

    /**
     * Applying the changes made using editor
     */
    public void applyChanges() {
        if (editor != null) {
            Logger.log("YearlyReviewPrefs", "Prefs Apply");
            // Saves every value staged so far, including those from setters that do not apply on
            // their own.
            editor.apply();
        }
    }

    /**
     * When the last typing-stats event was sent, in milliseconds; staged only.
     */
    public void setLastEventTime(long time) {
        editor.putLong("last_event_time", time);
    }

    public void setYearlyCard(String sticker) {
        editor.putString("yearly_card", sticker);
    }
    public void setRandomFacts(String data) {
        editor.putString("random_facts", data);
    }

    public List<HashMap<String,String>> getRandomFacts() {
        // Default is a JSON array of three objects keyed by language code; a stored value must be
        // an array of string maps of the same shape.
        String data = prefs.getString("random_facts", "[{\"en\":\"23 billion text messages are sent each day worldwide\n" +
                "\"},{\"en\":\"The average adult spends a total of 23 hours a week texting\"},{\"en\":\"Most people are likely to reply to a text within 90 seconds\"}]");
        Type type = new TypeToken<List<HashMap<String,String>>>(){}.getType();
        // Parsed on every call; stored text that is not valid JSON of this shape makes Gson throw.
        List<HashMap<String,String>> dataPojo = new Gson().fromJson(data, type);
        return dataPojo ;
    }

    public List<ExpressionStatCard> getYearlyCards() {
        // Default is a JSON list of four cards of types year_review, mood_index, cloud_login and
        // user_profile, used until a list is staged with setYearlyCard and applied.
        String stickerStoryJsonPojo = prefs.getString("yearly_card", "[\n" +
                "  {\n" +
                "    \"type\": \"year_review\",\n" +
                "    \"title\": {\n" +
                "      \"en\": \"2020: Kiwi & Me\"\n" +
                "    },\n" +
                "    \"description\": {\n" +
                "      \"en\": \"See how you expressed yourself in 2020\"\n" +
                "    },\n" +
                "    \"backgroundImageURL\": \"https://assets.cdn-host.example/configs/my-keyboard-expression-stats/year-review-stats-bg.png\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"type\": \"mood_index\",\n" +
                "    \"title\": {\n" +
                "      \"en\": \"What's My Mood Today?\"\n" +
                "    },\n" +
                "    \"description\": null,\n" +
                "    \"backgroundImageURL\": \"https://assets.cdn-host.example/configs/my-keyboard-expression-stats/what-my-mood-stats-bg.png\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"type\": \"cloud_login\",\n" +
                "    \"title\": {\n" +
                "      \"en\": \"Log In\"\n" +
                "    },\n" +
                "    \"description\": {\n" +
                "      \"en\": \"Log in to sync your heads, themes, settings & dictionary\"\n" +
                "    },\n" +
                "    \"backgroundImageURL\": \"\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"type\": \"user_profile\",\n" +
                "    \"title\": {\n" +
                "    \"en\": \"Edit Profile\"\n" +
                "  },\n" +
                "    \"description\": {\n" +
                "      \"en\": \"Syncing  your heads, themes, settings & dictionary\"\n" +
                "    },\n" +
                "    \"backgroundImageURL\": \"\"\n" +
                "  }\n" +
                "]");
        // A TypeToken is needed because the list is generic; a plain class literal would lose the
        // ExpressionStatCard element type.
        Type type = new TypeToken<List<ExpressionStatCard>>(){}.getType();
        List<ExpressionStatCard> stickerListStory = new Gson().fromJson(stickerStoryJsonPojo, type);
       return stickerListStory;
    }

    public TypingSummary getTypingSummary() {
        String typingSummaryPojo = prefs.getString("typing_summary", "");
        // Parsed by class literal since TypingSummary is not generic; stored text that is not
        // valid TypingSummary JSON makes Gson throw.
        TypingSummary typingSummary = new Gson().fromJson(typingSummaryPojo, TypingSummary.class);
        return typingSummary;
    }

    public void setStoryOrder(String data) {
        editor.putString("story_order", data);
    }

    public String getStoryOrder() {
        // Returned as raw text, or an empty string when no order has been saved.
        String data = prefs.getString("story_order", "");
        return data;
    }

    public void setCardSize(int size) {
        editor.putInt("card_size", size);
    }

    public void setTypingStatsShownSessionMaxCount(int data) {
        editor.putInt("typing_stats_shown_session_max_count", data);
    }

    public void setYearlyReviewShownSessionMaxCount(int data) {
        editor.putInt("yearly_review_shown_session_max_count", data);
    }

    public int getYearlyReviewShownSessionMaxCount() {
        // Default cap of 3 sessions.
        return prefs.getInt("yearly_review_shown_session_max_count", 3);
    }

    public void setTypingStatsEnabled(boolean isEnabled) {
        editor.putBoolean("typing_stats_enable", isEnabled);
    }

    public boolean isTypingStatsEnabled() {
        // Defaults to false, so the typing stats prompt stays off until enabled and applied.
        return prefs.getBoolean("typing_stats_enable", false);
    }

    public void setTypingStatsBgColor(String color) {
        editor.putString("typing_stats_bg_color", color);
    }

    public String getTypingStatsBgColor() {
        // Colours are kept as strings in the hex form of the default; no format check happens
        // here.
        return prefs.getString("typing_stats_bg_color", "#8059c0");
    }

    public void setTypingStatsText(String text) {
        editor.putString("typing_stats_text", text);
    }

    public String getTypingStatsText() {
        // Default is a JSON object keyed by language code ("en"), not plain text, so callers parse
        // it before display and stored values are expected in the same form.
        return prefs.getString("typing_stats_text", "{\n" +
                "\t\t\"en\": \"Discover about yourself\uD83D\uDE01\uD83D\uDE0D\uD83D\uDE1C\"}");
    }

    public void setTypingStatsBtnText(String text) {
        editor.putString("typing_stats_btn_text", text);
    }

    public String getTypingStatsBtnText() {
        // Same JSON-by-language form as the prompt text.
        return prefs.getString("typing_stats_btn_text", "{\n\t\t\"en\": \"Let's GO\"}");
    }

    public void setTypingStatsBtnTextColor(String color) {
        editor.putString("typing_stats_btn_text_color", color);
    }

    public String getTypingStatsBtnTextColor() {
        return prefs.getString("typing_stats_btn_text_color", "#8059c0");
    }

    public void setTypingStatsTextColor(String color) {
        editor.putString("typing_stats_text_color", color);
    }

    public String getTypingStatsTextColor() {
        return prefs.getString("typing_stats_text_color", "#FFFFFF");
    }

    public void setYearlyReviewEnabled(boolean data) {
        editor.putBoolean("yearly_review_enable", data);
    }

    public boolean isYearlyReviewEnabled() {
        return prefs.getBoolean("yearly_review_enable", false);
    }

    public void setYearlyReviewBgColor(String color) {
        editor.putString("yearly_review_bg_color", color);
    }

    public String getYearlyReviewBgColor() {
        return prefs.getString("yearly_review_bg_color", "#8059c0");
    }

    public void setYearlyReviewText(String text) {
        editor.putString("yearly_review_text", text);
    }

    public String getYearlyReviewText() {
        // Default is a JSON object keyed by language code, like the other prompt texts.
        return prefs.getString("yearly_review_text", "{\n" +
                "\t\t\"en\": \"How you expressed yourself in 2020?\uD83D\uDDD3\"}");
    }

    public void setYearlyReviewBtnText(String text) {
        editor.putString("yearly_review_btn_text", text);
    }

    public String getYearlyReviewBtnText() {
        return prefs.getString("yearly_review_btn_text", "{\n" +
                "\t\t\"en\": \"View\"}");
    }

    public void setYearlyReviewBtnTextColor(String color) {
        editor.putString("yearly_review_btn_text_color", color);
    }

    public String getYearlyReviewBtnTextColor() {
        return prefs.getString("yearly_review_btn_text_color", "#8059c0");
    }

    public void setYearlyReviewTextColor(String color) {
        editor.putString("yearly_review_text_color", color);
    }

    public String getYearlyReviewTextColor() {
        return prefs.getString("yearly_review_text_color", "#FFFFFF");
    }

    public void setTypingStatsShownSession(int session) {
        editor.putInt("typing_stats_shown_session", session);
        // Applies at once, which also saves any other staged values.
        applyChanges();
    }

    public void incrementTypingStatsShownSessionCount() {
        // Reads the saved count and writes it plus one; the private setter applies immediately, so
        // consecutive calls each add one, and the first call on an empty store saves 1.
        setTypingStatsShownSessionCount(getTypingStatsShownSessionCount()+1);
    }

    private void setTypingStatsShownSessionCount(int count) {
        editor.putInt("typing_stats_shown_session_count", count);
        applyChanges();
    }

    /**
     * 0 until the first increment has been applied.
     */
    public int getTypingStatsShownSessionCount() {
        return prefs.getInt("typing_stats_shown_session_count", 0);
    }

    public String getMyStats() {
        return prefs.getString("my_stats", "");
    }

    public void setMyStats(String myStatsPojo) {
        // Saved at once along with any other staged values.
        editor.putString("my_stats", myStatsPojo);
        applyChanges();
    }

    public String getStickerStats(long tag_id) {
        // Per-tag key, so tag_id 42 uses "sticker_stats_42"; a tag never saved returns an empty
        // string.
        return prefs.getString("sticker_stats_"+tag_id, "");
    }

    public void setStickerStats(String stickerStatsPojo, long tag_id) {
        editor.putString("sticker_stats_"+tag_id, stickerStatsPojo);
        applyChanges();
    }

    public boolean canShowMyStats() {
        // Defaults to false; this class only reads the flag.
        return prefs.getBoolean("can_show_my_stats", false);
    }

    public String getStickerData() {
        return prefs.getString("sticker_data","");
    }

    public void setStickerData(String data) {
        editor.putString("sticker_data",data);
        applyChanges();
    }

    public void setYearlyReviewShownSession(int session) {
        editor.putInt("yearly_review_shown_session", session);
        applyChanges();
    }

    public int getYearlyReviewShownSession() {
        return prefs.getInt("yearly_review_shown_session", 0);
    }

    public void incrementYearlyReviewShownSessionCount() {
        // Reads the saved value, not staged ones, so two calls without applyChanges between them
        // raise the count by one only: with 2 saved, both calls stage 3.
        editor.putInt("yearly_review_shown_session_count", getYearlyReviewShownSessionCount()+1);
    }

    public int getYearlyReviewShownSessionCount() {
        return prefs.getInt("yearly_review_shown_session_count", 0);
    }

    public boolean isExpressionStatPrompt() {
        // Defaults to true, unlike the other flags here.
        return prefs.getBoolean("expression_stat_prompt", true);
    }

    public void setExpressionStatPrompt(boolean isShown) {
        editor.putBoolean("expression_stat_prompt", isShown);
        // Applies directly instead of through applyChanges, so no log line is written; values
        // staged by other setters are saved too.
        editor.apply();
    }

    public void setStoryOfTheDayPromptEnable(boolean isEnabled) {
        editor.putBoolean("story_of_the_day_prompt_enable", isEnabled);
    }

    public boolean isStoryOfTheDayPromptEnable() {
        // Defaults to false until enabled and applied.
        return prefs.getBoolean("story_of_the_day_prompt_enable", false);
    }

    public void setStoryOfTheDayBgColor(String color) {
        editor.putString("story_of_the_day_bg_color", color);
    }

    public String getStoryOfTheDayBgColor() {
        return prefs.getString("story_of_the_day_bg_color", "#8059c0");
    }

    public void setStoryOfTheDayText(String text) {
        editor.putString("story_of_the_day_text", text);
    }

    public String getStoryOfTheDayText() {
        return prefs.getString("story_of_the_day_text", "{\n" +
                "\t\t\"en\": \"Get trending stories & status!\uD83D\uDE0D\"}");
    }

    public void setStoryOfTheDayBtnText(String text) {
        editor.putString("story_of_the_day_btn_text", text);
    }

    public String getStoryOfTheDayBtnText() {
        return prefs.getString("story_of_the_day_btn_text", "{\n" +
                "\t\t\"en\": \"View\"}");
    }

    public void setStoryOfTheDayBtnTextColor(String color) {
        editor.putString("story_of_the_day_btn_text_color", color);
    }

    public String getStoryOfTheDayBtnTextColor() {
        return prefs.getString("story_of_the_day_btn_text_color", "#8059c0");
    }

    public void setStoryOfTheDayTextColor(String color) {
        editor.putString("story_of_the_day_text_color", color);
    }

    public String getStoryOfTheDayTextColor() {
        return prefs.getString("story_of_the_day_text_color", "#FFFFFF");
    }

    public void setStoryOfTheDayDailyMaxCount(int data) {
        editor.putInt("story_of_the_day_daily_max_count", data);
    }

    public int getStoryOfTheDayDailyMaxCount() {
        return prefs.getInt("story_of_the_day_daily_max_count", 1);
    }

    public void setStoryOfTheDayAutoDisableMaxCount(int data) {
        editor.putInt("story_of_the_day_auto_disable_max_count", data);
    }

    public int getStoryOfTheDayAutoDisableMaxCount() {
        return prefs.getInt("story_of_the_day_auto_disable_max_count", 3);
    }

    public void setStoryOfTheDayStartHour(String data) {
        editor.putString("story_of_the_day_start_hour", data);
    }

    public String getStoryOfTheDayStartHour() {
        // Start and end hours are kept as "HH:mm" text, default 06:30 to 21:55; this class does no
        // parsing of them.
        return prefs.getString("story_of_the_day_start_hour", "06:30");
    }

    public void setStoryOfTheDayEndHour(String data) {
        editor.putString("story_of_the_day_end_hour", data);
    }

    public String getStoryOfTheDayEndHour() {
        return prefs.getString("story_of_the_day_end_hour", "21:55");
    }

    public String getStoryOfTheDayShowDate() {
        // Empty until a date is saved; the format is whatever the setter was given.
        return prefs.getString("story_of_the_day_show_date", "");
    }

    public void setStoryOfTheDayShowDate(String date) {
        editor.putString("story_of_the_day_show_date", date);
    }

    public int getStoryOfTheDayTodayShownCount() {
        return prefs.getInt("story_of_the_day_today_shown_count", 0);
    }

    public void resetStoryOfTheDayTodayShownCount() {
        // Stores 1 rather than 0, so after a reset getStoryOfTheDayTodayShownCount returns 1.
        editor.putInt("story_of_the_day_today_shown_count", 1);
    }

    public void incrementStoryOfTheDayTodayShownCount() {
        // Stages only and builds on the saved count, so apply before incrementing again or the
        // second call stages the same value.
        editor.putInt("story_of_the_day_today_shown_count", getStoryOfTheDayTodayShownCount()+1);
    }

    public int getStoryOfTheDayTotalShownCount() {
        return prefs.getInt("story_of_the_day_total_shown_count", 0);
    }

    public void incrementStoryOfTheDayTotalShownCount() {
        // Same read-saved-then-stage rule as the daily count.
        editor.putInt("story_of_the_day_total_shown_count", getStoryOfTheDayTotalShownCount()+1);
    }

    public void setStoryOfTheDayShownSession(int session) {
        editor.putInt("story_of_the_day_shown_session", session);
    }

    public int getStoryOfTheDayShownSession() {
        return prefs.getInt("story_of_the_day_shown_session", 0);
    }

    public void incrementStoryOfTheDayShownSessionCount() {
        // Also stages only; the same apply-between-calls rule holds.
        editor.putInt("story_of_the_day_shown_session_count", getStoryOfTheDayShownSessionCount()+1);
    }

    public int getStoryOfTheDayShownSessionCount() {
        return prefs.getInt("story_of_the_day_shown_session_count", 0);
    }

    public void setStoryOfTheDayCount(int storyCount) {
        editor.putInt("story_of_the_day_count", storyCount);
        // Applies immediately, also saving other staged values.
        applyChanges();
    }

    public void setStoryOfTheDayLastVisitedIndex(int lastIndex) {
        editor.putInt("story_of_the_day_last_visited_index", lastIndex);
        applyChanges();
    }

    public int getStoryOfTheDayLastVisitedIndex() {
        // Starts at 0 when no index has been saved.
        return prefs.getInt("story_of_the_day_last_visited_index", 0);
    }
    public String getStoryOfTheDayResponse() {
        return prefs.getString("story_of_the_day_response", "");
    }

    public void setStoryOfTheDayResponse(String storyJsonPojo) {
        editor.putString("story_of_the_day_response", storyJsonPojo);
        // Cached raw JSON text, saved immediately; getStoryOfTheDayResponse returns it unparsed.
        applyChanges();
    }

    public void setStoryOfTheDayCallInterval(long storyCallInterval) {
        editor.putLong("story_of_the_day_call_interval", storyCallInterval);
        applyChanges();
    }

    public long getStoryOfTheDayCallInterval() {
        // Default 21600L, six hours if read as seconds.
        return prefs.getLong("story_of_the_day_call_interval", 21600L);
    }

    public void setStoryOfTheDayLastApiTime(long storyLastApiTime) {
        editor.putLong("story_of_the_day_last_api_time", storyLastApiTime);
        applyChanges();
    }

    public long getStoryOfTheDayLastApiTime() {
        return prefs.getLong("story_of_the_day_last_api_time", 0);
    }

    public void setStoryOfTheDayEnable(boolean isStoryOfTheDayEnable) {
        editor.putBoolean("story_of_the_day_enable", isStoryOfTheDayEnable);
        applyChanges();
    }

    public long getStoryOfTheDayLastNotificationDisplay() {
        return prefs.getLong("story_of_the_day_last_notification_display", 0);
    }

    public void setStoryOfTheDayLastNotificationDisplay(long lastNotificationDisplay) {
        editor.putLong("story_of_the_day_last_notification_display", lastNotificationDisplay);
        applyChanges();
    }

    public long getStoryOfTheDayNotificationDisplayInterval() {
        // Default 172800L, two days if read as seconds.
        return prefs.getLong("story_of_the_day_notification_display_interval", 172800L);
    }

    public void setStoryOfTheDayNotificationDisplayInterval(long notificationDisplayInterval) {
        editor.putLong("story_of_the_day_notification_display_interval", notificationDisplayInterval);
        applyChanges();
    }

    public boolean isStoryOfTheDayEnable() {
        // false until setStoryOfTheDayEnable saves true; that setter applies at once.
        return prefs.getBoolean("story_of_the_day_enable", false);
    }

    public void setStoryOfTheDayNotificationEnable(boolean isEnable) {
        // Staged only, unlike setStoryOfTheDayEnable.
        editor.putBoolean("story_of_the_day_notification_enable", isEnable);
    }

    public void setStoryOfTheDayNotificationMessage(String lang, String data) {
        // Per-language key, so lang "hi" uses "story_of_the_day_notification_message_hi"; a
        // language never saved reads as an empty string.
        editor.putString("story_of_the_day_notification_message_"+lang, data);
    }

    public String getStoryOfTheDayNotificationMessage(String lang) {
        return prefs.getString("story_of_the_day_notification_message_" + lang, "");
    }

    public void setStoryOfTheDayNotificationTitle(String lang, String data) {
        // Titles use the same per-language key scheme as messages.
        editor.putString("story_of_the_day_notification_title_"+lang, data);
    }

    public String getStoryOfTheDayNotificationTitle(String lang) {
        return prefs.getString("story_of_the_day_notification_title_" + lang, "");
    }
}
