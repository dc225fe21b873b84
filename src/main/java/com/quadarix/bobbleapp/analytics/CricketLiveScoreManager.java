/*
 * Shows cricket scores: it decides whether any are worth showing and, while matches are live,
 * keeps a server-sent event stream open whose messages go to CricketLiveScores. A forced
 * fetchLiveScores call first runs checkScheduledMatches against schedule data cached in
 * CricketPrefs. If that asks for a refresh, one HTTP call to the instant-score endpoint follows,
 * and its result opens the stream, caches the next scheduled match, or closes the score session.
 * Opening the stream arms an idle timer that re-arms while the idle flag is set and otherwise
 * closes the stream. The stream, the handler and the timer runnable are shared by these callbacks,
 * and their changes are guarded by the instance lock.
 */
package com.quadarix.bobbleapp.analytics;

import android.os.Handler;
import android.util.Log;

import com.android.inputmethod.keyboard.cricketScore.CricketLiveScores;

import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.CricketPrefs;
import com.quadarix.bobbleapp.util.Logger;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.here.oksse.OkSse;
import com.here.oksse.ServerSentEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager for cricket live scores, kept up to date through a server-sent event feed
 */
public class CricketLiveScoreManager {
    private static  final String logTag = "j";
    private static CricketLiveScoreManager instance = null;
    /**
     * Non-null exactly while a stream is open; fetchLiveScores refuses to start while it is set,
     * and only closeLiveFeed or onRetryError clear it.
     */
    private ServerSentEvent  sseConnection = null;
    /**
     * Non-null while an idle timer is armed; startIdleTimer arms a new one only when this is null,
     * so closing the feed must clear it.
     */
    private Handler idleHandler = null;
    private Runnable idleRunnable;


    /**
     * Its client has a read timeout of zero, meaning no read timeout, so a quiet but long-lived
     * stream is not cut off between events.
     */
    private OkSse sseFactory;
    /**
     * Built once in the constructor, so the client id in its query string is the one read at
     * construction time.
     */
    private Request request;


    /**
     * Set from outside through setIdle; when the idle timer fires while this is true it re-arms
     * for another period instead of closing the stream.
     */
    private boolean idle = false;

    private CricketLiveScoreManager() {
        // The client id is added as a query parameter so the server can identify this install on
        // the stream.
        HttpUrl baseUrl = HttpUrl.get("https://sports-api.example/v2/cricket/livescore").newBuilder()
                .addQueryParameter("clientId", AppPreferences.getInstance().getAppClientId()).build();
        request = new Request.Builder().url(baseUrl).build();
        // The feed's client gets the same redirect of placeholder hosts as the app's own client.
        sseFactory = new OkSse(com.quadarix.bobbleapp.network.ServerRedirect.install(
                new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS)).build());
    }


    /**
     * Creates the single instance lazily under the class lock; the inner null check stops two
     * threads that both passed the outer check from building two instances.
     */
    public static CricketLiveScoreManager getInstance() {

        if (instance == null) {
            synchronized (CricketLiveScoreManager.class) {
                if (instance == null) {
                    instance = new CricketLiveScoreManager();
                }
            }

        }
        return instance;
    }
    private Disposable subscription;

    /**
     * Does nothing while a stream is open or when isForce is false; otherwise it starts the
     * schedule check, then at most one instant-score request.
     */
    public void fetchLiveScores(boolean isForce) {

        if(sseConnection != null)
            return;
        if (!isForce)
            return;

        // checkScheduledMatches reads and writes preferences, so it runs on the io scheduler, and
        // the result is handled on the main thread.
        Single.fromCallable(CricketLiveScoreManager::checkScheduledMatches)

                .subscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new SingleObserver<Boolean>() {

                    @Override

                    public void onSuccess(Boolean fetchNeeded) {

                        onScheduleChecked(fetchNeeded);
                    }



                    // Kept so handleInstantScore can dispose this outer subscription once the
                    // instant score has been handled.
                    @Override

                    public void onSubscribe(Disposable d) {
                        //Assign the subscription to a field so you may cancel it anytime.
                        subscription = d;
                    }



                    @Override

                    public void onError(Throwable e) {
                        // If the schedule check throws, the score session is closed and destroyed
                        // so no stale scores stay on screen.
                        CricketLiveScores liveScores = CricketLiveScores.getInstance();
                        if (liveScores != null) {
                            liveScores.onSessionClose();
                            liveScores.destroy();
                        }
                    }

                    // A false result means checkScheduledMatches already showed the cached
                    // schedule, so no network request is made.
                    public  void onScheduleChecked(Boolean fetchNeeded) {
                        if(fetchNeeded) {
                            fetchInstantScore().subscribeOn(Schedulers.io())

                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SingleObserver<JSONObject>() {
                                        @Override
                                        public void onSuccess(JSONObject jsonObject) {
                                            handleInstantScore(jsonObject);
                                        }

                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            CricketLiveScores liveScores = CricketLiveScores.getInstance();
                                            if (liveScores != null) {
                                                liveScores.onSessionClose();
                                                liveScores.destroy();
                                            }
                                        }

                                        // Handles three cases: live matches open the stream;
                                        // otherwise scheduled matches are cached and perhaps
                                        // shown; otherwise the session is closed.
                                        public  void handleInstantScore(JSONObject jsonObject) {

                                            try {
                                                // Defaults to an empty array so a response without
                                                // scheduled matches falls through to the close
                                                // branch. A missing "matches" key, however, throws
                                                // below and skips all three branches.
                                                JSONArray scheduledMatches = new JSONArray();
                                                if(jsonObject.has("scheduledMatches"))
                                                    scheduledMatches = jsonObject.getJSONArray("scheduledMatches");
                                                JSONArray matches = jsonObject.getJSONArray("matches");
                                                CricketLiveScores cricketLiveScores = CricketLiveScores.getInstance();
                                                // Live matches take priority. The cached upcoming
                                                // match is cleared to time 0, so the next
                                                // checkScheduledMatches sees a past time and asks
                                                // for a fresh fetch.
                                                if (matches.length() > 0) {
                                                    if (cricketLiveScores != null) {
                                                        cricketLiveScores.onMessageReceived(jsonObject.toString(), false, true);
                                                    }
                                                    openLiveFeed();
                                                    CricketPrefs.getInstance().setUpcomingMatchTime(0);
                                                    CricketPrefs.getInstance().setUpcomingMatchData("");
                                                    CricketPrefs.getInstance().applyChanges();
                                                }
                                                else if (scheduledMatches != null && scheduledMatches.length() > 0) {
                                                    // Start times arrive in seconds and are scaled to
                                                    // milliseconds; the loop keeps the earliest. For
                                                    // example, startTimes 1600 and 1500 give time =
                                                    // 1500000.
                                                    long time = scheduledMatches.getJSONObject(0).getJSONObject("matchDetails").getLong("startTime") * 1000;
                                                    for (int i = 0; i < scheduledMatches.length(); i++) {
                                                        long time1 = scheduledMatches.getJSONObject(i).getJSONObject("matchDetails").getLong("startTime") * 1000;
                                                        if (time1 < time)
                                                            time = time1;
                                                    }
                                                    CricketPrefs.getInstance().setUpcomingMatchData(jsonObject.toString());
                                                    CricketPrefs.getInstance().setUpcomingMatchTime(time);
                                                    CricketPrefs.getInstance().applyChanges();
                                                    // Shows the schedule only once the earliest start,
                                                    // less the pre-match interval in seconds, has
                                                    // passed. For example, with a start 30 minutes away
                                                    // and an interval of 3600 s, the schedule is shown;
                                                    // with an interval of 600 s the session is closed
                                                    // instead.
                                                    if (cricketLiveScores != null && time - TimeUnit.SECONDS.toMillis(CricketPrefs.getInstance().getPreMatchInterval()) < System.currentTimeMillis()) {
                                                        cricketLiveScores.onMessageReceived(jsonObject.toString(), true, true);
                                                    } else {
                                                        if (cricketLiveScores != null) {
                                                            cricketLiveScores.onSessionClose();
                                                            cricketLiveScores.destroy();
                                                        }
                                                    }
                                                }
                                                else {
                                                    if (cricketLiveScores != null) {
                                                        cricketLiveScores.onSessionClose();
                                                        cricketLiveScores.destroy();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            // Runs even after a JSONException, so the outer
                                            // subscription is always released once a response
                                            // arrives.
                                            if(subscription != null && !subscription.isDisposed())
                                                subscription.dispose();

                                        }
                                    });
                        }
                    }

                });
    }

    /**
     * Returns true when a network fetch is needed and false when the cached schedule was handed to
     * CricketLiveScores instead. It also records a keyboard session.
     */
    private static Boolean checkScheduledMatches() {
        Boolean isForce = true;
        CricketPrefs.getInstance().recordUserKbSession(true);

        long upComingMatchTossTime = CricketPrefs.getInstance().getUpcomingMatchTime();
        // The cached time is 0 after live matches or before any cache exists, so this check passes
        // and a fetch is requested. The toss interval is subtracted as stored, without unit
        // conversion.
        if(upComingMatchTossTime - CricketPrefs.getInstance().getMatchTossInterval() < System.currentTimeMillis())
            return isForce;

        try {
            // An empty cached string makes the JSONObject constructor throw; the catch then falls
            // through to return true.
            JSONObject upComingMatchData = new JSONObject(CricketPrefs.getInstance().getUpcomingMatchData());
            JSONArray scheduledMatches = new JSONArray();
            if(upComingMatchData.has("scheduledMatches"))
                scheduledMatches = upComingMatchData.getJSONArray("scheduledMatches");
            // The cache is used only when it has scheduled matches and a CricketLiveScores
            // instance exists; without an instance the method still returns true.
            if(scheduledMatches.length() > 0) {
                CricketLiveScores cricketLiveScores = CricketLiveScores.getInstance();
                if(cricketLiveScores != null) {
                    cricketLiveScores.onMessageReceived(upComingMatchData.toString(), true, false);
                    return !isForce;
                }
            }
        } catch (JSONException e) {
        }
        return isForce;
    }

    /**
     * Synchronized with closeLiveFeed and onRetryError so the connection field is never replaced
     * while another thread is closing it.
     */
    private synchronized void openLiveFeed() {
        if(sseConnection == null) {

            sseConnection = sseFactory.newServerSentEvent(request, new ServerSentEvent.Listener() {
                @Override
                public void onMessage(ServerSentEvent source, String id, String event, String message) {
                    Logger.log("iplLiveScore", message);
                    CricketLiveScores cricketLiveScores = CricketLiveScores.getInstance();
                    if(cricketLiveScores != null) {
                        // Each stream message is passed on as a live update: the first flag is
                        // false, unlike the scheduled-match calls.
                        cricketLiveScores.onMessageReceived(message, false, false);
                    }

                    Logger.debug(logTag, "setUpLiveFeedListener: connectionCounts :-" + sseFactory.getClient().connectionPool().connectionCount());
                    Logger.debug(logTag, "setUpLiveFeedListener: idleConnectionCounts :-" + sseFactory.getClient().connectionPool().idleConnectionCount());
                    Logger.debug(logTag, "onMessage: ID:- " + id + " event :- " + event + " message :- " + message);

                }


                @Override
                public void onOpen(ServerSentEvent source, Response response) {
                    Logger.debug(logTag, "onOpen: " + response);
                }

                @Override
                public boolean onRetryError(ServerSentEvent source, Throwable t, Response response) {
                    synchronized (CricketLiveScoreManager.this) {
                        // The identity check ensures that an error from an old stream cannot close
                        // a newer one that replaced it.
                        if (sseConnection != null && sseConnection == source) {
                            sseConnection.close();
                            sseConnection = null;
                        }
                    }
                    // Restarts the whole flow, including the schedule check. This works only
                    // because the field was cleared above, since fetchLiveScores returns early
                    // while a stream is set.
                    fetchLiveScores(true);
                    return false;
                }

                @Override
                public void onComment(ServerSentEvent source, String comment) {
                    Logger.debug(logTag, "onComment: " + comment);
                }

                @Override
                public boolean onRetryTime(ServerSentEvent source, long milliseconds) {
                    return false;
                }

                @Override
                public Request onPreRetry(ServerSentEvent source, Request request) {
                    return null;
                }

                @Override
                public void onClosed(ServerSentEvent source) {
                    // Any close of the stream also cancels the idle timer through closeLiveFeed,
                    // so the next openLiveFeed can arm a fresh one.
                    closeLiveFeed();
                }
            });
            // Armed only when a new stream was created, because the enclosing null check skips
            // this on repeated calls.
            startIdleTimer();
        }
    }

    /**
     * Can be called repeatedly: each step checks for null. Clearing the handler lets
     * startIdleTimer arm again later. Exceptions during close are swallowed.
     */
    public synchronized void closeLiveFeed() {
        try {
            if(sseConnection != null) {
                Logger.debug(logTag, "closeSSELiveFeed: ");
                sseConnection.close();
                sseConnection = null;
            }

            if (idleHandler != null) {
                if (idleRunnable != null)
                    idleHandler.removeCallbacks(idleRunnable);
            }
            idleHandler = null;
        } catch (Exception ignore) { }
    }

    public synchronized void startIdleTimer() {
        if (idleHandler == null) {
            // A Handler built with no arguments binds to the calling thread's looper; this is
            // reached from the main-thread observer through openLiveFeed.
            idleHandler = new Handler();
            idleRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.e(logTag, "onFinish: ");
                    // The handler is cleared first, because startIdleTimer below only arms when it
                    // is null.
                    if (idleHandler != null) {
                        idleHandler.removeCallbacks(this);
                        idleHandler = null;
                    }
                    // While idle, the timer restarts for another full timeout; otherwise the
                    // stream is closed.
                    if (isIdle()) {
                        Logger.debug(logTag, "onFinish:  setCountDownTimer :" + isIdle());
                        startIdleTimer();
                    } else {
                        Logger.debug(logTag, "onFinish:  closeSSELiveFeed :" + isIdle());
                        closeLiveFeed();
                    }
                }
            };

            if (idleHandler != null) {
                idleHandler.postDelayed(idleRunnable, CricketLiveScores.getIdleConnectionTimeoutInMillis());
            }
        }
    }

    public boolean isIdle() {
        return idle;
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    /**
     * Builds a fresh client per call with 5-second connect, read and write timeouts and the same
     * host redirect. The returned Single is subscribed on the io scheduler in fetchLiveScores.
     */
    public Single<JSONObject> fetchInstantScore() {
        OkHttpClient okHttpClient = com.quadarix.bobbleapp.network.ServerRedirect.install(new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS))
                .build();
        return Rx2AndroidNetworking.get("https://sports-api.example/v2/cricket/instantScore").setOkHttpClient(okHttpClient)
                .addQueryParameter("clientId", AppPreferences.getInstance().getAppClientId()).build().getJSONObjectSingle();
    }
}
