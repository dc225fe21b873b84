/*
 * Builds UTM campaign values from the CampaignInfo singleton and reads the current user id and
 * language code from the app settings. getUtmParams returns the stored values as they are, while
 * getUtmCampaign and getUtmParamsWithDefaults switch to the defaults whenever the stored campaign
 * is empty.
 */
package com.quadarix.bobbleapp.util;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.CampaignInfo;

import java.util.HashMap;

public class AppConstants {
    public static String getUtmCampaign() {
        CampaignInfo instance = CampaignInfo.getInstance();
        return !instance.getCampaign().isEmpty() ? instance.getCampaign() : instance.getDefaultCampaign();
    }

    /**
     * Stored values go in as they are, an empty campaign included, and a new map is built on each
     * call.
     */
    public static HashMap<String, String> getUtmParams() {
        HashMap<String, String> map = new HashMap<>();
        CampaignInfo instance = CampaignInfo.getInstance();
        map.put("utmCampaign", instance.getCampaign());
        map.put("utmMedium", instance.getMedium());
        map.put("utmContent", instance.getContent());
        map.put("utmSource", instance.getSource());
        map.put("utmTerm", instance.getTerm());
        return map;
    }

    public static HashMap<String, String> getUtmParamsWithDefaults() {
        HashMap<String, String> map = new HashMap<>();
        CampaignInfo instance = CampaignInfo.getInstance();
        // The campaign string alone picks the whole set: with an empty campaign all five defaults
        // are used, even where a stored medium or source is present.
        if (!instance.getCampaign().isEmpty()) {
            map.put("utmCampaign", instance.getCampaign());
            map.put("utmMedium", instance.getMedium());
            map.put("utmContent", instance.getContent());
            map.put("utmSource", instance.getSource());
            map.put("utmTerm", instance.getTerm());
        } else {
            map.put("utmCampaign", instance.getDefaultCampaign());
            map.put("utmMedium", instance.getDefaultMedium());
            map.put("utmContent", instance.getDefaultContent());
            map.put("utmSource", instance.getDefaultSource());
            map.put("utmTerm", instance.getDefaultTerm());
        }
        return map;
    }

    /** The signed-in user's id, as the share templates name their owner. */
    public static String getCurrentUserId() {
        // Whatever currentUserId().get() returns is turned into text with String.valueOf.
        return String.valueOf(BobbleApp.getInstance().getSettings().currentUserId().get());
    }

    /** The keyboard language chosen in onboarding. */
    public static String getLanguageCode() {
        return BobbleApp.getInstance().getSettings().languageSettings.getLanguageCode();
    }
}
