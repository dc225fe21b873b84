/*
 * Shows the user's expression statistics as a sequence of timed story pages, or as one of two
 * single-page variants chosen by intent extras. In the default path, loadStatsFromServer starts a
 * fetch, then parseStats on an io thread reads the stored stats JSON from StatsPrefs into a MyStat
 * and saves the order of section types. On the main thread, loadStats then builds one StoryPage
 * per available section and hands them to a StoryPlayer in that saved order. The mood variant
 * queries the Room database for the last seven days of moods and fills a WhatIsMyMoodView, while
 * the summary variant shows only the stored typing summary. The storyView field holds whichever
 * player is active, so lifecycle callbacks and the StoryPage.Callback methods can pause and resume
 * it.
 */
package com.quadarix.bobbleapp.stats;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.emoji.Emoji;
import com.google.gson.Gson;
import com.stories.player.StoryItem;
import com.stories.player.StoryPlayer;
import com.stories.player.StoryPlayerListener;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.BobbleBaseActivity;
import com.quadarix.bobbleapp.database.repository.StickerRepository;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.StatsPrefs;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.model.MoodData;
import com.quadarix.bobbleapp.roomDB.model.MoodType;
import com.quadarix.bobbleapp.stats.ModelClasses.EmojiUsage;
import com.quadarix.bobbleapp.stats.ModelClasses.HeadUsage;
import com.quadarix.bobbleapp.stats.ModelClasses.Introduction;
import com.quadarix.bobbleapp.stats.ModelClasses.MoodIndex;
import com.quadarix.bobbleapp.stats.ModelClasses.MyStat;
import com.quadarix.bobbleapp.stats.ModelClasses.Stat;
import com.quadarix.bobbleapp.stats.ModelClasses.StickerUsage;
import com.quadarix.bobbleapp.stats.ModelClasses.TypingSummary;
import com.quadarix.bobbleapp.stats.views.BobbleHeadStatView;
import com.quadarix.bobbleapp.stats.views.EmojiStatView;
import com.quadarix.bobbleapp.stats.views.MoodIndexStatView;
import com.quadarix.bobbleapp.stats.views.OverAllView;
import com.quadarix.bobbleapp.stats.views.StickerStatView;
import com.quadarix.bobbleapp.stats.views.StoryPage;
import com.quadarix.bobbleapp.stats.views.TypingStatView;
import com.quadarix.bobbleapp.stats.views.WhatIsMyMoodView;
import com.quadarix.bobbleapp.storyOfTheDay.model2.MediaFormat;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.ToastHelper;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements StoryPage.Callback so that pages built with this activity as their callback can pause
 * and resume the active player; onStoryClosed does nothing here.
 */
public class StoryActivity extends BobbleBaseActivity implements StoryPage.Callback {
    private Context context;
    private StoryPlayer storyView;
    private ProgressBar progressBar;
    private ConstraintLayout contentLayout;
    /**
     * Last position reported by the mood player's onStoryChanged, passed to the viewed event when
     * stories start; it begins at 0 so a first start logs the first page.
     */
    private int moodIndexPosition = 0;
    /**
     * Last position reported by the yearly player's onStoryChanged; it indexes sectionTypesList,
     * which runs parallel to the page list.
     */
    private int yearReviewPosition = 0;
    private RelativeLayout noInternetLayout;
    /**
     * Set only in onSuccess of loadStatsFromServer, just before loadStats runs; loadStats
     * dereferences it without a null check, so it must not be called before that point.
     */
    private MyStat stats;
    private final Intent keyboardIntent = new Intent();
    /**
     * Both values come from launch extras and are forwarded to every analytics event and page;
     * getStringExtra yields null when an extra is absent, replacing the empty default of
     * screenName.
     */
    private String packageName;
    private String screenName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_story);

        context = this;
        setTitle(getString(R.string.my_expression_stats));
        progressBar = (ProgressBar) findViewById(R.id.progressBar_story);
        // Tints the indeterminate spinner white with MULTIPLY mode, so it shows against the story
        // background.
        progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
        contentLayout = findViewById(R.id.container);

        // The no-internet layout is made visible only from onError of the fetch; its retry text
        // re-runs the fetch through onRetryClicked.
        noInternetLayout = findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.no_internet);
        TextView retryTV = noInternetLayout.findViewById(R.id.retry);
        retryTV.setOnClickListener(this::onRetryClicked);

        // Chooses one of three modes: Whats_my_mood wins when both booleans are set, and with
        // neither extra, or no intent at all, the full yearly review loads.
        if (getIntent() != null) {
            packageName = getIntent().getStringExtra("package_name");
            screenName = getIntent().getStringExtra("screen_name");
            boolean isWhatsMyMood = getIntent().getBooleanExtra("Whats_my_mood", false);
            if (isWhatsMyMood) {
                showWhatsMyMood();
            } else if (getIntent().getBooleanExtra("direct_share_summary", false)) {
                showDirectShareSummary();
            } else {
                loadStatsFromServer();
            }
        } else {
            loadStatsFromServer();
        }
        // Marks the yearly stories as viewed as soon as the screen opens, in every mode and before
        // any data has loaded or failed.
        UiPrefs.getInstance().setYearlyStoriesViewed(true);
    }

    /**
     * Checks connectivity before retrying: when connected it swaps the retry layout for the
     * spinner and fetches again; otherwise it only shows a toast and the retry layout stays up.
     */
    private void onRetryClicked(View view) {
        if (NetworkInfoHelper.isNetworkConnected(context)) {
            noInternetLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            loadStatsFromServer();
        } else {
            ToastHelper.getInstance().showToast("No Internet");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the activity was launched with isFromKeyboard, destroying it broadcasts the
        // openKeyboard action carrying the field_id extra, which is -1 when the launch intent had
        // none.
        if (getIntent() != null && getIntent().getBooleanExtra("isFromKeyboard", false)) {
            keyboardIntent.setAction("com.quadarix.bobbleapp.Action.openKeyboard");
            if (getIntent() != null) {
                keyboardIntent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
            }
            context.sendBroadcast(keyboardIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // Both story players call onBackPressed when their last story finishes, so this is also
        // the path that closes the activity after playback.
        super.onBackPressed();
        finish();
    }

    /**
     * Replaces the whole content view with a single StoryPage for the stored typing summary, so no
     * StoryPlayer is built and storyView stays null. Its own callback finishes the activity on
     * close and ignores pause and resume.
     */
    private void showDirectShareSummary() {
        progressBar.setVisibility(View.GONE);
        TypingSummary stats = StatsPrefs.getInstance().getTypingSummary();
        TypingStatView typingStatView = new TypingStatView(context, stats);
        boolean isFromKeyboard = getIntent() != null && getIntent().getBooleanExtra("isFromKeyboard", false);
        StoryPage s_d = new StoryPage(context, typingStatView, stats, this, isFromKeyboard, screenName);
        setContentView(s_d);
        s_d.setCallback(new StoryPage.Callback() {
            @Override
            public void onStoryClosed() {
                StoryActivity.this.finish();
            }

            @Override
            public void pauseStory() {

            }

            @Override
            public void resumeStory() {

            }
        }, "whats_my_mood", "mood_index");
    }

    /**
     * Stops the current story or video from playing.
     */
    @Override
    public void pauseStory() {
        // The null check matters because storyView stays null in summary mode and until
        // showWhatsMyMood or loadStats has built a player.
        if (storyView != null) {
            storyView.pause(false);
        }
    }

    /**
     * Starts the story or video again from where it was left.
     */
    @Override
    public void resumeStory() {
        if (storyView != null) {
            storyView.resume();
        }
    }

    /**
     * The query window runs from exactly seven days before now up to now; opened at 10:00 on a
     * Friday, fromDate is 10:00 on the previous Friday. The player starts before the query
     * returns, so the view is filled after it is already on screen.
     */
    private void showWhatsMyMood() {
        progressBar.setVisibility(View.GONE);
        Date toDate = Calendar.getInstance().getTime();
        Calendar finalCalendar = Calendar.getInstance();
        finalCalendar.add(Calendar.DATE, -7);
        Date fromDate = finalCalendar.getTime();
        WhatIsMyMoodView whatIsMyMoodView = new WhatIsMyMoodView(context, screenName);
        // fetchMoods runs on the io scheduler and the tallies are built on the main thread; an
        // error is swallowed, leaving the view unfilled, and the subscription is not kept for
        // disposal.
        Single.fromCallable(() -> fetchMoods(fromDate, toDate))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<MoodData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<MoodData> moods) {
                        List<MoodData> happyMoods = new ArrayList<>();
                        List<MoodData> romanticMoods = new ArrayList<>();
                        List<MoodData> sadMoods = new ArrayList<>();
                        Map<String, Integer> moodTotal = new TreeMap<>();
                        Map<String, Integer> happyTotal = new TreeMap<>();

                        // totalInstances counts only the moods whose formatted date the view
                        // reports as in range, while the per-day maps count every fetched mood; it
                        // is the denominator handed to the romantic and sad setters.
                        int totalInstances = 0;
                        for (MoodData data : moods) {
                            if (whatIsMyMoodView.isInRange(whatIsMyMoodView.formatDate(new Date(data.getTimestamp())))) {
                                totalInstances += 1;
                            }
                            // Keys are day strings, so 5 March 2024 becomes "05032024". The
                            // TreeMap orders them as strings, day digits first, so "01042024"
                            // sorts before "05032024".
                            String key = formatDayKey(new Date(data.getTimestamp()));
                            // Counts all moods per day key; the first mood of a day stores 1 and
                            // each later one adds 1, and happyTotal keeps the same tally for HAPPY
                            // moods only.
                            if (moodTotal.containsKey(key) && moodTotal.get(key) != null) {
                                moodTotal.put(key, moodTotal.get(key) + 1);
                            } else {
                                moodTotal.put(key, 1);
                            }
                            if (data.getType() == MoodType.HAPPY) {
                                if (happyTotal.containsKey(key) && happyTotal.get(key) != null) {
                                    happyTotal.put(key, happyTotal.get(key) + 1);
                                } else {
                                    happyTotal.put(key, 1);
                                }
                            }
                            // Moods of any type other than HAPPY, ROMANTIC or SAD still count
                            // toward the totals but join none of the three lists.
                            if (data.getType() == MoodType.HAPPY) {
                                happyMoods.add(data);
                            } else if (data.getType() == MoodType.ROMANTIC) {
                                romanticMoods.add(data);
                            } else if (data.getType() == MoodType.SAD) {
                                sadMoods.add(data);
                            }
                        }
                        whatIsMyMoodView.setHappyMoods(happyMoods, happyTotal, moodTotal);
                        whatIsMyMoodView.setRomanticMoods(romanticMoods, totalInstances);
                        whatIsMyMoodView.setSadMoods(sadMoods, totalInstances);

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

        List<StoryItem> page = new ArrayList<>();
        // A single item with duration 5, so the flag passed last to the player, which loadStats
        // names shouldAutoScroll, is false here.
        page.add(new StoryItem(whatIsMyMoodView, 5));

        StoryPlayer moodStoryView = new StoryPlayer(context, page, contentLayout, new StoryPlayerListener() {
            @Override
            public void onStoryChanged(int position, StoryPlayer.Direction deletionDirection, boolean isForward) {
                moodIndexPosition = position;
                // The section names are fixed and the previous and next names are empty, because
                // this player only ever has one page.
                StatsAnalytics.logStoryDisplayedDetailed(screenName, "mood_index", "whats_my_mood", packageName, "", "", isForward, -1, "", MediaFormat.STATIC.name().toLowerCase(), -1, -1, -1, deletionDirection.toString(), false, "");
            }

            @Override
            public void onStoriesStopped() {
            }

            @Override
            public void onStoriesStarted() {
                StatsAnalytics.logStoryViewed(screenName, "mood_index", "whats_my_mood", packageName, -1, "", MediaFormat.STATIC.name().toLowerCase(), -1,
                        moodIndexPosition, false, "", false);
            }

            @Override
            public void onStoriesFinished(int position) {
                StatsAnalytics.logStoryViewed(screenName, "mood_index", "whats_my_mood", packageName, -1, "", MediaFormat.STATIC.name().toLowerCase(), -1,
                        position, true, "", false);
                // Reaching the end of the mood story closes the activity through onBackPressed.
                onBackPressed();
            }


            @Override
            public void onStoryShown(View view, int position) {
            }

            @Override
            public void onStoryCompleted(boolean isCompleted, int position) {

            }

            @Override
            public void onStoryClicked(View view, int direction) {
            }

            @Override
            public void onStoryAction(View view, StoryPlayer story, int direction) {

            }
        }, 0, page.size() > 1);

        moodStoryView.setup();
        moodStoryView.start();
        // Storing the player lets onPause, onResume and the callback methods reach it.
        storyView = moodStoryView;
    }

    /**
     * Called only from the io scheduler in showWhatsMyMood, since Room rejects queries on the main
     * thread by default.
     */
    private static List<MoodData> fetchMoods(Date fromDate, Date toDate) {
        return BobbleRoomDB.Companion.getInstance().moodDao().getMoodsBetween(fromDate, toDate);
    }

    /**
     * Formats with the device's default locale and time zone, so day boundaries follow local time;
     * a new formatter is created on every call.
     */
    public String formatDayKey(final Date date) {
        SimpleDateFormat ft = new SimpleDateFormat("ddMMyyyy");
        return ft.format(date);
    }

    /**
     * Each page is built only when its section was parsed, then the stored story order decides
     * which pages are added and in what sequence. A parsed section whose type is missing from that
     * order is never shown.
     */
    private void loadStats() {
        progressBar.setVisibility(View.GONE);
        boolean isFromKeyboard = getIntent() != null && getIntent().getBooleanExtra("isFromKeyboard", false);
        // The introduction page is given no content view, only the introduction model.
        StoryPage introductionPageSummary = stats.introduction != null ? new StoryPage(context, null, stats.introduction, this, isFromKeyboard, screenName) : null;
        StoryPage typingPageSummary = stats.typingSummary != null ? new StoryPage(context, new TypingStatView(context, stats.typingSummary), stats.typingSummary, this, isFromKeyboard, screenName) : null;
        StoryPage moodPageSummary = stats.moodIndex != null ? new StoryPage(context, new MoodIndexStatView(context, stats.moodIndex.getMoodCategories()), stats.moodIndex, this, isFromKeyboard, screenName) : null;
        StoryPage emojiPageSummary = null;
        // Only emojis that Emoji.isValid accepts are kept; if none pass, there is no emoji page
        // even though the list was non-empty.
        if (stats.emojiUsage != null && stats.emojiUsage.getEmojis().size() != 0) {
            List<EmojiUsage.Emojis> validItems = new ArrayList<>();
            for (EmojiUsage.Emojis item : stats.emojiUsage.getEmojis()) {
                if (Emoji.isValid(item.getEmoji(), 0))
                    validItems.add(item);
            }
            if (StringUtils2.isNotEmpty(validItems)) {
                emojiPageSummary = new StoryPage(context, new EmojiStatView(context, validItems, Stat.Type.STORY, true), stats.emojiUsage, this, isFromKeyboard, screenName);
            }
        }
        StoryPage stickerPageSummary = null;
        // A sticker page needs a non-empty list and the feature flag, plus at least one sticker
        // found in the repository or as a review file; the loop stops at the first hit. The view
        // still receives the full list.
        if (stats.stickerUsage != null && stats.stickerUsage.getStickers().size() != 0 && HeadStore.FeatureFlags.isEnabled()) {
            // A sticker is usable if it is in the database or its review file exists
            boolean isDownloaded = false;
            for (StickerUsage.Sticker sticker : stats.stickerUsage.getStickers()) {
                if (StickerRepository.findStickerById(sticker.getId()) == null) {
                    // The relative path is resources/review_stickers/ plus the value StatsPrefs
                    // stores for this sticker id, resolved by AppPreferences.getFilePath.
                    String stickerPath = AppPreferences.getInstance().getFilePath(File.separator + "resources" + File.separator + "review_stickers" + File.separator + StatsPrefs.getInstance().getStickerStats(sticker.getId()));
                    if (FileUtils2.fileExists(context, stickerPath)) {
                        isDownloaded = true;
                        break;
                    }
                } else {
                    isDownloaded = true;
                    break;
                }
            }
            if (isDownloaded) {
                stickerPageSummary = new StoryPage(context, new StickerStatView(context, stats.stickerUsage.getStickers(), Stat.Type.STORY), stats.stickerUsage, this, isFromKeyboard, screenName);
            }
        }
        StoryPage headPageSummary = null;
        // The head page applies the same repository-or-review-file check to the single relevant
        // sticker id.
        if (stats.headUsage != null && HeadStore.FeatureFlags.isEnabled()) {
            boolean isDownloaded = false;
            if (StickerRepository.findStickerById(stats.headUsage.getReleventStickerId()) == null) {
                String stickerPath = AppPreferences.getInstance().getFilePath(File.separator + "resources" + File.separator + "review_stickers" + File.separator + StatsPrefs.getInstance().getStickerStats(stats.headUsage.getReleventStickerId()));
                if (FileUtils2.fileExists(context, stickerPath)) {
                    isDownloaded = true;
                }
            } else {
                isDownloaded = true;
            }

            if (isDownloaded) {
                headPageSummary = new StoryPage(context, new BobbleHeadStatView(context, stats.headUsage.getReleventStickerId()), stats.headUsage, this, isFromKeyboard, screenName);
            }
        }
        // The overall view is always built, but it is added only when the overall case below
        // allows it.
        View overallPageSummary = new OverAllView(context, stats, isFromKeyboard, screenName);

        List<StoryItem> page = new ArrayList<>();

        // If the stored order fails to parse, sectionTypes stays null, the loop runs zero times
        // and the player gets an empty list.
        JSONArray sectionTypes = null;
        try {
            String storyOrder = StatsPrefs.getInstance().getStoryOrder();
            sectionTypes = new JSONArray(storyOrder);
        } catch (JSONException e) {
            Log.e(StoryActivity.class.getName(), e.getMessage());
            e.printStackTrace();
        }
        ArrayList<String> sectionTypesList = new ArrayList<>();
        // The stored order drives the sequence: ["overall","introduction"] puts overall first.
        // Unknown types are skipped, and a type listed twice adds its page twice.
        for (int i = 0; i < (sectionTypes != null ? sectionTypes.length() : 0); i++) {
            try {
                switch (sectionTypes.get(i).toString()) {
                    case "introduction":
                        if (introductionPageSummary != null) {
                            sectionTypesList.add("introduction");
                            page.add(new StoryItem(introductionPageSummary, 10));
                        }
                        break;
                    case "typing_summary":
                        if (typingPageSummary != null) {
                            sectionTypesList.add("typing_summary");
                            page.add(new StoryItem(typingPageSummary, 10));
                        }
                        break;
                    case "mood_index":
                        if (moodPageSummary != null) {
                            sectionTypesList.add("mood_index");
                            page.add(new StoryItem(moodPageSummary, 10));
                        }
                        break;
                    case "emoji_usage":
                        if (emojiPageSummary != null && stats.emojiUsage != null && stats.emojiUsage.getEmojis().size() != 0) {
                            sectionTypesList.add("emoji_usage");
                            page.add(new StoryItem(emojiPageSummary, 10));
                        }
                        break;
                    case "sticker_usage":
                        if (stickerPageSummary != null && stats.stickerUsage != null && stats.stickerUsage.getStickers().size() != 0) {
                            sectionTypesList.add("sticker_usage");
                            page.add(new StoryItem(stickerPageSummary, 10));
                        }
                        break;
                    case "head_usage":
                        if (headPageSummary != null) {
                            sectionTypesList.add("head_usage");
                            page.add(new StoryItem(headPageSummary, 10));
                        }
                        break;
                    case "overall":
                        // The overall page needs the overall section plus at least one of emoji,
                        // mood, sticker or typing; introduction or head usage alone is not enough.
                        if ((stats.emojiUsage != null || stats.moodIndex != null || stats.stickerUsage != null || stats.typingSummary != null) && stats.overall != null) {
                            sectionTypesList.add("overall");
                            page.add(new StoryItem(overallPageSummary, 10));
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastHelper.getInstance().showToast("Server Error");
            }

        }
        // Auto scroll is on whenever at least one page was added.
        boolean shouldAutoScroll = page.size() > 0;
        storyView = new StoryPlayer(context, page, contentLayout, new StoryPlayerListener() {
            @Override
            public void onStoryChanged(int position, StoryPlayer.Direction deletionDirection, boolean isForward) {
                yearReviewPosition = position;
                // Every page added above is paired with one name in sectionTypesList, so position
                // indexes its section. With [introduction, typing_summary, overall], position 1
                // logs typing_summary with previous introduction and next overall; the ends get
                // "".
                if (sectionTypesList != null && sectionTypesList.size() != 0 && position < sectionTypesList.size()) {
                    StatsAnalytics.logStoryDisplayedDetailed(screenName, "year_review", sectionTypesList.get(position),
                            packageName, position - 1 >= 0 ? sectionTypesList.get(position - 1) : "",
                            position + 1 < sectionTypesList.size() ? sectionTypesList.get(position + 1) : "", isForward, -1, "", MediaFormat.STATIC.name().toLowerCase(), -1, -1, -1, deletionDirection.toString(), false, "");
                }
            }

            @Override
            public void onStoriesStopped() {
            }

            @Override
            public void onStoriesStarted() {
                // Uses the last position seen by onStoryChanged, so the started event names the
                // current section rather than always the first.
                if (sectionTypesList != null && sectionTypesList.size() != 0 && yearReviewPosition < sectionTypesList.size()) {
                    StatsAnalytics.logStoryViewed(screenName, "year_review", sectionTypesList.get(yearReviewPosition),
                            packageName, -1, "", MediaFormat.STATIC.name().toLowerCase(), -1, yearReviewPosition, false, "", false);
                }
            }

            @Override
            public void onStoriesFinished(int position) {
                // Logs the completed view for the final position before closing the activity.
                if (sectionTypesList != null && sectionTypesList.size() != 0 && position < sectionTypesList.size()) {
                    StatsAnalytics.logStoryViewed(screenName, "year_review", sectionTypesList.get(position),
                            packageName, -1, "", MediaFormat.STATIC.name().toLowerCase(), -1, position, true, "", false);
                }
                onBackPressed();
            }


            @Override
            public void onStoryShown(View view, int position) {
            }

            @Override
            public void onStoryCompleted(boolean isCompleted, int position) {

            }

            @Override
            public void onStoryClicked(View view, int direction) {
            }

            @Override
            public void onStoryAction(View view, StoryPlayer story, int direction) {

            }
        }, 0, shouldAutoScroll);
        storyView.start();
    }

    /**
     * Pauses whichever player storyView holds; nothing happens before one is built or in summary
     * mode.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (storyView != null) {
            storyView.pause(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (storyView != null) {
            storyView.resume();
        }
    }

    /**
     * The fetched value itself is not read: once the request succeeds, parseStats builds the stats
     * from the JSON stored in StatsPrefs. A fresh jsonArray collects the section types in their
     * order for this call.
     */
    private void loadStatsFromServer() {
        Gson gson = BobbleApp.getInstance().getGson();
        JSONArray jsonArray = new JSONArray();
        // subscribeOn moves both the request and parseStats off the main thread; a JSONException
        // from parsing the stored string reaches onError and shows the retry layout.
        ApiRequests.fetchYearlyReview().map(fetched -> parseStats(jsonArray, gson))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<MyStat>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(MyStat stats) {
                        StoryActivity.this.stats = stats;
                        // loadStats runs only if at least one section was parsed. Otherwise the
                        // spinner stays and no story is shown.
                        if (StoryActivity.this.stats.emojiUsage != null
                                || StoryActivity.this.stats.introduction != null
                                || StoryActivity.this.stats.stickerUsage != null
                                || StoryActivity.this.stats.headUsage != null
                                || StoryActivity.this.stats.overall != null
                                || StoryActivity.this.stats.typingSummary != null
                                || StoryActivity.this.stats.moodIndex != null) {
                            StoryActivity.this.loadStats();
                        }
                    }

                    // The request failed: the retry offer shows in place of the spinner.
                    @Override
                    public void onError(Throwable e) {
                        // Replaces the spinner with the retry layout; storyView is left as it was.
                        progressBar.setVisibility(View.GONE);
                        noInternetLayout.setVisibility(View.VISIBLE);
                    }
                });


    }

    /**
     * With no stories key it returns an empty MyStat and leaves the stored order untouched. Each
     * story object with a type appends that type, known or not, to sectionTypes, and known types
     * are deserialized by Gson into their field, a repeated type overwriting the earlier one.
     */
    private static MyStat parseStats(JSONArray sectionTypes, Gson gson) throws JSONException {
        StatsPrefs prefs = StatsPrefs.getInstance();
        JSONObject jsonObject = new JSONObject(prefs.getMyStats());
        MyStat stat = new MyStat();
        if (jsonObject.has("stories")) {
            String prevStory = "";
            try {
                JSONArray storiesObject = jsonObject.getJSONArray("stories");
                for (int i = 0; i < storiesObject.length(); i++) {
                    // An element that is not a JSON object throws ClassCastException, which the
                    // JSONException catch below does not handle, so it propagates to onError.
                    JSONObject justObject = (JSONObject) storiesObject.get(i);
                    if (justObject.has("type")) {
                        String type = justObject.getString("type");
                        String jsonTxt = justObject.toString();
                        sectionTypes.put(type);
                        prevStory = type;
                        switch (type) {
                            case "introduction":
                                stat.introduction = gson.fromJson(jsonTxt, Introduction.class);
                                break;
                            case "typing_summary":
                                stat.typingSummary = gson.fromJson(jsonTxt, TypingSummary.class);
                                break;
                            case "mood_index":
                                stat.moodIndex = gson.fromJson(jsonTxt, MoodIndex.class);
                                break;
                            case "emoji_usage":
                                stat.emojiUsage = gson.fromJson(jsonTxt, EmojiUsage.class);
                                break;
                            case "sticker_usage":
                                stat.stickerUsage = gson.fromJson(jsonTxt, StickerUsage.class);
                                break;
                            case "head_usage":
                                stat.headUsage = gson.fromJson(jsonTxt, HeadUsage.class);
                                break;
                            case "overall":
                                stat.overall = gson.fromJson(jsonTxt, Stat.class);

                                break;
                        }
                    }
                }
                // The order is saved only after the whole array is read; an exception earlier in
                // the loop skips saving, so loadStats uses the previously stored order.
                prefs.setStoryOrder(sectionTypes.toString());
                prefs.applyChanges();
            } catch (JSONException ex) {
                // prevStory is the last type appended before the failure, or "" if it failed
                // before the first one; fields parsed so far are kept and returned.
                StatsAnalytics.logStoryError("year_review", prevStory, KeyboardSwitcher.getInstance().getCurrentPackageName(), ex.getMessage());
                ex.printStackTrace();
            }
        }
        return stat;
    }

    /**
     * Empty in this activity; summary mode installs its own callback that finishes the activity
     * instead.
     */
    @Override
    public void onStoryClosed() {

    }
}
