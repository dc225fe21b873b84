/*
 * Saves and loads preference rows by string key through the preferences DAO, doing nothing or
 * returning null when the database is unavailable. getPreferencesDao is called once for the check
 * and again for the actual write or load.
 */
package com.quadarix.bobbleapp.database.repository;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Preference2;
import com.quadarix.bobbleapp.database.PreferencesDao;
import com.quadarix.bobbleapp.util.StringUtils2;

public class PreferencesRepository {

    public static void savePreference(Preference2 preference) {
        if(StringUtils2.isNotNull(getPreferencesDao()))
            getPreferencesDao().insertOrReplace(preference);
    }

    public static Preference2 getPreference(Context context, String key) {
        if(StringUtils2.isNotNull(getPreferencesDao()))
            return getPreferencesDao().load(key);
        else
            return null;
    }

    /**
     * Returns null unless both the app context and the database session exist.
     */
    public static PreferencesDao getPreferencesDao(){
        if(BobbleApp.getInstance().getAppContext() != null && BobbleApp.getInstance().getDatabase() != null) {
            return BobbleApp.getInstance().getDatabase().getPreferencesDao();
        }
        return null;
    }

}
