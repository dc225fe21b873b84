/*
 * Records per-key "dirty" flags, each a boolean stored under a fixed prefix plus the key, in a
 * singleton-backed SharedPreferences file. markDirty only stages a flag until apply() runs.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

public class DirtyPrefs {

	private static DirtyPrefs instance;
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;

	private DirtyPrefs() {
		prefs = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), "bobble_dirty_setting",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public static synchronized DirtyPrefs getInstance() {
		if (instance == null) {
			instance = new DirtyPrefs();
		}
		return instance;
	}

	public void apply() {
		if (editor != null) {
			com.quadarix.bobbleapp.util.Logger.log("DirtyPrefs", "DirtyPrefs apply");
			editor.apply();
		}
	}

	public void markDirty(String key) {
		editor.putBoolean("kb_user_setting_dirty_" + key, true);
	}

	public boolean isDirty(String key) {
		return prefs.getBoolean("kb_user_setting_dirty_" + key, false);
	}

    /**
     * Commits synchronously. Android runs the clear before any puts staged on the same editor, so
     * pending marks survive it.
     */
    public void clear() {
	   editor.clear();
	   editor.commit();
    }

}
