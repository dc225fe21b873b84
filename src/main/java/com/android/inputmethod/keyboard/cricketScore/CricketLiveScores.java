package com.android.inputmethod.keyboard.cricketScore;

import com.google.gson.Gson;
import com.quadarix.bobbleapp.model.CricketMatch.Match;
import com.quadarix.bobbleapp.prefs.CricketPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The live score of the session: the matches the feed last sent, the one the user follows among
 * them, and a stream that emits that match each time it changes. A snapshot or cached schedule
 * lists the matches ("matches", or "scheduledMatches" for a schedule); a feed message is one match,
 * which replaces the match with its id. The match of the subscribed team is followed first.
 */
public final class CricketLiveScores {
    private static final long DEFAULT_IDLE_TIMEOUT_MS = 60 * 1000;
    private static CricketLiveScores sInstance;

    private final PublishSubject<Match> mStream = PublishSubject.create();
    private final List<Match> mMatches = new ArrayList<>();
    private final Gson mGson = new Gson();
    private String mFollowedId;
    private Match mLastMatch;

    private CricketLiveScores() {
    }

    public static synchronized CricketLiveScores getInstance() {
        if (sInstance == null) {
            sInstance = new CricketLiveScores();
        }
        return sInstance;
    }

    public static synchronized boolean exists() {
        return sInstance != null;
    }

    /** Forgets the matches and the last one sent; the stream and its observers stay. */
    public static synchronized void reset() {
        if (sInstance != null) {
            synchronized (sInstance) {
                sInstance.mMatches.clear();
                sInstance.mLastMatch = null;
                sInstance.mFollowedId = null;
            }
        }
    }

    /** How long the feed may stay silent before it is closed; the server sets it. */
    public static long getIdleConnectionTimeoutInMillis() {
        return CricketPrefs.getInstance().getSseTimeout(DEFAULT_IDLE_TIMEOUT_MS);
    }

    public Observable<Match> getStream() {
        return mStream;
    }

    public synchronized void onMessageReceived(String message, boolean isScheduled, boolean isSnapshot) {
        try {
            JSONObject json = new JSONObject(message);
            String listKey = isScheduled ? "scheduledMatches" : "matches";
            if (json.has(listKey)) {
                JSONArray list = json.getJSONArray(listKey);
                mMatches.clear();
                for (int i = 0; i < list.length(); i++) {
                    mMatches.add(mGson.fromJson(list.getJSONObject(i).toString(), Match.class));
                }
            } else if (!isSnapshot) {
                Match match = mGson.fromJson(message, Match.class);
                int index = indexOf(match.id);
                if (index >= 0) {
                    mMatches.set(index, match);
                } else {
                    mMatches.add(match);
                }
            }
        } catch (JSONException | RuntimeException e) {
            return;
        }
        Match followed = followedMatch();
        if (followed != null) {
            mLastMatch = followed;
            mStream.onNext(followed);
        }
    }

    private int indexOf(String id) {
        for (int i = 0; i < mMatches.size(); i++) {
            String matchId = mMatches.get(i).id;
            if (matchId != null && matchId.equals(id)) return i;
        }
        return -1;
    }

    private Match followedMatch() {
        if (mMatches.isEmpty()) return null;
        int index = indexOf(mFollowedId);
        if (index < 0) {
            String team = CricketPrefs.getInstance().getSubscriptionTeamId();
            index = 0;
            for (int i = 0; i < mMatches.size() && team != null && !team.isEmpty(); i++) {
                Match match = mMatches.get(i);
                if ((match.teamOne != null && team.equals(match.teamOne.id))
                        || (match.teamTwo != null && team.equals(match.teamTwo.id))) {
                    index = i;
                    break;
                }
            }
            mFollowedId = mMatches.get(index).id;
        }
        return mMatches.get(index);
    }

    /** More than one match to choose from. */
    public synchronized boolean isChoicesAvailable() {
        return mMatches.size() > 1;
    }

    /** Follows the next match of the list (or the previous one), and sends it. */
    public synchronized void changePreference(boolean next) {
        if (!isChoicesAvailable()) return;
        int index = Math.max(indexOf(mFollowedId), 0);
        index = (index + (next ? 1 : mMatches.size() - 1)) % mMatches.size();
        mFollowedId = mMatches.get(index).id;
        mLastMatch = mMatches.get(index);
        mStream.onNext(mLastMatch);
    }

    /** Sends the last match again, to an observer that has just subscribed. */
    public synchronized void dispatchLastMatchIfAvailable() {
        if (mLastMatch != null) {
            mStream.onNext(mLastMatch);
        }
    }

    /** The feed is over: the observers complete. */
    public void onSessionClose() {
        mStream.onComplete();
    }

    /** Drops this session; the next getInstance starts a new one. */
    public void destroy() {
        synchronized (CricketLiveScores.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
