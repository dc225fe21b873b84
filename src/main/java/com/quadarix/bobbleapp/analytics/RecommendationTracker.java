/*
 * Collects recommendation titles in memory and reports them to Appnext in background batches.
 * addRecommendation queues each non-empty title once. flushAsync runs flush on the RxJava io
 * scheduler, which sends and clears the queue only when the privacy and permission checks pass and
 * the last report stored in AdsPrefs is more than an hour old.
 */
package com.quadarix.bobbleapp.analytics;

import android.text.format.DateUtils;

import com.appnext.core.AppnextSDK;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.AdsPrefs;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class RecommendationTracker {

    private static RecommendationTracker instance;
    private static final String TAG = "b";

    /**
     * Kept between flushes, so titles held back by the hourly limit go out with the next allowed
     * send.
     */
    private final List<String> pendingRecommendations = new ArrayList<>();

    private RecommendationTracker() {

    }

    public static RecommendationTracker getInstance() {
        if (instance == null) {
            synchronized (RecommendationTracker.class) {
                instance = new RecommendationTracker();
            }
        }
        return instance;
    }

    public void addRecommendation(String title) {
        if (StringUtils2.isNotEmpty(title)) {
            if (!pendingRecommendations.contains(title)) {
                pendingRecommendations.add(title);
            }
        }
    }

    public void flushAsync() {
        io.reactivex.Completable.fromRunnable((Runnable) this::flush)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    private void flush() {
        if (ShareUtils2.shouldShowPrivacyPopup() && ShareUtils2.hasAppPermission(BobbleApp.getInstance())) {
            // Report to Appnext at most once an hour
            long timeDiff = System.currentTimeMillis() - AdsPrefs.getInstance().getLastAppnextRaCallTimestamp();
            // A stored zero means no report yet. For example, a report 30 minutes ago gives a
            // timeDiff of 1,800,000 ms, which is not over 3,600,000, so nothing is sent.
            if (AdsPrefs.getInstance().getLastAppnextRaCallTimestamp() == 0 || timeDiff > DateUtils.HOUR_IN_MILLIS) {
                if (pendingRecommendations.size() > 0) {
                    // The field is created as an ArrayList, so this cast holds.
                    AppnextSDK.sendRA(BobbleApp.getInstance().getApplicationContext(), (ArrayList<String>) pendingRecommendations);
                    pendingRecommendations.clear();
                }
                // Stamped even when the queue was empty, which also restarts the hour.
                AdsPrefs.getInstance().setLastAppnextRaCallTimestamp(System.currentTimeMillis());
                AdsPrefs.getInstance().applyChanges();
            }
        }
    }

}
