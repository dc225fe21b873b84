/*
 * Singleton that buffers analytics events as a JSON list stored under one shared-preferences key.
 * addEvent hands each event to appendEvent on RxJava's io scheduler, which reads the list, appends
 * the event and writes it back. Once the list grows past 100 events, it is merged into a JSON file
 * and the prefs entry is reset. loadEvents drains both stores: it returns the prefs events plus
 * the file events, then clears the prefs and deletes the file.
 */
package com.quadarix.bobbleapp.analytics2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.AnalyticsEvent;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EventStore {

    private static EventStore instance;

    /**
     * Static, but only assigned in the private constructor, so they are usable only after
     * getInstance() has run once.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private final String key = "events";
    /**
     * Gson type token for List<AnalyticsEvent>; every fromJson call passes it so elements come
     * back as AnalyticsEvent rather than generic maps.
     */
    private final Type listType = new TypeToken<List<AnalyticsEvent>>() {}.getType();
    /**
     * Empty list returned as the fallback by loadEvents and loadEventsFromFile; clearEvents
     * serializes it, so the prefs entry becomes "[]".
     */
    private final List<AnalyticsEvent> events = new ArrayList<>();
    /**
     * Name of the overflow file under the private path, written once the prefs list holds more
     * than 100 events.
     */
    private static String fileName = "filename.json";


    private EventStore() {
        String prefName = "ai_firebase_event_prefs";
        // Opens the fixed-name preferences in private mode and keeps one editor that every later
        // write shares.
        prefs = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), prefName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance and open the prefs only
     * once.
     */
    public static synchronized EventStore getInstance() {
        if (instance == null) {
            instance = new EventStore();
        }
        return instance;
    }

    /**
     * apply() updates the in-memory prefs at once and writes to disk in the background, so a read
     * right after sees the new value.
     */
    public void commit() {
        //noinspection ConstantConditions
        if (editor != null) {
            Logger.log("FirebaseEventsPref", "EventPrefs apply");
            editor.apply();
        }
    }


    private String getEventsJson() {
        return prefs.getString(key, "");
    }

    /**
     * Runs only when the prefs string is non-empty, and "[]" counts as non-empty. It parses the
     * prefs list, appends the file events, then clears prefs and deletes the file so the same
     * events are not returned twice. When the prefs string is empty, the file is not read.
     */
    public List<AnalyticsEvent> loadEvents() {
        String json = getEventsJson();
        if (StringUtils2.isNotEmpty(json)) {
            // Merge the events stored in prefs with those saved to the file
            List<AnalyticsEvent> events = BobbleApp.getInstance().getGson().fromJson(json, listType);
            events.addAll(loadEventsFromFile(BobbleApp.getInstance()));
            clearEvents();
            deleteEventsFile(); // Delete file, since we've loaded events from it
            return events;
        } else {
            return events;
        }
    }

    /**
     * Gson returns null for an empty string, so callers must handle null, as appendEvent does.
     */
    public List<AnalyticsEvent> readEventsFromPrefs() {
        return BobbleApp.getInstance().getGson().fromJson(getEventsJson(), listType);
    }

    /**
     * Returns at once, and the write runs on an io thread. Events added back to back may therefore
     * be appended in either order, while appendEvent's lock keeps each read-modify-write whole.
     */
    public void addEvent(final AnalyticsEvent event) {
        // Add events in background
        io.reactivex.Completable.fromRunnable((Runnable) () -> {
            appendEvent(event);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();

    }

    /**
     * Synchronized on the singleton so that two io threads cannot both read the same list and
     * overwrite each other's addition.
     */
    private synchronized void appendEvent(AnalyticsEvent event) {
        List<AnalyticsEvent> events = readEventsFromPrefs();
        if (events == null) {
            events = new ArrayList<>();
        }
        events.add(event);
        // Example: with 100 events stored, the 101st makes the size 101, so all 101 go to the file
        // and the prefs reset to "[]". If the file write fails, the prefs keep their earlier 100
        // events.
        if (events.size() > 100) {
            if (saveEventsToFile(BobbleApp.getInstance(), events)) clearEvents();
        } else {
            Gson gson = BobbleApp.getInstance().getGson();
            editor.putString(key, gson.toJson(events));
            commit();
        }
    }

    public void clearEvents() {
        editor.putString(key, events.toString());
        commit();
    }

    /**
     * Mutates the list it is given by appending the current file contents, then overwrites the
     * file with the combined list. Returns false only when an IOException occurs.
     */
    public boolean saveEventsToFile(Context context, List<AnalyticsEvent> events) {
        try {
            events.addAll(loadEventsFromFile(BobbleApp.getInstance())); // Load events from file and append them
            FileWriter writer = new FileWriter(AppPreferences.getInstance().getPrivatePath("/" + fileName)); // Open the file
            writer.write(events.toString()); // Write event string to file
            writer.flush(); // Persist
            writer.close();
        } catch (IOException err) {
            Log.e("TAG", "Error in Writing: " + err.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * Returns the parsed file list, or the shared empty list when the file does not exist or
     * reading throws an IOException.
     */
    public List<AnalyticsEvent> loadEventsFromFile(Context context) {
        try {
            String path = AppPreferences.getInstance().getPrivatePath("/" + fileName); // Get path
            File file = new File(path); // Create File instance
            if (FileUtils2.fileExists(file)) {
                FileInputStream stream = new FileInputStream(file); // Open stream
                byte[] bytes = new byte[stream.available()];
                stream.read(bytes); // Read into an array
                stream.close();
                // new String(bytes) decodes with the platform default charset, which is UTF-8 on
                // Android.
                String json = new String(bytes); // Convert bytes to string
                return BobbleApp.getInstance().getGson().fromJson(json, listType); // Load events from JSON
            }
        } catch (IOException err) {
            Log.e("TAG", "Error in Reading: " + err.getLocalizedMessage());
        }
        return events;
    }

    /**
     * The result of delete() is ignored, so a file that is already missing is not treated as an
     * error.
     */
    public void deleteEventsFile() {
        String path = AppPreferences.getInstance().getPrivatePath("/" + fileName); // Get path
        File file = new File(path); // Create File instance
        //noinspection ResultOfMethodCallIgnored
        file.delete(); // Delete
    }

}
