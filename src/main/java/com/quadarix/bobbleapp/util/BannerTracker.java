package com.quadarix.bobbleapp.util;

import android.content.Context;

import com.quadarix.bobbleapp.analytics.EventTracker;

/**
 * Analytics of the survey banners shown in content tabs and of the survey prompts shown above
 * the keyboard: one event when shown, one when tapped.
 */
public class BannerTracker {

    public static void trackImpression(String source, Object surveyId, Object bannerId, String packageName,
                                       int sessionCount, int shownCount, long packId, long tabId, String location) {
        sendBannerEvent("survey_banner_shown", source, surveyId, bannerId, packageName, sessionCount, shownCount, packId, tabId, location);
    }

    public static void trackClick(String source, Object surveyId, Object bannerId, String packageName,
                                  int sessionCount, int shownCount, long packId, long tabId, String location) {
        sendBannerEvent("survey_banner_clicked", source, surveyId, bannerId, packageName, sessionCount, shownCount, packId, tabId, location);
    }

    public static void trackShown(Context context, Object surveyId, Object promptId, String packageName,
                                  int sessionCount, int shownCount) {
        sendPromptEvent("survey_prompt_shown", surveyId, promptId, packageName, sessionCount, shownCount);
    }

    public static void trackClicked(Context context, Object surveyId, Object promptId, String packageName,
                                    int sessionCount, int shownCount) {
        sendPromptEvent("survey_prompt_clicked", surveyId, promptId, packageName, sessionCount, shownCount);
    }

    private static void sendBannerEvent(String event, String source, Object surveyId, Object bannerId, String packageName,
                                        int sessionCount, int shownCount, long packId, long tabId, String location) {
        EventTracker.newBuilder()
                .screen(source)
                .category("survey")
                .event(event)
                .param("survey_id", surveyId)
                .param("banner_id", bannerId)
                .param("package_name", packageName)
                .param("session_count", sessionCount)
                .param("shown_count", shownCount)
                .param("pack_id", packId)
                .param("tab_id", tabId)
                .param("location", location)
                .send();
    }

    private static void sendPromptEvent(String event, Object surveyId, Object promptId, String packageName,
                                        int sessionCount, int shownCount) {
        EventTracker.newBuilder()
                .screen("keyboard")
                .category("survey")
                .event(event)
                .param("survey_id", surveyId)
                .param("prompt_id", promptId)
                .param("package_name", packageName)
                .param("session_count", sessionCount)
                .param("shown_count", shownCount)
                .send();
    }
}
