/*
 * Records analytics events in two places: each event is written to the local EventLogger store,
 * and logEvent also hands it to Firebase, either at once or by queueing it in EventStore when
 * Firebase logging is not allowed or direct logging is off. Queued events go out only when a later
 * event takes the direct path: scheduleFlush stamps eventTimestamp and runs flushPendingEvents on
 * an RxJava io thread, which sends the whole queue and then clears it. In the Firebase bundle a
 * label is split into up to five 100-character slices. EventBuilder2, and EventBuilder with its
 * alias methods, collect a screen, action, name and a JSON object of extras, then end in log or
 * logLocal. The tracker also buffers ids from impression and view callbacks in its own fields and
 * stores one local event per full batch.
 */
package com.quadarix.bobbleapp.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.rendering.ContentRenderEntry;
import com.quadarix.bobbleapp.rendering.ContentType;
import com.quadarix.bobbleapp.rendering.RenderStats;
import com.quadarix.bobbleapp.analytics2.EventLogger;
import com.quadarix.bobbleapp.analytics2.EventStore;
import com.quadarix.bobbleapp.analytics2.FirebaseAnalyticsHelper;
import com.quadarix.bobbleapp.database.AnalyticsEvent;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.prefs.KeyboardUsagePref;
import com.quadarix.bobbleapp.prefs.KillSwitchPref;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.util.AnalyticsKeys;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {
    public final Object lock = new Object();
    /**
     * Counts countSuggestionTap calls for the tracker's lifetime; nothing here sets it back to 0.
     */
    private int drawerCount = 0;
    private final HashMap<String,ArrayList<Long>> impressionIds = new HashMap<>();
    /**
     * Per-language buffer for trackLanguageImpression, keyed by language code; a list is emptied
     * each time it reaches three ids.
     */
    private final HashMap<String,ArrayList<Long>> languageImpressions = new HashMap<>();
    /**
     * Buffer for trackStoryImpression, replaced with a new list after every third id.
     */
    private ArrayList<Long> storyImpressionIds = new ArrayList<>();
    /**
     * Counts trackSuggestionDrawer calls from 0 up to 10, then back to 0.
     */
    private int noHeadShownCount = 0;
    private JSONArray pendingJson = new JSONArray();
    /**
     * Ids buffered by trackGifPackPreview; replaced with a new array after each batch of five.
     */
    private JSONArray gifPackIds = new JSONArray();
    /**
     * Ids buffered by trackStoryView; replaced after each batch of ten.
     */
    private JSONArray storyViewIds = new JSONArray();
    /**
     * Running total added to by addRenderCount; logKeyboardClose adds it to the stored top-row
     * emoji count and sets it back to 0.
     */
    private int renderCount =0;
    private io.reactivex.disposables.Disposable pendingFlush = null;
    /**
     * Time in epoch seconds, set by scheduleFlush and stamped on every event of the next flush;
     * flushPendingEvents sets it back to 0 only if no newer scheduleFlush changed it during the
     * run.
     */
    long eventTimestamp = 0L;
    // sends the queued events to Firebase in the background
    Runnable flushTask =() -> flushPendingEvents();

    /**
     * Callback used by putObject to write one value's fields into the fresh JSON object that
     * becomes the value of the given key.
     */
    public interface JsonPopulator<T> {
        void populate(T value, JSONObject extras) throws JSONException;
    }

    /**
     * Collects one event: screen, action and name go into an AnalyticsEvent, and every other
     * parameter into a JSON object created on first use. log and logLocal pass the extras on as a
     * string, or "" when nothing was added.
     */
    public static class EventBuilder2 {
        private final AnalyticsEvent event       = new AnalyticsEvent();
        /**
         * When true, log and logLocal also print the event and its indented extras to Logcat
         * before handing it on.
         */
        private       boolean               debug       = false;
        private       JSONObject            extras;

        /**
         *  Sets the Event Screen field
         *
         * @param screen the screen field value
         * @return EventBuilder object.
         * @see AnalyticsEvent
         */
        public EventBuilder2 withScreen(String screen) {
            event.setScreenName(screen);
            return this;
        }

        /**
         * Sets the Event Action field
         *
         * @param action the action field value
         * @return EventBuilder object.
         * @see AnalyticsEvent
         */
        public EventBuilder2 withAction(String action) {
            event.setEventAction(action);
            return this;
        }

        /**
         * Sets the Event name field
         *
         * @param eventName the eventName field value
         * @return EventBuilder object.
         * @see AnalyticsEvent
         */
        public EventBuilder2 withEventName(String eventName) {
            event.setEventName(eventName);
            return this;
        }

        /**
         * Set Session Id field in the extra's JSON
         *
         * @param bobbleService true to use the keyboard service's session id, false for a timestamp based id.
         * @return EventBuilder object.
         * @see AnalyticsEvent
         */
        public EventBuilder2 withSessionId(boolean bobbleService) {
            if (bobbleService) {
                // Uses the keyboard session id as it stands, without the regeneration that
                // putServiceId applies to an empty or bare "id_" value.
                this.putRaw("session_id", BobbleKeyboard.sessionId);
            } else {
                // A fresh id, "id_" followed by the current epoch milliseconds, so it differs on
                // each call.
                this.putRaw("session_id", "id_" + System.currentTimeMillis());
            }
            return this;
        }
        /**
         * Sets the package name field in the extra's JSON
         *
         * @param bobbleService whether the event must use {@link BobbleKeyboard#packageName} or the package name of this app
         * @return EventBuilder object.
         * @see AnalyticsEvent
         * @see BobbleKeyboard#packageName
         */
        public EventBuilder2 withPackageName(boolean bobbleService) {
            if (bobbleService) {
                this.putRaw("package_name", BobbleKeyboard.packageName);
            } else {
                this.putRaw("package_name", BobbleApp.getInstance().getPackageName());
            }
            return this;
        }

        /**
         * Sets the value of extra's JSON field with specified key name
         *
         * @see AnalyticsEvent
         */
        public EventBuilder2 putString(String key, String value) {
            putRaw(key, value);
            return this;
        }

        public EventBuilder2                    putAppId(String key) {
            // An empty key falls back to "session_id", so putAppId("") writes the same key
            // withSessionId does.
            if(StringUtils2.isNotEmpty(key)) {
                putRaw(key,resolveAppId());
            }
            else {
                putRaw("session_id", resolveAppId());
            }

            return this;
        }

        public EventBuilder2                    putServiceId(String key) {
            // Same fallback as putAppId, but the value is the shared keyboard session id.
            if(StringUtils2.isNotEmpty(key)) {
                putRaw(key, resolveServiceSessionId());
            }
            else {
                putRaw("session_id", resolveServiceSessionId());
            }

            return this;
        }

        public EventBuilder2                    putInteger(String key, Integer value) {
            putRaw(key,value);
            return this;
        }

        public EventBuilder2                    putFloat(String key, Float value) {
            putRaw(key,value);
            return this;
        }

        public EventBuilder2                    putIfNotDefault(String key, Integer value, int defaultVal) {
            // Null and a value equal to the default both add nothing; with default 0, a value of 0
            // is dropped and 5 is stored.
            if(value != null) {
                if(value != defaultVal) {
                    putRaw(key, value);
                }
            }
            return this;
        }

        public <T> EventBuilder2                putSet(String key, HashSet<T> set) {
            JSONArray jsonArr = null;
            if(set == null) {
                return this;
            }
            try {
                // Null elements are skipped, so {3, null} becomes [3], and the array follows the
                // set's iteration order. For an empty set jsonArr stays null, and org.json's put
                // with a null value removes the key instead of writing an empty array.
                for(T value : set) {
                    if(jsonArr == null) jsonArr = new JSONArray();

                    if(value != null)
                        jsonArr.put(value);
                }

                getExtras().put(key, jsonArr);
            }
            catch (JSONException e) {

            }
            return this;
        }

        public <T> EventBuilder2                putList(String key, List<T> list) {
            JSONArray jsonArr = null;
            if(list == null) {
                return this;
            }

            try {

                // Same rules as putSet, but the array keeps the list's order.
                for(T value : list) {
                    if(jsonArr == null) jsonArr = new JSONArray();

                    if(value != null)
                        jsonArr.put(value);
                }

                getExtras().put(key, jsonArr);
            }
            catch (JSONException jsonException) {

            }
            return this;
        }

        public <T> EventBuilder2                putObject(String key, T value, JsonPopulator<T> populator) {
            if(value == null) {
                return this;
            }

            JSONObject json = null;
            // The key is added only after populate returns, so a populator that throws leaves the
            // extras without this key and whatever it wrote is discarded with the object.
            try {
                json = new JSONObject();
                populator.populate(value, json);
                getExtras().put(key, json);
            } catch (JSONException jsonException) {

            }
            return this;
        }

        public EventBuilder2                    putLong(String key, Long value) {
            putRaw(key,value);
            return this;
        }

        public EventBuilder2                    putBoolean(String key, Boolean value) {
            putRaw(key,value);
            return this;
        }

        /**
         * Stores the event locally without sending it to analytics.
         */
        public void logLocal() {
            if (debug) {
                try {
                    Log.d("BobbleEvent.Builder", event.toString());
                    if (extras != null) {
                        Log.d("BobbleEvent.Builder", extras.toString(4));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The extras string becomes the stored label; logEventLocal does not call
            // sendToAnalytics.
            EventTracker.getInstance().logEventLocal(event.getScreenName(), event.getEventAction(), event.getEventName(), extras == null ? "" : extras.toString());
        }

        /**
         * Stores the event locally and sends it to analytics.
         */
        public void log() {
            if (debug) {
                try {
                    Log.d("BobbleEvent.Builder", event.toString());
                    if (extras != null) {
                        Log.d("BobbleEvent.Builder", extras.toString(4));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The extras string becomes the label, which sendToAnalytics lower-cases and slices
            // into 100-character parameters.
            EventTracker.getInstance().logEvent(event.getScreenName(), event.getEventAction(), event.getEventName(), extras == null ? "" : extras.toString());
        }

        private String resolveAppId() {
            // The app-wide testTag is regenerated only while empty or exactly "id_", so every
            // builder in the process gets the same value until something else changes it.
            if(StringUtils2.isEmpty(BobbleApp.getInstance().testTag) || BobbleApp.getInstance().testTag.equals("id_")) {
                BobbleApp.getInstance().testTag ="id_" + System.currentTimeMillis();
            }
            return BobbleApp.getInstance().testTag;
        }

        private String resolveServiceSessionId() {
            // The keyboard session id is shared with withSessionId(true); it is regenerated here
            // only while empty or exactly "id_".
            if(StringUtils2.isEmpty(BobbleKeyboard.sessionId) || BobbleKeyboard.sessionId.equals("id_")) {
                BobbleKeyboard.sessionId = "id_" + System.currentTimeMillis();
            }
            return BobbleKeyboard.sessionId;
        }

        private void                            putRaw(String key, Object value) {
            try {
                // A JSONException from put is printed and the key is skipped; the builder keeps
                // going.
                getExtras().put(key,value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        private JSONObject getExtras(){
            // Created on first write, so an event with no parameters is logged with "" as its
            // label instead of "{}".
            if (extras == null) {
                extras = new JSONObject();
            }
            return extras;
        }

        /**
         * Short aliases that set the same fields as the with methods.
         */
        public EventBuilder2 screenName(String screen) {
            return withScreen(screen);
        }

        public EventBuilder2 action(String action) {
            return withAction(action);
        }

        public EventBuilder2 eventName(String eventName) {
            return withEventName(eventName);
        }

        void putValue(String key, Object value) {
            // Null becomes JSONObject.NULL so the key stays in the extras with a JSON null,
            // whereas a plain null passed to putRaw removes the key.
            putRaw(key, value == null ? JSONObject.NULL : value);
        }

        void replaceExtras(JSONObject extras) {
            // Replaces the whole object: parameters added before this call are lost, and later
            // ones go into the new object.
            this.extras = extras;
        }
    }

    /**
     * The builder under the other names its callers use: the screen, the action (category,
     * feature, origin, type, place, app) and the event name, then parameters under any of their
     * names. Every event is stored and sent alike, so the delivery flags are accepted and change
     * nothing.
     */
    public static class EventBuilder extends EventBuilder2 {

        /**
         * Screen aliases; each writes the screen name.
         */
        public EventBuilder screen(String screen) { withScreen(screen); return this; }
        public EventBuilder setScreen(String screen) { withScreen(screen); return this; }
        public EventBuilder setScreenName(String screen) { withScreen(screen); return this; }
        public EventBuilder setEventCategory(String screen) { withScreen(screen); return this; }

        /**
         * Aliases that all write the event action field.
         */
        public EventBuilder category(String action) { withAction(action); return this; }
        public EventBuilder setCategory(String action) { withAction(action); return this; }
        public EventBuilder feature(String action) { withAction(action); return this; }
        public EventBuilder setFeature(String action) { withAction(action); return this; }
        public EventBuilder setEventType(String action) { withAction(action); return this; }
        public EventBuilder setEventOrigin(String action) { withAction(action); return this; }
        public EventBuilder setApp(String action) { withAction(action); return this; }
        public EventBuilder place(String action) { withAction(action); return this; }

        /**
         * Aliases that write the event name; setEventAction and setAction fill the name, not the
         * action field.
         */
        public EventBuilder event(String eventName) { withEventName(eventName); return this; }
        public EventBuilder setEvent(String eventName) { withEventName(eventName); return this; }
        public EventBuilder setEventName(String eventName) { withEventName(eventName); return this; }
        public EventBuilder setEventAction(String eventName) { withEventName(eventName); return this; }
        public EventBuilder setAction(String eventName) { withEventName(eventName); return this; }
        public EventBuilder setEventLabel(String eventName) { withEventName(eventName); return this; }

        /**
         * Parameter aliases; all go through putValue, so a null value is kept as a JSON null.
         */
        public EventBuilder param(String key, Object value) { putValue(key, value); return this; }
        public EventBuilder put(String key, Object value) { putValue(key, value); return this; }
        public EventBuilder addParam(String key, Object value) { putValue(key, value); return this; }
        public EventBuilder addExtraParam(String key, Object value) { putValue(key, value); return this; }
        public EventBuilder addLabel(String key, Object value) { putValue(key, value); return this; }
        public EventBuilder addLabelParam(String key, Object value) { putValue(key, value); return this; }
        public EventBuilder addExtra(String key, Object value) { putValue(key, value); return this; }
        public EventBuilder description(String description) { putValue("description", description); return this; }
        /**
         * Unlike description, a null subject adds no key at all.
         */
        public EventBuilder subject(String subject) { if (subject != null) putValue("subject", subject); return this; }

        /**
         * A JSON payload becomes the label the parameters are added to; null or malformed keeps
         * the current one.
         */
        public EventBuilder setPayload(String payload) {
            // Call it before adding parameters: it replaces the extras, so put("a",1) followed by
            // setPayload("{\"b\":2}") logs only b.
            if (payload != null) {
                try {
                    replaceExtras(new JSONObject(payload));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        public EventBuilder setRealTime(boolean realTime) { return this; }
        public EventBuilder setLogMultiple(boolean logMultiple) { return this; }
        public EventBuilder setEventMultiple(boolean eventMultiple) { return this; }
        public EventBuilder setLogEnabled(boolean logEnabled) { return this; }
        public EventBuilder setUploadEnabled(boolean uploadEnabled) { return this; }
        public EventBuilder setFlagA(boolean flag) { return this; }
        public EventBuilder setFlagB(boolean flag) { return this; }

        /**
         * Re-declared to return EventBuilder, so a chain keeps the alias methods after these
         * calls.
         */
        @Override
        public EventBuilder withSessionId(boolean bobbleService) { super.withSessionId(bobbleService); return this; }

        @Override
        public EventBuilder withPackageName(boolean bobbleService) { super.withPackageName(bobbleService); return this; }

        public void send() {
            log();
        }
    }



    private volatile static      EventTracker              instance;

    private EventTracker() {


    }

    public static EventTracker getInstance() {
        // The second null check inside the class lock stops two threads that both saw null from
        // each building an instance.
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }


    /**
     * Stores the event locally and sends it to analytics.
     *
     * @param eventCode   screen name
     * @param eventState  event action
     * @param eventAction event name
     * @param eventLabel  event label
     */
    public void logEvent(String eventCode, String eventState, String eventAction,
                         String eventLabel) {
        // Stores first, then sends; the two steps build separate AnalyticsEvent objects, each
        // stamped with the current second.
        logEventAt(eventCode, eventState, eventAction, eventLabel, System.currentTimeMillis(), AppConstants2.Count.THREE);
        sendToAnalytics(eventCode, eventState, eventAction, eventLabel);
    }
    /**
     * Stores the event locally with the given time and sends it to analytics.
     */
    public void logEvent(String eventCode, String eventState, String eventAction, String eventLabel,
                         long eventTime, AppConstants2.Count... fields) {
        // eventTime and fields are passed only to logEventAt; sendToAnalytics stamps its own
        // current time.
        logEventAt(eventCode, eventState, eventAction, eventLabel, eventTime, fields);
        sendToAnalytics(eventCode, eventState, eventAction, eventLabel);
    }

    public void logEventWithTime(String pageName, String category, String action, String params, long time) {
        logEvent(pageName, category, action, params, time, AppConstants2.Count.THREE);
    }

    public void logTimed(String screen, String category, String eventName, String payload, long time) {
        logEvent(screen, category, eventName, payload, time, AppConstants2.Count.THREE);
    }

    public void logFeatureEvent(String screen, String category, String eventName, String label) {
        logEvent(screen, category, eventName, label);
    }

    public void trackEvent(String screen, String category, String eventName, String label) {
        logEvent(screen, category, eventName, label);
    }

    public void logTemplateImpression(long templateId) {
        // The label is built by hand as a JSON object, e.g. template 42 gives {"template_id":42}.
        logEvent("app stories", "feature", "template_impression", "{\"template_id\":" + templateId + "}");
    }

    public void logTemplateRendered(long templateId) {
        logEvent("app stories", "feature", "template_rendered", "{\"template_id\":" + templateId + "}");
    }

    /**
     * Stores the event locally.
     *
     * @param eventCode   screen name
     * @param eventState  event action
     * @param eventAction event name
     * @param eventLabel  event label
     */
    public void logEventLocal(String eventCode, String eventState, String eventAction, String eventLabel) {
        logEventAt(eventCode,eventState,eventAction,eventLabel,System.currentTimeMillis(), AppConstants2.Count.THREE);

    }

    /**
     * Stores the event locally with the current time as its timestamp.
     *
     * @param eventCode   screen name
     * @param eventState  event action
     * @param eventAction event name
     * @param eventLabel  event label
     */
    public void logEventAt(String eventCode, String eventState, String eventAction, String eventLabel, long eventTime, AppConstants2.Count... fields) {
        final AnalyticsEvent eventObj = new AnalyticsEvent();
        eventObj.setScreenName(eventCode);
        eventObj.setEventAction(eventState);
        eventObj.setEventName(eventAction);
        eventObj.setEventLabel(eventLabel);
        // The stored timestamp is in whole seconds, e.g. 12345 ms becomes 12.
        eventObj.setTimestamp(System.currentTimeMillis() / 1000L);
        eventObj.setStatus("not_sent");
        try {
            // A locked database is reported through ShareUtils2.logException and any other
            // exception is printed; both end the call before the Crashlytics line below.
            EventLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).log(eventObj);
            // Events whose name contains alarm, background, foreground, splash_time,
            // stickers_tab_switch or sticker_rendering_time are stored but add no Crashlytics log
            // line.
            if(eventAction.contains("alarm") || eventAction.contains("background") || eventAction.contains("foreground") || eventAction.contains("splash_time") || eventAction.contains("stickers_tab_switch")) return;
            if(eventAction.contains("sticker_rendering_time")) return;
        }
        catch (SQLiteDatabaseLockedException e) {
            ShareUtils2.logException("",e);
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // The event name becomes a Crashlytics log line, which is attached to the next crash
            // report.
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(eventAction);
        }
        catch (Exception e) {
            // failures of the crash log breadcrumb are ignored
        }
    }

    private void sendToAnalytics(String eventCode, String eventState, String eventAction, String eventLabel) {
        // This object is used only when the event is queued; the direct path sends the bundle
        // built below instead.
        final AnalyticsEvent eventObj = new AnalyticsEvent();
        eventObj.setScreenName(eventCode);
        eventObj.setEventAction(eventState);
        eventObj.setEventName(eventAction);
        eventObj.setEventLabel(eventLabel);
        eventObj.setTimestamp(System.currentTimeMillis() / 1000L);
        eventObj.setStatus("not_sent");
        try {
            Bundle bundle = new Bundle();
            // The bundle carries the raw label; only the data slices use the lower-cased copy.
            bundle.putString("screen_name", eventCode);
            bundle.putString("event_action", eventState);
            bundle.putString("event_label", eventLabel);
            bundle.putLong("event_timestamp", System.currentTimeMillis() / 1000L);
            if (eventLabel != null){
                int labelLen = eventLabel.length();
                eventLabel=eventLabel.length()==0?eventLabel:eventLabel.toLowerCase();
                String dataName,data1,data2,data3,data4;
                // dataName always takes the first 100 characters. Each later slot takes the next
                // 100 characters, or "" when the label is shorter. For 150 characters, data1 gets
                // characters 100-149 and data2..data4 are "".
                dataName = labelLen>100?eventLabel.substring(0, 100):eventLabel.substring(0,labelLen);
                data1 = sliceParam(eventLabel, 1, 100);
                data2 = sliceParam(eventLabel, 2, 100);
                data3 = sliceParam(eventLabel, 3, 100);
                data4 = sliceParam(eventLabel, 4, 100);

                // Keys are shifted by one against the local names: dataName goes to data1, data1
                // to data2, and so on up to data5.
                bundle.putString("data1", dataName);
                bundle.putString("data2", data1);
                bundle.putString("data3", data2);
                bundle.putString("data4", data3);
                bundle.putString("data5", data4);
            }
            // sends directly to Firebase when allowed, otherwise queues the event
            final AppPreferences2 settings = BobbleApp.getInstance().getSettings();
            // Either condition failing routes the event to EventStore, where it waits until some
            // later event takes the direct path and triggers a flush.
            if (!ShareUtils2.isFirebaseLoggingAllowed() || !(boolean) settings.directFirebaseLogging().get()) {
                EventStore.getInstance().addEvent(eventObj);
            }
            else {
                scheduleFlush();
                // The kill switch can stop the Firebase call even on the direct path; logEvent has
                // already stored the event locally.
                if(KillSwitchPref.getInstance().getFirebaseEventLogging()) {
                    FirebaseAnalyticsHelper.logEvent(eventAction, bundle);
                }
            }


        }
        catch (SQLiteDatabaseLockedException e) {
            ShareUtils2.logException("",e);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleFlush() {
        // flushPendingEvents reads this stamp when it starts, and every queued event in that run
        // carries it instead of its own creation time.
        eventTimestamp = System.currentTimeMillis() / 1000L;
        // Runs flushTask on RxJava's io scheduler; the caller goes on without waiting for it.
        io.reactivex.Completable.fromRunnable(flushTask).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Sends every queued event with the shared flush timestamp, then resets that timestamp to 0
     * unless a newer flush has set it, and empties the store. Flushes run one at a time. Empty
     * string fields are left out of the bundle, but the data slices are always added.
     */
    private synchronized void flushPendingEvents() {
        // The stamp is copied first so the check after the loop can tell whether a newer
        // scheduleFlush changed it during this run.
        long flushTimestamp = eventTimestamp;
        List<AnalyticsEvent> pendingEvents = EventStore.getInstance().loadEvents();
        // An empty or null queue ends the run without resetting the stamp or clearing the store.
        if(pendingEvents == null || pendingEvents.size() <= 0) return;

        for(AnalyticsEvent event : pendingEvents) {
            Bundle bundle = new Bundle();
            bundle.putLong("event_timestamp", flushTimestamp);
            if(StringUtils2.isNotEmpty(event.getScreenName())) {
                bundle.putString("screen_name", event.getScreenName());
            }
            if(StringUtils2.isNotEmpty(event.getEventLabel())) {
                bundle.putString("event_label", event.getEventLabel());
            }

            if(StringUtils2.isNotEmpty(event.getEventAction())) {
                bundle.putString("event_action", event.getEventAction());
            }

            // the label is split into slices of 100 characters
            int sliceLen = 100;
            String eventLabel = event.getEventLabel();
            // Unlike sendToAnalytics, slices start at index 0 and use the label as stored, without
            // lower-casing: a 130-character label gives data1 characters 0-99, data2 characters
            // 100-129, and "" for data3 to data5.
            String data1 = sliceParam(eventLabel, 0, sliceLen);
            String data2 = sliceParam(eventLabel, 1, sliceLen);
            String data3 = sliceParam(eventLabel, 2, sliceLen);
            String data4 = sliceParam(eventLabel, 3, sliceLen);
            String data5 = sliceParam(eventLabel, 4, sliceLen);

            // The slices are added even when empty, unlike the three fields above.
            bundle.putString(AnalyticsKeys.data1Key, data1);
            bundle.putString(AnalyticsKeys.data2Key, data2);
            bundle.putString(AnalyticsKeys.data3Key, data3);
            bundle.putString(AnalyticsKeys.data4Key, data4);
            bundle.putString(AnalyticsKeys.data5Key, data5);
            if(KillSwitchPref.getInstance().getFirebaseEventLogging()) {
                FirebaseAnalyticsHelper.logEvent(event.getEventName(), bundle);
            }
        }

        if (eventTimestamp == flushTimestamp) eventTimestamp = 0L;
        // Clearing comes after the loop, so the store keeps the events until each one has gone to
        // Firebase or been skipped by the kill switch.
        EventStore.getInstance().clearEvents();
    }

    private String sliceParam(String eventLabel, int startIndex, int sliceSize) {
        // Slice i covers characters from i*size up to (i+1)*size. With size 100 and a
        // 250-character label, slice 2 gives characters 200-249 and slice 3 gives "" because 250 <
        // 300; a label of exactly 200 characters also gives "" for slice 2.
        int s = startIndex * sliceSize;
        int e = (startIndex + 1) * sliceSize;
        String sliceEventLabel;
        if (eventLabel.length() < s) sliceEventLabel = "";
        else if (eventLabel.length() < e)
            sliceEventLabel = eventLabel.substring(s);
        else sliceEventLabel = eventLabel.substring(s, e);
        return sliceEventLabel;
    }

    /**
     * This method is used for logging the keyboard close.
     */

    public void logKeyboardClose(long time, String keyboardToken, Context context, RenderStats stats) {
        // The active layout supplies the language name, with "_transliterated" appended in
        // transliteration mode.
        LayoutsModel layoutModel = ActiveLanguagesHolder.getInstance().getActiveLayout();
        int batteryLevel = getBatteryLevel(context);
        String languageName = layoutModel.isTransliterationMode() ? LanguageUtils.getLanguageName(layoutModel.getLanguageCode()) + "_transliterated" : LanguageUtils.getLanguageName(layoutModel.getLanguageCode());

        // A JSONException stops filling the object, but the event is still stored with whatever
        // fields were added.
        JSONObject data = new JSONObject();
        try {
            data.put("batteryLevel", batteryLevel);
            data.put("language", languageName);
            data.put("layoutId", LanguageUtils.getLayoutId());
            data.put("languageId", LanguageUtils.getLanguageId());

            JsonObject extras = buildExtras(stats);
            // The Gson object is converted to org.json by reparsing its string form.
            data.put("extras", new JSONObject(extras.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Stored only, not sent: the label is the close time, "::", then the JSON, e.g.
        // "1500::{\"batteryLevel\":80,...}", and the action ends with the keyboard token.
        logEventAt("keyboard view", "KeyboardCloseTime_" + keyboardToken, "keyboard_closed_time::",time + "::" + data.toString(), System.currentTimeMillis()/1000, AppConstants2.Count.THREE);
        // The render count gathered since the last close is added to the saved total, e.g. stored
        // 12 plus 3 gives 15, then reset so the next session starts from 0; applyEdits saves the
        // preference change.
        Integer totalEmojisInTopRow = KeyboardPreferences.getInstance().getKeyboardEmojisUsedTopRow();
        totalEmojisInTopRow += EventTracker.getInstance().getRenderCount();
        KeyboardPreferences.getInstance().setKeyboardEmojisUsedTopRow(totalEmojisInTopRow);
        EventTracker.getInstance().resetRenderCount();
        KeyboardPreferences.getInstance().applyEdits();

    }

    private JsonObject buildExtras(RenderStats stats) {

        JsonObject extras = new JsonObject();

        JsonArray renderStats = buildRenderStats(stats.getContentRenderEntries());
        extras.add("contentRenderStats",renderStats);

        return extras;
    }

    private JsonArray buildRenderStats(ArrayList<ContentRenderEntry> contentStats) {
        // A null list yields null, which Gson's JsonObject.add stores as a JSON null under
        // contentRenderStats.
        if(contentStats == null) {
            return null;
        }

        JsonArray renderStats = new JsonArray();
        // One object per entry with its type name, render time, id, download time and optimized
        // flag.
        for(ContentRenderEntry entry : contentStats) {
            JsonObject renderStat = new JsonObject();
            renderStat.addProperty("contentType",contentTypeName(entry.getContentType()));
            renderStat.addProperty("renderTime",Long.valueOf(entry.getRenderTime()));
            renderStat.addProperty("id",Long.valueOf(entry.getId()));
            renderStat.addProperty("downloadTime",Long.valueOf(entry.getDownloadTime()));
            renderStat.addProperty("isOptimized",Boolean.valueOf(entry.isOptimized()));
            renderStats.add(renderStat);
        }

        return renderStats;
    }

    private String contentTypeName(ContentType contentType) {
        // Null comes back for a null type or any constant not listed below, and Gson's addProperty
        // then writes a JSON null for contentType.
        if (contentType == null) return null;
        String typeName;

        switch (contentType) {
            case ANIMATION_BOBBLE:
                typeName = "anim_bobble"; break;
            case ANIMATION_BUGGY:
                typeName = "anim_buggy"; break;
            case STATIC_STICKER:
                typeName = "sticker"; break;
            case UNKNOWN:
                typeName = "unknown"; break;
            default:  typeName = null; break;
        }

        return typeName;
    }


    public void countSuggestionTap() {
       // increment the drawerCount
        this.drawerCount++;
        // The preference is written only when the count is exactly 10; drawerCount is not reset,
        // so later taps change only the field.
        if (drawerCount == 10) {
            KeyboardUsagePref.getInstance().setFontTypedWordCount(drawerCount);
            KeyboardUsagePref.getInstance().getEditor().apply();
        }
    }

    public void trackSuggestionDrawer(boolean isNoHeadAnimationShown){
        this.noHeadShownCount++;
        // Every tenth call stores one event and restarts the count; only the flag passed on that
        // tenth call picks the event, e.g. calls 1-9 with true and call 10 with false store
        // sticker_suggestion_shown.
        if(noHeadShownCount==10){
            this.noHeadShownCount = 0;
            if(isNoHeadAnimationShown){
                logEventAt("keyboard view", "Suggestion drawer no head shown", "suggestion_drawer_no_head_shown", "10",System.currentTimeMillis()/1000, AppConstants2.Count.THREE);
            }
            else {
                logEventAt("keyboard view", "Sticker suggestion shown count", "sticker_suggestion_shown", "10", System.currentTimeMillis()/1000, AppConstants2.Count.THREE);
            }
        }
    }
    public void trackGifPackPreview(long gifId){
        this.gifPackIds.put(gifId);
        // After five ids the array's JSON text, e.g. [1,2,3,4,5], becomes the label, and a new
        // array starts the next batch.
        if(this.gifPackIds.length()==5){
            logEventAt("GIf store screen", "Unlocked gif packs preview seen", "unlocked_gif_packs_preview_seen", gifPackIds.toString(),System.currentTimeMillis()/1000,AppConstants2.Count.THREE);
            this.gifPackIds = new JSONArray();
        }
    }

    public void trackStoryView(long storyId){
        this.storyViewIds.put(storyId);
        // After ten ids the array's JSON text becomes the label, and a new array starts the next
        // batch.
        if(this.storyViewIds.length()==10){
            logEventAt("Feed screen", "Story viewed", "story_viewed", this.storyViewIds.toString(), System.currentTimeMillis()/1000,AppConstants2.Count.THREE);
            this.storyViewIds = new JSONArray();
        }
    }



    public void trackLanguageImpression(long gifId, String language, Context context, boolean Buggy_3D) {
        try {
            if(context==null){
                context = BobbleApp.getInstance().getApplicationContext();
            }

            // The language key comes from the saved languageCode setting; the language argument
            // matters only when it is null or empty, which forces "en".
            String currentLanguage = BobbleApp.getInstance().getSettings().languageCode().get();

            if(language == null || language.isEmpty()){
                currentLanguage = "en";
            }

            // An empty setting also falls back to "en".
            String languageName = currentLanguage.isEmpty()?"en":currentLanguage;
            // check if the languageImpression containkey. if it does not, put the packID in the arraylist / else extract the arraylist push packid
            if(!this.languageImpressions.containsKey(languageName)){
                ArrayList<Long> gifIds = new ArrayList<>();
                gifIds.add(gifId);
                this.languageImpressions.put(languageName,gifIds);
            }
            else{
                ArrayList<Long> gifIds = this.languageImpressions.get(languageName);
                gifIds.add(gifId);
                this.languageImpressions.put(languageName,gifIds);
                // Three ids 7, 8, 9 become the label "7,8,9", and with the setting "en" the event
                // name is gif_impressions_en, or buggy_impressions_en when Buggy_3D is true.
                if(gifIds.size()==3){
                    String gifIdString = "";
                    for(int i=0; i<gifIds.size();i++){
                        if(i==gifIds.size()-1){
                            gifIdString = gifIdString + gifIds.get(i);
                        }
                        else{
                            gifIdString= gifIdString+gifIds.get(i)+",";
                        }
                    }
                    // Emptied before logging, so the next three ids form a new batch.
                    this.languageImpressions.put(languageName,new ArrayList<>());

                    if(Buggy_3D){
                        logEventAt("Impressions suggestion drawer", "Buggy impressions", "buggy_impressions_"+languageName, gifIdString,System.currentTimeMillis()/1000,AppConstants2.Count.THREE);
                    }
                    else{
                        logEventAt("Impressions suggestion drawer", "Gif impressions", "gif_impressions_"+languageName, gifIdString,System.currentTimeMillis()/1000,AppConstants2.Count.THREE);
                    }

                }
            }

        }
        catch (Exception e){
            // Any exception in the body is printed and swallowed, so the caller never sees it.
            e.printStackTrace();
        }
    }

    public void trackStoryImpression(long storyId){
        this.storyImpressionIds.add(storyId);
        // Every third id stores the ids joined by commas, e.g. "4,5,6", and starts a new list.
        if(this.storyImpressionIds.size()==3){
            String storyIdString = "";
            for(int i =0; i<storyImpressionIds.size(); i++){
                if(i==storyImpressionIds.size()-1){
                    storyIdString+=storyImpressionIds.get(i);
                }
                else{
                    storyIdString = storyIdString+storyImpressionIds.get(i)+",";
                }
            }
            this.storyImpressionIds = new ArrayList<>();
            logEventAt("Impressions application", "Story impressions", "story_impressions", storyIdString, System.currentTimeMillis()/1000, AppConstants2.Count.THREE);
        }
    }

    public int getRenderCount() {
        return renderCount;
    }

    public void addRenderCount(int count) {
        // Counts added here are read and cleared by logKeyboardClose.
        this.renderCount += count;
    }

    public void resetRenderCount() {
        this.renderCount = 0;
    }

    public static EventTracker.EventBuilder newBuilder(){
        // Both factories return a new EventBuilder, so the alias methods are available from the
        // first call.
        return new EventTracker.EventBuilder();
    }

    public static EventTracker.EventBuilder eventBuilder() {
        return newBuilder();
    }

    private int getBatteryLevel(Context context) {
        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
        // broadcast without subscribing to updates.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if(batteryIntent == null) {
            return -1;
        }

        double level = (double) batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        double scale = (double)batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A missing or non-positive level or scale gives -1.
        if (level <= 0.0 || scale <= 0.0) {
            return -1;
        }

        // Percentage truncated toward zero: level 45 on scale 50 gives 90, and 2 on scale 3 gives
        // 66.
        return (int) (level / scale * 100.0);
    }

}
