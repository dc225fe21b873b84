package com.android.inputmethod.keyboard;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.inputmethod.keyboard.emoji.EmojiNumberRowView;
import com.android.inputmethod.keyboard.emoji.EmojiViewLoader;
import com.android.inputmethod.keyboard.fonts.FontsViewLoader;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerOnClickListener;
import com.android.inputmethod.keyboard.gifs.GifsViewLoader;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.bobblekeyboard.moments.activities.MomentsActivity;
import com.bobblekeyboard.moments.analytics.MomentsTracker;
import com.bobblekeyboard.youmoji.YouMoji;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.SpecialOffersTracker;
import com.quadarix.bobbleapp.callbacks.CampaignListener;
import com.quadarix.bobbleapp.callbacks.ProfileActionListener;
import com.quadarix.bobbleapp.callbacks.ShareHandler;
import com.quadarix.bobbleapp.customisation.CustomisationHelper;
import com.quadarix.bobbleapp.fragment.SettingsFragment;
import com.quadarix.bobbleapp.fragment.SettingsKeyboardPersonalization;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.onboarding.OnboardingLanguageSelectionView;
import com.quadarix.bobbleapp.prefs.FontRepliesPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.prefs.OfferPromptPrefs;
import com.quadarix.bobbleapp.prefs.StatsPrefs;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.stats.StatsAnalytics;
import com.quadarix.bobbleapp.storyOfTheDay.views.StoryOfTheDayActivity;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.StripIconView;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.views.kbOverlapView.PolicyListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The prompt methods here share one pattern. A body popup is held in mTutsPrompt, and a separate
 * arrow popup points at a top-bar icon. While the prompt shows, a spacer view with id
 * view_temp_kb_top_container is added above the keyboard. Each prompt also marks itself shown and
 * records the current session via setAnyLastPromptSessionNumber.
 */
public final class KeyboardSwitcher implements CustomInvitePrompt.InvitePromptButtonListener, EmojiNumberRowView.EmojiNumberRowInterface, EmojiViewLoader.KeyboardShiftListenerEmoji, FontsViewLoader.FontChangedListener, GifAndStickerOnClickListener, GifsViewLoader.KeyboardSwitcherInterface, KeyboardState.SwitchActions, MomentsActivity.MomentsListener, YouMoji.YouMojiListener, SettingsFragment.SettingsListener, SettingsKeyboardPersonalization.PersonalizationListener, OnboardingLanguageSelectionView.OnboardingLanguageListener, CampaignListener, ShareHandler, ProfileActionListener, PolicyListener {
    private static final String TAG;
    private BobbleKeyboard mLatinIME;
    Context mThemeContext;

    private boolean shouldJumpToReplies;
    /**
     * Each prompt method replaces this reference with its own body popup. The dismiss and teardown
     * paths here all go through it.
     */
    public PopupWindow mTutsPrompt;

    /**
     * Shows the story-of-the-day tooltip above the customise icon 200 ms after the call. Its texts
     * and colours come from StatsPrefs, and the method updates the shown counters. Any exception
     * is printed and swallowed.
     */
    private void showStoryOfTheDayPrompt() {
        Handler handler = new Handler();
        handler.postDelayed((Runnable) (new Runnable() {
            public final void run() {
                // This runs 200 ms after posting, so keyboard visibility is checked here, at run
                // time.
                if (KeyboardSwitcher.this.getBobbleKeyboard().isKeyboardVisible()) {
                    try {
                        final StripIconView iconView = KeyboardSwitcher.this.getBobbleKeyboard().getTopBarView().getIconByType(IconType.CUSTOMISE);
                        if (iconView == null) {
                            return;
                        }
                        final StatsPrefs statsPrefs = StatsPrefs.getInstance();
                        final int sessionCount = KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific();
                        String currentLanguageCode = ActiveLanguagesHolder.getInstance().getActiveLayout().getLanguageCode();
                        String textColorString = statsPrefs.getStoryOfTheDayTextColor();
                        String btnTextColorString = statsPrefs.getStoryOfTheDayBtnTextColor();
                        String textLocaleString = statsPrefs.getStoryOfTheDayText();
                        String btnTextLocaleString = statsPrefs.getStoryOfTheDayBtnText();
                        JSONObject textJSONObject = new JSONObject(textLocaleString);
                        JSONObject btnTextJSONObject = new JSONObject(btnTextLocaleString);
                        // Falls back to the "en" entry. If that entry is missing too, getString
                        // throws JSONException and the prompt is not shown.
                        final String storyText = textJSONObject.has(currentLanguageCode) ? textJSONObject.getString(currentLanguageCode) : textJSONObject.getString("en");
                        final String storyBtnText = btnTextJSONObject.has(currentLanguageCode) ? btnTextJSONObject.getString(currentLanguageCode) : btnTextJSONObject.getString("en");
                        // Uses "#8059c0" both when no colour is stored and when the stored one
                        // fails to parse.
                        int bgColorInt = 0;
                        if (statsPrefs.getStoryOfTheDayBgColor() == null) {
                            String fontBgColor = "#8059c0";
                            bgColorInt = Color.parseColor(fontBgColor);
                        } else {
                            try {
                                bgColorInt = Color.parseColor(statsPrefs.getStoryOfTheDayBgColor());
                            } catch (Exception e) {
                                String fontBgColor = "#8059c0";
                                bgColorInt = Color.parseColor(fontBgColor);
                            }
                        }
                        // "layout_inflater" is Context.LAYOUT_INFLATER_SERVICE.
                        LayoutInflater inflater = (LayoutInflater) KeyboardSwitcher.this.mThemeContext.getSystemService("layout_inflater");
                        View layout = inflater.inflate(R.layout.expression_stats_prompt, (ViewGroup) null);
                        final RelativeLayout topContainer = (RelativeLayout) layout.findViewById(R.id.topContainer);
                        final TextView promptActionBtn = (TextView) layout.findViewById(R.id.tv_action);
                        final TextView promptText = (TextView) layout.findViewById(R.id.tv_text);
                        topContainer.setBackgroundColor(bgColorInt);
                        promptText.setText(storyText);
                        if (StringUtils2.isNotBlank(textColorString)) {
                            // Color.parseColor throws on a malformed string. No popup exists yet,
                            // so the outer catch drops the prompt and none of the counters below
                            // change. A blank value keeps the layout's own colour.
                            promptText.setTextColor(Color.parseColor(textColorString));
                        }
                        promptActionBtn.setText(storyBtnText);
                        if (StringUtils2.isNotBlank(btnTextColorString)) {
                            promptActionBtn.setTextColor(Color.parseColor(btnTextColorString));
                        }
                        View frameView = inflater.inflate(R.layout.font_replies_popup_arrow, (ViewGroup) null);
                        ImageView imageView = (ImageView) frameView.findViewById(R.id.imageView4);
                        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                        int gradientColor = ((Number) argbEvaluator.evaluate(0.4F, bgColorInt, bgColorInt)).intValue();
                        imageView.setColorFilter(gradientColor);
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the body spans the full
                        // width and the arrow wraps its content.
                        KeyboardSwitcher.this.mTutsPrompt = new PopupWindow(layout, -1, -2, false);
                        final PopupWindow arrowPopup = new PopupWindow(frameView, -2, -2, false);
                        // setForceDarkAllowed exists from API 29 on. It stops the system dark
                        // theme from recolouring the configured colours.
                        if (Build.VERSION.SDK_INT > 28) {
                            layout.setForceDarkAllowed(false);
                        }

                        frameView.setOnClickListener((new OnClickListener() {
                            public final void onClick(View it) {
                                KeyboardSwitcher.this.toggleActions();
                            }
                        }));
                        promptActionBtn.setOnClickListener((new OnClickListener() {
                            public final void onClick(View it) {
                                KeyboardSwitcher.this.removeTopView();
                                if (KeyboardSwitcher.this.mTutsPrompt != null && KeyboardSwitcher.this.mTutsPrompt.isShowing()) {
                                    KeyboardSwitcher.this.mTutsPrompt.dismiss();
                                }

                                Intent intent = new Intent(KeyboardSwitcher.this.mThemeContext, StoryOfTheDayActivity.class);
                                StatsAnalytics.logStoryPromptClicked(KeyboardSwitcher.this.getCurrentPackageName(), sessionCount, statsPrefs.getStoryOfTheDayTotalShownCount());
                                if (!KeyboardSwitcher.this.mLatinIME.getEditorPackageName().equals("sinhala.keyboard.sinhalese.tamil.keyboard.app")) {
                                    // FLAG_ACTIVITY_CLEAR_TASK is added for every editor package
                                    // except the one named here. It only takes effect together
                                    // with FLAG_ACTIVITY_NEW_TASK below.
                                    intent.addFlags(32768);
                                }
                                // FLAG_ACTIVITY_NEW_TASK, which startActivity requires when the
                                // starting context is not an activity.
                                intent.addFlags(268435456);
                                // FLAG_ACTIVITY_SINGLE_TOP.
                                intent.addFlags(536870912);
                                intent.putExtra("isFromKeyboard", true);
                                intent.putExtra("field_id", KeyboardSwitcher.this.mLatinIME.getFieldId());
                                intent.putExtra("package_name", KeyboardSwitcher.this.getPackageName());
                                intent.putExtra("from", "kb_home");
                                KeyboardSwitcher.this.mThemeContext.startActivity(intent);
                            }
                        }));
                        frameView.setOnClickListener((new OnClickListener() {
                            public final void onClick(View it) {
                                KeyboardSwitcher.this.toggleCustomisation(true);
                            }
                        }));

                        KeyboardSwitcher.this.mTutsPrompt.setFocusable(false);
                        KeyboardSwitcher.this.mTutsPrompt.setOutsideTouchable(false);
                        arrowPopup.setFocusable(false);
                        arrowPopup.setOutsideTouchable(false);
                        Rect location = new Rect();
                        iconView.getGlobalVisibleRect(location);
                        // 8388659 is Gravity.TOP | Gravity.START, so x and y are raw pixel offsets
                        // from the window's top-left corner. The arrow sits 5 px right of the
                        // icon's left edge and 15 px above its top.
                        arrowPopup.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), 8388659, location.left + 5, location.top - 15);
                        // The prompt's top is one icon height plus 5 dp above the icon's top.
                        // Example: with top 400, height 100 and density 2, y = 400 - (100 + 10) =
                        // 290.
                        KeyboardSwitcher.this.mTutsPrompt.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), 8388659, location.left, location.top - (iconView.getHeight() + DimensionUtils.dpToPx(5, KeyboardSwitcher.this.mThemeContext)));
                        // Reserves space above the keyboard while the prompt is shown
                        final View viewToAdd = new View(KeyboardSwitcher.this.mThemeContext);
                        viewToAdd.setId(R.id.view_temp_kb_top_container);
                        int iconHeight = iconView.getHeight();
                        int height = DimensionUtils.dpToPx(3, KeyboardSwitcher.this.mThemeContext);
                        // The spacer is the icon height plus 3 dp, e.g. 100 + 6 = 106 px at
                        // density 2.
                        int height1 = iconHeight + height;
                        viewToAdd.setLayoutParams((new RelativeLayout.LayoutParams(-1, height1)));
                        KeyboardSwitcher.this.addTopView(viewToAdd);
                        // This fires on every layout pass of the icon's view tree. Once the icon
                        // is no longer shown, it tears down both popups and the spacer and
                        // unregisters itself. While the icon stays shown, the listener stays
                        // registered.
                        iconView.getViewTreeObserver().addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (!iconView.isShown()) {
                                    KeyboardSwitcher.this.shouldJumpToReplies = false;
                                    KeyboardSwitcher.this.removeTopView();
                                    if (KeyboardSwitcher.this.mTutsPrompt != null && KeyboardSwitcher.this.mTutsPrompt.isShowing()) {
                                        KeyboardSwitcher.this.mTutsPrompt.dismiss();
                                    }

                                    arrowPopup.dismiss();
                                    iconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }

                            }
                        }));
                        // Every dismissal, whether from the button, the listener above or
                        // elsewhere, also closes the arrow and removes the spacer.
                        KeyboardSwitcher.this.mTutsPrompt.setOnDismissListener((OnDismissListener) (new OnDismissListener() {
                            public final void onDismiss() {
                                KeyboardSwitcher.this.shouldJumpToReplies = false;
                                arrowPopup.dismiss();
                                KeyboardSwitcher.this.removeTopView();
                            }
                        }));
                        statsPrefs.incrementStoryOfTheDayShownSessionCount();
                        Calendar currentDate = Calendar.getInstance();
                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        String dateNow = formatter.format(currentDate.getTime());
                        // The stored date is compared as a "dd/MM/yyyy" string in the default
                        // locale. On the same day the daily count is incremented. On a new day the
                        // date is stored and the count is reset instead.
                        if (statsPrefs.getStoryOfTheDayShowDate().equalsIgnoreCase(dateNow)) {
                            statsPrefs.incrementStoryOfTheDayTodayShownCount();
                        } else {
                            statsPrefs.setStoryOfTheDayShowDate(dateNow);
                            statsPrefs.resetStoryOfTheDayTodayShownCount();
                        }

                        statsPrefs.recordStoryOfTheDayShown();
                        // Stores this session as the last one in which any prompt was shown.
                        KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(sessionCount);
                        statsPrefs.setStoryOfTheDayShownSession(sessionCount);
                        // This single call persists all the StatsPrefs setters above. The display
                        // event is logged after it.
                        statsPrefs.applyChanges();
                        StatsAnalytics.logStoryPromptDisplayed(KeyboardSwitcher.this.getCurrentPackageName(), sessionCount, statsPrefs.getStoryOfTheDayTotalShownCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }), 200L);
    }

    /**
     * Shows the customisation tooltip with the FontRepliesPrefs gradient above the customise icon,
     * 200 ms after the call. It is only scheduled when the keyboard has a top bar.
     */
    private void showCustomisationPrompt() {
        // The top bar is checked only when posting. The runnable re-checks keyboard visibility 200
        // ms later, but not the top bar.
        if (this.mLatinIME != null && this.mLatinIME.getTopBarView() != null) {
            Handler handler = new Handler();
            handler.postDelayed((Runnable) (new Runnable() {
                public final void run() {
                    if (KeyboardSwitcher.this.getBobbleKeyboard().isKeyboardVisible()) {
                        try {
                            // The icon is not null-checked here. A missing icon throws at
                            // getGlobalVisibleRect, and the catch drops the prompt.
                            final StripIconView iconView = KeyboardSwitcher.this.getBobbleKeyboard().getTopBarView().getIconByType(IconType.CUSTOMISE);
                            LayoutInflater inflater = (LayoutInflater) KeyboardSwitcher.this.mThemeContext.getSystemService("layout_inflater");

                            View layout = inflater.inflate(R.layout.font_replies_tooltip, (ViewGroup) null);
                            // Both gradient colours come from FontRepliesPrefs. A malformed value
                            // throws here, before any popup is created.
                            final GradientDrawable gd = new GradientDrawable(Orientation.LEFT_RIGHT, new int[]{Color.parseColor(FontRepliesPrefs.getInstance().getGradientStartColor()), Color.parseColor(FontRepliesPrefs.getInstance().getGradientEndColor())});
                            gd.setCornerRadius(0.0F);
                            layout.setBackground((Drawable) gd);
                            final View frameView = inflater.inflate(R.layout.font_replies_popup_arrow, (ViewGroup) null);
                            ImageView imageView = (ImageView) frameView.findViewById(R.id.imageView4);
                            // The arrow tint is a blend 40% of the way from the gradient's start
                            // colour to its end colour.
                            int gradientColor = ((Number) (new ArgbEvaluator()).evaluate(0.4F, Color.parseColor(FontRepliesPrefs.getInstance().getGradientStartColor()), Color.parseColor(FontRepliesPrefs.getInstance().getGradientEndColor()))).intValue();
                            imageView.setColorFilter(gradientColor);
                            String promptString = KeyboardSwitcher.this.mThemeContext.getString(R.string.customisation_prompt_string);
                            if (VERSION.SDK_INT > 22) {
                                promptString = promptString + " \ud83d\ude0d ";
                            }
                            TextView promptText = layout.findViewById(R.id.textfontreplies);
                            promptText.setText(promptString);
                            KeyboardSwitcher.this.mTutsPrompt = new PopupWindow(layout, -1, -2, false);
                            PopupWindow textPopupWindow = new PopupWindow(frameView, -2, -2, false);
                            frameView.setOnClickListener((new OnClickListener() {
                                public void onClick(View v) {
                                    // Tapping the arrow turns the customisation flag off, then
                                    // opens customisation.
                                    CustomisationHelper.setCustomisationEnabled(false);
                                    KeyboardSwitcher.this.toggleCustomisation(true);
                                }
                            }));
                            KeyboardSwitcher.this.mTutsPrompt.setFocusable(false);
                            KeyboardSwitcher.this.mTutsPrompt.setOutsideTouchable(false);
                            textPopupWindow.setFocusable(false);
                            textPopupWindow.setOutsideTouchable(false);
                            Rect location = new Rect();
                            iconView.getGlobalVisibleRect(location);
                            textPopupWindow.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), 8388659, location.left + 5, location.top - 15);
                            // The prompt's height is not known until layout, so this first
                            // placement uses the icon height. The layout listener below moves the
                            // prompt to its measured height.
                            KeyboardSwitcher.this.mTutsPrompt.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), 8388659, location.left, location.top - iconView.getHeight());
                            final View viewToAdd = new View(KeyboardSwitcher.this.mThemeContext);
                            viewToAdd.setId(R.id.view_temp_kb_top_container);
                            layout.getViewTreeObserver().addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    int height = layout.getHeight();
                                    // A null mTutsPrompt means the prompt was cleared before its
                                    // first layout, so the listener only unregisters. Every branch
                                    // removes the listener, so the re-show below runs once and its
                                    // own layout pass cannot loop.
                                    if (KeyboardSwitcher.this.mTutsPrompt == null) {
                                        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    } else {
                                        // showAtLocation does nothing on a popup that is already
                                        // showing, so the prompt is dismissed before it is placed
                                        // again. Dismissing fires the dismiss listener, which
                                        // closes the arrow popup and removes the spacer. Both are
                                        // restored on the next lines, so addTopView must come
                                        // after this call.
                                        KeyboardSwitcher.this.mTutsPrompt.dismiss();
                                        viewToAdd.setLayoutParams((new RelativeLayout.LayoutParams(-1, height)));
                                        KeyboardSwitcher.this.addTopView(viewToAdd);
                                        textPopupWindow.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), 8388659, location.left + 5, location.top - 15);
                                        KeyboardSwitcher.this.mTutsPrompt.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), 8388659, location.left, location.top - height);
                                        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }

                                }
                            }));
                            iconView.getViewTreeObserver().addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    try {
                                        if (!iconView.isShown()) {
                                            KeyboardSwitcher.this.removeTopView();
                                            if (KeyboardSwitcher.this.mTutsPrompt != null && KeyboardSwitcher.this.mTutsPrompt.isShowing()) {
                                                KeyboardSwitcher.this.mTutsPrompt.dismiss();
                                            }

                                            textPopupWindow.dismiss();
                                            iconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }));
                            KeyboardSwitcher.this.mTutsPrompt.setOnDismissListener((OnDismissListener) (new OnDismissListener() {
                                public final void onDismiss() {
                                    textPopupWindow.dismiss();
                                    KeyboardSwitcher.this.removeTopView();
                                }
                            }));
                            UiPrefs.getInstance().setCustomisationPromptShown(true);
                            KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
                            CustomisationHelper.applyCustomisation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }), 200L);
        }
    }

    /**
     * Unlike the other prompts, this runs at once, with no delayed post. It shows the YouMoji
     * tooltip above the camera icon, and a tap on the body or the arrow opens the camera.
     */
    private void showYouMojiPrompt() {
        if (this.getBobbleKeyboard().isKeyboardVisible()) {
            try {
                final View cameraIconView;
                if ((cameraIconView = this.getBobbleKeyboard().getTopBarView().getIconByType(IconType.YOU_MOJI)) == null) {
                    return;
                }
                LayoutInflater inflater = (LayoutInflater) this.mThemeContext.getSystemService("layout_inflater");
                View layout = inflater.inflate(R.layout.font_replies_tooltip, (ViewGroup) null);
                final GradientDrawable gd = new GradientDrawable(Orientation.LEFT_RIGHT, new int[]{Color.parseColor(FontRepliesPrefs.getInstance().getGradientStartColor()), Color.parseColor(FontRepliesPrefs.getInstance().getGradientEndColor())});
                gd.setCornerRadius(0.0F);
                layout.setBackground((Drawable) gd);
                final View frameView = inflater.inflate(R.layout.font_replies_popup_arrow, (ViewGroup) null);
                ImageView imageView = (ImageView) frameView.findViewById(R.id.imageView4);
                int gradientColor = ((Number) (new ArgbEvaluator()).evaluate(0.4F, Color.parseColor(FontRepliesPrefs.getInstance().getGradientStartColor()), Color.parseColor(FontRepliesPrefs.getInstance().getGradientEndColor()))).intValue();
                imageView.setColorFilter(gradientColor);
                String promptString = this.mThemeContext.getString(R.string.youmoji_prompt_text);
                if (VERSION.SDK_INT > 22) {
                    promptString = promptString + " \ud83d\udcf8 \ud83d\ude0e";
                }

                TextView promptText = layout.findViewById(R.id.textfontreplies);
                promptText.setText(promptString);
                this.mTutsPrompt = new PopupWindow(layout, -1, -2, false);
                PopupWindow textPopupWindow = new PopupWindow(frameView, -2, -2, false);
                frameView.setOnClickListener((new OnClickListener() {
                    public void onClick(View v) {
                        KeyboardSwitcher.this.toggleCamera();
                    }
                }));
                layout.setOnClickListener((new OnClickListener() {
                    public void onClick(View v) {
                        KeyboardSwitcher.this.toggleCamera();
                    }
                }));
                this.mTutsPrompt.setFocusable(false);
                this.mTutsPrompt.setOutsideTouchable(false);
                textPopupWindow.setFocusable(false);
                textPopupWindow.setOutsideTouchable(false);
                Rect location = new Rect();
                cameraIconView.getGlobalVisibleRect(location);
                textPopupWindow.showAtLocation(this.getMainKeyboardView(), 8388659, location.left + 5, location.top - 15);
                this.mTutsPrompt.showAtLocation(this.getMainKeyboardView(), 8388659, location.left, location.top - cameraIconView.getHeight());
                final View viewToAdd = new View(this.mThemeContext);
                viewToAdd.setId(R.id.view_temp_kb_top_container);
                // This height is a placeholder. The layout listener replaces it with the prompt's
                // measured height before the spacer is added.
                viewToAdd.setLayoutParams((new RelativeLayout.LayoutParams(-1, cameraIconView.getHeight())));
                // Once the prompt is measured, re-show it sized to its real height
                layout.getViewTreeObserver().addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int height = layout.getHeight();
                        if (KeyboardSwitcher.this.mTutsPrompt == null) {
                            layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            // Dismiss first, because showAtLocation ignores a popup that is
                            // already showing. The dismiss listener then closes the arrow and
                            // removes the spacer, and the lines below restore both.
                            KeyboardSwitcher.this.mTutsPrompt.dismiss();
                            viewToAdd.setLayoutParams((new RelativeLayout.LayoutParams(-1, height)));
                            KeyboardSwitcher.this.addTopView(viewToAdd);
                            textPopupWindow.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), 8388659, location.left + 5, location.top - 15);
                            // The prompt's top sits its measured height plus 1 dp above the icon's
                            // top.
                            KeyboardSwitcher.this.mTutsPrompt.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), 8388659, location.left, location.top - height - DimensionUtils.dpToPx(1, KeyboardSwitcher.this.mThemeContext));
                            layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                    }
                }));
                cameraIconView.getViewTreeObserver().addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            if (!cameraIconView.isShown()) {
                                // The spacer is not removed directly here; dismissing the prompt
                                // removes it through the dismiss listener. If the prompt is
                                // already gone, only the arrow is closed.
                                if (KeyboardSwitcher.this.mTutsPrompt != null && KeyboardSwitcher.this.mTutsPrompt.isShowing()) {
                                    KeyboardSwitcher.this.mTutsPrompt.dismiss();
                                }

                                textPopupWindow.dismiss();
                                cameraIconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }));
                this.mTutsPrompt.setOnDismissListener((OnDismissListener) (new OnDismissListener() {
                    public final void onDismiss() {
                        textPopupWindow.dismiss();
                        KeyboardSwitcher.this.removeTopView();
                    }
                }));
                UiPrefs.getInstance().setYoumojiPromptShown(true);
                // Persists the shown flag right away.
                UiPrefs.getInstance().apply();
                KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
                MomentsTracker.trackPromptDisplayed(this.getCurrentPackageName(), KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the offer tooltip above the brand icon with a randomly picked stored title. If no
     * title resolves, it falls back to the string resource.
     */
    private void showOfferPrompt() {
        // Visibility is checked only when posting. The runnable, 100 ms later, does not check
        // again.
        if (this.getBobbleKeyboard().isKeyboardVisible()) {
            Handler handler = new Handler();
            handler.postDelayed((Runnable) (new Runnable() {
                public final void run() {
                    try {
                        Log.d(TAG, "OfferPrompt showing ");
                        final StripIconView iconView = KeyboardSwitcher.this.getBobbleKeyboard().getTopBarView().getIconByType(IconType.BRAND);
                        if (iconView == null) {
                            return;
                        }
                        LayoutInflater inflater = (LayoutInflater) KeyboardSwitcher.this.mThemeContext.getSystemService("layout_inflater");
                        View layout = inflater.inflate(R.layout.font_replies_tooltip, (ViewGroup) null);
                        // The same colour is used for the body and the arrow tint, so the two
                        // match.
                        int bgcolor = KeyboardSwitcher.this.mThemeContext.getResources().getColor(R.color.offer_prompt_background_color);
                        layout.setBackgroundColor(bgcolor);
                        final View frameView = inflater.inflate(R.layout.font_replies_popup_arrow, (ViewGroup) null);
                        ImageView imageView = (ImageView) frameView.findViewById(R.id.imageView4);
                        imageView.setColorFilter(bgcolor);
                        // Only the language part of the active layout's locale is used. It is the
                        // key looked up in each title's JSON.
                        String locale = LocaleUtils.constructLocaleFromString(ActiveLanguagesHolder.getInstance().getActiveLayout().getLanguageLocale()).getLanguage();
                        String offerTitle = KeyboardSwitcher.this.getRandomOfferTitle(locale);
                        // Null when no titles are stored, when the picked title has neither this
                        // language nor "en", or when it fails to parse.
                        if (offerTitle == null) {
                            offerTitle = KeyboardSwitcher.this.mThemeContext.getString(R.string.offer_prompt_text);
                        }

                        TextView promptText = layout.findViewById(R.id.textfontreplies);
                        promptText.setText(offerTitle);
                        KeyboardSwitcher.this.mTutsPrompt = new PopupWindow(layout, -1, -2, false);
                        PopupWindow textPopupWindow = new PopupWindow(frameView, -2, -2, false);
                        // offerTitle is reassigned above, so the listener cannot capture it; this
                        // copy is effectively final.
                        String title1 = offerTitle;
                        layout.setOnClickListener((new OnClickListener() {
                            public void onClick(View v) {
                                KeyboardSwitcher.this.toggleOffers();
                                // Only a tap on the body is tracked as a tutorial click; a tap on
                                // the arrow just opens offers.
                                SpecialOffersTracker.instance.trackTutorialClicked(null, title1);
                            }
                        }));
                        frameView.setOnClickListener((new OnClickListener() {
                            public void onClick(View v) {
                                KeyboardSwitcher.this.toggleOffers();
                            }
                        }));
                        KeyboardSwitcher.this.mTutsPrompt.setFocusable(false);
                        KeyboardSwitcher.this.mTutsPrompt.setOutsideTouchable(false);
                        textPopupWindow.setFocusable(false);
                        textPopupWindow.setOutsideTouchable(false);
                        Rect location = new Rect();
                        iconView.getGlobalVisibleRect(location);
                        textPopupWindow.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), 8388659, location.left + 5, location.top - 15);
                        KeyboardSwitcher.this.mTutsPrompt.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), 8388659, location.left, location.top - iconView.getHeight());
                        final View viewToAdd = new View(KeyboardSwitcher.this.mThemeContext);
                        viewToAdd.setId(R.id.view_temp_kb_top_container);
                        layout.getViewTreeObserver().addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int height = layout.getHeight();
                                if (KeyboardSwitcher.this.mTutsPrompt == null) {
                                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    // As in the other prompts, dismissing fires the dismiss
                                    // listener, which removes the spacer and the arrow. They are
                                    // put back below, after this call.
                                    KeyboardSwitcher.this.mTutsPrompt.dismiss();
                                    // The spacer is 4 dp shorter than the prompt, and the prompt
                                    // is placed 2 dp lower than its own height, so it overlaps the
                                    // icon's top by 2 dp. Example: with height 120 px and density
                                    // 2, the spacer is 112 px and y = top - 120 + 4.
                                    viewToAdd.setLayoutParams((new RelativeLayout.LayoutParams(-1, height - DimensionUtils.dpToPx(4, KeyboardSwitcher.this.mThemeContext))));
                                    KeyboardSwitcher.this.addTopView(viewToAdd);
                                    textPopupWindow.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), 8388659, location.left + 5, location.top - 15);
                                    KeyboardSwitcher.this.mTutsPrompt.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), 8388659, location.left, location.top - height + DimensionUtils.dpToPx(2, KeyboardSwitcher.this.mThemeContext));
                                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }

                            }
                        }));
                        iconView.getViewTreeObserver().addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (!iconView.isShown()) {
                                    KeyboardSwitcher.this.removeTopView();
                                    if (KeyboardSwitcher.this.mTutsPrompt != null && KeyboardSwitcher.this.mTutsPrompt.isShowing()) {
                                        KeyboardSwitcher.this.mTutsPrompt.dismiss();
                                    }

                                    textPopupWindow.dismiss();
                                    iconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }

                            }
                        }));
                        KeyboardSwitcher.this.mTutsPrompt.setOnDismissListener((OnDismissListener) (new OnDismissListener() {
                            public final void onDismiss() {
                                textPopupWindow.dismiss();
                                KeyboardSwitcher.this.removeTopView();
                            }
                        }));
                        // The red dot is set when the prompt is shown, not when it is tapped.
                        OfferPromptPrefs.instance.setShowOfferRedDot(true);
                        UiPrefs.getInstance().setOfferPromptShown(true);
                        KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
                        SpecialOffersTracker.instance.trackTutorialDisplayed(null, offerTitle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }), 100L);
        }
    }

    /**
     * Picks one stored title at random on each call. It returns that title's translation for
     * languageCode, else its "en" translation, else null. With no stored titles it returns null,
     * and a malformed entry is logged and yields null.
     */
    private String getRandomOfferTitle(String languageCode) {
        Set titles = OfferPromptPrefs.instance.getPromptTitles();
        String title = null;
        if (titles == null) {
            return null;
        }
        List titleList = new ArrayList<>(titles);
        // nextInt needs a positive bound. An empty set throws IllegalArgumentException, which is
        // not a JSONException and so leaves this method; the outer catch in showOfferPrompt then
        // drops the prompt.
        int index = new Random().nextInt(titleList.size());
        // Each stored title is a JSON object of translations keyed by language code
        try {
            JSONObject titleObject = new JSONObject((String) titleList.get(index));
            if (titleObject.has(languageCode)) {
                title = titleObject.getString(languageCode);
            } else if (titleObject.has("en")) {
                title = titleObject.getString("en");
            }
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return title;
    }
}
