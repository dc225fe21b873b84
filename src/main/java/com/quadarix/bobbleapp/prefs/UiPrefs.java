/*
 * Stores UI state in the "ai_ui_prefs" preferences through a lazily created singleton: feature
 * switches, prompt-shown flags, per-banner-type flags, a banner list and a login offer banner kept
 * as JSON, content-update prompt timing and shown counters. All writes go to one shared editor.
 * Some setters apply at once, while the others only stage their value until apply() or another
 * applying setter runs, which then writes every pending change together. Reads go straight to the
 * preferences, so the getters do not see a staged but unapplied value.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.banners.BannerItem;
import com.quadarix.bobbleapp.banners.BannerType;
import com.quadarix.bobbleapp.banners.LoginOfferBanner;
import com.quadarix.bobbleapp.util.Logger;

import java.lang.reflect.Type;
import java.util.List;

public class UiPrefs {
    private static UiPrefs instance = null;
    private static SharedPreferences preferences;
    /**
     * Shared by every setter; pending puts accumulate on it across calls.
     */
    private static SharedPreferences.Editor editor;

    private UiPrefs(){
        preferences = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), "ai_ui_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized UiPrefs getInstance() {
        if(instance == null) {
            instance = new UiPrefs();
        }
        return instance;
    }

    public void apply() {
        if(editor != null) {
            Logger.log("UIPrefs", "UIPrefs apply");
            editor.apply();
        }
    }

    public boolean isEnableKeyboardPromotionalOffersIcon() {
        return preferences.getBoolean("enableKeyboardPromotionalOffersIcon", true);
    }

    /**
     * Stages only; the value persists once apply() or an applying setter runs.
     */
    public void setEnableKeyboardPromotionalOffersIcon(boolean enableKeyboardPromotionalOffersIcon) {
        editor.putBoolean("enableKeyboardPromotionalOffersIcon", enableKeyboardPromotionalOffersIcon);
    }

    public void setOfferIconTapped(boolean offerIconTapped) {
        editor.putBoolean("offer_icon_tapped", offerIconTapped);
        apply();
    }

    public void setOfferPromptShown(boolean offerPromptShown) {
        editor.putBoolean("offer_prompt_shown", offerPromptShown);
        apply();
    }

    public boolean isBannerTypedByUser(BannerType type) {
        // The key is built from the banner type's string form, so each type gets its own flag
        // under "banner_typed_by_user_" followed by that text.
        return preferences.getBoolean("banner_typed_by_user_" + type, false);
    }

    public void setBannerTypedByUser(BannerType type, boolean value) {
        editor.putBoolean("banner_typed_by_user_" + type, value);
    }

    public boolean isBannerEnabled(BannerType bannerType) {
        // Unlike the typed flag, a banner type with no stored value counts as enabled.
        return preferences.getBoolean("is_banner_enabled_" + bannerType, true);
    }

    private String getAppBannersJson() {
        return preferences.getString("app_banners", "");
    }

    public List<BannerItem> getAppBanners() {
        Gson gson = BobbleApp.getInstance().getGson();
        Type type = new TypeToken<List<BannerItem>>(){}.getType();
        // With nothing stored the JSON is the empty string, for which Gson returns null rather
        // than an empty list, so callers must handle null.
        return gson.fromJson(getAppBannersJson(), type);
    }

    public void setAppBanners(List<BannerItem> bannerItems) {
        Gson gson = BobbleApp.getInstance().getGson();
        // The list is serialised with the application's shared Gson instance and only staged; it
        // is not applied here.
        String s = gson.toJson(bannerItems);
        editor.putString("app_banners", s);
    }

    public boolean isCustomThemeCreated() {
        return preferences.getBoolean("is_custom_theme_created", false);
    }

    public void setCustomThemeCreated(boolean custom) {
        editor.putBoolean("is_custom_theme_created", custom);
    }

    public boolean isYoumojiPromptShown() {
        return preferences.getBoolean("is_youmoji_prompt_shown", false);
    }

    public void setYoumojiPromptShown(boolean youmojiPromptShown) {
        editor.putBoolean("is_youmoji_prompt_shown", youmojiPromptShown);
    }

    public boolean isYearlyStoriesViewed() {
        return preferences.getBoolean("is_yearly_stories_viewed", false);
    }

    public void setYearlyStoriesViewed(boolean isYearlyStoriesViewed) {
        editor.putBoolean("is_yearly_stories_viewed", isYearlyStoriesViewed);
        apply();
    }

    public boolean isStoryOfTheDayViewed() {
        return preferences.getBoolean("story_of_the_day_viewed_status", false);
    }

    public void setStoryOfTheDayViewed(boolean viewed){
        editor.putBoolean("story_of_the_day_viewed_status", viewed);
        apply();
    }

    public boolean isCustomisationPromptShown() {
        return preferences.getBoolean("customisation_prompt_shown", false);
    }

    public void setCustomisationPromptShown(boolean customisationPromptShown) {
        editor.putBoolean("customisation_prompt_shown", customisationPromptShown);
        // Calls the editor directly, so this write skips the log line in apply() but still flushes
        // every pending change.
        editor.apply();
    }

    public void setShowHeadUpdatedPrompt(boolean showHeadUpdatedPrompt) {
        editor.putBoolean("show_head_updated_prompt", showHeadUpdatedPrompt);
        editor.apply();
    }

    public long getContentUpdatePromptsLastResponseTime(){
        return preferences.getLong("content_update_prompts_last_response_time", 0);
    }

    public void setContentUpdatePromptsLastResponseTime(long lastResponseTime){
        editor.putLong("content_update_prompts_last_response_time", lastResponseTime);
    }

    public long getContentUpdatePromptsApiInterval(){
        // This default is used when no interval has been stored.
        return preferences.getLong("content_update_prompts_api_interval", 21600);
    }

    public void setContentUpdatePromptsApiInterval(long apiInterval){
        editor.putLong("content_update_prompts_api_interval", apiInterval);
    }

    public int getContactPermissionPopupShownCount() {
        return preferences.getInt("contact_permission_popup_shown_count", 0);
    }

    public void setContactPermissionPopupShownCount(int contributedAppsetPopupShownCount) {
        editor.putInt("contact_permission_popup_shown_count", contributedAppsetPopupShownCount);
    }

    public void incrementContactPermissionPopupShownCount() {
        // Reads the applied count and stores one more (2 becomes 3), then applies. A count set
        // earlier without applying is not seen by the read, so that staged value is overwritten.
        setContactPermissionPopupShownCount(getContactPermissionPopupShownCount() + 1);
        apply();
    }

    public void setLoginOfferBanner(String loginOfferBanner) {
        // Stores the raw string unchecked; getLoginOfferBanner() later parses it as JSON for
        // LoginOfferBanner.
        editor.putString("login_offer_banner", loginOfferBanner);
    }

    public LoginOfferBanner getLoginOfferBanner() {
        // Parses with a fresh Gson rather than the application's instance; an empty stored string
        // gives null.
        Gson gson = new Gson();
        return gson.fromJson(preferences.getString("login_offer_banner", ""), LoginOfferBanner.class);
    }

    public void setLoginOfferAppShownCount(int count) {
        editor.putInt("login_offer_app_shown_count", count);
    }

    public int getLoginOfferAppShownCount() {
        return preferences.getInt("login_offer_app_shown_count", 0);
    }

    public void incrementLoginOfferAppShownCount() {
        setLoginOfferAppShownCount(getLoginOfferAppShownCount() + 1);
        apply();
    }
}
