/*
 * Gates face expressions, masks and showing by app settings, builds keys, clears animation caches
 * and records content shares. getExpressionInfo and getMaskValue read the settings from BobbleApp
 * and return an empty result when a status or blocked-key setting rules the key out. Otherwise
 * getExpressionInfo looks an ID up in ExpressionV2Repository and then in DataCache's cached
 * expressions. trackContentShare builds a JSON label, sends it to EventTracker and saves a Content
 * entry to ContentStore. Every method is static, and the class keeps no state of its own.
 */
package com.quadarix.bobbleapp.util;

import android.content.Context;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics.DataCache;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.data.content.ContentStore;
import com.quadarix.bobbleapp.database.ExpressionRecord;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.MaskRecord;
import com.quadarix.bobbleapp.database.repository.ExpressionV2Repository;
import com.quadarix.bobbleapp.model.Content;
import com.quadarix.bobbleapp.model.ExpressionInfo;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;

import java.io.File;

import org.json.JSONObject;

public class ExpressionUtils {
    /**
     * The returned ExpressionInfo stays empty, with no id or data set, when any gate fails. The
     * gates run in order: expression status "no", expressions disabled, a blocked key, then
     * bobblification not allowed for a non-null face. A null face skips that last check.
     */
    public static ExpressionInfo getExpressionInfo(Context mContext, Face face, Long primaryExpressionId, Long secondaryExpressionId, String key) {
        AppPreferences2 settings = BobbleApp.getInstance().getSettings();
        ExpressionInfo expressionInfo = new ExpressionInfo();
        if (settings.expressionStatus().get().equals("no")) {
            return expressionInfo;
        } else if (!settings.expressionsEnabled().get()) {
            return expressionInfo;
        } else if (!settings.expressionBlockedKey().get().isEmpty() && (settings.expressionBlockedKey().get().equals(key) || settings.expressionBlockedKey().get().equals("all"))) {
            return expressionInfo;
        } else if (face != null && !BobblificationUtils.isBobblificationAllowed(mContext, face, key)) {
            return expressionInfo;
        } else {
            ExpressionRecord expression;
            // Lookup order: primary in the repository, then primary in the cache, then secondary
            // in the repository, then secondary in the cache. A repository record counts only if
            // its type is "deformation.v1"; otherwise the cache lookup for that id decides.
            if (primaryExpressionId != null) {
                expression = ExpressionV2Repository.findById(primaryExpressionId);
                if (expression != null && "deformation.v1".equals(expression.getType())) {
                    expressionInfo.expressionId = expression.getId();
                    expressionInfo.data = expression.getData();
                    return expressionInfo;
                }

                // A cache entry is used without the type check applied to repository records.
                if (DataCache.getInstance().cachedExpressions.containsKey(primaryExpressionId)) {
                    expression = DataCache.getInstance().cachedExpressions.get(primaryExpressionId);
                    expressionInfo.expressionId = expression.getId();
                    expressionInfo.data = expression.getData();
                    return expressionInfo;
                }

                if (secondaryExpressionId != null) {
                    expression = ExpressionV2Repository.findById(secondaryExpressionId);
                    if (expression != null && "deformation.v1".equals(expression.getType())) {
                        expressionInfo.expressionId = expression.getId();
                        expressionInfo.data = expression.getData();
                        return expressionInfo;
                    }

                    // There is no early return here; the final return hands back the info, whether
                    // filled or still empty.
                    if (DataCache.getInstance().cachedExpressions.containsKey(secondaryExpressionId)) {
                        expression = DataCache.getInstance().cachedExpressions.get(secondaryExpressionId);
                        expressionInfo.expressionId = expression.getId();
                        expressionInfo.data = expression.getData();
                    }
                }
            } else if (secondaryExpressionId != null) {
                // This is the same two-step lookup, used when only a secondary id is given; with
                // both ids null the result is empty.
                expression = ExpressionV2Repository.findById(secondaryExpressionId);
                if (expression != null && "deformation.v1".equals(expression.getType())) {
                    expressionInfo.expressionId = expression.getId();
                    expressionInfo.data = expression.getData();
                    return expressionInfo;
                }

                if (DataCache.getInstance().cachedExpressions.containsKey(secondaryExpressionId)) {
                    expression = DataCache.getInstance().cachedExpressions.get(secondaryExpressionId);
                    expressionInfo.expressionId = expression.getId();
                    expressionInfo.data = expression.getData();
                }
            }

            return expressionInfo;
        }
    }

    /**
     * Returns the mask data only when the mask status is not "no", the key passes the same
     * blocked-key rule as expressions (including "all"), and the record is non-null with type
     * "mask.v1". In every other case it returns the empty string.
     */
    public static String getMaskValue(Context mContext, MaskRecord maskRecord, String key) {
        AppPreferences2 settings = BobbleApp.getInstance().getSettings();
        if (settings.maskStatus().get().equals("no")) {
            return "";
        } else if (!settings.maskBlockedKey().get().isEmpty() && (settings.maskBlockedKey().get().equals(key) || settings.maskBlockedKey().get().equals("all"))) {
            return "";
        } else {
            return maskRecord != null && "mask.v1".equals(maskRecord.getType()) ? maskRecord.getData() : "";
        }
    }

    public static boolean isShowingAllowed(Context context, String key) {
        AppPreferences2 settings = BobbleApp.getInstance().getSettings();
        // Returns false when the setting equals key or "all", and true when the setting is empty
        // or names another key.
        if (!settings.showingBlockedKey().get().isEmpty() && (settings.showingBlockedKey().get().equals(key) || settings.showingBlockedKey().get().equals("all"))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Like isShowingAllowed for accessories: the setting names the gender whose heads wear none,
     * or "all"; empty lets every head wear them.
     */
    public static boolean isAccessoryWearable(Context context, String gender) {
        String disabled = BobbleApp.getInstance().getSettings().getAccessoryDisabledGender().get();
        // The gender is compared ignoring case, so a setting of "Male" blocks "male", while "all"
        // must match exactly.
        return disabled.isEmpty() || !(disabled.equals("all") || disabled.equalsIgnoreCase(gender));
    }

    /**
     * Appends each param after an underscore, then exp with no separator. Example:
     * buildKey("face", ".png", 3, "a") gives "face_3_a.png", and with no params it gives
     * "face.png".
     */
    public static String buildKey(String key, String exp, Object... params) {
        StringBuilder stringBuilder = new StringBuilder(key);
        int count = params.length;

        for(int index = 0; index < count; ++index) {
            stringBuilder.append("_").append(params[index]);
        }

        stringBuilder.append(exp);
        return stringBuilder.toString();
    }

    public static void clearAnimationCache(Context context) {
        try {
            // An exception from either deletion is printed and swallowed, so if the first deletion
            // throws, the second is not attempted.
            FileUtils2.deleteDirectory(AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "bobbleAnimations"));
            FileUtils2.deleteDirectory(AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "bobbleAnimationsOnTheFly"));
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Builds the label from the arguments and settings, logs it, and sends it as a
     * "content_sharing" event, then saves a Content record. contentGenre is stored as "gender" and
     * action_source as "text_source". Any exception is printed and ends the method. If contentId
     * does not parse as a long, the event has already been sent but nothing is saved.
     */
    public static void trackContentShare(String contentType, String contentGenre, String contentId, String sorterTag, String source, String action, String action_source, int index, String via) {
        try {
            AppPreferences2 settings = BobbleApp.getInstance().getSettings();
            JSONObject contentInfo = new JSONObject();
            contentInfo.put("contentType", contentType);
            contentInfo.put("gender", contentGenre);
            contentInfo.put("contentID", contentId);
            contentInfo.put("recommendationTag", sorterTag);
            contentInfo.put("source", source);
            contentInfo.put("text_source", action_source);
            contentInfo.put("index", index);
            contentInfo.put("sharedVia", via);
            contentInfo.put("action", action);
            String search_string = "";

            try {
                // If either source throws, searchString stays empty, and the inner catch keeps
                // that from aborting the event.
                if (BobbleApp.getInstance().isFeatureLoaded()) {
                    search_string = BobbleApp.defaultLanguageTag;
                } else {
                    search_string = KeyboardSwitcher.getInstance().getCurrentText();
                }
            } catch (Exception ignored) {
            }

            contentInfo.put("searchString", search_string);
            // If the region setting fails StringUtils2.isValid, the fallback setting is read
            // instead; both reads pass "unknown" as the default.
            contentInfo.put("regionAdmin1", StringUtils2.isValid(settings.regionAdmin1().get()) ? settings.regionAdmin1().getOrDefault("unknown") : settings.fallbackRegionAdmin1().getOrDefault("unknown"));
            contentInfo.put("regionAdmin2", StringUtils2.isValid(settings.regionAdmin2().get()) ? settings.regionAdmin2().getOrDefault("unknown") : settings.fallbackRegionAdmin2().getOrDefault("unknown"));
            Logger.log("generateRecommendationShareEvent", "screen : Recommendation Engine" + "action : Content Sharing" + "name : content_sharing" + "label : " + contentInfo.toString());
            // The time is in seconds, not milliseconds, and the same value serves as the event
            // time and the Content timestamp.
            long currentTime = System.currentTimeMillis() / 1000L;
            EventTracker.getInstance().logEventAt("Recommendation Engine", "Content Sharing", "content_sharing", contentInfo.toString(), currentTime);
            Content content = new Content();
            content.setID(Long.parseLong(contentId));
            String contentType1;
            // Two short type names are mapped before saving: "gif" becomes "bobbleAnimation" and
            // "buggy" becomes "buggyContent"; others pass through. A null contentType throws here
            // and is caught below.
            if (contentType.equals("gif")) {
                contentType1 = "bobbleAnimation";
            } else if (contentType.equals("buggy")) {
                contentType1 = "buggyContent";
            } else {
                contentType1 = contentType;
            }

            content.setType(contentType1);
            content.setTimestamp(currentTime);
            // The store key is the id followed by the mapped type, so contentId "42" with type
            // "gif" is saved under "42bobbleAnimation".
            ContentStore.getInstance().save(contentId + contentType1, content);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}
