/*
 * Wraps one SharedPreferences file, opened through BobbleCoreSDK, as a lazily created singleton.
 * Getters read stored values with fixed defaults, and setters only stage changes on one shared
 * Editor. Staged changes are not visible to the getters until applyEdits runs.
 * incrementStickerSettingViewCount is the only method here that applies by itself. The preferences
 * and editor are static fields set by the private constructor, so getInstance must run before any
 * instance method.
 */
package com.quadarix.bobblesdk.content.config;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import androidx.annotation.NonNull;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.core.utils.BLog;

public class ReferralPrefs {

   /**
    * Shared by every caller because they are static; the only place that assigns them is the
    * constructor.
    */
   private static SharedPreferences prefs;
   private static Editor editor;
    private static ReferralPrefs instance;
    private static final String logTag = "a";

    private ReferralPrefs() {
      prefs = BobbleCoreSDK.getDefaultSharedPreferences("bobble_content",MODE_PRIVATE);
      editor = prefs.edit();
    }

    /**
     * synchronized keeps concurrent first calls from building two instances and reassigning the
     * static prefs and editor twice.
     */
    public static synchronized ReferralPrefs getInstance() {
        if(instance == null) {
            instance = new ReferralPrefs();
        }

        return instance;
    }

    /**
     * Exposes the same staged editor the setters use, so writes made through it also wait for
     * applyEdits.
     */
    public Editor getEditor() {
        return editor;
    }

    public long getStickerSettingViewCount(boolean isHead) {
        // The boolean is appended to the key, giving separate counters for true and false, for
        // example "sticker_setting_view_counttrue"; the default is 0.
        return prefs.getLong("sticker_setting_view_count" + isHead, 0);
    }

    public void setStickerSettingViewCount(boolean isHead, long count) {
        editor.putLong("sticker_setting_view_count" + isHead, count);
    }

    public boolean isFemaleHeadBehindCharacter() {
        return prefs.getBoolean("female_head_behind_character", true);
    }

    public void setFemaleHeadBehindCharacter(boolean isFemaleHeadBehindCharacter) {
        editor.putBoolean("female_head_behind_character", isFemaleHeadBehindCharacter);
    }


    /**
     * Reads the last applied count, so a stored 3 becomes 4. Applying also commits every other
     * change staged on the shared editor.
     */
    public void incrementStickerSettingViewCount(boolean isHead) {
        setStickerSettingViewCount(isHead, getStickerSettingViewCount(isHead) + 1);
        applyEdits();
    }

    public int getCurrentStickerPosition() {
        // Defaults to 1, not 0, when nothing has been stored.
        return prefs.getInt("currentStickerPosition", 1);
    }

    public void setCurrentStickerPosition(int position) {
        editor.putInt("currentStickerPosition", position);
    }


    /**
     * apply updates the in-memory values at once and writes to disk in the background.
     */
    public void applyEdits() {
        if(editor != null) {
            BLog.d(logTag, "ReferralPrefs apply");
            editor.apply();
        }

    }

    public String getDisabledAccessories() {
        // An empty string is returned when nothing is stored, and the setters store whatever
        // string they are given unparsed.
        return prefs.getString("disable_accessories", "");
    }

    public void setDisabledAccessories(String items) {
        editor.putString("disable_accessories", items);
    }

    public String getDisabledExpressions() {
        return prefs.getString("disable_expressions", "");
    }

    public void setDisabledExpressions(String items) {
        editor.putString("disable_expressions", items);
    }

      /**
       * FEMALE gets the default 15429 and every other gender 14660. The key suffix comes from
       * gender.getValue(), so each gender has its own stored id.
       */
      public int getHeadShareId(@NonNull Gender gender) {
          final int maleShareInt = 14660;
          final int femaleShareInt = 15429;
          int defaultValue = Gender.FEMALE.equals(gender) ? femaleShareInt : maleShareInt;
          return prefs.getInt("head_share_id_" + gender.getValue(), defaultValue);
      }

      public void setHeadShareId(@NonNull Gender gender,int shareId) {
          getEditor().putInt("head_share_id_" + gender.getValue(),shareId);
      }

      public long getStickerPacksApiRequestInterval() {
        // 6 × 60 × 60 × 1000 = 21,600,000 milliseconds fits in an int and is widened to long for
        // the default.
        int sixHours = 6 * 60 * 60 * 1000;
          return prefs.getLong("default_sticker_packs_api_request_interval", sixHours);
      }

      /**
       * Multiplies the argument by 1000 before storing, so 3600 is stored as 3,600,000. That
       * matches the unit of the millisecond default the getter returns.
       */
      public void setStickerPacksApiRequestInterval(long interval) {
          interval = interval * 1000L;
          editor.putLong("default_sticker_packs_api_request_interval", interval);
      }


  }
