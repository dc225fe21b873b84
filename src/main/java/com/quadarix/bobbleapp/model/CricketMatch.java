/*
 * The nested types follow the feed's nesting: a Match holds two Teams, MatchDetails, two Batsmen,
 * a Bowler and a StickerEvent. The shared helper toJsonArray turns a StickerEvent's tracker lists
 * into org.json arrays. Match answers display questions from its own fields: whether there are
 * players to show, whether the current over is finished, and a string key for the current sticker
 * event. Team turns its colour text into a colour int, falling back to grey. Every field is public
 * and mutable, so a reader sees whatever was last written.
 */
package com.quadarix.bobbleapp.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * The live cricket score that the keyboard's score bar shows, as the live-score feed sends it:
 * a match with its two teams, the batsmen and bowler at the crease, the balls of the current over,
 * the pre-match details and the sticker event to show for what just happened.
 */
public class CricketMatch {

    /**
     * Round-trips the trackers through Gson: the list becomes a JSON string, which JSONArray then
     * parses. A null list gives null, and so does a parse failure, so callers get null in either
     * case. Each call builds a new array.
     */
    private static JSONArray toJsonArray(List<ImpressionTracker> trackers) {
        if (trackers == null) {
            return null;
        }
        try {
            return new JSONArray(new Gson().toJson(trackers));
        } catch (JSONException e) {
            return null;
        }
    }

    public static class Match {
        public String id;
        public String seasonName;
        public String matchStatusCode;
        public String matchStatusDesc;
        public String currentInningsOver;
        public String currentInningsRequiredString;
        public String scoreForShare;
        public Team teamOne;
        public Team teamTwo;
        public MatchDetails matchDetails;
        public Batsman striker;
        public Batsman nonStriker;
        public Bowler bowler;
        /**
         * Each entry is one ball of the current over; isCurrentOverComplete treats six or more
         * entries as a finished over.
         */
        public List<String> ballsInCurrentOver;
        public StickerEvent stickerEvent;

        public String getSeasonName() {
            return seasonName;
        }

        public String getMatchStatusCode() {
            return matchStatusCode;
        }

        public String getMatchStatusDesc() {
            return matchStatusDesc;
        }

        public String getCurrentInningsOver() {
            return currentInningsOver;
        }

        public String getCurrentInningsRequiredString() {
            return currentInningsRequiredString;
        }

        public String getScoreForShare() {
            return scoreForShare;
        }

        public Team getTeamOne() {
            return teamOne;
        }

        public Team getTeamTwo() {
            return teamTwo;
        }

        public MatchDetails getMatchDetails() {
            return matchDetails;
        }

        public Batsman getStriker() {
            return striker;
        }

        public Batsman getNonStriker() {
            return nonStriker;
        }

        public Bowler getBowler() {
            return bowler;
        }

        public List<String> getBallsInCurrentOver() {
            return ballsInCurrentOver;
        }

        public StickerEvent getStickerEvent() {
            return stickerEvent;
        }

        public void setStickerEvent(StickerEvent stickerEvent) {
            this.stickerEvent = stickerEvent;
        }

        /**
         * True when at least one of the two batsmen exists with a non-empty name.
         * TextUtils.isEmpty treats null and "" alike, so a batsman object with a null name counts
         * as missing.
         */
        public boolean hasBatsman() {
            return (striker != null && !TextUtils.isEmpty(striker.name))
                    || (nonStriker != null && !TextUtils.isEmpty(nonStriker.name));
        }

        public boolean hasBowler() {
            return bowler != null && !TextUtils.isEmpty(bowler.name);
        }

        /**
         * An over is complete once it holds six balls, or the innings over count is a whole
         * number such as "12" or "12.0".
         */
        public boolean isCurrentOverComplete() {
            // A ball list of six or more decides first, whatever the over text says.
            if (ballsInCurrentOver != null && ballsInCurrentOver.size() >= 6) {
                return true;
            }
            // Otherwise the over text decides. Null, "0" and "0.0" mean no over has been bowled
            // yet and give false. "12" and "12.0" are whole overs and give true. "12.3" holds a
            // dot but does not end in ".0", so it gives false.
            return currentInningsOver != null && !currentInningsOver.equals("0") && !currentInningsOver.equals("0.0")
                    && (!currentInningsOver.contains(".") || currentInningsOver.endsWith(".0"));
        }

        /**
         * The match and its current sticker event, so the same event is consumed only once.
         */
        @Override
        public String toString() {
            // With no sticker event the key ends in a bare colon: id "m1" and code "live" give
            // "m1:live:". A null id or code prints as "null".
            return id + ":" + matchStatusCode + ":" + (stickerEvent == null ? "" : stickerEvent.event + ":" + stickerEvent.url);
        }
    }

    public static class Team {
        public String id;
        public String code;
        public String color;
        public int runs;
        public String score;

        public String getCode() {
            return code;
        }

        /**
         * The team colour, grey when missing or not a colour.
         */
        public int getColor() {
            // A null colour skips parsing. A text that Color.parseColor rejects, such as a
            // misspelt colour name, throws IllegalArgumentException; the exception is printed and
            // the method also returns grey.
            if (color != null) {
                try {
                    return Color.parseColor(color);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            return Color.GRAY;
        }

        public int getRuns() {
            return runs;
        }

        public String getScore() {
            return score;
        }
    }

    public static class MatchDetails {
        public long startTime;
        public String matchTime;
        public String matchVenue;

        public String getMatchTime() {
            return matchTime;
        }

        public String getMatchVenue() {
            return matchVenue;
        }
    }

    public static class Batsman {
        public String name;
        public String score;

        public String getName() {
            return name;
        }

        public String getScore() {
            return score;
        }
    }

    /**
     * The bowler of the current over, shown like a batsman: name and figures.
     */
    public static class Bowler extends Batsman {
    }

    public static class StickerEvent {
        public String event;
        public String brandCampaignId;
        public String url;
        public String stickerGifUrl;
        public String stickerWebpUrl;
        /**
         * An int, so it reads 0 when never set.
         */
        public int displayDurationMs;
        public List<ImpressionTracker> impressionTrackers;
        public List<ImpressionTracker> shareTrackers;

        public String getUrl() {
            return url;
        }

        public String getStickerGifUrl() {
            return stickerGifUrl;
        }

        public String getStickerWebpUrl() {
            return stickerWebpUrl;
        }

        public int getDisplayDurationMs() {
            return displayDurationMs;
        }

        /**
         * Converted through toJsonArray on every call, so the result is a new array that may be
         * null. Changing the returned array does not change the tracker list.
         */
        public JSONArray getImpressionTrackers() {
            return toJsonArray(impressionTrackers);
        }

        public JSONArray getShareTrackers() {
            return toJsonArray(shareTrackers);
        }
    }
}
