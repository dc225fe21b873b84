/*
 * Persists ad settings in the "ad_prefs" preferences through one lazily built singleton: placement
 * ids per module, language, source, provider and share target, throttling timestamps, fetch
 * intervals, prefetch and emoji icon limits, per-category variant types and a cached server
 * response parsed into AppNextAdsModel. Getters read the saved preferences directly, while most
 * setters only stage a value on one shared editor. Nothing is saved until applyChanges, or
 * resetLastAppnextIconAdsCallTimestamp, applies it.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics2.EventSubjectHolder;
import com.quadarix.bobbleapp.stats.ModelClasses.AppNextAdsModel;
import com.quadarix.bobbleapp.util.AdIds;
import com.quadarix.bobbleapp.util.AppConstants2;

import java.lang.reflect.Type;

public class AdsPrefs {
    /**
     * Created on the first getInstance call; the static prefs and editor below are assigned only
     * by its constructor, so they stay null until then.
     */
    private static AdsPrefs instance;
    private static SharedPreferences prefs;
    /**
     * One editor shared by every setter; values staged on it are not seen by the getters, which
     * read prefs, until applyChanges runs.
     */
    private static SharedPreferences.Editor editor;
    public static final EventSubjectHolder adsRegistry = new EventSubjectHolder();

    private AdsPrefs() {
        // Opens the preferences in private mode through the application's getMigratedPreferences
        // helper rather than through a Context directly.
        prefs = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), "ad_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so concurrent first calls build only one instance; every accessor depends on
     * it, since prefs and editor are assigned nowhere else.
     */
    public static synchronized AdsPrefs getInstance() {
        if (instance == null) {
            instance = new AdsPrefs();
        }
        return instance;
    }

    /**
     * Applying the changes made using editor
     */
    public void applyChanges() {
        // apply writes asynchronously and saves every value staged by any setter since the last
        // apply, not only the most recent one.
        editor.apply();
    }

    /**
     * Joins the parts with underscores around a fixed infix; module "kb", language "en", source
     * "share", provider "x" and target T give "kb_placement_id_en_share_x_" followed by T's
     * toString(). A null part becomes the text "null" in the key.
     */
    private String buildPlacementKey(String moduleName, String language, String source, String adProvider, AppConstants2.ShareTarget target) {
        return moduleName + "_placement_id_" + language + "_" + source + "_" + adProvider + "_" + target;
    }

    public void setPlacementId(String moduleName, String language, String source, String adProvider, AppConstants2.ShareTarget target, String id) {
        editor.putString(buildPlacementKey(moduleName, language, source, adProvider, target), id);
    }

    public String getPlacementId(String moduleName, String language, String source, String adProvider, AppConstants2.ShareTarget target) {
        // The default id from AdIds is computed on every call, even when a stored id exists.
        String defaultPlacementId = AdIds.getAppNextId(moduleName, language, source, adProvider, target);
        // Returns the id saved under the exact key built from all five parts; if any part differs
        // from the one used when saving, the AdIds default is returned instead.
        return prefs.getString(buildPlacementKey(moduleName, language, source, adProvider, target), defaultPlacementId);
    }

    public long getLastAppnextIconAdsCallTimestamp() {
        // 0 means no call was recorded, so a caller measuring elapsed time against an interval
        // sees it as long past.
        return prefs.getLong("last_appnext_icon_ads_call_timestamp", 0);
    }

    public void setLastAppnextIconAdsCallTimestamp(long timestamp) {
        editor.putLong("last_appnext_icon_ads_call_timestamp", timestamp);
    }

    public void resetLastAppnextIconAdsCallTimestamp() {
        editor.putLong("last_appnext_icon_ads_call_timestamp", 0);
        // Unlike the other setters this applies at once, which also saves anything else currently
        // staged on the shared editor.
        editor.apply();
    }

    public long getLastPreFetchAdsCallTimestamp() {
        return prefs.getLong("last_pre_fetch_ads_call_timestamp", 0);
    }

    public void setLastPreFetchAdsCallTimestamp(long timestamp) {
        editor.putLong("last_pre_fetch_ads_call_timestamp",  timestamp);
    }

    public long getLastAppnextRaCallTimestamp() {
        return prefs.getLong("last_appnext_ra_call_timestamp", 0);
    }

    public void setLastAppnextRaCallTimestamp(long timestamp) {
        editor.putLong("last_appnext_ra_call_timestamp", timestamp);
    }

    public void setAdsServerResponse(String jsonString) {
        // Skips null and the literal text "null", so an empty server reply leaves the earlier
        // response, or the built-in default, in place.
        if(null != jsonString && !jsonString.equals("null"))
            editor.putString("ads_server_response", jsonString);
    }

    public AppNextAdsModel getAdsServerResponse() {
        // When nothing is saved, a built-in JSON with English and Hindi titles and six categories
        // is parsed instead; the first category, "all", has null appnextCategories.
        String class_json =  prefs.getString("ads_server_response", "{\n" +
                "  \"title\": {\n" +
                "    \"en\": \"Recommended Apps\",\n" +
                "    \"hi\": \"अनुशंसित ऐप्स\"\n" +
                "  },\n" +
                "  \"appDiscoveryTitle\": {\n" +
                "    \"en\": \"Specially selected for you\",\n" +
                "    \"hi\": \"खास आपके लिए चुनी गई\"\n" +
                "  },\n" +
                "  \"displayCategoryNavBar\": true,\n" +
                "  \"minAppsPerCategory\": 3,\n" +
                "  \"categories\": [\n" +
                "    {\n" +
                "      \"identifier\": \"all\",\n" +
                "      \"name\": {\n" +
                "        \"en\": \"All\",\n" +
                "        \"hi\": \"सब\"\n" +
                "      },\n" +
                "      \"appnextCategories\": null\n" +
                "    },\n" +
                "    {\n" +
                "      \"identifier\": \"social\",\n" +
                "      \"name\": {\n" +
                "        \"en\": \"Social\",\n" +
                "        \"hi\": \"सामाजिक\"\n" +
                "      },\n" +
                "      \"appnextCategories\": [\n" +
                "        \"Social\"\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"identifier\": \"tools\",\n" +
                "      \"name\": {\n" +
                "        \"en\": \"Tools\",\n" +
                "        \"hi\": \"उपकरण\"\n" +
                "      },\n" +
                "      \"appnextCategories\": [\n" +
                "        \"Tools\"\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"identifier\": \"shopping\",\n" +
                "      \"name\": {\n" +
                "        \"en\": \"Shopping\",\n" +
                "        \"hi\": \"खरीदारी\"\n" +
                "      },\n" +
                "      \"appnextCategories\": [\n" +
                "        \"Shopping\"\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"identifier\": \"finance\",\n" +
                "      \"name\": {\n" +
                "        \"en\": \"Finance\",\n" +
                "        \"hi\": \"वित्त\"\n" +
                "      },\n" +
                "      \"appnextCategories\": [\n" +
                "        \"Finance\"\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"identifier\": \"news_magazines\",\n" +
                "      \"name\": {\n" +
                "        \"en\": \"News & Magazines\",\n" +
                "        \"hi\": \"समाचार और पत्रिकाएँ\"\n" +
                "      },\n" +
                "      \"appnextCategories\": [\n" +
                "        \"News & Magazines\"\n" +
                "      ]\n" +
                "    }\n" +
                "  ]\n" +
                "}");
        Type type = new TypeToken<AppNextAdsModel>(){}.getType();
        // A new model is parsed on each call, so changes made to a returned object are not saved,
        // and malformed stored JSON makes Gson throw.
        return new Gson().fromJson(class_json, type);
    }

    public long getPreFetchedTimeInterval(){
        // Default 2*60*60 = 7200, two hours if the caller reads it as seconds.
        return prefs.getLong("pre_fetched_time_interval", 2*60*60);
    }

    public void setPreFetchedTimeInterval(long interval){
        editor.putLong("pre_fetched_time_interval", interval);
    }

    public int getNoOfPreFetchedAd(){
        // Defaults to 4 when no count has been saved.
        return prefs.getInt("no_of_pre_fetched_ad", 4);
    }

    public void setNoOfPreFetchedAd(int count){
        editor.putInt("no_of_pre_fetched_ad", count);
    }

    public int getAdsVariantType(String category) {
        // The category is appended with no separator, so "emoji" gives the key
        // "ads_variant_typeemoji"; a category never saved reads as variant 1.
        return prefs.getInt("ads_variant_type"+category, 1);
    }
    public void setAdsVariantType(String category, int type) {
        editor.putInt("ads_variant_type"+category, type);
    }

    public void setMaxEmojiIconAdsCount(int count) {
        editor.putInt("max_emoji_icon_ads_count", count);
    }

    public int getMaxEmojiIconAdsCount() {
        // Default cap of 5 icon ads.
        return prefs.getInt("max_emoji_icon_ads_count", 5);
    }

    public void setEmojiAdsFetchInterval(long time) {
        editor.putLong("emoji_ads_fetch_interval", time);
    }

    public long getEmojiAdsFetchInterval() {
        // Default 1800, thirty minutes if read as seconds.
        return prefs.getLong("emoji_ads_fetch_interval", 1800);
    }
}
