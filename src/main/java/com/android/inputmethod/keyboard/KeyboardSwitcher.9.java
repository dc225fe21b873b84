package com.android.inputmethod.keyboard;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import com.android.inputmethod.keyboard.cricketScore.CricketLiveScores;
import com.android.inputmethod.keyboard.cricketScore.CricketScoreCardView;
import com.android.inputmethod.keyboard.emoji.EmojiNumberRowView;
import com.android.inputmethod.keyboard.emoji.EmojiViewLoader;
import com.android.inputmethod.keyboard.fonts.FontsViewLoader;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerOnClickListener;
import com.android.inputmethod.keyboard.gifs.GifsViewLoader;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.bobblekeyboard.moments.activities.MomentsActivity;
import com.bobblekeyboard.youmoji.YouMoji;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.CricketLiveScoreManager;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.callbacks.CampaignListener;
import com.quadarix.bobbleapp.callbacks.ProfileActionListener;
import com.quadarix.bobbleapp.callbacks.ShareHandler;
import com.quadarix.bobbleapp.prefs.StatsPrefs;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.CricketPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.fragment.SettingsFragment;
import com.quadarix.bobbleapp.fragment.SettingsKeyboardPersonalization;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.model.CricketMatch.Match;
import com.quadarix.bobbleapp.model.ThemePrompts;
import com.quadarix.bobbleapp.onboarding.OnboardingLanguageSelectionView;
import com.quadarix.bobbleapp.stats.StatsAnalytics;
import com.quadarix.bobbleapp.stats.StoryActivity;
import com.quadarix.bobbleapp.stats.YearlyStatActivity;
import com.quadarix.bobbleapp.prompts.ThemePromptManager;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.StripIconView;
import com.quadarix.bobbleapp.topbar.TopBarPrompt;
import com.quadarix.bobbleapp.views.kbOverlapView.PolicyListener;
import com.quadarix.bobbleapp.views.topViews.PromptTopView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import org.json.JSONObject;

public final class KeyboardSwitcher implements CustomInvitePrompt.InvitePromptButtonListener,
        KeyboardState.SwitchActions,
        EmojiViewLoader.KeyboardShiftListenerEmoji,
        GifAndStickerOnClickListener,
        GifsViewLoader.KeyboardSwitcherInterface,
        FontsViewLoader.FontChangedListener,
        EmojiNumberRowView.EmojiNumberRowInterface,
        MomentsActivity.MomentsListener,
        YouMoji.YouMojiListener,
        SettingsFragment.SettingsListener,
        SettingsKeyboardPersonalization.PersonalizationListener,
        OnboardingLanguageSelectionView.OnboardingLanguageListener,
        CampaignListener,
        ShareHandler,
        ProfileActionListener,
        PolicyListener {

    private Observer<Match> matchObserver;
    private Disposable matchDisposable;

    private ImageView animationHolder;
    public PopupWindow mTutsPrompt;
    private boolean shouldJumpToReplies;
    private com.quadarix.bobbleapp.services.BobbleKeyboard mLatinIME;
    Context mThemeContext;
    private CricketScoreCardView cricketScoreCardView;
    private long startCricketBarCalledAt;
    private   LinearLayout mTopContainer;
    private AppPreferences2 bobblePrefs;
    private boolean shouldResetKeyboardHeight;
    private boolean shouldExpandContent;

    /**
     * Collapsing only happens when the preference is on. extraKeyboardHeight is set to 0 first so
     * that scaleKeyBoardHeight works from zero.
     */
    public void collapseKBHeight() {
        if ((Boolean) bobblePrefs.collapseKeyboardHeightEnabled().getValue()) {
            shouldResetKeyboardHeight = false;
            shouldExpandContent = false;
            com.quadarix.bobbleapp.services.BobbleKeyboard.extraKeyboardHeight = 0;
            scaleKeyBoardHeight(com.quadarix.bobbleapp.services.BobbleKeyboard.extraKeyboardHeight);
            resetKeyBoardHeight();
        }
        if (KeyboardPreferences.getInstance().getCanShowNewLanguagesIcon()) {
            mLatinIME.showNewLanguagesIcon(mThemeContext, true);
        }
    }
    /**
     * The holder is made visible before loading; after a single play the callback sets it to
     * INVISIBLE, which keeps its layout space. The callback also unregisters itself so it cannot
     * fire on a later play.
     */
    public void animateTheme(String url) {
        animationHolder.setVisibility(View.VISIBLE);
        ((RequestBuilder) Glide.with(animationHolder)
                .f()
                .load(url)
                .b(true))
                .a(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // play the animation once, then hide the holder
                        resource.a(1);
                        final Animatable2Compat.AnimationCallback animationCallback = new Animatable2Compat.AnimationCallback() {
                            @Override
                            public void onAnimationEnd(Drawable drawable) {
                                animationHolder.setVisibility(View.INVISIBLE);
                                resource.b(this);
                            }
                        };
                        resource.a(animationCallback);
                        // Returning false lets Glide go on to set the GIF on animationHolder.
                        // Returning true would skip that.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(animationHolder);
    }

    private void showCricketScoreCard(boolean firstTime) {
        if (cricketScoreCardView != null) {
            cricketScoreCardView.handleKBOpen(firstTime);
            // Attached only when not already parented and the main keyboard is visible. Otherwise
            // the card waits for a later call or emission.
            if (cricketScoreCardView.getParent() == null && getMainKeyboardView().getVisibility() == View.VISIBLE) {
                addTopView(cricketScoreCardView);
            }
        }
        if (matchObserver == null) {
            matchObserver = new Observer<Match>() {

                @Override
                public void onSubscribe(Disposable d) {
                    matchDisposable = d;
                }


                @Override
                public void onNext(Match match) {
                    // The card view is built lazily from the first emission. If mThemeContext is
                    // null at that point, this match is dropped and a later emission builds the
                    // view.
                    if (cricketScoreCardView == null && mThemeContext != null) {
                        cricketScoreCardView = new CricketScoreCardView(mThemeContext, getBobbleKeyboard(), match);
                        cricketScoreCardView.handleKBOpen(firstTime);
                        if (cricketScoreCardView.getParent() == null && getMainKeyboardView().getVisibility() == View.VISIBLE) {
                            addTopView(cricketScoreCardView);
                        }
                    } else if (cricketScoreCardView != null) {
                        if(mTopContainer != null) {
                            // Re-adds the card only when the top container is empty or shows
                            // something else first, so a visible card is not added twice.
                            if (mTopContainer.getChildCount() == 0 || !(mTopContainer.getChildAt(0) instanceof CricketScoreCardView)) {
                                addTopView(cricketScoreCardView);
                            }
                        }
                        // On a first open the sticker event is cleared before the data is applied.
                        if (firstTime) {
                            match.setStickerEvent(null);
                        }
                        cricketScoreCardView.setMatchData(match);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A full teardown (true) drops the observer and disposable, so the next
                    // showCricketScoreCard call subscribes afresh.
                    stopCricketScoreCard(true);
                    // fall back to the usual prompts if the score bar failed soon after it was started
                    if (System.currentTimeMillis() - startCricketBarCalledAt < 15000) {
                        showKeyboardTutsAndPrompt();
                    }
                }

                @Override
                public void onComplete() {
                    // Clears every reference so the next showCricketScoreCard call builds a new
                    // observer and card view.
                    cricketScoreCardView = null;
                    if (matchDisposable != null) matchDisposable.a();
                    matchDisposable = null;
                    matchObserver = null;
                    if (System.currentTimeMillis() - startCricketBarCalledAt < 15000) {
                        showKeyboardTutsAndPrompt();
                    }
                }
            };

        }
        // matchObserver is created once and reused across calls. onSubscribe stores its disposable
        // in matchDisposable, so this guard keeps repeated calls from attaching the same observer
        // to the stream more than once.
        if (matchDisposable == null || matchDisposable.b()) {
            CricketLiveScores cricketLiveScores = CricketLiveScores.getInstance();
            if (cricketLiveScores != null) {
                cricketLiveScores.getStream().a(AndroidSchedulers.mainThread())
                        .b(matchObserver);
                // Called after subscribing, so anything it emits reaches matchObserver.
                cricketLiveScores.dispatchLastMatchIfAvailable();
            }
        }
        // Set only on the first call of a session. onError and onComplete fall back to the usual
        // prompts only within 15000 ms (15 s) of this time. If it was never set it stays 0, so
        // that window never applies.
        if (firstTime) startCricketBarCalledAt = System.currentTimeMillis();
        CricketLiveScoreManager.getInstance().fetchLiveScores(firstTime);
    }


    /**
     * With false, the live scores are reset and the card is taken off the top container, but the
     * view, observer and subscription are kept for reuse. With true, the feed is also closed, all
     * three are dropped and the session count goes back to 0.
     */
    public void stopCricketScoreCard(boolean removefromKeyboard) {
        CricketLiveScores.reset();
        if (removefromKeyboard)
            CricketLiveScoreManager.getInstance().closeLiveFeed();
        if (cricketScoreCardView != null)
            removeTopView(cricketScoreCardView);
        else removeTopView();
        if (removefromKeyboard) {
            cricketScoreCardView = null;
            if (matchDisposable != null) matchDisposable.a();
            matchDisposable = null;
            matchObserver = null;
            CricketPrefs.getInstance().setCurrentSessionCount(0);
        }
    }

    private void showThemePrompt(ThemePrompts themePrompt) {

        // Runs 200 ms later on the looper of the calling thread. The keyboard may have closed
        // during the delay, hence the isKeyboardShown check.
        new Handler()
                .postDelayed(() -> {
                    if (!getBobbleKeyboard().isKeyboardShown()) return;
                    try {


                        PromptTopView promptTopView = new PromptTopView(mThemeContext);
                        promptTopView.setServerPrompt(themePrompt);

                        // setForceDarkAllowed exists from API 29 onward, hence the check for above
                        // 28.
                        if (Build.VERSION.SDK_INT>28) {
                            promptTopView.setForceDarkAllowed(false);
                        }
                        addTopView(promptTopView);
                        // One payload is built here and shared by the displayed event and the
                        // clicked event, which the CTA lambda captures.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("package_name", com.quadarix.bobbleapp.services.BobbleKeyboard.currentPackageName);
                        jsonObject.put("type", themePrompt.getType());
                        jsonObject.put("session_id", com.quadarix.bobbleapp.services.BobbleKeyboard.sessionId);
                        jsonObject.put("prompt_id", themePrompt.getId());
                        jsonObject.put("brand_campaign_id", themePrompt.getBrandCampaignId());
                        promptTopView.setCTAClickListener(view -> {
                            ThemePromptManager.saveThemePrompt(themePrompt);
                            EventTracker.getInstance().logEventLocal(
                                    "kb_home",
                                    "feature",
                                    "content_update_prompt_clicked",
                                    jsonObject.toString());
                            toggleThemes();
                            removeTopView();
                        });
                        // The prompt is recorded as shown and the session number stored only after
                        // the view is added. An exception before this point leaves both untouched.
                        ThemePromptManager.recordPromptShown(themePrompt);
                        KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
                        EventTracker.getInstance().logEventLocal(
                                "kb_home",
                                "feature",
                                "content_update_prompt_displayed",
                                jsonObject.toString());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }, 200);
    }

    private void showExpressionStatsPrompt(TopBarPrompt topBarPrompt) {
        new Handler()
                .postDelayed(() -> {
                    if (!getBobbleKeyboard().isKeyboardShown()) return;
                    try {
                        StatsPrefs prefs = StatsPrefs.getInstance();
                        String languageTag = ActiveLanguagesHolder.getInstance().getActiveLayout().getLanguageCode();
                        String textJson;
                        String btnTextJson;
                        String textColor;
                        String btnTextColor;
                        // EXPRESSION_STATS_PROMPT reads the typing-stats preferences and clears
                        // its prompt flag. Any other value reads the yearly-review preferences.
                        if (topBarPrompt == TopBarPrompt.EXPRESSION_STATS_PROMPT) {
                            textJson = prefs.getTypingStatsText();
                            btnTextJson = prefs.getTypingStatsBtnText();
                            textColor = prefs.getTypingStatsTextColor();
                            btnTextColor = prefs.getTypingStatsBtnTextColor();
                            StatsPrefs.getInstance().setExpressionStatPrompt(false);
                        } else {
                            textJson = prefs.getYearlyReviewText();
                            btnTextJson = prefs.getYearlyReviewBtnText();
                            textColor = prefs.getYearlyReviewTextColor();
                            btnTextColor = prefs.getYearlyReviewBtnTextColor();
                        }

                        // texts are keyed by language code, with English as fallback
                        JSONObject textObj = new JSONObject(textJson);
                        JSONObject btnTextObj = new JSONObject(btnTextJson);
                        // For example, with languageTag "hi" and no "hi" key, the "en" text is
                        // used. If "en" is missing too, getString throws and the outer catch drops
                        // the prompt.
                        String popupText = textObj.has(languageTag) ? textObj.getString(languageTag) : textObj.getString("en");
                        String actionText = btnTextObj.has(languageTag) ? btnTextObj.getString(languageTag) : btnTextObj.getString("en");
                        int color;
                        if (topBarPrompt == TopBarPrompt.EXPRESSION_STATS_PROMPT) {
                            if (prefs.getTypingStatsBgColor() != null) {
                                try {
                                    // A null or unparsable background colour falls back to
                                    // #8059c0.
                                    color = Color.parseColor(prefs.getTypingStatsBgColor());
                                } catch (Exception e) {
                                    color = Color.parseColor("#8059c0");
                                }
                            } else {
                                color = Color.parseColor("#8059c0");
                            }
                        } else {
                            if (prefs.getYearlyReviewBgColor() != null) {
                                try {
                                    color = Color.parseColor(prefs.getYearlyReviewBgColor());
                                } catch (Exception e) {
                                    color = Color.parseColor("#8059c0");
                                }
                            } else {
                                color = Color.parseColor("#8059c0");
                            }
                        }
                        StripIconView statsIcon = getBobbleKeyboard().getTopBar().getIconByType(IconType.CUSTOMISE);
                        // The prompt is anchored to the CUSTOMISE icon and is skipped without it.
                        // For EXPRESSION_STATS_PROMPT, the flag has already been cleared by this
                        // point.
                        if (statsIcon == null) {
                            return;
                        }
                        LayoutInflater inflater = (LayoutInflater) mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View promptView = inflater.inflate(R.layout.expression_stats_prompt, null);
                        RelativeLayout promptContainer = promptView.findViewById(R.id.topContainer);
                        TextView tvAction = promptView.findViewById(R.id.tv_action);
                        TextView tvMessage = promptView.findViewById(R.id.tv_text);
                        promptContainer.setBackgroundColor(color);
                        tvMessage.setText(popupText);
                        if (StringUtils2.isNotEmpty(textColor)) {
                            // This parse has no local fallback. An unparsable text colour throws
                            // to the outer catch, and no prompt is shown.
                            tvMessage.setTextColor(Color.parseColor(textColor));
                        }
                        tvAction.setText(actionText);
                        if (StringUtils2.isNotEmpty(btnTextColor)) {
                            tvAction.setTextColor(Color.parseColor(btnTextColor));
                        }

                        View arrowView = inflater.inflate(R.layout.font_replies_popup_arrow, null);
                        ImageView ivArrow = arrowView.findViewById(R.id.imageView4);
                        ivArrow.setColorFilter((Integer) new ArgbEvaluator().evaluate(
                                0.4f, color, color));
                        // Both popups are non-focusable and ignore outside touches, so the
                        // keyboard beneath keeps receiving input.
                        mTutsPrompt = new PopupWindow(promptView,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, false);
                        PopupWindow arrowPopup = new PopupWindow(arrowView, ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, false);


                        if (Build.VERSION.SDK_INT>28) {
                            promptView.setForceDarkAllowed(false);
                        }

                        arrowView.setOnClickListener(view -> {
                            toggleActions();
                        });

                        tvAction.setOnClickListener(view -> {
                            removeTopView();
                            if (mTutsPrompt != null && mTutsPrompt.isShowing()) {
                                mTutsPrompt.dismiss();
                            }
                            Intent intent;
                            if (topBarPrompt == TopBarPrompt.EXPRESSION_STATS_PROMPT) {
                                intent = new Intent(mThemeContext,
                                        YearlyStatActivity.class);
                                StatsAnalytics.logPromptClicked(getCurrentPackageName());
                            } else {
                                intent = new Intent(mThemeContext,
                                        StoryActivity.class);
                                StatsAnalytics.logYearReviewPromptClicked(getCurrentPackageName());
                            }

                            // The clear-task flag is left off for one specific host package.
                            // FLAG_ACTIVITY_NEW_TASK is always needed because mThemeContext is not
                            // an Activity.
                            if (!mLatinIME.getCurrentAppPackage().equals("sinhala.keyboard.sinhalese.tamil.keyboard.app")) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("isFromKeyboard", true);
                            intent.putExtra("field_id", mLatinIME.getFieldId());
                            intent.putExtra("screen_name", "kb_home");
                            mThemeContext.startActivity(intent);
                        });
                        arrowView.setOnClickListener(view -> {
                            toggleCustomisation(true);
                        });
                        mTutsPrompt.setFocusable(false);
                        mTutsPrompt.setOutsideTouchable(false);
                        arrowPopup.setFocusable(false);
                        arrowPopup.setOutsideTouchable(false);
                        Rect tutsIconRect = new Rect();
                        statsIcon.getGlobalVisibleRect(tutsIconRect);
                        // The arrow sits 5 px right of and 15 px above the icon's visible
                        // top-left.
                        arrowPopup.showAtLocation(getMainKeyboardView(), Gravity.START | Gravity.TOP,
                                tutsIconRect.left + 5, tutsIconRect.top - 15);
                        // The prompt is raised by the icon height plus 5 dp. For example, with the
                        // icon top at 1200, a height of 100 and 5 dp = 10 px, y is 1090.
                        mTutsPrompt.showAtLocation(getMainKeyboardView(), Gravity.START | Gravity.TOP,
                                tutsIconRect.left, tutsIconRect.top - (statsIcon.getHeight() + DimensionUtils.dpToPx(5, mThemeContext)));
                        // placeholder that reserves space above the keyboard while the prompt is shown
                        View view = new View(mThemeContext);
                        view.setId(R.id.view_temp_kb_top_container);
                        // The placeholder height is the icon height plus 3 dp, so the keyboard
                        // content shifts down under the popups.
                        view.setLayoutParams(new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                (statsIcon.getHeight() + DimensionUtils.dpToPx(3, mThemeContext))));
                        addTopView(view);
                        // Adding the placeholder re-lays out the top bar, so after the next layout
                        // the arrow is moved to the icon's new window position. -1 keeps the
                        // arrow's current size, and the listener removes itself so this happens
                        // only once.
                        statsIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int[] coordinates = new int[2];
                                statsIcon.getLocationInWindow(coordinates);
                                arrowPopup.update(coordinates[0] + 5, coordinates[1] - 15, -1, -1);
                                statsIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            }
                        });
                        // Dismissing the prompt also removes the arrow and the placeholder, so
                        // neither outlives it.
                        mTutsPrompt.setOnDismissListener(() -> {
                            shouldJumpToReplies = false;
                            arrowPopup.dismiss();
                            removeTopView();
                        });
                        // The typing-stats prompt bumps both shown counts. The yearly-review
                        // prompt bumps only its own.
                        if (TopBarPrompt.EXPRESSION_STATS_PROMPT == topBarPrompt) {
                            prefs.incrementTypingStatsShownSessionCount();
                            prefs.incrementYearlyReviewShownSessionCount();
                            StatsAnalytics.logPromptDisplayed(getCurrentPackageName());
                            prefs.setYearlyReviewShownSession(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
                        } else {
                            prefs.incrementYearlyReviewShownSessionCount();
                            StatsAnalytics.logYearReviewPromptDisplayed(getCurrentPackageName());
                        }
                        KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
                        prefs.setTypingStatsShownSession(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
                        prefs.applyChanges();

                    } catch (Exception ex) {
                        // Any failure (JSON, colour, null view or preference) ends here. Popups
                        // already shown before the failure are left in place.
                        ex.printStackTrace();
                    }
                }, 200);
    }

}
