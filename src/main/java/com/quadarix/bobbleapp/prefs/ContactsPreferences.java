/*
 * Stores lists of contact strings per type in the "bobble_contacts" store behind one lazily
 * created instance, each list as Gson JSON under "allContactsOfType_" plus the type. Reads decode
 * the committed JSON, while setContactsOfType only stages the JSON on the shared editor, so a list
 * becomes readable after applyChanges.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ContactsPreferences {
    private static final Gson gson = new Gson();
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static ContactsPreferences instance;

    private ContactsPreferences() {
        prefs = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), "bobble_contacts", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public synchronized static ContactsPreferences getInstance() {
        if (instance == null) {
            instance = new ContactsPreferences();
        }
        return instance;
    }

    public void applyChanges() {
        if (editor != null) {
            Logger.log("ContactsPref", "ContactsPref apply");
            editor.apply();
        }
    }


    /**
     * Returns the stored JSON, not a key; the result is an empty string when the type was never
     * saved.
     */
    private String getAllContactsKey(String type) {
        return prefs.getString("allContactsOfType_"+type, "");
    }

    public List<String> getContactsOfType(String type) {
        final Type localType = new TypeToken<List<String>>() {
        }.getType();
        List<String> list = gson.fromJson(getAllContactsKey(type), localType);
        // Gson decodes the empty default to null, so a type that was never saved yields a new,
        // empty list.
        if(list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setContactsOfType(String type, List<String> value) {
        // A null list is ignored, leaving any stored list in place.
        if(value != null) {
            editor.putString("allContactsOfType_"+type, gson.toJson(value));
        }
    }

}
