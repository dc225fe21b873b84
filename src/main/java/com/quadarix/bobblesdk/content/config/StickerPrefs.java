/*
 * Applies the same singleton-over-SharedPreferences pattern to a separate file, holding watermark
 * placement and width, a banner setting kept as JSON, and a content-seeded flag. Setters stage on
 * a shared static editor until applyEdits runs, except markContentSeeded, which applies at once.
 * getBannerUrl parses the stored JSON on every call and picks an image URL for a locale.
 */
package com.quadarix.bobblesdk.content.config;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.quadarix.bobblesdk.content.model.api.HeadBannerContentPackSettings;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.utils.BLog;

public class StickerPrefs {

  private static SharedPreferences prefs;
  private static Editor editor;
  private static StickerPrefs instance;


  private StickerPrefs() {
    prefs = BobbleCoreSDK.getDefaultSharedPreferences("bobble_sticker",MODE_PRIVATE);
    editor = prefs.edit();
  }

  public static synchronized StickerPrefs getInstance() {
    if (instance == null) {
      instance = new StickerPrefs();
    }

    return instance;
  }

  public void applyEdits() {
    if (editor != null) {
      editor.apply();
    }
  }

  public void setWatermarkPosition(String position) {
    editor.putString("sticker_watermark_position", position);
  }

  public String getWatermarkPosition() {
    // Returns null when no position has been stored.
    return prefs.getString("sticker_watermark_position", null);
  }

  public void setWatermarkXPosition(float position) {
    editor.putFloat("sticker_watermark_x_position", position);
  }

  public float getWatermarkXPosition() {
    return prefs.getFloat("sticker_watermark_x_position", 0.04f);
  }

  /**
   * Takes a boxed Float, which is unboxed for putFloat, so passing null throws
   * NullPointerException.
   */
  public void setWatermarkYPosition(Float position) {
    editor.putFloat("sticker_watermark_y_position", position);
  }

  public float getWatermarkYPosition() {
    return prefs.getFloat("sticker_watermark_y_position", 0.85f);
  }

  public void setWatermarkWidth(final float position) {
    editor.putFloat("sticker_watermark_width_position", position);
  }

  public float getWatermarkWidth() {
    return prefs.getFloat("sticker_watermark_width_position", 0.21f);
  }

  public void setBannerPref(String bannerPref) {
    editor.putString("sticker_banner_pref", bannerPref);
  }

  /**
   * Private because callers read the banner through getBannerUrl, which decodes this raw JSON.
   */
  private String getBannerPref() {
    return prefs.getString("sticker_banner_pref", null);
  }

  /**
   * Returns null when nothing is stored, when the settings are disabled or have no image map, or
   * when parsing throws, which is logged. If the locale has no key, the "en" entry is used, which
   * can itself be null.
   */
  public String getBannerUrl(String locale) {
    try {
      String bannerPref = getBannerPref();

      if (bannerPref == null) {
        return null;
      }

      HeadBannerContentPackSettings settings = BobbleCoreSDK.INSTANCE.getGson()
          .fromJson(bannerPref, HeadBannerContentPackSettings.class);

      if (settings != null && settings.getImage() != null && settings.getEnable()) {
        if (settings.getImage().containsKey(locale)) {
          return settings.getImage().get(locale);
        } else {
          return settings.getImage().get("en");
        }
      }
    } catch (Exception e) {
      BLog.printStackTrace(e);
    }

    return null;
  }

  public boolean isContentSeeded() {
    return prefs.getBoolean("isContentSeeded", false);
  }

  public void markContentSeeded() {
    // Applying here also commits any other setters' changes staged on the same editor.
    editor.putBoolean("isContentSeeded", true).apply();
  }
}
