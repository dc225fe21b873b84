/*
 * Collects rendering measures of animated keyboard content in three singleton loggers and sends
 * them as JSON events through EventTracker. Callers add one value per call to each logger's lists.
 * The GIF and story loggers then turn those lists into JSON arrays inside one object, pass it to
 * logTimes, and empty the lists so the next batch starts fresh. The GIF logger sends only when
 * logging was switched on and at least one rendering time was added; each logRenderingTime call
 * turns the switch off again, so it must be set before every batch. Every method that changes a
 * logger is synchronized on that logger, so additions from several threads cannot interleave with
 * a flush.
 */
package com.android.inputmethod;

import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.util.AppConstants2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Rendering-time measures of animated content (GIF animations, buggies, stories): each logger
 * gathers the times and sizes of what it rendered and logs them as one event.
 */
public final class EventLogger {
    private EventLogger() {
    }

    /**
     * Sends one event in the keyboard view category with the JSON as text; the timestamp is in
     * whole seconds, so 5999 ms becomes 5.
     */
    private static void logTimes(final String eventName, final JSONObject data) {
        EventTracker.getInstance().logEventAt("keyboard view", "Rendering time", eventName,
                data.toString(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
    }

    /**
     * Copies the list's elements into a new JSONArray in list order; an empty list gives an empty
     * array.
     */
    private static JSONArray toArray(final List<?> values) {
        final JSONArray array = new JSONArray();
        for (final Object value : values) array.put(value);
        return array;
    }

    public static final class BobbleAnimationRenderingTimeLogger {
        private static final BobbleAnimationRenderingTimeLogger sInstance =
                new BobbleAnimationRenderingTimeLogger();

        /**
         * Each list becomes its own array in the logged event; nothing in this class ties an entry
         * of one list to an entry of another.
         */
        private final List<Long> mTotalRunningTimes = new ArrayList<>();
        private final List<Long> mTotalRenderingTimes = new ArrayList<>();
        private final List<String> mWidthHeights = new ArrayList<>();
        private final List<JSONObject> mRenderingLogData = new ArrayList<>();
        /**
         * Gates logRenderingTime: it starts false and is reset after each flush, so
         * setLogRenderingTimeStatus(true) is needed before each batch that should be sent.
         */
        private boolean mLogRenderingTime;

        public static BobbleAnimationRenderingTimeLogger getInstance() {
            return sInstance;
        }

        public synchronized void setLogRenderingTimeStatus(final boolean log) {
            mLogRenderingTime = log;
        }

        public synchronized void addGifTotalRunningTimes(final long time) {
            mTotalRunningTimes.add(time);
        }

        public synchronized void addGifTotalRenderingTimes(final long time) {
            mTotalRenderingTimes.add(time);
        }

        public synchronized void addGifWidthHeight(final long width, final long height) {
            // Stored as text, so width 320 and height 240 become "320x240".
            mWidthHeights.add(width + "x" + height);
        }

        /**
         * Builds one JSON object per GIF from the id and the numbers given, all numbers stored as
         * doubles.
         */
        public synchronized void addGifRenderingLogData(final String gifId, final double versionCode,
                final double gifPackId, final double software, final double displayFps,
                final double systemTimeFps, final double appNextFps) {
            try {
                mRenderingLogData.add(new JSONObject().put("gif_id", gifId)
                        .put("version_code", versionCode).put("gif_pack_id", gifPackId)
                        .put("software", software).put("display_fps", displayFps)
                        .put("system_time_fps", systemTimeFps).put("appnext_fps", appNextFps));
            } catch (JSONException ignored) {
                // put only throws for non-finite numbers, which are left out.
            }
        }

        /** Logs what was gathered for the tab, once rendering-time logging was turned on. */
        public synchronized void logRenderingTime(final AppConstants2.ShareTarget tabType, final long tabId) {
            // Sending needs both the switch and at least one rendering time; running times, sizes
            // or GIF data added without any rendering time are never sent.
            if (mLogRenderingTime && !mTotalRenderingTimes.isEmpty()) {
                try {
                    // tab_type is the enum's string form, or "null" when tabType is null, because
                    // String.valueOf is used.
                    logTimes("gif_rendering_time", new JSONObject()
                            .put("tab_type", String.valueOf(tabType)).put("tab_id", tabId)
                            .put("rendering_times", toArray(mTotalRenderingTimes))
                            .put("running_times", toArray(mTotalRunningTimes))
                            .put("sizes", toArray(mWidthHeights))
                            .put("gifs", toArray(mRenderingLogData)));
                } catch (JSONException ignored) {
                    // The values are plain numbers and strings.
                }
            }
            // The lists and the switch are reset whether or not the event was sent, so data left
            // unsent is dropped rather than carried into the next tab.
            mTotalRunningTimes.clear();
            mTotalRenderingTimes.clear();
            mWidthHeights.clear();
            mRenderingLogData.clear();
            mLogRenderingTime = false;
        }
    }

    public static final class BuggyRenderingTimeLogger {
        /**
         * Holds buggy running times and sizes, with sizes in the same "WxH" text form as the GIF
         * logger.
         */
        private static final BuggyRenderingTimeLogger sInstance = new BuggyRenderingTimeLogger();

        private final List<Long> mTotalRunningTimes = new ArrayList<>();
        private final List<String> mWidthHeights = new ArrayList<>();

        public static BuggyRenderingTimeLogger getInstance() {
            return sInstance;
        }

        public synchronized void addBuggyTotalRunningTimes(final long time) {
            mTotalRunningTimes.add(time);
        }

        public synchronized void addBuggyWidthHeight(final long width, final long height) {
            mWidthHeights.add(width + "x" + height);
        }
    }

    public static final class StoryRenderingTimeLogger {
        private static final StoryRenderingTimeLogger sInstance = new StoryRenderingTimeLogger();

        private final List<Long> mRenderingTimes = new ArrayList<>();
        private final List<Long> mTemplateRenderingTimes = new ArrayList<>();

        public static StoryRenderingTimeLogger getInstance() {
            return sInstance;
        }

        /**
         * Both times are added in one call, so the two lists keep the same length and entry i of
         * each belongs to the same story.
         */
        public synchronized void addStoryRenderingTime(final long totalRenderingTime,
                                                       final long templateRenderingTime) {
            mRenderingTimes.add(totalRenderingTime);
            mTemplateRenderingTimes.add(templateRenderingTime);
        }

        public synchronized void logRenderingTime() {
            // Nothing is sent for an empty batch, but both lists are cleared either way.
            if (!mRenderingTimes.isEmpty()) {
                try {
                    logTimes("story_rendering_time", new JSONObject()
                            .put("rendering_times", toArray(mRenderingTimes))
                            .put("template_rendering_times", toArray(mTemplateRenderingTimes)));
                } catch (JSONException ignored) {
                    // The values are plain numbers.
                }
            }
            mRenderingTimes.clear();
            mTemplateRenderingTimes.clear();
        }
    }
}
