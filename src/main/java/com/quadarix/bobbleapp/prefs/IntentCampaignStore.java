package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * The intent campaigns shown as an icon in the keyboard's emoji row, in "intent_campaign_prefs":
 * the ids of the campaigns on offer (comma separated), how often and when each was last shown, and
 * the campaign the user last opened. Setters stage their value; save() or apply() writes them.
 */
public class IntentCampaignStore {

    private static IntentCampaignStore instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private IntentCampaignStore() {
        preferences = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(),
                "intent_campaign_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized IntentCampaignStore getInstance() {
        if (instance == null) {
            instance = new IntentCampaignStore();
        }
        return instance;
    }

    /**
     * No campaigns gives an empty array.
     */
    public String[] getCampaignIds() {
        String ids = preferences.getString("campaign_ids", "");
        return ids.isEmpty() ? new String[0] : ids.split(",");
    }

    /**
     * The campaigns on offer, replacing the earlier ones.
     */
    public void setCampaignIds(java.util.List<String> campaignIds) {
        editor.putString("campaign_ids", android.text.TextUtils.join(",", campaignIds));
    }

    public void onCampaignShown(long campaignId) {
        String key = "campaign_shown_count_" + campaignId;
        editor.putInt(key, preferences.getInt(key, 0) + 1);
    }

    public void setLastShownTime(long campaignId, long time) {
        editor.putLong("campaign_last_shown_time_" + campaignId, time);
    }

    /**
     * The campaign the user opened last.
     */
    public void setCampaignId(long campaignId) {
        editor.putLong("current_campaign_id", campaignId);
    }

    public void save() {
        editor.apply();
    }

    public void apply() {
        editor.apply();
    }
}
