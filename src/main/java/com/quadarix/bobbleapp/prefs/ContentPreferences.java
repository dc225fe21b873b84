/*
 * Holds content settings and share counters in the "content_pref" store behind one lazily created
 * instance. Each of the six share counters is incremented by reading the committed value, staging
 * that value plus one on the shared editor and applying, which also commits anything else staged;
 * getTotalShares sums all six. The other setters only stage, and several convert units before
 * storing. migrate copies the two sticker counters from AppPreferences2 once, and the bullet
 * intervals are parsed from a comma-separated list and cached in memory on this instance.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.Logger;

import java.util.ArrayList;

public class ContentPreferences {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static ContentPreferences instance;
    /**
     * In-memory cache of the parsed bullet intervals; an empty list means they have not been
     * loaded yet.
     */
    private ArrayList<Long> bulletIntervals = new ArrayList<>();

    private ContentPreferences() {
        prefs = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), "content_pref", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void migrate(AppPreferences2 oldPref) {
        // Guarded by this store's own "migration_status" key; the staged counters are committed by
        // the apply() in markMigrationDone.
        if(!prefs.getBoolean("migration_status", false)) {
            setStickerSharesNormal(oldPref.stickerShareCount().get().intValue());
            setStickerSharesOtf(oldPref.secondStickerShareCount().get().intValue());
            markMigrationDone();
        }
    }

    public void markMigrationDone() {
        // Applied at once, which also commits every value staged on this store's editor.
        editor.putBoolean("migration_status", true).apply();
    }

    public synchronized static ContentPreferences getInstance() {
        if (instance == null) {
            instance = new ContentPreferences();
        }
        return instance;
    }

    public void applyChanges() {
        if (editor != null) {
            Logger.log("ContentPref", "KeyboardPref apply");
            editor.apply();
        }
    }

    /**
     * The content sync times, in milliseconds, and whether the content must be refreshed; an
     * upgrade resets them. Staged only.
     */
    public void setLastFetchTime(long time) {
        editor.putLong("last_fetch_time", time);
    }

    public void setLastRefreshTime(long time) {
        editor.putLong("last_refresh_time", time);
    }

    public void setLastUpdateTime(long time) {
        editor.putLong("last_update_time", time);
    }

    public void setLastCheckTime(long time) {
        editor.putLong("last_check_time", time);
    }

    public void setLastSeenTime(long time) {
        editor.putLong("last_seen_time", time);
    }

    public void setRefreshRequired(boolean required) {
        editor.putBoolean("refresh_required", required);
    }

    public void setNeedsReseeding(boolean value) {
        editor.putBoolean("needs_reseeding",value);
    }

    public void setStickerSharesNormal(long value) {
        editor.putLong("sticker_shares_normal",value);
    }

    public long getStickerSharesNormal() {
        return prefs.getLong("sticker_shares_normal",0);
    }

    public void setStickerSharesOtf(long value) {
        editor.putLong("sticker_shares_otf",value);
    }

    public long getStickerSharesOtf() {
        return prefs.getLong("sticker_shares_otf",0);
    }

    public void setGifSharesOtf(long value) {
        editor.putLong("gif_shares_otf",value);
    }

    public long getGifSharesOtf() {
        return prefs.getLong("gif_shares_otf",0);
    }

    public void setGifSharesNormal(long value) {
        editor.putLong("gif_shares_normal",value);
    }

    public long getGifSharesNormal() {
        return prefs.getLong("gif_shares_normal",0);
    }

    public void setBigmojiShares(long value) {
        editor.putLong("bigmoji_shares",value);
    }

    public long getBigmojiShares() {
        return prefs.getLong("bigmoji_shares",0);
    }

    public void setPoptextShare(long value) {
        editor.putLong("poptext_share",value);
    }

    public long getPoptextShare() {
        return prefs.getLong("poptext_share",0);
    }

    public void incrementStickerSharesNormal(){
        // E.g. a stored 4 is staged as 5 and committed by applyChanges; that apply also commits
        // any other edits staged in this store.
        setStickerSharesNormal(getStickerSharesNormal()+1);
        applyChanges();
    }

    public void incrementStickerSharesOtf(){
        setStickerSharesOtf(getStickerSharesOtf()+1);
        applyChanges();
    }

    public void incrementGifSharesNormal(){
        setGifSharesNormal(getGifSharesNormal()+1);
        applyChanges();
    }

    public void incrementGifSharesOtf(){
        setGifSharesOtf(getGifSharesOtf()+1);
        applyChanges();
    }

    public void incrementBigmojiShares(){
        setBigmojiShares(getBigmojiShares()+1);
        applyChanges();
    }

    public void incrementPoptextShare(){
        setPoptextShare(getPoptextShare()+1);
        applyChanges();
    }

    public long getTotalShares(){
        // Sums the committed values of all six counters; counter values that were staged but not
        // applied are not included.
        return getBigmojiShares()+getStickerSharesOtf()+getStickerSharesNormal()+getGifSharesNormal()+getGifSharesOtf()+getPoptextShare();
    }

    public ArrayList<Long> getDirectTextBulletIntervals() {
        // Parses only while the cache is empty, so after the first read, changes to the stored
        // string are seen only through setDirectTextBulletIntervals.
        if(bulletIntervals.isEmpty()) {
            String value = prefs.getString("direct_text_bullet_interval","5,10,100");
            ArrayList<Long> bullets = new ArrayList<>();
            if(value != null) {
                // E.g. the default "5,10,100" becomes [5, 10, 100]; each entry is trimmed, and an
                // entry that is not a whole number makes Long.valueOf throw NumberFormatException.
                String[] vals = value.split(",");
                for (String val : vals) {
                    bullets.add(Long.valueOf(val.trim()));
                }
            }
            bulletIntervals = bullets;
        }
        return bulletIntervals;
    }

    public void setDirectTextBulletIntervals(ArrayList<Long> value) {
        // Keeps the caller's list itself as the cache, so the getter returns that list at once,
        // before the staged string is committed.
        bulletIntervals = value;
        editor.putString("direct_text_bullet_interval", TextUtils.join(",", value));
    }

    public long getMaxAnimatedWebpShareSize() {
        // The default is 300*1024 = 307,200 bytes.
        return prefs.getLong("max_animated_webp_share_size",300*1024);
    }

    public void setMaxAnimatedWebpShareSize(long value) {
        // Takes kilobytes and stores bytes: 500 is stored as 512,000, the unit the getter returns.
        editor.putLong("max_animated_webp_share_size",value*1024);
    }

    public long getMaxStickerWebpShareSize() {
        // Follows the same kilobyte-to-byte rule as the animated limit.
        return prefs.getLong("max_sticker_webp_share_size",300*1024);
    }

    public void setMaxStickerWebpShareSize(long value) {
        editor.putLong("max_sticker_webp_share_size",value*1024);
    }

    public int getMinSupportedWhatsappVersion() {
        return prefs.getInt("min_supported_whatsapp_version",0);
    }

    public void setTransparentGifQualityLevel(int value) {
        editor.putInt("transparent_gif_quality_level",value);
    }

    public int getTransparentGifQualityLevel() {
        return prefs.getInt("transparent_gif_quality_level",0);
    }

    public void setTransparentBigmojiQualityLevel(int value) {
        editor.putInt("transparent_bigmoji_quality_level",value);
    }

    public int getTransparentBigmojiQualityLevel() {
        // The defaults differ per content kind: 0 for transparent GIFs, 10 here and 15 for the
        // youmoji level.
        return prefs.getInt("transparent_bigmoji_quality_level",10);
    }

    public void setYoumojiQualityLevel(int value) {
        editor.putInt("youmoji_quality_level",value);
    }

    public int getYoumojiQualityLevel() {
        return prefs.getInt("youmoji_quality_level",15);
    }

    public String getLastVisitedSection() {
        return prefs.getString("last_visited_section","stickers");
    }

    public void setLastVisitedSection(String value) {
        editor.putString("last_visited_section",value);
    }

    public boolean isEnableMascotHeadForGifs() {
        // Defaults to true when nothing is stored.
        return prefs.getBoolean("enable_Mascot_Head_For_GIFs",true);
    }

    public void setEnableMascotHeadForGifs(boolean value) {
        editor.putBoolean("enable_Mascot_Head_For_GIFs",value);
    }

    public void setEnableMascotHeadForStickers(boolean value) {
        editor.putBoolean("enable_Mascot_Head_For_Stickers",value);
    }

    public String getMoreEmojiIconUrlDark() {
        // Returns an empty string when no URL has been stored.
        return prefs.getString("more_emoji_icon_url_dark","");
    }

    public String getMoreEmojiIconUrlLight() {
        return prefs.getString("more_emoji_icon_url_light","");
    }

    public void setMoreEmojiIconUrlDark(String value) {
        editor.putString("more_emoji_icon_url_dark", value);
    }

    public void setMoreEmojiIconUrlLight(String value) {
        editor.putString("more_emoji_icon_url_light", value);
    }

}
