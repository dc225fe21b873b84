/*
 * Holds the install campaign strings for the whole process in one lazily created object that
 * mirrors the "campaign_info" preferences file. The constructor loads the stored values. Setters
 * turn null into the empty string, so the getters never return null. save() writes all seven keys
 * back at once. migrateFrom copies the keys it finds in the settings file into this file and then
 * reloads, so any values set in memory but not yet saved are replaced by what the file holds.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * The install campaign (the UTM values of the link the app was installed or opened from), kept
 * in its own preferences file. The setters change the values in memory; save() stores them.
 */
public class CampaignInfo {
    /**
     * Package visible, so other classes in this package can open the same file by this name.
     */
    static final String PREFS = "campaign_info";
    /**
     * The keys migrateFrom copies, the same seven that load and save use; a new field needs its
     * key added here as well as in load and save, or it will not be migrated.
     */
    private static final String[] KEYS = {"utm_campaign", "utm_medium", "utm_source", "utm_term", "utm_content", "last_campaign", "head_identifier"};
    /**
     * Set on the first getInstance call; the method is synchronized, so threads racing on the
     * first call still share one object.
     */
    private static CampaignInfo instance;

    private final SharedPreferences preferences;
    /**
     * Every field starts empty and load overwrites it; the empty string stands for "no value".
     */
    private String campaign = "";
    private String medium = "";
    private String source = "";
    private String term = "";
    private String content = "";
    private String lastCampaign = "";
    private String headIdentifier = "";

    /**
     * Private, so getInstance is the only way to construct it.
     */
    private CampaignInfo(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Loading here lets the getters return stored values from the first call, before anyone
        // calls load.
        load();
    }

    public static synchronized CampaignInfo getInstance() {
        // The application context is used, so this long-lived object keeps no activity alive.
        if (instance == null) instance = new CampaignInfo(BobbleApp.getInstance().getApplicationContext());
        return instance;
    }

    /**
     * A key that is absent reads as ""; calling load also drops any setter changes that were not
     * saved.
     */
    public void load() {
        campaign = preferences.getString("utm_campaign", "");
        medium = preferences.getString("utm_medium", "");
        source = preferences.getString("utm_source", "");
        term = preferences.getString("utm_term", "");
        content = preferences.getString("utm_content", "");
        lastCampaign = preferences.getString("last_campaign", "");
        headIdentifier = preferences.getString("head_identifier", "");
    }

    /**
     * All seven keys are written every time, unchanged ones included; apply updates the in-memory
     * file at once and writes to disk in the background.
     */
    public void save() {
        preferences.edit()
                .putString("utm_campaign", campaign)
                .putString("utm_medium", medium)
                .putString("utm_source", source)
                .putString("utm_term", term)
                .putString("utm_content", content)
                .putString("last_campaign", lastCampaign)
                .putString("head_identifier", headIdentifier)
                .apply();
    }

    /** Takes the values that older versions kept in the settings file, then loads them. */
    public void migrateFrom(AppPreferences2 settings) {
        // getString on the old file throws ClassCastException if one of these keys holds a
        // non-string value there.
        SharedPreferences old = settings.getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : KEYS) {
            // Keys missing from the old file are left out, so this file keeps whatever it already
            // has for them.
            if (old.contains(key)) editor.putString(key, old.getString(key, ""));
        }
        // apply updates the in-memory preferences before it returns, so the load below already
        // sees the copied values.
        editor.apply();
        load();
    }

    public String getCampaign() {
        return campaign;
    }

    /**
     * Returns the same field as getCampaign.
     */
    public String getUtmCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        // Mapping null to "" keeps the invariant that no field is null, so save never passes null
        // to putString.
        this.campaign = campaign == null ? "" : campaign;
    }

    public void setLastCampaign(String lastCampaign) {
        this.lastCampaign = lastCampaign == null ? "" : lastCampaign;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium == null ? "" : medium;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source == null ? "" : source;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term == null ? "" : term;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public String getHeadIdentifier() {
        return headIdentifier;
    }

    // An install with no campaign link came from the store listing.
    public String getDefaultCampaign() {
        return "organic";
    }

    public String getDefaultMedium() {
        return "organic";
    }

    public String getDefaultSource() {
        return "google-play";
    }

    public String getDefaultTerm() {
        return "";
    }

    public String getDefaultContent() {
        return "";
    }
}
