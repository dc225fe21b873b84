/*
 * Sends the install-campaign events to the shared EventTracker, each with category "campaign". The
 * shown and click events pack their arguments into a JSON label. The two landing-screen events
 * send the tracking context's text form as the label instead.
 */
package com.quadarix.bobbleapp.adtracking;

import com.quadarix.bobbleapp.analytics.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events of the install campaigns: the campaign education screen, its landing screen and the
 * campaign's keyboard icon.
 */
public class CampaignTracker {

    /**
     * The education screen showed the campaign as an image or as text.
     */
    public static void logCampaignShown(String type, String imagePath, String html, Object trackingContext) {
        // With org.json, putting a null value removes the key rather than storing it. So a
        // text-only campaign with a null imagePath sends a label without "image_path".
        JSONObject label = new JSONObject();
        try {
            label.put("type", type);
            label.put("image_path", imagePath);
            label.put("html", html);
            label.put("campaign", String.valueOf(trackingContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("keyboard education screen", "campaign", "campaign_shown", label.toString());
    }

    public static void logCampaignClick(String campaignId, String url) {
        JSONObject label = new JSONObject();
        try {
            label.put("campaign_id", campaignId);
            label.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("keyboard view", "campaign", "campaign_icon_clicked", label.toString());
    }

    public static void onLandingShown(Object trackingContext) {
        // String.valueOf turns a null context into the text "null" instead of throwing, so the
        // event is always sent.
        EventTracker.getInstance().logEvent("campaign landing screen", "campaign", "campaign_landing_shown",
                String.valueOf(trackingContext));
    }

    public static void onStartNowClicked(Object trackingContext) {
        EventTracker.getInstance().logEvent("campaign landing screen", "campaign", "campaign_start_now_clicked",
                String.valueOf(trackingContext));
    }
}
