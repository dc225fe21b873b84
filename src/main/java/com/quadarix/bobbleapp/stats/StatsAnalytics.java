/*
 * Builds analytics events for stat cards, prompts, stories and story push notifications. Each
 * event goes to EventTracker.getInstance().logEventLocal as a page tag, a second string (mostly
 * "feature"), an event name and JSON text. Most methods fill an org.json JSONObject and pass its
 * toString(). The four prompt methods concatenate the JSON by hand, and logViewAllClicked sends an
 * empty string. The methods are static and keep no state, and each call sends at most one event.
 * Because JSONObject.put drops a key whose value is null, a null ownerName leaves package_name out
 * of the payload.
 */
package com.quadarix.bobbleapp.stats;

import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.util.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsAnalytics {

    /**
     * Sends user_stats_card_displayed under the caller's page tag, with the card type, the owner
     * name as package_name and storyId as background_story_id. The next three methods build the
     * same payload and differ only in the event name.
     */
    public static void logCardDisplayed(String pageTag,String ownerName, String cardType, long headId, long storyId) {
        JSONObject infoObject = new JSONObject();
        try {
            infoObject.put("card_type",cardType);
            infoObject.put("package_name",ownerName);
            infoObject.put("head_id",-1);
            infoObject.put("background_story_id",storyId);
            // The event is sent only after every put has succeeded, so a JSONException ends the
            // call with the trace printed and nothing logged.
            EventTracker.getInstance().logEventLocal(pageTag, "feature", "user_stats_card_displayed", infoObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as logCardDisplayed, sent as user_stats_card_clicked.
     */
    public static void logCardClicked(String pageTag,String ownerName, String cardType, long headId, long storyId) {
        JSONObject infoObject = new JSONObject();
        try {
            infoObject.put("card_type",cardType);
            infoObject.put("package_name",ownerName);
            infoObject.put("head_id",-1);
            infoObject.put("background_story_id",storyId);
            EventTracker.getInstance().logEventLocal(pageTag, "feature", "user_stats_card_clicked", infoObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as logCardDisplayed, sent as user_stats_card_share_icon_clicked.
     */
    public static void logCardShareIconClicked(String pageTag,String ownerName, String cardType, long headId, long storyId) {
        JSONObject infoObject = new JSONObject();
        try {
            infoObject.put("card_type",cardType);
            infoObject.put("package_name",ownerName);
            infoObject.put("head_id",-1);
            infoObject.put("background_story_id",storyId);
            EventTracker.getInstance().logEventLocal(pageTag, "feature", "user_stats_card_share_icon_clicked", infoObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as logCardDisplayed, sent as user_stats_card_shared.
     */
    public static void logCardShared(String pageTag,String ownerName, String cardType, long headId, long storyId) {
        JSONObject infoObject = new JSONObject();
        try {
            infoObject.put("card_type",cardType);
            infoObject.put("package_name",ownerName);
            infoObject.put("head_id",-1);
            infoObject.put("background_story_id",storyId);
            EventTracker.getInstance().logEventLocal(pageTag, "feature", "user_stats_card_shared", infoObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logViewAllClicked() {
        // The page tag is fixed to "profile", and the JSON slot is an empty string.
        EventTracker.getInstance().logEventLocal("profile", "feature", "user_stats_view_all_clicked", "");
    }

    public static void logPromptDisplayed(String ownerName) {
        // The JSON is joined by hand with a space on each side of the name, so ownerName "abc" is
        // sent as {"package_name":" abc "}. The three prompt methods below build it the same way,
        // also under "kb_home".
        EventTracker.getInstance().logEventLocal("kb_home", "feature", "user_stats_prompt_displayed","{\"package_name\":\" "+ownerName+" \"}");
    }

    public static void logPromptClicked(String ownerName) {
        EventTracker.getInstance().logEventLocal("kb_home", "feature", "user_stats_prompt_clicked", "{\"package_name\":\" "+ownerName+" \"}");
    }


    /**
     * Same hand-built payload as logPromptDisplayed, sent for the year review prompt.
     */
    public static void logYearReviewPromptDisplayed(String ownerName) {
        EventTracker.getInstance().logEventLocal("kb_home", "feature", "user_stats_year_review_prompt_displayed","{\"package_name\":\" "+ownerName+" \"}");
    }

    public static void logYearReviewPromptClicked(String ownerName) {
        EventTracker.getInstance().logEventLocal("kb_home", "feature", "user_stats_year_review_prompt_clicked", "{\"package_name\":\" "+ownerName+" \"}");
    }

    /**
     * storyId is stored under story_type and storyStatus under error_text, and the page tag is
     * fixed to my_expression_stats_stories.
     */
    public static void logStoryDisplayed(String cardType, String storyId, String ownerName, String storyStatus) {
        JSONObject infoObject = new JSONObject();
        try {
            infoObject.put("card_type",cardType);
            infoObject.put("package_name",ownerName);
            infoObject.put("story_type",storyId);
            infoObject.put("error_text",storyStatus);
            EventTracker.getInstance().logEventLocal("my_expression_stats_stories", "feature", "user_stats_story_displayed", infoObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logStoryDisplayedDetailed(String pageTag, String cardType, String storyType, String ownerName, String previousStoryType, String nextStoryType, boolean isManual, long storyId, String headId, String storyFormat,long headStoryId, long previousStoryId, long nextStoryId, String switchType, boolean fromIcon,String internalContentType) {
        JSONObject infoObject = new JSONObject();
        // An id of -1 blanks the matching type. For example, nextStoryId -1 with nextStoryType
        // "quiz" sends next_story_type "" beside next_story_id -1. The previous pair is handled
        // the same way just below.
        if(nextStoryId == -1){
            nextStoryType = "";
        }
        try {
            if(previousStoryId==-1){
                previousStoryType = "";
            }
            infoObject.put("card_type",cardType);
            infoObject.put("package_name",ownerName);
            infoObject.put("story_type",storyType);
            infoObject.put("previous_story_type", previousStoryType);
            infoObject.put("previous_story_id", previousStoryId);
            infoObject.put("next_story_type",nextStoryType);
            infoObject.put("next_story_id", nextStoryId);
            infoObject.put("story_id",storyId);
            infoObject.put("head_id",headId);
            infoObject.put("background_story_id",headStoryId);
            // storyFormat and switchType are lowercased, so both must be non-null. A
            // NullPointerException is not a JSONException, so it is not caught here and leaves the
            // method with nothing sent.
            infoObject.put("story_format",storyFormat.toLowerCase());
            // Each boolean goes out as 1 or 0 rather than true or false.
            if(isManual){
                infoObject.put("is_manual",1);
            }else{
                infoObject.put("is_manual",0);
            }
            if(fromIcon){
                infoObject.put("from_icon",1);
            }
            else {
                infoObject.put("from_icon",0);
            }
            infoObject.put("switch_type",switchType.toLowerCase());
            // An internalContentType equal to "shareStory", ignoring case, is sent as an empty
            // string. Any other value passes through unchanged, and a null value leaves the key
            // out, because JSONObject.put with null removes the mapping.
            if(!StringUtils2.isEmpty(internalContentType) && internalContentType.equalsIgnoreCase("shareStory")){
                infoObject.put("internal_content_type", "");
            }
            else{
                infoObject.put("internal_content_type",internalContentType);
            }
            EventTracker.getInstance().logEventLocal(pageTag, "feature", "user_stats_story_displayed", infoObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends user_stats_story_closed with closeNo as story_close_no. The 1/0 flags, the lowercasing
     * and the shareStory blanking work as in logStoryDisplayedDetailed.
     */
    public static void logStoryClosed(String pageTag, String cardType, String storyType, String ownerName, long storyId, String headId, String storyFormat,long headStoryId, int closeNo,boolean isManual,String internalContentType,boolean fromIcon) {
        JSONObject infoObject = new JSONObject();
        try {
            infoObject.put("card_type",cardType);
            infoObject.put("story_type",storyType);
            infoObject.put("story_id",storyId);
            infoObject.put("head_id",headId);
            infoObject.put("background_story_id",headStoryId);
            infoObject.put("story_format",storyFormat.toLowerCase());
            infoObject.put("package_name",ownerName);
            infoObject.put("story_close_no",closeNo);
            if(isManual){
                infoObject.put("is_manual",1);
            }else{
                infoObject.put("is_manual",0);
            }
            if(fromIcon){
                infoObject.put("from_icon",1);
            }
            else {
                infoObject.put("from_icon",0);
            }
            if(!StringUtils2.isEmpty(internalContentType) && internalContentType.equalsIgnoreCase("shareStory")){
                infoObject.put("internal_content_type", "");
            }
            else{
                infoObject.put("internal_content_type",internalContentType);
            }
            EventTracker.getInstance().logEventLocal(pageTag, "feature", "user_stats_story_closed", infoObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends user_stats_story_share_icon_clicked with the same fields, and the same storyFormat,
     * fromIcon and internalContentType rules, as logStoryShared below.
     */
    public static void logStoryShareIconClicked(String pageTag, String cardType, String storyType, String ownerName, long storyId, String headId, String storyFormat, long headStoryId,boolean fromIcon,String internalContentType) {
        JSONObject infoObject = new JSONObject();
        try {
            infoObject.put("card_type",cardType);
            infoObject.put("package_name",ownerName);
            infoObject.put("story_type",storyType);
            infoObject.put("story_id",storyId);
            infoObject.put("head_id",headId);
            infoObject.put("background_story_id",headStoryId);
            infoObject.put("story_format",storyFormat.toLowerCase());
            if(fromIcon){
                infoObject.put("from_icon",1);
            }
            else {
                infoObject.put("from_icon",0);
            }
            if(!StringUtils2.isEmpty(internalContentType) && internalContentType.equalsIgnoreCase("shareStory")){
                infoObject.put("internal_content_type", "");
            }
            else{
                infoObject.put("internal_content_type",internalContentType);
            }
            EventTracker.getInstance().logEventLocal(pageTag, "feature", "user_stats_story_share_icon_clicked", infoObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends user_stats_story_shared; the payload matches logStoryShareIconClicked and only the
     * event name differs.
     */
    public static void logStoryShared(String pageTag, String cardType, String storyType, String ownerName, long storyId, String headId, String storyFormat, long headStoryId,boolean fromIcon,String internalContentType) {
        JSONObject infoObject = new JSONObject();
        try {
            infoObject.put("card_type",cardType);
            infoObject.put("package_name",ownerName);
            infoObject.put("story_type",storyType);
            infoObject.put("story_id",storyId);
            infoObject.put("head_id",headId);
            infoObject.put("background_story_id",headStoryId);
            infoObject.put("story_format",storyFormat.toLowerCase());
            if(fromIcon){
                infoObject.put("from_icon",1);
            }
            else {
                infoObject.put("from_icon",0);
            }
            if(!StringUtils2.isEmpty(internalContentType) && internalContentType.equalsIgnoreCase("shareStory")){
                infoObject.put("internal_content_type", "");
            }
            else{
                infoObject.put("internal_content_type",internalContentType);
            }
            EventTracker.getInstance().logEventLocal(pageTag, "feature", "user_stats_story_shared", infoObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes session_count and package_name under page tag kb_home.
     */
    public static void logStoryPromptClicked(String ownerName, int sessionCount,int count) {
        JSONObject infoObject = new JSONObject();
        try {
            infoObject.put("session_count",sessionCount);
            infoObject.put("package_name",ownerName);
            EventTracker.getInstance().logEventLocal("kb_home", "feature", "user_story_prompt_clicked", infoObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds prompt_shown_count to the same two fields, under the same page tag.
     */
    public static void logStoryPromptDisplayed(String ownerName, int sessionCount,int promptShownCount) {
        JSONObject infoObject = new JSONObject();
        try {
            infoObject.put("session_count",sessionCount);
            infoObject.put("package_name",ownerName);
            infoObject.put("prompt_shown_count",promptShownCount);
            EventTracker.getInstance().logEventLocal("kb_home", "feature", "user_story_prompt_displayed", infoObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * storyId is a boxed Long, so put resolves to the Object overload, and a null id drops
     * story_id instead of failing. A null language drops language_code the same way. The second
     * string passed to logEventLocal is empty here, not "feature".
     */
    public static void logStoryPushDisplayed(Long storyId, String language) {
        JSONObject infoObject = new JSONObject();
        try {
            infoObject.put("story_id",storyId);
            infoObject.put("language_code",language);

            EventTracker.getInstance().logEventLocal("notification", "", "story_push_notification_displayed", infoObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as logStoryPushDisplayed, sent as story_push_notification_clicked.
     */
    public static void logStoryPushClicked(Long storyId, String language) {
        JSONObject infoObject = new JSONObject();
        try {
            infoObject.put("story_id",storyId);
            infoObject.put("language_code",language);
            EventTracker.getInstance().logEventLocal("notification", "", "story_push_notification_clicked", infoObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The page tag comes from the caller, and the second string passed to logEventLocal is empty.
     */
    public static void logStoryIconClicked(String ownerName, String pageTag) {
        JSONObject infoObject = new JSONObject();
        try {
            infoObject.put("package_name",ownerName);
            EventTracker.getInstance().logEventLocal(pageTag, "", "user_stats_story_icon_clicked", infoObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A story started or finished showing; position is its index in the set. storyFormat must be
     * non-null.
     */
    public static void logStoryViewed(String pageTag, String cardType, String storyType, String ownerName, long storyId, String headId, String storyFormat, long headStoryId, int position, boolean isManual, String internalContentType, boolean fromIcon) {
        JSONObject infoObject = new JSONObject();
        try {
            infoObject.put("card_type", cardType);
            infoObject.put("story_type", storyType);
            infoObject.put("story_id", storyId);
            infoObject.put("head_id", headId);
            infoObject.put("background_story_id", headStoryId);
            infoObject.put("story_format", storyFormat.toLowerCase());
            infoObject.put("package_name", ownerName);
            infoObject.put("story_position", position);
            infoObject.put("is_manual", isManual ? 1 : 0);
            infoObject.put("from_icon", fromIcon ? 1 : 0);
            // Unlike the other story events, internalContentType is written as given, so
            // "shareStory" is not blanked here.
            infoObject.put("internal_content_type", internalContentType);
            EventTracker.getInstance().logEventLocal(pageTag, "feature", "user_stats_story_viewed", infoObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The page tag is fixed to my_expression_stats_stories, the same as in logStoryDisplayed.
     */
    public static void logStoryError(String cardType, String storyType, String ownerName, String errorText) {
        JSONObject infoObject = new JSONObject();
        try {
            infoObject.put("card_type", cardType);
            infoObject.put("story_type", storyType);
            infoObject.put("package_name", ownerName);
            infoObject.put("error_text", errorText);
            EventTracker.getInstance().logEventLocal("my_expression_stats_stories", "feature", "user_stats_story_error", infoObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
