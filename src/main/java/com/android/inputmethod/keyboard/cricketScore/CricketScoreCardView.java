/*
 * Shows a live cricket score bar inside the keyboard as a horizontal scroll view: a score area on
 * the left and an options area reached by scrolling. setMatchData is the entry point for match
 * data. It picks a view type with decideScoreView, toggleViewVisibility decides which panels
 * appear, and setValues fills them. Until the user acknowledges the bar, an education prompt
 * replaces it and match data is stored but not drawn. Alongside this, Glide loads event stickers
 * and campaign banners and logos, a self-reposting runnable alternates the required-run text, and
 * a Timer re-shows the current campaign banner; handleKBOpen and handleKBClose tie these to
 * keyboard visibility.
 */
package com.android.inputmethod.keyboard.cricketScore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.custom.AutoResizeTextView;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.model.CricketMatch.Batsman;
import com.quadarix.bobbleapp.model.CricketMatch.Bowler;
import com.quadarix.bobbleapp.model.CricketMatch.Match;
import com.quadarix.bobbleapp.model.CricketMatch.StickerEvent;
import com.quadarix.bobbleapp.model.ImpressionTracker;
import com.quadarix.bobbleapp.prefs.CricketPrefs;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.ImageUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.MediaStorage;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ViewConstructor lint is suppressed because one constructor takes a keyboard and a Match, which
 * layout inflation cannot call. The two AttributeSet constructors are the ones inflation can use.
 */
@SuppressLint("ViewConstructor")
public class CricketScoreCardView extends HorizontalScrollView {

    /**
     * Tag set on the hide dialog when it is added to the keyboard root view. removeHideUi searches
     * the root view for this tag to find and remove every such dialog.
     */
    private final static String TAG_FOR_HIDE_UI = "CricketViewHidePrompt";
    /**
     * Read once when the instance is created, from the active keyboard layout. setPromptData uses
     * it as the key into the localized prompt and CTA JSON and falls back to "en" when the key is
     * absent.
     */
    String currentLanguage = ActiveLanguagesHolder.getInstance().getActiveLayout().getLanguageCode();

    /**
     * Placeholder for the share message, the campaign id and the image-share text when nothing
     * specific is available.
     */
    public static final String NONE = "";
    /**
     * View-tag keys. ivStickerEvent carries its StickerEvent under STICKER_TAG_ID, and
     * ivCampaignSideBar carries its CricketCampaignItem under BRAND_TAG_ID, so that click, share
     * and hide code can get the data back from the view.
     */
    private static final int STICKER_TAG_ID = R.id.cricket_sticker;
    private static final int BRAND_TAG_ID = R.id.cricket_branding;
    /**
     * The six view types accepted by ScoreViewType. UPCOMING_MATCH is also compared against the
     * match status code in decideScoreView, so its value serves as a view type and as a status
     * code.
     */
    public static final String DESCRIPTION_SHARABLE = "description_s";
    public static final String DESCRIPTION_NON_SHARABLE = "description_ns";
    public static final String REQUIRED_RUNRATE = "required_runrate";
    public static final String BATTING = "batting";
    public static final String BOWLING = "bowling";
    public static final String UPCOMING_MATCH = "upcoming_match";
    /**
     * Created in initSnapping. The touch listener gives it every event before the release fallback
     * runs.
     */
    private GestureDetector mGestureDetector;

    /**
     * Static, so every instance shares one throttle. The score-bar-shown event is logged at most
     * once per 30 minutes even when the view is rebuilt.
     */
    private static long lastEventReportedTime;
    /**
     * Local copy of the persisted session counter, set again on each getCampaignBanner call. The
     * tutorial, share-icon shake and campaign choice all key off it.
     */
    private int mCurrentSessionCount = 0;

    ConstraintLayout parent, totalScores, battingOrBowling, clickHandles, batting, bowling, clStickerView, clUpcomingMatch, clCampaignBanner;
    TextView strikerName, nonStrikerName, strikerRuns, nonStrikerRuns, bowlerName, bowlerStats;
    AppCompatImageView strikerIcon, ivStickerEvent, ivCampaignSideBar, ivCampaignBanner;
    AppCompatTextView tvStartAt, tvUpcomingMatchDetail, tvCampaignBanner;
    TextView statusOrRequiredRuns, shareButton;
    AppCompatImageView shareMatch, hideMatch, switchMatch;
    BowlingScoresView bowlingScoresView;
    /**
     * Used in showEventSticker to ask whether the current app accepts direct shares of WebP
     * stickers or GIFs, which decides the sticker format to load.
     */
    KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
    /**
     * Assigned only by the Match constructor, which sets it before init() so that showTutorial can
     * post it during init.
     */
    Runnable tutorialRunnable;
    /**
     * Last non-null match passed in. setMatchData never clears it, so refreshForReqRun and the
     * click handlers always work with the latest data received.
     */
    private Match currentMatch;
    /**
     * Zoom-in played on the event sticker. Its listener, set in init, schedules hiding the sticker
     * once the display duration ends.
     */
    private Animation animZoomIn;
    private Animation animZoomOut;
    /**
     * Replaced by a new Timer on every scheduleBannerTimer call and cancelled on detach.
     */
    Timer mBrandDisplayTimer = new Timer();

    ConstraintLayout clPromptParent;
    AutoResizeTextView tvPromptText;
    AppCompatImageView ivEduLogo;
    TextView tvPromptCta;
    /**
     * True while the hide dialog is on screen. The banner timer task skips posting the campaign
     * banner while it is set, so no banner appears behind the dialog.
     */
    boolean isHideUIVisible = false;

    /**
     * Toggles canShowRequiredRunRate every 30 seconds so the bar alternates
     * between the required-run text and the regular score view.
     */
    Runnable requiredRunRunnable;
    /**
     * Read only by decideScoreView during play. While true and a required-run string exists,
     * REQUIRED_RUNRATE wins over BATTING.
     */
    private boolean canShowRequiredRunRate;

    TextView teamOneName, teamOneScores, teamTwoName, teamTwoScore, battingTeamOvers;
    Group bar, education;
    /**
     * Gates the whole bar. While false, setMatchData and showCampaignBanner return early and only
     * the education prompt is visible.
     */
    private boolean hasUserAcknowledgedBar = false;
    /**
     * Set by openOptions and cleared by closeOptions. The hide and switch buttons do nothing
     * unless it is true, so they only respond once the options area has been scrolled into view.
     */
    private boolean isOptionsOpen;
    /**
     * The 45-second default is replaced in init by the interval stored in prefs, before
     * onAttachedToWindow first schedules the banner timer.
     */
    private long mBannerRepeatDuration = 45 * 1000;
    /**
     * Campaign chosen by getCampaignBanner. The share listener reads its message and id, and the
     * banner timer re-shows it.
     */
    private CricketCampaignItem mCurrentCampaign = null;
    /**
     * Passes logo=false, beforePrompt=false and overFlow=false, so each timer tick can only
     * re-show the banner placement of the current campaign, never the sidebar logo.
     */
    private final Runnable mCampaignBannerRunnable = () -> showCampaignBanner(mCurrentCampaign, false, false, false);
    private static final String BANNER = "banner";
    private static final String LOGO = "logo";
    /**
     * Set only in the BOWLING branch of setValues. It tells the next BATTING render that the bar
     * has just left the bowling view.
     */
    boolean isLastMatchBowling;

    /**
     * The inflation constructors leave currentMatch and tutorialRunnable unset until setMatchData
     * supplies a match.
     */
    public CricketScoreCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CricketScoreCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The match is stored before init() so that init's setHasUserAcknowledgedBar call can draw it
     * at once when the bar is already enabled.
     */
    public CricketScoreCardView(Context mContext, BobbleKeyboard bobbleKeyboard, Match match) {
        super(mContext);
        currentMatch = match;
        // Tutorial: opens the options without logging a user open, closes them 3 s later, and
        // marks the tutorial as shown in prefs so that showTutorial never posts it again.
        this.tutorialRunnable = () -> {
            removeCallbacks(tutorialRunnable);
            openOptions(false);
            postDelayed(() -> closeOptions(false), 3000);
            CricketEventListener.INSTANCE.onTutorialPromptDisplayed();
            CricketPrefs.getInstance().setBarTutorialShown(true);
            CricketPrefs.getInstance().applyChanges();
        };
        init();
    }

    /**
     * Binds every view before setHasUserAcknowledgedBar runs, because that call touches the
     * education and bar groups and may render the current match. Click handlers and snapping are
     * wired afterwards.
     */
    private void init() {

        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.cricket_score_card, this);

        // Color.parseColor throws IllegalArgumentException when the stored string is not a valid
        // color, which would abort construction.
        int baseBackgroundColor = Color.parseColor(CricketPrefs.getInstance().getLiveScorecardBg());
        parent = findViewById(R.id.parent_layout);
        setBackgroundColor(baseBackgroundColor);
        totalScores = findViewById(R.id.total_score);
        battingOrBowling = findViewById(R.id.batting_or_bowling);
        clickHandles = findViewById(R.id.click_actions);
        batting = findViewById(R.id.batting);
        strikerIcon = findViewById(R.id.striker_icon);
        strikerName = findViewById(R.id.striker_name);
        strikerRuns = findViewById(R.id.striker_run);
        nonStrikerName = findViewById(R.id.non_striker_name);
        nonStrikerRuns = findViewById(R.id.non_striker_run);
        bowling = findViewById(R.id.bowling);
        bowlerName = findViewById(R.id.bowler_name);
        bowlerStats = findViewById(R.id.bowler_stats);
        bowlingScoresView = findViewById(R.id.balls_view);
        shareButton = findViewById(R.id.share_score_text);
        shareButton.setTextColor(baseBackgroundColor);

        teamOneName = findViewById(R.id.team_name);
        teamTwoName = findViewById(R.id.team_name_two);
        teamOneScores = findViewById(R.id.team_score);
        teamTwoScore = findViewById(R.id.team_score_two);
        battingTeamOvers = findViewById(R.id.batting_team_overs);
        statusOrRequiredRuns = findViewById(R.id.status_or_required);
        ivCampaignSideBar = findViewById(R.id.iv_campaign_sidebar);
        switchMatch = findViewById(R.id.switch_match);
        shareMatch = findViewById(R.id.share_score);
        hideMatch = findViewById(R.id.hide_match);

        bar = findViewById(R.id.group_main_bar);
        education = findViewById(R.id.group_education);
        ivStickerEvent = findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.iv_sticker);
        clStickerView = findViewById(R.id.fl_sticker_event);
        clStickerView.setBackgroundColor(baseBackgroundColor);
        ivCampaignBanner = findViewById(R.id.iv_banner_icon);
        clCampaignBanner = findViewById(R.id.cl_campaign_banner);
        tvCampaignBanner = findViewById(R.id.tv_banner_text);
        clCampaignBanner.setBackgroundColor(baseBackgroundColor);
        tvStartAt = findViewById(R.id.tv_start_at);
        clUpcomingMatch = findViewById(R.id.cl_upcoming_match);
        tvUpcomingMatchDetail = findViewById(R.id.tv_upcoming_detail);
        clUpcomingMatch.setBackgroundColor(baseBackgroundColor);
        ivEduLogo = findViewById(R.id.iv_cricket_edu_logo);
        clPromptParent = findViewById(R.id.cricket_education);
        tvPromptText = findViewById(R.id.cricket_education_text);
        tvPromptCta = findViewById(R.id.text_ipl_cta);
        // Forces the education prompt to the full screen width in pixels, so that inside the
        // horizontal scroll view it fills the visible keyboard width.
        ViewGroup.LayoutParams params = clPromptParent.getLayoutParams();
        params.width = getDeviceWidth();
        animZoomIn =
                AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        animZoomOut = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);
        // Must come before onAttachedToWindow, because scheduleBannerTimer reads
        // mBannerRepeatDuration when it builds the timer.
        mBannerRepeatDuration = CricketPrefs.getInstance().getCampaignBannerDisplayInterval();
        // Listener on the shared sticker zoom-in: it makes the sticker visible when the animation
        // starts and schedules its removal when the animation ends.
        animZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ivStickerEvent.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    CricketEventListener.INSTANCE.onEventStickerDisplayed(currentMatch);
                    Object stickerTag = ivStickerEvent.getTag(STICKER_TAG_ID);
                    // Display time defaults to 3000 ms. A StickerEvent stored in the tag supplies
                    // its own duration instead.
                    int delay = 3000;
                    if (stickerTag instanceof StickerEvent) {
                        delay = ((StickerEvent) stickerTag).getDisplayDurationMs();
                    }
                    // Clearing the drawable matters because setMatchData only tries a new sticker
                    // while ivStickerEvent has no drawable. Leaving the image would block every
                    // later sticker.
                    ivStickerEvent.postDelayed(() -> {
                        ivStickerEvent.setVisibility(GONE);
                        clStickerView.setVisibility(GONE);
                        ivStickerEvent.clearAnimation();
                        ivStickerEvent.setImageDrawable(null);
                        ivStickerEvent.setTag(STICKER_TAG_ID, null);
                    }, delay);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Chooses the education prompt or the bar from the stored flag. dismissed=false keeps a
        // dismiss event from being logged during construction.
        setHasUserAcknowledgedBar(CricketPrefs.getInstance().isBarEnabled(), false);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

        // Only acts while the options are open, so a tap on the hidden button during scrolling
        // does nothing.
        hideMatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOptionsOpen) {
                    CricketEventListener.INSTANCE.logRemoveButtonClicked(currentMatch);
                    showHideUi();
                }
            }
        });

        // Reposts itself every 30 s, so the alternation keeps running until removeCallbacks stops
        // it. refreshForReqRun re-runs setMatchData, so each toggle immediately redraws with the
        // flipped flag.
        requiredRunRunnable = () -> {
            Log.d("hereRunnable", String.valueOf(canShowRequiredRunRate));
            canShowRequiredRunRate = !canShowRequiredRunRate;
            refreshForReqRun();
            postDelayed(requiredRunRunnable, 30 * 1000);
        };

        // The CTA acknowledges the bar in prefs and loads a campaign with beforePrompt=true, which
        // forces a campaign pick and holds back the banner placement. It then switches from the
        // prompt to the bar.
        findViewById(R.id.text_ipl_cta).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CricketEventListener.INSTANCE.onScorebarTurnOnClick(currentMatch);
                CricketPrefs.getInstance().acknowledgeBar();
                CricketPrefs.getInstance().applyChanges();
                getCampaignBanner(true);
                setHasUserAcknowledgedBar(true, true);
            }
        });

        // The arrow toggles the options area, and opening it this way counts as a user open.
        findViewById(R.id.left_arrow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOptionsOpen) {
                    closeOptions(false);
                } else {
                    openOptions(true);
                }
            }
        });

        // The sidebar logo opens its campaign's click URL. The flag FLAG_ACTIVITY_NEW_TASK is
        // needed because the view's context need not be an Activity. Any exception, such as no app
        // handling the URL, is swallowed.
        ivCampaignSideBar.setOnClickListener(v -> {
            try {
                if (ivCampaignSideBar.getTag(BRAND_TAG_ID) != null && ivCampaignSideBar.getTag(BRAND_TAG_ID) instanceof CricketCampaignItem) {
                    CricketCampaignItem item = (CricketCampaignItem) ivCampaignSideBar.getTag(BRAND_TAG_ID);
                    CricketEventListener.INSTANCE.onBrandStickerClicked(currentMatch, LOGO, item.getId());
                    if (StringUtils2.hasItems(item.getClickTrackers())) ImpressionTracker.logMultiple(item.getClickTrackers(), null);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getClickURL()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            } catch (Exception e) {
            }
        });

        // Switching asks CricketLiveScores to change the preferred match, then scrolls the options
        // closed.
        switchMatch.setOnClickListener(v -> {
            if (isOptionsOpen) {
                CricketLiveScores instance = CricketLiveScores.getInstance();
                if (instance != null) {
                    instance.changePreference(true);
                }
                closeOptions(false);
            }
        });

        // A banner tap always hides the banner and clears its tag. The URL is only opened when the
        // tag holds a CricketCampaignItem.
        clCampaignBanner.setOnClickListener(v -> {
            if (clCampaignBanner.getTag() != null && clCampaignBanner.getTag() instanceof CricketCampaignItem) {
                CricketCampaignItem item = (CricketCampaignItem) clCampaignBanner.getTag();
                CricketEventListener.INSTANCE.onBrandStickerClicked(currentMatch, BANNER, item.getId());
                if (StringUtils2.hasItems(item.getClickTrackers())) ImpressionTracker.logMultiple(item.getClickTrackers(), null);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getClickURL()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
            clCampaignBanner.setVisibility(GONE);
            clCampaignBanner.setTag(null);
        });

        // One listener serves the share text, share icon and score area. clickSource records which
        // of them was tapped.
        OnClickListener listener = v -> {
            String clickSource = v == shareButton ? "shareable_score_button" : v == totalScores ? "scorecard" : "icon";
            if (currentMatch != null) {
                CricketCampaignItem item = mCurrentCampaign;
                String shareMsg = NONE;
                if (item != null) {
                    shareMsg = item.getShareMessage(currentMatch.getSeasonName());
                }
                // The campaign's message for this season wins, and the prefs share text is used
                // when it is empty or when there is no campaign.
                if (StringUtils2.isEmpty(shareMsg)) shareMsg = CricketPrefs.getInstance().getScoreShareText(currentMatch.getSeasonName());
                BobbleKeyboard bobbleKeyboard = KeyboardSwitcher.getInstance().getBobbleKeyboard();

                if (bobbleKeyboard != null)
                    bobbleKeyboard.commitText("\uD83C\uDFCF " + currentMatch.getScoreForShare() + "\n\n" + shareMsg);
                item = mCurrentCampaign;
                String campaignId = NONE;
                if (item != null && item.getId() != null) {
                    campaignId = mCurrentCampaign.getId();
                }
                CricketEventListener.INSTANCE.onShareScoreClick(currentMatch, clickSource, campaignId);
            }
        };

        shareButton.setOnClickListener(listener);
        shareMatch.setOnClickListener(listener);
        totalScores.setOnClickListener(listener);

        // The container is hidden before sharing so that a second tap cannot start another share.
        clStickerView.setOnClickListener(v -> {
            clStickerView.setVisibility(GONE);
            shareEventSticker();
        });
        initSnapping();
        if (hasUserAcknowledgedBar) getCampaignBanner(true);
    }

    /**
     * The container's tag holds whatever Glide delivered in showEventSticker: a GifDrawable,
     * WebpDrawable, Bitmap or BitmapDrawable. The file is written on the io scheduler and shared
     * on the main thread. Uri.EMPTY stands for failure because an RxJava 2 Single cannot emit
     * null.
     */
    private void shareEventSticker() {

        final Object tag = clStickerView.getTag();
        if (tag == null) return;
        Single.fromCallable(() -> {
                    Uri uri = null;
                    if (tag instanceof GifDrawable || tag instanceof WebpDrawable) {
                        uri = saveAndShareGif(tag);
                    } else if (tag instanceof Bitmap) {
                        // Static stickers are scaled to fit 512x512 and then saved as WebP.
                        Bitmap bmpFromBitmap = ImageUtils.scaleBitmap((Bitmap) tag, 512, 512);
                        uri = ImageUtils.saveBitmapAsWebp(bmpFromBitmap);
                    } else if (tag instanceof BitmapDrawable) {
                        Bitmap bmpFromBitmap = ImageUtils.scaleBitmap(((BitmapDrawable) tag).getBitmap(), 512, 512);
                        uri = ImageUtils.saveBitmapAsWebp(bmpFromBitmap);
                    }
                    return uri == null ? Uri.EMPTY : uri;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Uri>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Uri uri) {
                        // An empty Uri means saving failed or the tag type was not recognized, so
                        // nothing is shared or logged.
                        if (uri.equals(Uri.EMPTY)) {
                            return;
                        }
                        // Animated drawables go through the animation share path and static images
                        // through the image share path.
                        if (tag instanceof GifDrawable || tag instanceof WebpDrawable) {
                            ShareUtils2.shareAnimation(KeyboardSwitcher.getInstance().getCurrentPackageName(), getContext(), KeyboardSwitcher.getInstance(), uri);
                        } else {
                            ShareUtils2.shareImage(getContext(), KeyboardSwitcher.getInstance().getCurrentPackageName(), NONE, uri, KeyboardSwitcher.getInstance());
                        }
                        CricketEventListener.INSTANCE.onEventStickerShared(currentMatch);
                        // Clearing both tags stops a later tap from sharing the same sticker again
                        // and from logging its share trackers twice.
                        clStickerView.setTag(null);
                        if (ivStickerEvent.getTag(STICKER_TAG_ID) instanceof StickerEvent) {
                            ImpressionTracker.logMultiple(null, ((StickerEvent) ivStickerEvent.getTag(STICKER_TAG_ID)).getShareTrackers());
                            ivStickerEvent.setTag(STICKER_TAG_ID, null);
                        }
                    }

                    // Failures are dropped without notice, and the sticker simply is not shared.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Copies the encoded bytes of an animated drawable into a fixed file name in the app's media
     * directory, overwriting it each time. Any other type returns null.
     */
    private Uri saveAndShareGif(Object tag) {
        try {

            String fileName = "cricket.gif";
            ByteBuffer byteBuffer;
            if (tag instanceof GifDrawable) {
                GifDrawable gifDrawable = (GifDrawable) tag;
                byteBuffer = gifDrawable.getBuffer();
            } else if (tag instanceof WebpDrawable) {
                WebpDrawable webpGifDrawable = (WebpDrawable) tag;
                byteBuffer = webpGifDrawable.getBuffer();
                fileName = "cricket.webp";
            } else {
                return null;
            }
            String resourcesDir = MediaStorage.getOrCreateDir(getContext().getApplicationContext(), "resources", "bobbleAnimations");
            File file = new File(resourcesDir + File.separator + fileName);
            // Append is false, so each share replaces the previous file instead of growing it.
            FileOutputStream fos = new FileOutputStream(file, false);
            try {
                // duplicate().clear() works on a copy whose position is 0 and limit is capacity.
                // The whole buffer is read, and the drawable's own buffer position does not move.
                // A capacity of 2048 writes exactly 2048 bytes.
                int length = byteBuffer.capacity();
                byte[] buffer = new byte[length];
                byteBuffer = (ByteBuffer) byteBuffer.duplicate().clear();
                byteBuffer.get(buffer);
                fos.write(buffer, 0, length);
                fos.flush();
            } finally {
                fos.close();
            }
            // An IOException leaves the method returning null, which the caller turns into
            // Uri.EMPTY.
            return ShareUtils2.prepareGifUri(BobbleApp.getInstance().getAppContext(), file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Two layers handle touches: the fling detector handles fast swipes, and the release fallback
     * settles the scroll to either end on slower drags.
     */
    private void initSnapping() {

        // Gesture detection
        mGestureDetector = new GestureDetector(getContext(), new FlingGestureDetector());
        setOnTouchListener(new OnTouchListener() {
            // X position of the last ACTION_DOWN, compared with the release position.
            private int dist = 0;

            @Override
            public boolean onTouch(@SuppressLint("ClickableViewAccessibility") View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dist = (int) event.getX();
                }

                // A recognized fling consumes the event, and the fallback below does not run.
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }

                // When the gesture detector did not take the event, a release at or right of the
                // press point closes the options, and a release to its left opens them. A plain
                // tap therefore closes.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Example: press at x=300 and release at x=250 gives -50, so the options open.
                    // Releasing at x=320 gives 20, so they close.
                    if (event.getX() - dist >= 0) {
                        closeOptions(false);
                    } else {
                        openOptions(true);
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Each call with false shows the education prompt and increments the persisted prompt count,
     * including the call from init on every construction. A call with true enables the bar in
     * prefs, posts the tutorial if it is pending and renders the current match.
     */
    public void setHasUserAcknowledgedBar(boolean hasUserAcknowledged, boolean dismissed) {
        this.hasUserAcknowledgedBar = hasUserAcknowledged;
        if (!hasUserAcknowledged) {
            education.setVisibility(VISIBLE);
            bar.setVisibility(GONE);
            CricketPrefs.getInstance().setEducationLastShown(System.currentTimeMillis());
            CricketPrefs.getInstance().incrementEducationPromptCount();
            CricketPrefs.getInstance().applyChanges();
            int promptCount = CricketPrefs.getInstance().getEducationPromptCount();
            CricketEventListener.INSTANCE.onScoreCardEducationShown(currentMatch, promptCount);
            setPromptData();
        } else {
            CricketPrefs.getInstance().setBarEnabled(true);
            CricketPrefs.getInstance().applyChanges();
            education.setVisibility(GONE);
            // A dismiss reason is logged only when the bar is switched on during use, never during
            // construction.
            if (dismissed) CricketEventListener.INSTANCE.scoreCardDismissReason("system");
            bar.setVisibility(VISIBLE);
            showTutorial();
            if (currentMatch != null) {
                setMatchData(currentMatch);
            }
        }
    }

    /**
     * The logo loads asynchronously while the texts are set at once. Resource strings come first
     * and are then overridden by the JSON prefs. A JSONException, for example a missing "en" key,
     * keeps the resource texts and skips the custom colors too, because those follow in the same
     * try.
     */
    private void setPromptData() {
        if (ShareUtils2.isContextValid(getContext())) {
            Glide.with(getContext())
                    .asBitmap()
                    .load(CricketPrefs.getInstance().getLogoUrl())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            try {
                                // The impression trackers are stored as a JSON array string and
                                // are logged only after the logo has actually loaded.
                                CricketEventListener.INSTANCE.onScorebarTutorialIconDisplayed(CricketPrefs.getInstance().getLogoCampaignId(), CricketPrefs.getInstance().getEducationPromptCount());
                                if (StringUtils2.isNotEmpty(CricketPrefs.getInstance().getImpressionTrackers())) {
                                    ImpressionTracker.logMultiple(null, new JSONArray(CricketPrefs.getInstance().getImpressionTrackers()));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ivEduLogo.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // When the logo fails to load, a bundled drawable is shown instead.
                            ivEduLogo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ipl_theme_prompt));
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }
        // Used as the tournament name when no match is known yet.
        String tName = "Cricket";
        if (currentMatch != null) {
            tName = currentMatch.getSeasonName();
        }
        String promptText = getContext().getString(R.string.cricket_theme_education_text, tName);
        String ctaText = getContext().getString(R.string.cricket_education_cta_text);
        tvPromptText.setText(promptText);
        tvPromptCta.setText(ctaText);
        String modifiedPromptText;
        String modifiedCtaText;
        try {
            JSONObject object = new JSONObject(CricketPrefs.getInstance().getPromptText());
            JSONObject ctaObject = new JSONObject(CricketPrefs.getInstance().getCtaText());
            modifiedPromptText = object.has(currentLanguage) ? object.getString(currentLanguage) : object.getString("en");
            modifiedCtaText = ctaObject.has(currentLanguage) ? ctaObject.getString(currentLanguage) : ctaObject.getString("en");
            if (StringUtils2.isNotEmpty(modifiedPromptText)) {
                // The placeholder token in the remote prompt is replaced with the season name, or
                // with the fallback name.
                modifiedPromptText = modifiedPromptText.replace("__TOURNAMENT_NAME__", tName);
            }
            tvPromptText.setText(modifiedPromptText);
            tvPromptCta.setText((modifiedCtaText));
            clPromptParent.setBackgroundColor(Color.parseColor(CricketPrefs.getInstance().getBackgroundColor()));
            tvPromptCta.getBackground().setColorFilter(Color.parseColor(CricketPrefs.getInstance().getCtaBackgroundColor()), PorterDuff.Mode.SRC_IN);
            tvPromptCta.setTextColor(Color.parseColor(CricketPrefs.getInstance().getCtaTextColor()));
            tvPromptText.setTextColor(Color.parseColor(CricketPrefs.getInstance().getPromptTextColor()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null match is ignored, and the previous data stays. A non-null match is stored even while
     * the bar is unacknowledged, so acknowledging later renders it.
     */
    public void setMatchData(Match match) {
        if (match != null) currentMatch = match;
        else return;
        if (!hasUserAcknowledgedBar) return;
        long currentTime = System.currentTimeMillis();
        // Throttles the shown event to one every 30 minutes: logged at minute 0, skipped at minute
        // 20, logged again at minute 31.
        if (currentTime - lastEventReportedTime > (30 * 60 * 1000)) {
            CricketEventListener.INSTANCE.logScoreBarShownEvent(match);
            lastEventReportedTime = currentTime;
        }
        String showView = decideScoreView(match);
        // A null status code yields no view type, and the panels keep their previous content.
        if (StringUtils2.isEmpty(showView)) return;
        toggleViewVisibility(showView, match);
        setValues(showView, match);
        CricketLiveScores instance = CricketLiveScores.getInstance();
        // The switch button appears only when CricketLiveScores reports other matches to choose
        // from.
        if (instance != null && instance.isChoicesAvailable()) {
            switchMatch.setVisibility(VISIBLE);
        } else {
            switchMatch.setVisibility(GONE);
        }
        if (StringUtils2.isEmpty(match.getScoreForShare())) shareMatch.setVisibility(GONE);
        else shareMatch.setVisibility(VISIBLE);
        StickerEvent event = match.getStickerEvent();
        // A new sticker is tried only when none is on screen. Repeats for the same match are
        // stopped separately by the last-consumed check in showEventSticker.
        if (ivStickerEvent != null && ivStickerEvent.getDrawable() == null) {
            Log.d("fetchLiveSore", "setMatchData: ");
            clStickerView.setTag(null);
            showEventSticker(event);
        }
    }

    /**
     * The banner placement shows only when the call is neither beforePrompt nor overFlow. The
     * sidebar placement shows only when logo is true. Both need an acknowledged bar, a valid
     * context and a non-empty placement list.
     */
    private void showCampaignBanner(CricketCampaignItem item, boolean logo, boolean beforePrompt, boolean overFlow) {
        if (!hasUserAcknowledgedBar) return;
        if (ShareUtils2.isContextValid(getContext()) && item != null) {
            if (!StringUtils2.isEmptyCollection(item.getPlacements())) {
                if (item.getPlacements().contains(BANNER) && !beforePrompt && !overFlow) {
                    Glide.with(getContext())
                            .asBitmap()
                            .load(item.getBannerImageURL())
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    if (StringUtils2.hasItems(item.getImpressionTrackers())) {
                                        ImpressionTracker.logMultiple(item.getImpressionTrackers(), null);
                                    }
                                    clCampaignBanner.setVisibility(VISIBLE);
                                    ivCampaignBanner.setImageBitmap(resource);
                                    final Animation animation =
                                            AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
                                    clCampaignBanner.startAnimation(animation);
                                    tvCampaignBanner.setText(item.getText());
                                    clCampaignBanner.setTag(item);
                                    // Restarts the periodic timer, so the next automatic re-show
                                    // comes a full interval after this display and not mid-cycle.
                                    scheduleBannerTimer();
                                    animation.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            CricketEventListener.INSTANCE.onBrandStickerDisplayed(currentMatch, BANNER, item.getId());
                                            // The banner stays for the campaign interval from
                                            // prefs after zooming in, and is then hidden and its
                                            // tag cleared.
                                            clCampaignBanner.postDelayed(() -> {
                                                clCampaignBanner.setVisibility(GONE);
                                                ivCampaignBanner.setImageDrawable(null);
                                                clCampaignBanner.clearAnimation();
                                                clCampaignBanner.setTag(null);
                                            }, CricketPrefs.getInstance().getCampaignInterval());
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }
                                    });
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }
                // Stores the item on the logo view so that the sidebar click handler can open its
                // URL.
                if (item.getPlacements().contains("sidebar") && logo) {
                    Glide.with(getContext())
                            .asBitmap()
                            .load(item.getLogoImageURL())
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    if (StringUtils2.hasItems(item.getImpressionTrackers())) ImpressionTracker.logMultiple(item.getImpressionTrackers(), null);
                                    CricketEventListener.INSTANCE.onBrandStickerDisplayed(currentMatch, LOGO, item.getId());
                                    ivCampaignSideBar.setImageBitmap(resource);
                                    ivCampaignSideBar.setVisibility(VISIBLE);
                                    ivCampaignSideBar.setTag(BRAND_TAG_ID, item);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }
            }
        }
    }

    /**
     * Skips everything when the last consumed event string equals currentMatch.toString(). After
     * any attempt, even with a null event or a failed load, that string is recorded, so each
     * distinct match state gets one sticker attempt.
     */
    private void showEventSticker(StickerEvent event) {
        if (ShareUtils2.isContextValid(getContext()) && !StringUtils2.areEqual(CricketPrefs.getInstance().getLastConsumeEvent(), currentMatch.toString())) {
            if (event != null) {
                // Format choice: WebP when its URL exists and either the app accepts WebP stickers
                // or both other URLs are empty. GIF is next on the same pattern, then the static
                // URL. Example: WebP and GIF URLs present and only GIF accepted gives the GIF
                // branch.
                if (StringUtils2.isNotEmpty(event.getStickerWebpUrl()) && (keyboardSwitcher.isFormatDirectShareSupported(AppConstants2.MIME_WEBP_STICKER) || StringUtils2.isEmpty(event.getUrl()) && StringUtils2.isEmpty(event.getStickerGifUrl()))) {
                    Glide.with(getContext())
                            .load(event.getStickerWebpUrl())
                            .optionalTransform(new FitCenter())
                            .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new FitCenter()))
                            .override(512, 512)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    clStickerView.setVisibility(GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Returning false lets Glide still place the drawable into
                                    // ivStickerEvent. Storing the drawable in the container tag is
                                    // what makes it shareable.
                                    ImpressionTracker.logMultiple(null, event.getImpressionTrackers());
                                    clStickerView.setVisibility(VISIBLE);
                                    clStickerView.setTag(resource);
                                    ivStickerEvent.startAnimation(animZoomIn);
                                    ivStickerEvent.setTag(STICKER_TAG_ID, event);
                                    return false;
                                }
                            }).into(ivStickerEvent);
                } else if (StringUtils2.isNotEmpty(event.getStickerGifUrl()) && (keyboardSwitcher.isFormatDirectShareSupported(AppConstants2.MIME_GIF) || StringUtils2.isEmpty(event.getUrl()))) {
                    String url = event.getStickerGifUrl();
                    Glide.with(getContext())
                            .asGif()
                            .override(512, 512)
                            .fitCenter()
                            .load(url)
                            .apply(new RequestOptions().override(512, 512).fitCenter())
                            .listener(new RequestListener<GifDrawable>() {

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    clStickerView.setVisibility(GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ImpressionTracker.logMultiple(null, event.getImpressionTrackers());
                                    clStickerView.setVisibility(VISIBLE);
                                    clStickerView.setTag(resource);
                                    ivStickerEvent.setTag(STICKER_TAG_ID, event);
                                    ivStickerEvent.startAnimation(animZoomIn);
                                    return false;
                                }
                            }).into(ivStickerEvent);
                } else if (StringUtils2.isNotEmpty(event.getUrl())) {
                    // A static image is loaded as a Bitmap into a custom target, so the code
                    // itself sets the bitmap and starts the zoom-in.
                    Glide.with(getContext())
                            .asBitmap()
                            .load(event.getUrl())
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    ImpressionTracker.logMultiple(null, event.getImpressionTrackers());
                                    clStickerView.setVisibility(VISIBLE);
                                    ivStickerEvent.setImageBitmap(resource);
                                    ivStickerEvent.startAnimation(animZoomIn);
                                    clStickerView.setTag(resource);
                                    ivStickerEvent.setTag(STICKER_TAG_ID, event);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }
            }
            CricketPrefs.getInstance().setLastConsumeEvent(currentMatch.toString());
        }
    }

    /**
     * Full physical screen width in pixels from the system resources, independent of the view's
     * own size.
     */
    public int getDeviceWidth() {
        Resources resource = Resources.getSystem();
        return resource.getDisplayMetrics().widthPixels;
    }

    /**
     * removeCallbacks comes before postDelayed so that repeated keyboard opens never queue the
     * tutorial twice. It starts 4 s after the call.
     */
    private void showTutorial() {
        if (!CricketPrefs.getInstance().isBarTutorialShown()) {
            removeCallbacks(tutorialRunnable);
            postDelayed(tutorialRunnable, 4000);
        }
    }

    /**
     * Scrolling to getWidth overshoots, and the scroll view limits it to its scroll range, so this
     * reaches the far end. smooth=true marks a user action: it is logged and cancels a pending
     * tutorial.
     */
    private void openOptions(boolean smooth) {
        isOptionsOpen = true;
        smoothScrollTo(getWidth(), 0);
        if (smooth) {
            CricketEventListener.INSTANCE.logUserOpenOptions(currentMatch);
            removeCallbacks(tutorialRunnable);
        }
    }

    /**
     * With true the view jumps back at once, and with false it animates the scroll.
     */
    private void closeOptions(boolean smooth) {
        isOptionsOpen = false;
        if (smooth)
            scrollTo(0, 0);
        else
            smoothScrollTo(0, 0);
    }

    /**
     * Needs the keyboard root view. Any existing dialog is removed first so only one is ever
     * attached. onOverlayShown here is paired with onOverlayRemoved in removeHideUi.
     */
    private void showHideUi() {

        final BobbleKeyboard bobbleKeyboard = KeyboardSwitcher.getInstance().getBobbleKeyboard();
        if (bobbleKeyboard == null || bobbleKeyboard.keyboardRootView == null) {
            return;
        }
        ViewGroup container = (ViewGroup) bobbleKeyboard.keyboardRootView;
        closeOptions(false);
        removeHideUi();
        isHideUIVisible = true;
        bobbleKeyboard.onOverlayShown();
        // Inflated without a parent, so full-size FrameLayout params are set explicitly before
        // adding it.
        View hideView = LayoutInflater.from(getContext()).inflate(R.layout.cricket_hide_dialog, null);
        hideView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(hideView);
        hideView.setTag(TAG_FOR_HIDE_UI);
        // Tapping the dim area outside the buttons just dismisses the dialog.
        hideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeHideUi();
            }
        });

        hideView.findViewById(R.id.hide_current_match).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final BobbleKeyboard bobbleKeyboard1 = KeyboardSwitcher.getInstance().getBobbleKeyboard();
                if (bobbleKeyboard1 == null) {
                    return;
                }
                CricketEventListener.INSTANCE.logHideUiOptionsClicked(currentMatch, false);
                removeHideUi();
                // Reactivation time is 06:00 on the next calendar day. A tap at 22:15 reactivates
                // the next morning at 06:00:00, with milliseconds kept from the current time.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 6);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                CricketPrefs.getInstance().setBarEnabled(false);
                CricketPrefs.getInstance().setReactivateBarAt(calendar.getTimeInMillis());
                CricketPrefs.getInstance().applyChanges();
                if (bobbleKeyboard1.mKeyboardSwitcher != null)
                    bobbleKeyboard1.mKeyboardSwitcher.stopCricketScoreCard(true);
            }
        });

        hideView.findViewById(R.id.hide_completely).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final BobbleKeyboard bobbleKeyboard1 = KeyboardSwitcher.getInstance().getBobbleKeyboard();
                if (bobbleKeyboard1 == null) {
                    return;
                }
                CricketEventListener.INSTANCE.logHideUiOptionsClicked(currentMatch, true);
                removeHideUi();
                // Unlike the option above, no reactivation time is stored, so the bar stays off
                // until it is enabled again.
                CricketPrefs.getInstance().setBarEnabled(false);
                CricketPrefs.getInstance().applyChanges();
                if (bobbleKeyboard1 != null && bobbleKeyboard1.mKeyboardSwitcher != null)
                    bobbleKeyboard1.mKeyboardSwitcher.stopCricketScoreCard(true);
                EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar", "score_bar_hide_completely_clicked", NONE, System.currentTimeMillis(), AppConstants2.Count.THREE);
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("from", "on");
                    obj.put("to", "off");
                    obj.put("source", "via_popup");
                    EventTracker.getInstance().logEventAt("Keyboard settings inapp", "Cricket score bar", "cricket_score_bar_setting_tapped", obj.toString(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                } catch (Exception ignore) {

                }
            }
        });
        CricketEventListener.INSTANCE.logHideUiShown(currentMatch);

    }

    /**
     * The flag is cleared even when the root view is gone. The loop repeats because
     * findViewWithTag returns only the first match, and a dialog could have been added more than
     * once.
     */
    public void removeHideUi() {
        final BobbleKeyboard bobbleKeyboard = KeyboardSwitcher.getInstance().getBobbleKeyboard();
        if (bobbleKeyboard == null) {
            return;
        }
        isHideUIVisible = false;
        if (bobbleKeyboard.keyboardRootView == null) return;
        bobbleKeyboard.onOverlayRemoved();
        ViewGroup container = (ViewGroup) bobbleKeyboard.keyboardRootView;
        View v;
        do {
            v = container.findViewWithTag(TAG_FOR_HIDE_UI);
            if (v != null) {
                container.removeView(v);
            }
        } while (v != null);
    }

    /**
     * Maps the status code to a view type. Unknown codes fall through to REQUIRED_RUNRATE. During
     * playStarted a completed over with a bowler beats everything. Next comes the required string
     * while the alternation flag is on, then BATTING when a batsman exists, and otherwise
     * REQUIRED_RUNRATE.
     */
    @Nullable
    @ScoreViewType
    public String decideScoreView(Match match) {
        if (match == null || match.getMatchStatusCode() == null) return null;
        if (match.getMatchStatusCode().equals("tossComplete"))
            return DESCRIPTION_NON_SHARABLE;
        else if (match.getMatchStatusCode().equals("delayedByRain"))
            return DESCRIPTION_NON_SHARABLE;
        else if (match.getMatchStatusCode().equals("strategicTimeout"))
            return DESCRIPTION_NON_SHARABLE;
        else if (match.getMatchStatusCode().equals("completed"))
            return DESCRIPTION_SHARABLE;
        else if (match.getMatchStatusCode().equals("inningsBreak"))
            return REQUIRED_RUNRATE;
        else if (match.getMatchStatusCode().equals("playStarted")) {
            if (match.hasBowler() && match.isCurrentOverComplete()) {
                return BOWLING;
            } else if (!StringUtils2.isEmpty(match.getCurrentInningsRequiredString()) && canShowRequiredRunRate)
                return REQUIRED_RUNRATE;
            else if (match.hasBatsman()) {
                return BATTING;
            }
        } else if (match.getMatchStatusCode().equals(UPCOMING_MATCH)) {
            return UPCOMING_MATCH;
        }
        return REQUIRED_RUNRATE;
    }

    /**
     * Splits the device width 38/62 between totals and detail, truncated to ints: 1080 px gives
     * 410 and 669.
     */
    public void showParentViews() {
        totalScores.getLayoutParams().width = (int) ((getDeviceWidth() * 0.38));
        battingOrBowling.getLayoutParams().width = (int) (getDeviceWidth() * 0.62);
        totalScores.setVisibility(VISIBLE);
        battingOrBowling.setVisibility(VISIBLE);
        clickHandles.setVisibility(VISIBLE);

    }

    /**
     * Score visibility depends on runs and overs. A null over string hides both scores, and so do
     * zero runs on both sides with over "0" or "0.0". If only one team has runs after the first
     * ball, only that score shows: 145 against 0 at "18.2" shows only team one. Anything else
     * shows both.
     */
    public void toggleViewVisibility(@ScoreViewType String shouldShow, Match match) {
        if (match.getCurrentInningsOver() == null) {
            teamOneScores.setVisibility(GONE);
            teamTwoScore.setVisibility(GONE);
        } else if (match.getTeamOne().getRuns() == 0 && match.getTeamTwo().getRuns() == 0 && (match.getCurrentInningsOver().equals("0") || match.getCurrentInningsOver().equals("0.0"))) {
            teamOneScores.setVisibility(GONE);
            teamTwoScore.setVisibility(GONE);
        } else if (match.getTeamOne().getRuns() != 0 && match.getTeamTwo().getRuns() == 0 && (!match.getCurrentInningsOver().equals("0") && !match.getCurrentInningsOver().equals("0.0"))) {
            teamOneScores.setVisibility(VISIBLE);
            teamTwoScore.setVisibility(GONE);
        } else if (match.getTeamOne().getRuns() == 0 && match.getTeamTwo().getRuns() != 0 && (!match.getCurrentInningsOver().equals("0") && !match.getCurrentInningsOver().equals("0.0"))) {
            teamOneScores.setVisibility(GONE);
            teamTwoScore.setVisibility(VISIBLE);
        } else {
            teamOneScores.setVisibility(VISIBLE);
            teamTwoScore.setVisibility(VISIBLE);
        }
        // Every known type first restores the parent panels, then shows exactly one of the status,
        // batting, bowling or upcoming panels. The share button appears only for the shareable
        // description with a non-empty share score.
        switch (shouldShow) {
            case DESCRIPTION_NON_SHARABLE:
            case REQUIRED_RUNRATE:
            case DESCRIPTION_SHARABLE:
                showParentViews();
                batting.setVisibility(GONE);
                bowling.setVisibility(GONE);
                statusOrRequiredRuns.setVisibility(VISIBLE);
                if (shouldShow.equals(DESCRIPTION_SHARABLE)) {
                    if (!StringUtils2.isEmpty(match.getScoreForShare())) shareButton.setVisibility(VISIBLE);
                    else shareButton.setVisibility(GONE);
                } else shareButton.setVisibility(GONE);
                clUpcomingMatch.setVisibility(GONE);
                break;
            case BATTING:
                showParentViews();
                batting.setVisibility(VISIBLE);
                bowling.setVisibility(GONE);
                statusOrRequiredRuns.setVisibility(GONE);
                shareButton.setVisibility(GONE);
                clUpcomingMatch.setVisibility(GONE);
                break;
            case BOWLING:
                showParentViews();
                batting.setVisibility(GONE);
                bowling.setVisibility(VISIBLE);
                statusOrRequiredRuns.setVisibility(GONE);
                shareButton.setVisibility(GONE);
                clUpcomingMatch.setVisibility(GONE);
                break;
            case UPCOMING_MATCH:
                showParentViews();
                batting.setVisibility(GONE);
                bowling.setVisibility(GONE);
                statusOrRequiredRuns.setVisibility(GONE);
                clUpcomingMatch.setVisibility(VISIBLE);
                shareButton.setVisibility(GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Team names, colors, scores and overs are always refreshed. The switch then fills only the
     * panel for the chosen type and starts or stops the required-run alternation.
     */
    public void setValues(@ScoreViewType String showView, Match match) {
        // The previous value is captured before the reset. Only the BOWLING branch sets it again,
        // so the flag reflects just the latest render.
        boolean wasLastMatchBowling = isLastMatchBowling;
        isLastMatchBowling = false;
        teamOneName.setText(match.getTeamOne().getCode());
        teamTwoName.setText(match.getTeamTwo().getCode());
        teamOneName.setBackgroundColor(match.getTeamOne().getColor());
        teamTwoName.setBackgroundColor(match.getTeamTwo().getColor());
        teamTwoScore.setText(match.getTeamTwo().getScore());
        teamOneScores.setText(match.getTeamOne().getScore());
        battingTeamOvers.setText(match.getCurrentInningsOver());

        if (showView != null) {
            switch (showView) {
                case UPCOMING_MATCH:
                    if (match.getMatchDetails() != null) {
                        // Upcoming and finished or paused matches have nothing to alternate, so
                        // the 30-second toggle is stopped.
                        removeCallbacks(requiredRunRunnable);
                        tvStartAt.setText(match.getMatchDetails().getMatchTime());
                        tvUpcomingMatchDetail.setText(match.getMatchDetails().getMatchVenue());
                    }
                    break;
                case DESCRIPTION_NON_SHARABLE:
                case DESCRIPTION_SHARABLE:
                    removeCallbacks(requiredRunRunnable);
                    // Selecting the TextView lets it scroll as a marquee when its layout uses
                    // marquee ellipsizing.
                    statusOrRequiredRuns.setSelected(true);
                    statusOrRequiredRuns.setText(match.getMatchStatusDesc());
                    break;
                case REQUIRED_RUNRATE:
                    statusOrRequiredRuns.setSelected(true);
                    if (!StringUtils2.isEmpty(match.getCurrentInningsRequiredString())) {
                        statusOrRequiredRuns.setText(match.getCurrentInningsRequiredString());
                    } else {
                        // Without a required string, an innings break shows fixed text and any
                        // other status shows the status description.
                        if(match.getMatchStatusCode()!=null && (match.getMatchStatusCode().equals("inningsBreak"))) {
                            statusOrRequiredRuns.setText("INNINGS BREAK");
                        }else {
                            statusOrRequiredRuns.setText(match.getMatchStatusDesc());
                        }
                    }
                    break;
                case BATTING:
                    // Leaving the bowling view restarts the 30-second alternation, because BOWLING
                    // removed the runnable.
                    if(wasLastMatchBowling) {
                        removeCallbacks(requiredRunRunnable);
                        postDelayed(requiredRunRunnable, 30 * 1000);
                    }
                    Batsman striker = match.getStriker();
                    Batsman nonStriker = match.getNonStriker();
                    if (striker != null && !StringUtils2.isEmpty(striker.getName())) {
                        strikerIcon.setVisibility(VISIBLE);
                        strikerName.setVisibility(VISIBLE);
                        strikerRuns.setVisibility(VISIBLE);
                        strikerName.setText(striker.getName());
                        strikerRuns.setText(striker.getScore());
                    } else {
                        strikerName.setVisibility(GONE);
                        strikerRuns.setVisibility(GONE);
                        // INVISIBLE rather than GONE keeps the striker icon's space, so the layout
                        // does not shift.
                        strikerIcon.setVisibility(INVISIBLE);
                    }
                    if (nonStriker != null && !StringUtils2.isEmpty(nonStriker.getName())) {
                        nonStrikerName.setVisibility(VISIBLE);
                        nonStrikerRuns.setVisibility(VISIBLE);
                        nonStrikerName.setText(nonStriker.getName());
                        nonStrikerRuns.setText(nonStriker.getScore());
                    } else {
                        nonStrikerName.setVisibility(GONE);
                        nonStrikerRuns.setVisibility(GONE);
                    }
                    break;
                case BOWLING:
                    removeCallbacks(requiredRunRunnable);
                    isLastMatchBowling = true;
                    Bowler bowler = match.getBowler();
                    if (bowler != null && !StringUtils2.isEmpty(bowler.getName())) {
                        bowlerName.setVisibility(VISIBLE);
                        bowlerStats.setVisibility(VISIBLE);
                        bowlerStats.setText(bowler.getScore());
                        bowlerName.setText(bowler.getName());
                        // The per-ball view is updated only when ball data exists, so otherwise it
                        // keeps showing the previous over.
                        if (match.getBallsInCurrentOver() != null)
                            bowlingScoresView.setData(match.getBallsInCurrentOver());

                    } else {
                        bowlerName.setVisibility(GONE);
                        bowlerStats.setVisibility(GONE);
                    }
                    break;
            }
        }


    }

    /**
     * Runs on every keyboard open: it removes the hide dialog and snaps the options shut. It
     * restarts the alternation with the flag false, so the first 30 s show the normal score, and
     * redraws. With handleBanner it also clears any sticker or banner and picks a campaign for
     * this session.
     */
    public void handleKBOpen(boolean handleBanner) {
        Log.d("fetchLiveSore", "handleKBOpen: " + handleBanner);
        removeHideUi();
        closeOptions(true);
        if (hasUserAcknowledgedBar) showTutorial();
        canShowRequiredRunRate = false;
        removeCallbacks(requiredRunRunnable);
        postDelayed(requiredRunRunnable, 30 * 1000);
        refreshForReqRun();
        if (handleBanner) {
            if (clStickerView != null) {
                clStickerView.setVisibility(GONE);
                ivStickerEvent.setImageDrawable(null);
                ivStickerEvent.setVisibility(GONE);
            }
            if (clCampaignBanner != null) {
                clCampaignBanner.setVisibility(GONE);
                ivCampaignBanner.setImageDrawable(null);
            }
            getCampaignBanner(false);
        }
    }

    /**
     * Redraws from the stored match. Before the first match arrives this does nothing.
     */
    public void refreshForReqRun() {
        if (currentMatch != null) setMatchData(currentMatch);
    }


    /**
     * Stops the tutorial and the alternation. The banner Timer keeps running until the view is
     * detached.
     */
    public void handleKBClose() {
        removeCallbacks(tutorialRunnable);
        removeCallbacks(requiredRunRunnable);

        if(!hasUserAcknowledgedBar){
            CricketEventListener.INSTANCE.scoreCardDismissReason("system");
        }
    }

    /**
     * Each call counts as a session and increments the persisted counter. The share icon shakes
     * every Nth session. A new campaign is picked off the main thread when beforePrompt is set or
     * on every campaign-session-th session. Otherwise the current campaign is kept.
     */
    public void getCampaignBanner(boolean beforePrompt) {
        mCurrentSessionCount = CricketPrefs.getInstance().getCurrentSessionCount();
        mCurrentSessionCount = mCurrentSessionCount + 1;
        CricketPrefs.getInstance().setCurrentSessionCount(mCurrentSessionCount);
        if (mCurrentSessionCount % CricketPrefs.getInstance().getShareIconAnimationSession() == 0) {
            setShakeAnimation(shareMatch);
        }
        Single.fromCallable(() -> {
                    boolean campaignFound = false;
                    CricketCampaignItem selectedItem = null;
                    if (beforePrompt || mCurrentSessionCount % CricketPrefs.getInstance().getCampaignSession() == 0) {
                        // Random number from 1 to 100. Items are checked in order and the first
                        // whose percentage is at least the number wins, so percentages act as
                        // cumulative thresholds: with [30, 70, 100] a draw of 55 picks the second
                        // item.
                        int randomNum = new Random().nextInt(100) + 1;
                        CricketCampaign campaign = CricketPrefs.getInstance().getCampaigns();
                        if (StringUtils2.hasItems(campaign)) {
                            for (int i = 0; i < campaign.size(); i++) {
                                CricketCampaignItem item = campaign.get(i);

                                // A null percentage stops the search with no selection, which
                                // later clears the current campaign.
                                if (item.getDistributionPercentage() == null) {
                                    break;
                                }
                                if (randomNum <= item.getDistributionPercentage()) {
                                    campaignFound = true;
                                    selectedItem = item;
                                    break;
                                } else if (i == campaign.size() - 1) {
                                    campaignFound = true;
                                    selectedItem = item;
                                    break;
                                }

                            }
                        }
                    } else {
                        // Not a pick session: the current campaign is passed through with
                        // campaignFound false.
                        campaignFound = false;
                        selectedItem = mCurrentCampaign;
                    }

                    return new Pair<>(campaignFound, selectedItem);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Pair<Boolean, CricketCampaignItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Pair<Boolean, CricketCampaignItem> booleanCricketCampaignItemPair) {
                        // A fresh pick, or no item at all, replaces mCurrentCampaign. A kept
                        // campaign is shown with overFlow=true, which allows only its sidebar logo
                        // and not the banner.
                        if (booleanCricketCampaignItemPair.first || booleanCricketCampaignItemPair.second == null) {
                            mCurrentCampaign = booleanCricketCampaignItemPair.second;
                            showCampaignBanner(mCurrentCampaign, true, beforePrompt, false);
                        } else {
                            showCampaignBanner(booleanCricketCampaignItemPair.second, true, beforePrompt, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * Plays the slow shake once on the given view.
     */
    public void setShakeAnimation(View target) {
        final Animation secondAnimation =
                AnimationUtils.loadAnimation(getContext(), R.anim.shake_slow);
        target.startAnimation(secondAnimation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The banner cycle starts each time the view is attached, with the first tick one full
        // interval later.
        scheduleBannerTimer();
    }

    /**
     * A cancelled java.util.Timer cannot take new tasks, so a new Timer is built each time. The
     * task runs on the timer thread and posts the banner runnable to the UI thread. It fires after
     * one interval and then repeats at that interval.
     */
    private void scheduleBannerTimer() {
        if (mBrandDisplayTimer != null) {
            mBrandDisplayTimer.cancel();
            mBrandDisplayTimer.purge();
        }

        mBrandDisplayTimer = new Timer();
        TimerTask brandDisplayTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isHideUIVisible) post(mCampaignBannerRunnable);
            }
        };

        mBrandDisplayTimer.schedule(brandDisplayTimerTask, mBannerRepeatDuration, mBannerRepeatDuration);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops the timer thread from posting to a view that is no longer
        // shown.
        if (mBrandDisplayTimer != null) {
            mBrandDisplayTimer.cancel();
            mBrandDisplayTimer.purge();
        }
    }


    /**
     * Handles quick swipes. The distance is in pixels and the velocity in pixels per second.
     * Example: a drag from x=300 to x=250 with velocityX -400 moves 50 > 20, so the options open.
     */
    class FlingGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private static final float SWIPE_MIN_DISTANCE = 20;
        private static final float SWIPE_THRESHOLD_VELOCITY = 35;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            try {
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // right to left swipe
                    openOptions(true);
                    return true;
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    closeOptions(false);
                    return true;
                }
            } catch (Exception e) {
                // Any failure while reading the events is logged and the fling is reported as not
                // handled, so the touch listener's release fallback decides.
                Logger.error("Fling", "There was an error processing the Fling event:" + e.getMessage());
            }
            return false;
        }
    }

    /**
     * Lint-only constraint: parameters and returns marked with it must be one of the six view-type
     * constants.
     */
    @StringDef({DESCRIPTION_SHARABLE, DESCRIPTION_NON_SHARABLE,REQUIRED_RUNRATE,BATTING,BOWLING, UPCOMING_MATCH})
    public @interface ScoreViewType {
    }


}
