/*
 * Builds JSON payloads for the keyboard's ad and suggestion analytics and hands each one to
 * EventTracker.logEvent, with an event type, the category "feature" and an action such as
 * kb_ad_viewed or kb_ad_clicked. Every member is static, so the class holds process-wide state.
 * The adIds map links an impression to later clicks through a random UUID stored under a
 * category-or-keyword plus package key, and the collecting flag with maxPosition batches icon
 * impressions. A view method must run before a click method for the click to carry the same ad_id,
 * and logMyAppAdsViewed empties the map after each batch. Each method that builds a payload
 * catches every exception, so a failure drops that one event without reaching the caller.
 */
package com.quadarix.bobbleapp.adtracking;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.appnext.AppNextCachedAds;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.prefs.AdsPrefs;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.stats.ModelClasses.AppNextAdsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class AdEventTracker {

    /**
     * Maps a view key to the random ad_id sent with that impression, so a later click can reuse
     * it. Keys take three forms: a category or keyword plus "_" plus the ad package, written by
     * the view methods; "my_app" plus a display position, written by logMyAppAdsViewed; and
     * "emoji_bar_" plus the package, read by logEmojiBarAdClicked. A repeated key replaces the
     * older id, so a click links only to the latest impression of that ad.
     */
    private static HashMap<String, String> adIds = new HashMap<>();

    /**
     * These are ad_type codes. Click methods take ad_type as a string and compare it with
     * TYPE_FIRST + "", which is "1". Icon impressions send TYPE_ICON as the number 3.
     */
    public static int TYPE_FIRST = 1;
    public static int TYPE_SECOND = 2;

    public static int TYPE_ICON = 3;
    /**
     * Left at the int default of 0.
     */
    public static int TYPE_NONE;
    public static int TYPE_OTHER = 6;

    /**
     * Written by setEnabled and read by getEnabled and isAdSuggestionsScreenVisible. None of the
     * logging methods check it before sending.
     */
    public static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        AdEventTracker.enabled = enable;
    }

    public static boolean getEnabled() {
        return AdEventTracker.enabled;
    }



    /**
     * Logs a click on a cached ad under kb_ad_suggestions. The ad_id is looked up under adCategory
     * + "_" + adPackageName, which matches what logAdViewed stored only when this adCategory
     * equals that call's keywordSearched. For example, a view with keyword "shoes" and package
     * "com.x" stores its id under "shoes_com.x", and a click passing "shoes" finds it. When
     * nothing matches, the payload simply lacks ad_id.
     */
    public static void logAdClickedWithCache(String adPackageName, String adCategory, String adType, String ignored, String placementId,
                                             String apiRequestIdentifier, String pageName) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BobbleKeyboard.sessionId);
            if(adIds.containsKey(adCategory + "_" + adPackageName)) {
                data.put("ad_id", adIds.get(adCategory + "_" + adPackageName));
            }
            data.put("ad_package_name", adPackageName);
            data.put("ad_category", adCategory);
            data.put("provider", "appNext");
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("placement_id", placementId);
            data.put("ad_type", adType);
            data.put("flow", pageName);
            data.put("api_request_identifier", apiRequestIdentifier);
            // category_identifier is added for every type except the string "1". A null adType
            // throws at equals, and the catch drops the whole event.
            if(!adType.equals(TYPE_FIRST+""))
                data.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(adCategory));

            EventTracker.getInstance().logEvent("kb_ad_suggestions", "feature", "kb_ad_clicked",
                    data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same payload as logAdClickedWithCache plus display_mode "single". The event type
     * comes from the caller, so one click can be filed under different screens.
     */
    public static void logAdClickedForEvent(String eventType, String adPackageName, String adCategory, String adType, String ignored, String placementId, String flow, String apiRequestIdentifier) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BobbleKeyboard.sessionId);
            if(adIds.containsKey(adCategory + "_" + adPackageName)) {
                data.put("ad_id", adIds.get(adCategory + "_" + adPackageName));
            }
            data.put("ad_package_name", adPackageName);
            data.put("ad_category", adCategory);
            data.put("provider", "appNext");
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("placement_id", placementId);
            data.put("ad_type", adType);
            if(!adType.equals(TYPE_FIRST+""))
                data.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(adCategory));
            data.put("display_mode", "single");
            data.put("flow", flow);
            data.put("api_request_identifier", apiRequestIdentifier);


            EventTracker.getInstance().logEvent(eventType, "feature", "kb_ad_clicked",
                    data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a click on an icon in the my-app row. ad_id is added only when adIds holds the key
     * "my_app" + position at the moment of the click. The position is also sent as
     * display_position.
     */
    public static void logMyAppAdClicked(String adPackageName, String adCategory, String adType, String placementId, String position ) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BobbleKeyboard.sessionId);
            String myAppKey = "my_app"+position;
            if(adIds.containsKey(myAppKey))
                data.put("ad_id", adIds.get(myAppKey));
            data.put("ad_package_name", adPackageName);
            data.put("ad_category", adCategory);
            data.put("provider", "appNext");
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("display_position", position);
            data.put("ad_type", adType);
            EventTracker.getInstance().logEvent("kb_ad_suggestions", "feature", "kb_ad_clicked",
                    data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs an emoji-bar ad click under kb_home. Unlike the other click methods, it always sends an
     * ad_id. It uses the id stored under "emoji_bar_" + package if there is one, otherwise a fresh
     * random UUID that matches no impression.
     */
    public static void logEmojiBarAdClicked(String adPackageName, String adCategory, String adType, String placementId, String flow, String apiRequestIdentifier) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BobbleKeyboard.sessionId);
            data.put("ad_package_name", adPackageName);
            data.put("ad_category", adCategory);
            data.put("provider", "appNext");
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("placement_id", placementId);
            data.put("ad_type", adType);
            data.put("display_mode", "single");
            data.put("api_request_identifier", apiRequestIdentifier);
            if(adIds.containsKey("emoji_bar_" + adPackageName))
                data.put("ad_id", adIds.get("emoji_bar_" + adPackageName));
            else
                data.put("ad_id", "" + UUID.randomUUID());
            data.put("flow", flow);

            EventTracker.getInstance().logEvent("kb_home", "feature", "kb_ad_clicked",
                    data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs an impression and starts the link to its click. A new random UUID is sent as ad_id and
     * stored under keywordSearched + "_" + adPackageName, replacing any id from an earlier view of
     * the same pair. ad_category carries keywordSearched, while adCategory is used only to look up
     * category_identifier. A null placementId or adCategory throws, and the event is dropped with
     * no trace.
     */
    public static void logAdViewed(String eventCategory, String adPackageName, String keywordSearched, String type, String adCategory, String placementId, String apiRequestIdentifier, String flow) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BobbleKeyboard.sessionId);
            data.put("ad_package_name", adPackageName);
            data.put("ad_category", keywordSearched);
            // A placement id of "local", in any letter case, marks a locally served ad. Every
            // other value is attributed to appNext.
            if(placementId.equalsIgnoreCase("local")) {
                data.put("provider", "local");
            } else {
                data.put("provider", "appNext");
            }
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            String adId = UUID.randomUUID() + "";
            adIds.put(keywordSearched + "_" + adPackageName, adId);
            data.put("ad_id", adId);
            data.put("ad_type", type);
            data.put("placement_id", placementId);
            // The identifier is added only for a non-empty category that the ad cache knows. An
            // empty category skips the map lookup entirely.
            if(!adCategory.isEmpty() && AppNextCachedAds.getInstance().getIdentifier().containsKey(adCategory))
                data.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(adCategory));
            data.put("api_request_identifier", apiRequestIdentifier);
            data.put("flow", flow);
            EventTracker.getInstance().logEvent(eventCategory, "feature", "kb_ad_viewed",
                    data.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same impression logic as logAdViewed, including storing the new ad_id under
     * keywordSearched + "_" + package. The differences are that provider is fixed to appNext
     * whatever the placement id, display_mode is "single", and the event type is passed in.
     */
    public static void logAdViewedSingle(String eventType, String adPackageName, String keywordSearched, String type, String adCategory, String placementId, String flow, String apiRequestIdentifier) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BobbleKeyboard.sessionId);
            data.put("ad_package_name", adPackageName);
            data.put("ad_category", keywordSearched);
            data.put("provider", "appNext");
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            String adId = UUID.randomUUID() + "";
            adIds.put(keywordSearched + "_" + adPackageName, adId);
            data.put("ad_id", adId);
            data.put("ad_type", type);
            data.put("placement_id", placementId);
            if(!adCategory.isEmpty() && AppNextCachedAds.getInstance().getIdentifier().containsKey(adCategory))
                data.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(adCategory));
            data.put("display_mode", "single");
            data.put("flow", flow);
            data.put("api_request_identifier", apiRequestIdentifier);
            EventTracker.getInstance().logEvent(eventType, "feature", "kb_ad_viewed",
                    data.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Batch state for my-app icon impressions. collecting gates whether logMyAppAdsViewed sends
     * anything, and maxPosition is the highest icon position seen so far. logMyAppAdsViewed resets
     * both.
     */
    private static boolean collecting = false;
    private static int maxPosition = 0;
    public static void setCollecting(boolean value){
        collecting = value;
    }

    /**
     * Keeps a running maximum, so positions may arrive in any order. For example, calls with 2, 4
     * and 1 leave 4, and the next batch then logs positions 0 through 4. Only logMyAppAdsViewed
     * sets it back to 0.
     */
    public static void setMaxPosition(int position) {
        maxPosition = Math.max(maxPosition, position);
    }

    /**
     * Sends one kb_ad_viewed event per icon position from 0 to maxPosition inclusive. Each event
     * gets its own random ad_id and the package name at that index of cachedDataList. The list
     * needs at least maxPosition + 1 entries. For a missing index, get throws, the catch prints
     * the error and the loop moves on to the next position.
     */
    public static void logMyAppAdsViewed(ArrayList<AppNextCachedAds.AppInfo> cachedDataList) {
        if(collecting){
            for(int i=0; i<=maxPosition; i++){
                try {
                    JSONObject data = new JSONObject();
                    data.put("session_id", BobbleKeyboard.sessionId);
                    adIds.put("my_app"+i, UUID.randomUUID()+"");
                    data.put("ad_id", adIds.get("my_app"+i));
                    data.put("ad_package_name", cachedDataList.get(i).pname);
                    data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
                    data.put("display_position", i+"");
                    // Sent as the int 3, while the other methods pass ad_type as whatever string
                    // or int the caller gives.
                    data.put("ad_type", TYPE_ICON);
                    EventTracker.getInstance().logEvent("kb_ad_suggestions", "feature", "kb_ad_viewed",
                            data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // This reset runs whether or not collecting was set, so every call closes the batch.
        // Clearing adIds drops all stored ids, including those from logAdViewed. Clicks looked up
        // afterwards find no stored id until a new view is logged.
        collecting = false;
        maxPosition = 0;
        adIds.clear();
    }

    /**
     * Logs a tap on the app recommendation icon, with only the host package and the session id.
     */
    public static void logAppRecommendationIconClicked() {
        try {
            JSONObject data = new JSONObject();
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("session_id", BobbleKeyboard.sessionId);

            EventTracker.getInstance().logEvent("kb_app_recommendation", "feature", "kb_icon_clicked", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs that the app recommendation screen opened, listing the identifier of every category in
     * the saved ad server response. Categories with a null identifier are skipped. With no saved
     * response or no category list, the list is sent empty rather than left out.
     */
    public static void logAppRecommendationLanded(){
        try {
            JSONObject data = new JSONObject();
            List<String> identifierList = new ArrayList<String>();
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("provider", "appNext");
            data.put("session_id", BobbleKeyboard.sessionId);
            AppNextAdsModel adsModel = AdsPrefs.getInstance().getAdsServerResponse();
            if(adsModel != null) {
                ArrayList<AppNextAdsModel.Categories> categoriesList = adsModel.getCategories();
                if(categoriesList != null) {
                    for(AppNextAdsModel.Categories category : categoriesList) {
                        if(category.getIdentifier() != null)
                            identifierList.add(category.getIdentifier());
                    }
                }
            }
            data.put("category_identifier", identifierList);
            EventTracker.getInstance().logEvent("kb_ad_suggestions", "feature", "kb_app_recommendation_landed", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the start of an ad API request. The same apiRequestIdentifier is passed to the failed
     * and result-received methods, so the events for one request can be matched. Provider follows
     * the same "local" rule as logAdViewed.
     */
    public static void logAdApiRequestCalled(int adType, String adCategory, String placementId, String apiRequestIdentifier, String event) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BobbleKeyboard.sessionId);
            if(placementId.equalsIgnoreCase("local")) {
                data.put("provider", "local");
            } else {
                data.put("provider", "appNext");
            }
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("ad_type", adType);
            data.put("placement_id", placementId);
            if(!adCategory.isEmpty() && AppNextCachedAds.getInstance().getIdentifier().containsKey(adCategory))
                data.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(adCategory));
            data.put("api_request_identifier", apiRequestIdentifier);
            EventTracker.getInstance().logEvent(event, "feature", "kb_ad_api_request_called", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a failed request with the caller's error message. Unlike
     * logAdApiRequestFailedWithPlacement, it carries no placement or provider.
     */
    public static void logAdApiRequestFailed(String event, String apiRequestIdentifier, String errorMessage) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BobbleKeyboard.sessionId);
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("api_request_identifier", apiRequestIdentifier);
            data.put("error_message", errorMessage);
            EventTracker.getInstance().logEvent(event, "feature", "kb_ad_api_request_failed", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs an impression for an ad in an oriented strip, with the caller's provider and ad_type
     * fixed at 2. The new random ad_id is stored under adCategory + "_" + package rather than the
     * keyword, so clicks looked up by category match it. The event goes to kb_smart_suggestions
     * when smartSuggestion is true, otherwise to kb_ad_suggestions.
     */
    public static void logAdViewedWithOrientation(String adPackageName, String keywordSearched, String type, String adCategory, String placementId, String provider, boolean smartSuggestion, String dict, String flow) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BobbleKeyboard.sessionId);
            data.put("ad_package_name", adPackageName);
            data.put("ad_category", adCategory);
            data.put("provider", provider);
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            String adId = UUID.randomUUID() + "";
            adIds.put(adCategory + "_" + adPackageName, adId);
            data.put("ad_id", adId);
            data.put("ad_type", 2);
            data.put("placement_id", placementId);
            data.put("display_mode", "single");
            data.put("orientation", type);
            // The flag is sent as 1 or 0. keyword_searched is added only for smart suggestions, so
            // for ordinary ads the keyword is not sent at all.
            data.put("is_smart_suggestion", smartSuggestion ? 1 : 0);
            if (smartSuggestion)
                data.put("keyword_searched", keywordSearched);
            data.put("dict", dict);
            data.put("api_request_identifier", "");
            data.put("flow", flow);
            if(!adCategory.isEmpty() && AppNextCachedAds.getInstance().getIdentifier().containsKey(adCategory))
                data.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(adCategory));
            String eventType = smartSuggestion ? "kb_smart_suggestions" : "kb_ad_suggestions";
            EventTracker.getInstance().logEvent(eventType, "feature", "kb_ad_viewed",
                    data.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors logAdViewedWithOrientation for a click. It draws its own fresh ad_id instead of
     * reading the impression's, and overwrites the stored entry for adCategory + "_" + package
     * with it.
     */
    public static void logAdClickedWithOrientation(String adPackageName, String keywordSearched, String type, String adCategory, String placementId, String provider, boolean smartSuggestion, String dict, String flow) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BobbleKeyboard.sessionId);
            data.put("ad_package_name", adPackageName);
            data.put("ad_category", adCategory);
            data.put("provider", provider);
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            String adId = UUID.randomUUID() + "";
            adIds.put(adCategory + "_" + adPackageName, adId);
            data.put("ad_id", adId);
            data.put("ad_type", 2);
            data.put("placement_id", placementId);
            data.put("display_mode", "single");
            data.put("orientation", type);
            data.put("is_smart_suggestion", smartSuggestion ? 1 : 0);
            if (smartSuggestion)
                data.put("keyword_searched", keywordSearched);
            data.put("dict", dict);
            data.put("api_request_identifier", "");
            data.put("flow", flow);
            data.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(adCategory));
            String eventType = smartSuggestion ? "kb_smart_suggestions" : "kb_ad_suggestions";
            EventTracker.getInstance().logEvent(eventType, "feature", "kb_ad_clicked",
                    data.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Logs a vertical search suggestion shown at suggestionShownIndex for the typed text. It
     * includes the active layout's id and the second element of its version info. If no layout is
     * active, getId throws and the catch drops the event silently.
     */
    public static void logSearchSuggestionViewed(String language, String textSearched, String suggestionShown, int suggestionShownIndex) {
        try {
            LayoutsModel activeLayout = ActiveLanguagesHolder.getInstance().getActiveLayout();
            JSONObject data = new JSONObject();
            data.put("session_id", BobbleKeyboard.sessionId);
            data.put("language_code", language);
            data.put("layout_id", activeLayout.getId());
            data.put("language_version", LanguageUtils.getVersionInfo(activeLayout).second);
            data.put("text_searched", textSearched);
            data.put("suggestion_shown", suggestionShown);
            data.put("suggestion_shown_index", suggestionShownIndex);
            data.put("api_request_identifier", "");
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("orientation", "Vertical");
            EventTracker.getInstance().logEvent("kb_smart_suggestions", "feature", "kb_search_suggestion_viewed",
                    data.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Click counterpart of logSearchSuggestionViewed, with the same layout fields and the same
     * fixed "Vertical" orientation.
     */
    public static void logSearchSuggestionClicked(String language, String textSearched, String suggestionChosen, int suggestionChosenIndex) {
        try {
            LayoutsModel activeLayout = ActiveLanguagesHolder.getInstance().getActiveLayout();
            JSONObject data = new JSONObject();
            data.put("session_id", BobbleKeyboard.sessionId);
            data.put("language_code", language);
            data.put("layout_id", activeLayout.getId());
            data.put("language_version", LanguageUtils.getVersionInfo(activeLayout).second);
            data.put("text_searched", textSearched);
            data.put("suggestion_chosen", suggestionChosen);
            data.put("suggestion_chosen_index",suggestionChosenIndex);
            data.put("api_request_identifier", "");
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("orientation", "Vertical");
            EventTracker.getInstance().logEvent("kb_smart_suggestions", "feature", "kb_search_suggestion_clicked",
                    data.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Logs a request from the horizontal strip. The caller's timestamp serves as
     * api_request_identifier and is sent as a number. The matching logAdsLoaded and failure calls
     * must pass the same millisecond value. category_identifier is sent as an empty string.
     */
    public static void logAdApiRequestCalledHorizontal(Long currentTimeMillis,boolean isSmartSuggestion,String placementId) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BobbleKeyboard.sessionId);
            data.put("ad_type", 2);
            data.put("provider", "appNext");
            data.put("api_request_identifier", currentTimeMillis);
            data.put("placement_id",placementId);
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("orientation", "Horizontal");
            data.put("category_identifier", "");
            String type = isSmartSuggestion ? "kb_smart_suggestions" : "kb_ad_suggestions";
            EventTracker.getInstance().logEvent(type, "feature", "kb_ad_api_request_called", data.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Failure counterpart of logAdApiRequestCalledHorizontal. isSmartSuggestion routes it to the
     * same smart or ordinary suggestions event type.
     */
    public static void logAdApiRequestFailedWithPlacement(long apiCallTime, String message,boolean isSmartSuggestion, String placementId) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BobbleKeyboard.sessionId);
            data.put("api_request_identifier", apiCallTime);
            data.put("error_message", message);
            data.put("placement_id",placementId);
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            String type = isSmartSuggestion ? "kb_smart_suggestions" : "kb_ad_suggestions";
            EventTracker.getInstance().logEvent(type, "feature", "kb_ad_api_request_failed", data.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Logs that a request returned at least one ad. The payload matches logAdApiResultReceived;
     * only the action name differs.
     */
    public static void logAdAtLeastOneResultReceived(String apiRequestIdentifier, String event, String adCategory, int adType, String placementId, String provider) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BobbleKeyboard.sessionId);
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("api_request_identifier", apiRequestIdentifier);
            data.put("placement_id", placementId);
            data.put("ad_type", adType);
            data.put("provider", provider);
            if(!adCategory.isEmpty() && AppNextCachedAds.getInstance().getIdentifier().containsKey(adCategory))
                data.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(adCategory));
            EventTracker.getInstance().logEvent(event, "feature", "kb_ad_api_atleast_one_result_received", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs that a request's results arrived, keyed by the same apiRequestIdentifier that was given
     * to logAdApiRequestCalled.
     */
    public static void logAdApiResultReceived(String apiRequestIdentifier, String event, String adCategory, int adType, String placementId, String provider) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BobbleKeyboard.sessionId);
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("api_request_identifier", apiRequestIdentifier);
            data.put("placement_id", placementId);
            data.put("ad_type", adType);
            data.put("provider", provider);
            if(!adCategory.isEmpty() && AppNextCachedAds.getInstance().getIdentifier().containsKey(adCategory))
                data.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(adCategory));
            EventTracker.getInstance().logEvent(event, "feature", "kb_ad_api_result_received", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether the ad suggestions screen is showing, as set through setEnabled.
     */
    public static boolean isAdSuggestionsScreenVisible() {
        return enabled;
    }

    /**
     * Alias for logAdApiRequestCalled, with its arguments reordered to match logAdsLoaded.
     */
    public static void logAdRequested(String apiRequestIdentifier, String event, String adCategory, int adType, String placementId, String provider) {
        logAdApiRequestCalled(adType, adCategory, placementId, apiRequestIdentifier, event);
    }

    /**
     * Alias for logAdApiResultReceived, taking the same arguments in the same order.
     */
    public static void logAdsLoaded(String apiRequestIdentifier, String event, String adCategory, int adType, String placementId, String provider) {
        logAdApiResultReceived(apiRequestIdentifier, event, adCategory, adType, placementId, provider);
    }

    /**
     * The horizontal strip's ads arrived for the request made at apiCallTime.
     */
    public static void logAdsLoaded(long apiCallTime, boolean isSmartSuggestion, String placementId) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BobbleKeyboard.sessionId);
            // Sent as a number, matching the identifier that logAdApiRequestCalledHorizontal sent
            // for the same request.
            data.put("api_request_identifier", apiCallTime);
            data.put("placement_id", placementId);
            data.put("provider", "appNext");
            data.put("orientation", "Horizontal");
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            String type = isSmartSuggestion ? "kb_smart_suggestions" : "kb_ad_suggestions";
            EventTracker.getInstance().logEvent(type, "feature", "kb_ad_api_result_received", data.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Alias for logAdApiRequestFailedWithPlacement.
     */
    public static void logAdsFailed(long apiCallTime, String message, boolean isSmartSuggestion, String placementId) {
        logAdApiRequestFailedWithPlacement(apiCallTime, message, isSmartSuggestion, placementId);
    }

    /**
     * Alias for logAdViewedWithOrientation, so it also stores a new ad_id under adCategory + "_" +
     * package.
     */
    public static void logAdImpression(String adPackageName, String keywordSearched, String type, String adCategory, String placementId, String provider, boolean smartSuggestion, String dict, String flow) {
        logAdViewedWithOrientation(adPackageName, keywordSearched, type, adCategory, placementId, provider, smartSuggestion, dict, flow);
    }

    /**
     * Alias for logAdClickedWithOrientation, so it also replaces the stored id for that category
     * and package.
     */
    public static void logAdClick(String adPackageName, String keywordSearched, String type, String adCategory, String placementId, String provider, boolean smartSuggestion, String dict, String flow) {
        logAdClickedWithOrientation(adPackageName, keywordSearched, type, adCategory, placementId, provider, smartSuggestion, dict, flow);
    }

    /**
     * Alias for logAdViewed, so the keyword, not adCategory, forms the stored id key.
     */
    public static void logAdShown(String eventCategory, String adPackageName, String keywordSearched, String type, String adCategory, String placementId, String apiRequestIdentifier, String flow) {
        logAdViewed(eventCategory, adPackageName, keywordSearched, type, adCategory, placementId, apiRequestIdentifier, flow);
    }

    /**
     * Another alias for logAdViewed, with the same effect on adIds. Whatever the caller passes,
     * the action logged is always kb_ad_viewed.
     */
    public static void logEvent(String eventCategory, String adPackageName, String keywordSearched, String type, String adCategory, String placementId, String apiRequestIdentifier, String flow) {
        logAdViewed(eventCategory, adPackageName, keywordSearched, type, adCategory, placementId, apiRequestIdentifier, flow);
    }

    /**
     * Alias for logEmojiBarAdClicked, so the event is filed under kb_home and always carries an
     * ad_id.
     */
    public static void logAdClicked(String adPackageName, String adCategory, String adType, String placementId, String flow, String apiRequestIdentifier) {
        logEmojiBarAdClicked(adPackageName, adCategory, adType, placementId, flow, apiRequestIdentifier);
    }
}
