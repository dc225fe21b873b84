package com.quadarix.bobbleapp.data.content;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.model.Content;

/**
 * The content the user shared, stored as JSON in the preferences file "content_store" under
 * the key the caller gives, so a later share of the same content replaces the earlier record.
 */
public class ContentStore {

    private static ContentStore instance;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private ContentStore(Context context) {
        preferences = context.getSharedPreferences("content_store", Context.MODE_PRIVATE);
    }

    public static synchronized ContentStore getInstance() {
        if (instance == null) {
            instance = new ContentStore(BobbleApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public void save(String key, Content content) {
        preferences.edit().putString(key, gson.toJson(content)).apply();
    }
}
