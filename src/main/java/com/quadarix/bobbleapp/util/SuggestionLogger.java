package com.quadarix.bobbleapp.util;

import com.quadarix.bobbleapp.analytics.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts where the words of the suggestion strip come from. Each new list of predictions (no
 * word typed) or of completions (a word typed) first reports the counts of the list before it
 * as one event, then starts counting again; shown suggestions and taps are counted with it.
 */
public class SuggestionLogger {

    private static final Map<String, Integer> counts = new HashMap<>();
    private static String batchType;

    public static synchronized void logPredictionBatchStart() {
        startBatch("prediction");
    }

    public static synchronized void logTypedBatchStart() {
        startBatch("typed");
    }

    public static synchronized void logPredictionSource(String dictType) {
        count("source_" + dictType);
    }

    public static synchronized void logTypedSource(String dictType) {
        count("source_" + dictType);
    }

    public static synchronized void logSuggestionShown(String algoType) {
        count("shown_" + algoType);
    }

    public static synchronized void logNextWordSuggestionShown(String algoType) {
        count("next_word_shown_" + algoType);
    }

    public static synchronized void logTap() {
        count("tap");
    }

    private static void count(String key) {
        Integer current = counts.get(key);
        counts.put(key, current == null ? 1 : current + 1);
    }

    private static void startBatch(String type) {
        if (batchType != null && !counts.isEmpty()) {
            EventTracker.EventBuilder event = EventTracker.newBuilder()
                    .screen("kb_home")
                    .category("suggestions")
                    .event("suggestion_sources")
                    .param("batch_type", batchType);
            for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                event.param(entry.getKey(), entry.getValue());
            }
            event.send();
        }
        counts.clear();
        batchType = type;
    }
}
