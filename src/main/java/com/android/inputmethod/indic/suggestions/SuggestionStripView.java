/*
 * Runs the strip above the keyboard, which holds left, centre and right icon strips, a horizontal
 * list of word suggestions, and an image of rendered pop text. The nested StripVisibilityGroup
 * switches the strips between menu mode and suggestions mode. It uses the package name, language
 * code and input attributes from the Listener, together with the current keyboard theme. Pop text
 * flows one way: bindPopTextView pushes text into a subject, which is debounced, rendered to a
 * bitmap off the main thread, and zoomed into view; tapping the image saves it to a Uri and shares
 * it, and clearAndHide zooms it out. Most strip updates do nothing until setListener has been
 * called, and the static sAllowSuggestionUpdate flag can freeze suggestion and menu updates for
 * every instance.
 */
package com.android.inputmethod.indic.suggestions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardConstant;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.bobblekeyboard.moments.events.MomentsEvents;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.analytics.PackageFilter;
import com.quadarix.bobbleapp.customisation.CustomisationConfig;
import com.quadarix.bobbleapp.model.ImpressionTracker;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.poptext.PopTextAnalytics;
import com.quadarix.bobbleapp.poptext.PopTextSettings;
import com.quadarix.bobbleapp.poptext.PopTextUtil;
import com.quadarix.bobbleapp.poptext.model.PopTextItem;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.ContentPreferences;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.topbar.CenterStripView;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.LeftStripView;
import com.quadarix.bobbleapp.topbar.MenuTapListener;
import com.quadarix.bobbleapp.topbar.RightStripView;
import com.quadarix.bobbleapp.topbar.StripIconView;
import com.quadarix.bobbleapp.topbar.StripPosition;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.ColorUtils;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.Outcome;
import com.quadarix.bobbleapp.util.SafeClickListener;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.SuggestionLogger;
import com.quadarix.bobbleapp.util.ToastHelper;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

/**
 * Strip above the keyboard that shows word suggestions, the pop text and the menu icons.
 */
public final class SuggestionStripView extends RelativeLayout implements MenuTapListener {

    /**
     * Left icon strip. It also hosts the clipboard view, and it trades places with the pop text
     * image: the zoom-in hides it, and it comes back when the image is gone or has no width.
     */
    public final LeftStripView mLeftStripView;

    /**
     * Centre strip. During a swipe it is the only strip left visible, and it shows the swipe text
     * passed to setSwipeSuggestion.
     */
    private final CenterStripView mCenterStripView;
    public final RightStripView mRightStripView;
    /**
     * Application settings object. onIconTap reads the voice engine and the update URL from it.
     */
    private final AppPreferences2 bobblePrefs;

    /**
     * Suggestion list. Its adapter and horizontal layout manager are only created on the first
     * setSuggestionStripAdapter call; later calls just swap the list.
     */
    private final RecyclerView mSuggestionsRecyclerView;
    private final ImageView mPopImageView;

    /**
     * Container whose width bounds the suggestion width and whose height bounds the rendered pop
     * text.
     */
    private final LinearLayout mRvContainer;

    /**
     * Text of the pop text bitmap now on screen, or empty when none is shown. It is reset when the
     * zoom-out ends and in cleanPopText, and it is what a tap on the image saves and shares.
     */
    private String mOtfText = "";

    /**
     * Set after a successful share, so the render step returns Empty when the same trimmed text
     * arrives again. It is emptied each time a new bitmap is put on the image.
     */
    private String mLastSharedPopText = "";

    private static final int SINHALA_POP_TEXT_OFFSET = 80;
    /**
     * Both animations are loaded in popTextViewHolder. The zoom-in listener reveals the image and
     * hides the left strip; the zoom-out listener empties the image and resets the pop text state.
     */
    Animation animZoomIn, animZoomOut;
    /**
     * True while no pop text is on screen. The next rendered bitmap then zooms in and logs a
     * display event, and the flag stays false until the zoom-out ends or cleanPopText clears the
     * image.
     */
    private boolean mNeedAnimOnAppear = true;
    /**
     * Last rendered bitmap. The runnable posted from the subscriber reads this field, so it checks
     * again for null or recycled before showing it.
     */
    Bitmap bitmap;

    /**
     * Weak reference to the context, handed to the background render and save calls. It is rebuilt
     * lazily whenever it is null or has been cleared.
     */
    private WeakReference<Context> mContextWeakReference = null;

    /**
     * Searches the left strip first and falls back to the right strip. Returns null when either
     * strip field is null, even if the other strip holds the icon.
     */
    public StripIconView getIconByType(IconType type) {
        if (mRightStripView != null && mLeftStripView != null) {
            StripIconView view = mLeftStripView.getIconView(type);
            if (view == null) {
                return mRightStripView.getIconView(type);
            } else {
                return view;
            }
        }
        return null;
    }

    /**
     * Resets drop state on both strips at once. With a listener set, it refreshes the right
     * strip's suggestion visibility 200 ms later on a Handler tied to the calling thread's Looper,
     * so the caller must be on a Looper thread such as the main thread.
     */
    public void notifyStrips() {
        if (mRightStripView != null)
            mRightStripView.resetDrop();

        if (mLeftStripView != null) {
            mLeftStripView.resetDrop();
        }

        if (mListener != null) {

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mRightStripView != null)
                        mRightStripView.updateSuggestionVisibility(mListener.getContainerPackageName(),
                                mListener.getCurrentKBLanguageCode(),
                                mListener.getInputAttributes());

                    if (handler != null)
                        handler.removeCallbacks(this);
                }
            }, 200);
        }
    }

    /**
     * Looks the icon up in the right strip first, then in the left one; -1 if neither has it.
     */
    public int getIconIndex(IconType type) {
        // -1 is the "not found" value that the adapters return and that callers test for.
        int visibleIndex = -1;
        if (mRightStripView != null && mRightStripView.getDropAdapter() != null) {
            visibleIndex = mRightStripView.getDropAdapter().indexOfIcon(type);
        }
        if (visibleIndex == -1) {
            if (mLeftStripView != null && mLeftStripView.getDropAdapter() != null) {
                visibleIndex = mLeftStripView.getDropAdapter().indexOfIcon(type);
            }
        }
        return visibleIndex;
    }

    /**
     * Takes the index from getIconIndex. It notifies the left drop adapter when the left strip
     * holds a FONT icon view, and otherwise the right drop adapter if that exists.
     */
    public void updateFontIcon() {
        int fontIndex = getIconIndex(IconType.FONT);
        if (fontIndex != -1) {
            if (mLeftStripView.getIconView(IconType.FONT) != null && mLeftStripView.getDropAdapter() != null)
                mLeftStripView.getDropAdapter().notifyItemChanged(fontIndex);
            else if (mRightStripView.getDropAdapter() != null) {
                mRightStripView.getDropAdapter().notifyItemChanged(fontIndex);
            }
        }
    }

    /**
     * Uses the theme attribute as the default style; the three-argument constructor does the work.
     */
    public SuggestionStripView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.suggestionStripViewStyle);
    }

    /**
     * @param context the context of the parent.
     * @param attrs   the attributes of the XML tag that is inflating the view.
     */
    public SuggestionStripView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // inflate with a non-null root attaches the layout to this view and returns the root, so
        // rootView is this strip itself.
        final View rootView = LayoutInflater.from(context).inflate(R.layout.suggestions_strip_div, this);
        mLeftStripView = rootView.findViewById(R.id.left_strip);
        mCenterStripView = rootView.findViewById(R.id.center_strip);
        mRightStripView = rootView.findViewById(R.id.right_strip);

        bobblePrefs = BobbleApp.getInstance().getSettings();
        mSuggestionsRecyclerView = findViewById(R.id.suggestionsRecyclerView);
        mPopImageView = findViewById(R.id.iv_popText); // This is the same as Pop Text
        mRvContainer = findViewById(R.id.suggestionStrip);

        // Must run before any pop text arrives, because the render subscriber and clearAndHide
        // start animZoomIn and animZoomOut, which are only loaded here.
        popTextViewHolder();
        mLeftStripView.setActionListener(this);
        // Makes the suggestion list fill its parent in both directions and centres it vertically.
        final LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        mSuggestionsRecyclerView.setLayoutParams(params);
        // mStripVisibilityGroup is still null at this point, so this call only invalidates; the
        // theme is applied to the strips once setListener runs.
        updateSuggestionStripTheme();

        // With a theme that names a suggestions-bar colour, the colour is parsed and set on this
        // strip; Color.parseColor throws IllegalArgumentException on a malformed string.
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        if (theme != null && theme.getSuggestionsBarBackgroundColor() != null)
            rootView.setBackgroundColor(Color.parseColor(theme.getSuggestionsBarBackgroundColor()));

        // The group's constructor calls showMenu(false). With no listener yet, that only makes the
        // suggestion list INVISIBLE, and only while sAllowSuggestionUpdate is true.
        mStripVisibilityGroup = new StripVisibilityGroup(
                this, mLeftStripView, mRightStripView, mCenterStripView,
                mPopImageView);

        // Subscribes the debounced render pipeline at once, so pop text sent before any
        // bindPopTextView re-check is still handled.
        addPopTextObserver();
    }

    public void updateSuggestionStripTheme() {
        if (mStripVisibilityGroup != null)
            mStripVisibilityGroup.updateStrips();
        invalidate();
    }

    /**
     * Passes dark as the inverse of isLightTheme. Does nothing until a listener is set or when
     * iconView is null.
     */
    public void updateSingleIcon(StripIconView iconView) {
        if (mListener != null && iconView != null) {
            final InputAttributes inputAttributes = mListener.getInputAttributes();
            iconView.updateState(mListener.getContainerPackageName(),
                    mListener.getCurrentKBLanguageCode(),
                    inputAttributes, !CurrentKeyboardTheme.getInstance().isLightTheme());
        }
    }

    /**
     * Answers true when no listener is set yet, so icons default to enabled before setListener.
     */
    public boolean canShowIcon(boolean isDark, IconType type) {
        if (mListener != null) {
            final InputAttributes inputAttributes = mListener.getInputAttributes();
            String packageName = mListener.getContainerPackageName();
            String languageCode = mListener.getCurrentKBLanguageCode();
            return StripIconView.Companion.isIconEnabled(isDark, type, packageName, languageCode, inputAttributes);
        }
        return true;
    }

    public final StripVisibilityGroup mStripVisibilityGroup;

    private Listener mListener;
    /**
     * Starts as the EMPTY singleton, which setSuggestions and setDeletedWordAsSuggestion compare
     * against by reference.
     */
    private SuggestedWords mSuggestedWords = SuggestedWords.EMPTY;
    private SuggestedWords.SuggestedWordInfo mSuggestionWordInfo = null;

    /**
     * Last text pushed through the pop text pipeline. It is written on the computation thread and
     * read by bindPopTextView on the caller's thread, so every access synchronizes on the builder
     * itself.
     */
    private final StringBuilder mCurrentText = new StringBuilder();
    /**
     * Set only by updateVisibility. While it is false, setSuggestions and
     * setDeletedWordAsSuggestion stop right after clear().
     */
    private boolean mIsVisible = false;

    /**
     * Makes the strip scroll event log once. After the first horizontal scroll it stays true until
     * setIsWordSuggestionScrollEventSent resets it.
     */
    private boolean mIsWordSuggestionScrollEventSent = false;
    /**
     * When false, the next setSuggestions call is dropped whole, and the flag goes back to true.
     */
    private boolean mCanShowSuggestions = true;

    /**
     * Carries (text, keepOldText) pairs from bindPopTextView; the pipeline reads only the text.
     */
    private final io.reactivex.subjects.PublishSubject<Pair<String, Boolean>> mPopTextPublishSubject = io.reactivex.subjects.PublishSubject.create();
    private Disposable mPopTextDispose = null;
    /**
     * Shared by every instance. While it is false, setSuggestions, setDeletedWordAsSuggestion,
     * clear and showMenu return at once.
     */
    private static boolean sAllowSuggestionUpdate = true;
    /**
     * Holds the in-flight pop text save. Each tap, each render step and cleanPopText clears it, so
     * a newer pop text cancels a pending share.
     */
    private final io.reactivex.disposables.CompositeDisposable mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Records whether suggestions were showing and marks a drag as active before rebuilding both
     * drop recyclers. manageVisibilityOfStrips later reads both flags to restore the strip, so the
     * two calls come in that order.
     */
    public void initDragView() {
        CustomisationConfig.suggestionsWereShown = mSuggestionsRecyclerView != null && mSuggestionsRecyclerView.isShown();

        CustomisationConfig.dragActive = true;

        updateStrips();

        if (mLeftStripView != null) {
            mLeftStripView.setClipboardViewVisibility(false);
            mLeftStripView.setupRecycler();
        }

        if (mRightStripView != null) {
            mRightStripView.setupRecycler();
        }
    }

    /**
     * Hands the first argument to ColorUtils.applyAlpha together with the theme's parsed keyboard
     * background colour. updateStrips passes the parsed suggestions-bar colour as that argument
     * for non-image themes.
     */
    public void setBackgroundColor(int alpha, Theme theme) {
        int backgroundColor = Color.parseColor(theme.getKeyboardBackgroundColor());
        int modifiedColor = ColorUtils.applyAlpha(backgroundColor, alpha);
        setBackgroundColor(modifiedColor);
    }

    /**
     * Cache for getPopTextMaxWidth; 0 means it has not been computed yet.
     */
    private int mMaxPopTextWidth = 0;

    /**
     * Only mIsVisible and the menu change here; the view's own visibility is left as it is. For
     * example, (false, true) yields GONE, which shows the menu bar and clears mIsVisible, the same
     * as (false, false).
     */
    public void updateVisibility(final boolean shouldBeVisible, final boolean isFullscreenMode) {
        final int visibility = shouldBeVisible ? VISIBLE
                : (isFullscreenMode ? GONE : INVISIBLE);
        if (visibility != View.VISIBLE) {
            showMenuBar();
            mIsVisible = false;
        } else {
            mIsVisible = true;
        }
    }

    public void setSuggestions(final SuggestedWords suggestedWords, final boolean isRtlLanguage) {
        if (!sAllowSuggestionUpdate) return;
        if (!mCanShowSuggestions) {
            mCanShowSuggestions = true;
            return;
        }
        // clear() runs before the visibility check, so even a hidden strip is returned to its menu
        // icons.
        clear();
        if (!mIsVisible) {
            return;
        }

        mStripVisibilityGroup.setLayoutDirection(isRtlLanguage);
        // A reference test against the EMPTY singleton. A different empty instance passes through
        // and is shown as an empty list.
        if (suggestedWords == SuggestedWords.EMPTY && !suggestedWords.mTypedWordValid) {
            mStripVisibilityGroup.showMenu(false);
            return;
        }

        mSuggestedWords = suggestedWords;
        // A non-empty typed word discards any pending emoji. With an empty typed word, an emoji
        // from makeSpaceForPrediction, say ":)", replaces prediction slot 0 until the first typed
        // character clears it.
        if (StringUtils2.isNotEmpty(suggestedWords.mTypedWord)) {
            emojiSuggestionToShowWithPredictions = "";
        }
        if (emojiSuggestionToShowWithPredictions != null && !emojiSuggestionToShowWithPredictions.isEmpty()) {
            mSuggestedWords.setWord(0, emojiSuggestionToShowWithPredictions);
        }
        setSuggestionStripAdapter(mSuggestedWords);
        mStripVisibilityGroup.showSuggestionsStrip();
    }

    /**
     * Subtracts the pop image's width plus 6 dp when it is shown, then 12 dp of margin. For
     * example, a 1000 px container with a 200 px image at 2x density gives 1000 - (200 + 12) - 24
     * = 764 px.
     */
    public int getAvailableWidthForSuggestions() {
        return mRvContainer.getWidth() - (mPopImageView.isShown() ? mPopImageView.getWidth() + DimensionUtils.dpToPx(6, getContext()) : 0) - DimensionUtils.dpToPx(12, getContext());
    }

    private void setSuggestionStripAdapter(SuggestedWords suggestedWords) {
        if (mSuggestionsRecyclerView != null) {
            // An empty typed word means these are next-word predictions; each batch is logged with
            // the source dictionary type of every entry.
            if (StringUtils2.isEmpty(suggestedWords.mTypedWord)) {
                SuggestionLogger.logPredictionBatchStart();
                for (SuggestedWords.SuggestedWordInfo suggestion : suggestedWords.mSuggestedWordInfoList) {
                    SuggestionLogger.logPredictionSource(suggestion.mSourceDict.mDictType);
                }
            } else {
                SuggestionLogger.logTypedBatchStart();
                for (SuggestedWords.SuggestedWordInfo suggestion : suggestedWords.mSuggestedWordInfoList) {
                    SuggestionLogger.logTypedSource(suggestion.mSourceDict.mDictType);
                }
            }
            final SuggestionStripViewAdapter adapter = (SuggestionStripViewAdapter) mSuggestionsRecyclerView.getAdapter();
            if (adapter == null) {
                mSuggestionsRecyclerView.setVisibility(View.VISIBLE);
                // mListener must already be set here: the adapter gets the listener and its
                // suggestion count.
                final SuggestionStripViewAdapter finalBottomSuggestionStripViewAdapter = new SuggestionStripViewAdapter(getContext(), suggestedWords, mListener, mListener.getSuggestionCount());
                mSuggestionsRecyclerView.setTag(0);
                // Recomputes the adapter's maximum item width on every layout pass while the list
                // is visible. The listener is never removed, so it follows the pop image appearing
                // and disappearing.
                mSuggestionsRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mSuggestionsRecyclerView.getVisibility() == View.VISIBLE) {
                            finalBottomSuggestionStripViewAdapter.setSuggestionMaxWidth(getAvailableWidthForSuggestions());
                        }
                        Logger.log("Suggestion Time", "onCreateViewHolder: onDrawListener");
                    }
                });
                mSuggestionsRecyclerView.setAdapter(finalBottomSuggestionStripViewAdapter);
                mSuggestionsRecyclerView.setHasFixedSize(true);
                // The layout manager refuses horizontal scrolling, so all suggestions must fit the
                // width set above.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                };
                mSuggestionsRecyclerView.setLayoutManager(linearLayoutManager);
                // With no item animator, list updates show at once without change animations.
                mSuggestionsRecyclerView.setItemAnimator(null);
                mSuggestionsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Logs the strip scroll event only for horizontal movement, and only while
                        // the once-flag is still false.
                        if (dx != 0 && !isWordSuggestionScrollEventSent()) {
                            EventTracker.getInstance().logEventAt("keyboard view",
                                    "Word suggestion strip scroll",
                                    "word_suggestion_strip_scroll",
                                    "", System.currentTimeMillis() / 1000L,
                                    AppConstants2.Count.THREE);
                            setIsWordSuggestionScrollEventSent(true);
                        }
                    }
                });
            } else {
                // Later batches reuse the existing adapter; only the list and the count change.
                adapter.updateSuggestionList(suggestedWords, mListener.getSuggestionCount());
            }
        }
    }

    /**
     * Same flow as setSuggestions, except that it ignores mCanShowSuggestions and never puts the
     * pending emoji into slot 0.
     */
    public void setDeletedWordAsSuggestion(final SuggestedWords suggestedWords, final boolean isRtlLanguage) {
        if (!sAllowSuggestionUpdate) return;
        clear();
        if (!mIsVisible) {
            return;
        }

        mStripVisibilityGroup.setLayoutDirection(isRtlLanguage);
        if (suggestedWords == SuggestedWords.EMPTY && !suggestedWords.mTypedWordValid) {
            mStripVisibilityGroup.showMenu(false);
            return;
        }

        mSuggestedWords = suggestedWords;
        setSuggestionStripAdapter(suggestedWords);
        mStripVisibilityGroup.showSuggestionsStrip();
    }

    /**
     * Returns to menu icons and then runs the suggestions layout. Both steps go through
     * updateStrips, and both are skipped while updates are frozen.
     */
    public void clear() {
        if (!sAllowSuggestionUpdate) return;
        showMenuIcons();
        mStripVisibilityGroup.showSuggestionsStrip();
    }

    public void allowSuggestionUpdate(boolean allow) {
        sAllowSuggestionUpdate = allow;
    }

    /**
     * Empties the list and leaves only the centre strip, which then shows swipe text.
     * showMenuAfterSwiping or showBobbleBarAfterSwipe undo this.
     */
    public void hideMenuWhileSwiping() {
        SuggestionStripViewAdapter adapter = (SuggestionStripViewAdapter)
                mSuggestionsRecyclerView.getAdapter();
        if (adapter != null) {
            // An adapter only exists after setSuggestionStripAdapter, which already used the
            // listener, so mListener is set on this path.
            adapter.updateSuggestionList(SuggestedWords.EMPTY, mListener.getSuggestionCount());
        }
        mSuggestionsRecyclerView.setVisibility(GONE);
        mPopImageView.setVisibility(GONE);
        mLeftStripView.setVisibility(GONE);
        mRightStripView.setVisibility(GONE);
        mCenterStripView.setVisibility(VISIBLE);
    }

    /**
     * Brings the list back only if the user's settings allow suggestions and it has items.
     * Otherwise the list goes, and the left strip returns unless the pop image is showing.
     */
    public void showMenuAfterSwiping() {
        mCenterStripView.setVisibility(GONE);
        if (Settings.getInstance().getCurrent().isSuggestionsEnabledPerUserSettings()) {
            mSuggestionsRecyclerView.setVisibility(View.VISIBLE);
            if (mSuggestionsRecyclerView.getAdapter() != null && mSuggestionsRecyclerView.getAdapter().getItemCount() > 0) {
                mLeftStripView.setVisibility(GONE);
            } else {
                mSuggestionsRecyclerView.setVisibility(GONE);
                if (!mPopImageView.isShown()) {
                    mLeftStripView.setVisibility(VISIBLE);
                }
            }
        }
        InputAttributes mInputAttributes = Settings.getInstance().getCurrent().mInputAttributes;
        // The right strip returns only for general text fields that are not password, search or
        // web fields, and only when the host package is a quick-send app according to
        // PackageFilter.
        if (!mInputAttributes.mIsPasswordField && !mInputAttributes.mIsPasswordField2 && !mInputAttributes.mIsSearch && !mInputAttributes.mIsWeb) {
            if (mInputAttributes.mIsGeneralTextInput) {
                if (mListener != null && mListener.getContainerPackageName() != null && PackageFilter.getInstance().isQuickSendApp(mListener.getContainerPackageName())) {
                    mRightStripView.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Returns the image only once it has been laid out with some width and holds a drawable;
     * otherwise null.
     */
    public View getPopTextView() {
        if (mPopImageView != null && mPopImageView.getWidth() > 0 && mPopImageView.getDrawable() != null) {
            return mPopImageView;
        }
        return null;
    }


    public void setSwipeSuggestion(String text) {
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        // With no theme, isDark is false and the light styling is used.
        boolean isDark = theme != null && !theme.isLightTheme();

        mCenterStripView.showText(text, isDark);
    }

    /**
     * Emoji waiting to take prediction slot 0. It is set by makeSpaceForPrediction and cleared by
     * the first non-empty typed word.
     */
    private String emojiSuggestionToShowWithPredictions;

    public void makeSpaceForPrediction(String emoji) {
        emojiSuggestionToShowWithPredictions = emoji;
    }

    /**
     * The null check matters because updateVisibility can call this before the group exists.
     */
    public void showMenuBar() {
        if (mStripVisibilityGroup != null)
            mStripVisibilityGroup.showMenu(false);
    }

    public void showMenuIcons() {
        mStripVisibilityGroup.showMenuIcons();
    }

    public void showBobbleBarAfterSwipe() {
        mCenterStripView.setVisibility(GONE);
        mStripVisibilityGroup.showMenuIcons();
    }

    /**
     * Holds the strip views and switches them between menu mode and suggestions mode.
     * updateStrips, updateIconVisibility and most of showMenu do nothing until setListener gives
     * the group a listener and a theme is present.
     */
    private static class StripVisibilityGroup {
        private final SuggestionStripView mSuggestionStripView;
        private final LeftStripView mLeftStripView;
        private final CenterStripView mCenterStripView;
        public RightStripView mRightStripView;
        public ImageView mPopTextView;

        /**
         * Same listener as the outer view's; the outer setListener sets it separately.
         */
        private Listener mListener;

        StripVisibilityGroup(final SuggestionStripView suggestionStripView,
                             final LeftStripView leftStripView,
                             final RightStripView rightStripView,
                             final CenterStripView centerVIewStripView,
                             final ImageView popTextView) {
            mSuggestionStripView = suggestionStripView;
            mLeftStripView = leftStripView;
            mCenterStripView = centerVIewStripView;
            mRightStripView = rightStripView;
            mPopTextView = popTextView;

            showMenu(false);
        }

        public void setListener(Listener listener) {
            mListener = listener;
        }

        void setLayoutDirection(final boolean isRtlLanguage) {
            // The strip stays left-to-right whatever the language direction is
            ViewCompat.setLayoutDirection(mSuggestionStripView, View.LAYOUT_DIRECTION_LTR);
            // The list gets the same left-to-right direction on its own, so its items also start
            // from the left.
            ViewCompat.setLayoutDirection(mSuggestionStripView.mSuggestionsRecyclerView, View.LAYOUT_DIRECTION_LTR);
        }

        /**
         * Hides the list as INVISIBLE, which keeps its space. The left strip is shown only when
         * the pop image is not shown or has zero width. A clearPopText value of true also starts
         * clearAndHide.
         */
        void showMenu(boolean clearPopText) {
            if (!sAllowSuggestionUpdate) return;

            mSuggestionStripView.mSuggestionsRecyclerView.setVisibility(View.INVISIBLE);
            if (mListener != null) {
                if (!mPopTextView.isShown() || mPopTextView.getWidth() == 0)
                    mLeftStripView.setVisibility(VISIBLE);
                if (clearPopText)
                    mSuggestionStripView.clearAndHide();

                mLeftStripView.showDefaultIcons();
                mRightStripView.setVisibility(View.VISIBLE);
                mRightStripView.showDefaultIcons();
                mCenterStripView.setVisibility(VISIBLE);
                updateStrips();
            }
        }


        /**
         * Like updateStrips but passes true as the final flag to the strips. It leaves
         * backgrounds, the pop image, the list and drop resets alone, and does nothing without a
         * theme.
         */
        public void updateIconVisibility() {
            if (mListener != null) {
                final InputAttributes inputAttributes = mListener.getInputAttributes();
                String packageName = mListener.getContainerPackageName();
                String languageCode = mListener.getCurrentKBLanguageCode();

                final boolean isDark;
                final Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
                if (theme != null) {
                    isDark = !theme.isLightTheme();

                    mRightStripView.setVisibility(VISIBLE);
                    mLeftStripView.setInputState(packageName, languageCode, inputAttributes, isDark, true);
                    mCenterStripView.update(packageName, languageCode, inputAttributes, isDark);
                    mRightStripView.updateInputState(packageName, languageCode, inputAttributes,
                            isDark, true);
                    mRightStripView.setBackgroundColorValue(Color.parseColor(theme.getBobbleBar()));

                }
            }
        }

        /**
         * Refreshes the adapter, background colours and every strip's input state from the
         * listener and theme. Image themes get the suggestions-bar colour directly; other themes
         * go through the alpha-applying overload.
         */
        private void updateStrips() {
            if (mListener != null) {
                final InputAttributes inputAttributes = mListener.getInputAttributes();
                String packageName = mListener.getContainerPackageName();
                String languageCode = mListener.getCurrentKBLanguageCode();

                final boolean isDark;
                final Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
                if (theme != null) {
                    isDark = !theme.isLightTheme();

                    SuggestionStripViewAdapter adapter = (SuggestionStripViewAdapter) mSuggestionStripView.mSuggestionsRecyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyAdapterDataSetChanged();
                    }
                    if (theme.getThemeType().equals("image")) {
                        mSuggestionStripView.setBackgroundColor(Color.parseColor(theme.getSuggestionsBarBackgroundColor()));
                    } else {
                        mSuggestionStripView.setBackgroundColor(Color.parseColor(theme.getSuggestionsBarBackgroundColor()), theme);
                    }
                    mCenterStripView.setVisibility(VISIBLE);
                    // && binds tighter than ||, so the left strip shows when the image is hidden
                    // or has no width and holds a drawable, or whenever forceLeftVisible is set.
                    if ((!mPopTextView.isShown() || mPopTextView.getWidth() == 0) && mPopTextView.getDrawable() != null || CustomisationConfig.forceLeftVisible) {
                        mLeftStripView.setVisibility(VISIBLE);
                    }
                    mRightStripView.setVisibility(View.VISIBLE);
                    mLeftStripView.setInputState(packageName, languageCode, inputAttributes, isDark, false);
                    mCenterStripView.update(packageName, languageCode, inputAttributes, isDark);
                    mPopTextView.setBackgroundResource(isDark ? R.drawable.background_transparent_rounded_corners_white : R.drawable.background_transparent_rounded_corners_black);
                    mRightStripView.updateInputState(packageName, languageCode, inputAttributes,
                            isDark, false);
                    mRightStripView.setBackgroundColorValue(Color.parseColor(theme.getBobbleBar()));
                    // One-shot request: the flag is cleared first, so the drop resets run once
                    // each time the flag is set.
                    if (CustomisationConfig.needsStripRefresh) {
                        CustomisationConfig.needsStripRefresh = false;
                        if (mLeftStripView != null) {
                            mLeftStripView.resetDrop();
                        }
                        if (mRightStripView != null) {
                            mRightStripView.resetDrop();
                        }
                    }
                }
            }
        }

        /**
         * updateStrips runs first, then the list is shown if user settings allow. Both strips
         * switch to their suggestion layouts.
         */
        void showSuggestionsStrip() {
            updateStrips();
            if (Settings.getInstance().getCurrent().isSuggestionsEnabledPerUserSettings()) {
                mSuggestionStripView.mSuggestionsRecyclerView.setVisibility(VISIBLE);
            }
            if (!mPopTextView.isShown() || mPopTextView.getWidth() == 0) {
                if (mPopTextView.getDrawable() != null) {
                    mLeftStripView.setVisibility(VISIBLE);
                }
            }
            mLeftStripView.showSuggestions();
            mRightStripView.setVisibility(View.VISIBLE);
            mRightStripView.showSuggestions();
        }

        /**
         * When true, showMenuIcons shows the list (if settings allow) and resets the flag;
         * otherwise showMenuIcons sets the list to GONE.
         */
        private boolean hadSuggestions = false;

        void showMenuIcons() {
            if (hadSuggestions) {
                if (Settings.getInstance().getCurrent().isSuggestionsEnabledPerUserSettings()) {
                    mSuggestionStripView.mSuggestionsRecyclerView.setVisibility(VISIBLE);
                }
                hadSuggestions = false;
            } else {
                mSuggestionStripView.mSuggestionsRecyclerView.setVisibility(GONE);
            }

            updateStrips();
        }
    }

    /**
     * Must be called before suggestions or strip state can show. It gives the listener to the
     * group and refreshes the strips at once.
     */
    public void setListener(final Listener listener, final View kerboardView) {
        mListener = listener;
        mStripVisibilityGroup.setListener(listener);
        mStripVisibilityGroup.updateStrips();
    }

    public void dismissMoreSuggestionsPanel() {
    }

    /**
     * Always answers false; this view tracks no more-suggestions panel.
     */
    public boolean isShowingMoreSuggestionPanel() {
        return false;
    }

    // Size changes need no handling here
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    /**
     * A listener for actions in the suggestions strip.
     */
    public interface Listener {
        void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat);

        void pickSuggestionManually(SuggestedWords.SuggestedWordInfo word, int position);

        /**
         * Caps how many suggestions the adapter shows; it is read on every adapter create or
         * update.
         */
        int getSuggestionCount();

        boolean toggleGifs();

        void toggleCamera();

        void toggleClipboardClick();

        void toggleClipboard(boolean onlyHide, boolean fromKeyboard);

        void toggleCustomise();

        boolean openGIFKeyboard();

        boolean openStickerKeyboard();

        void toggleFonts();

        void toggleEmojis();

        void switchLanguage();

        void toggleActions();

        void toggleMic();

        void toggleThemes();

        String getContainerPackageName();

        String getCurrentKBLanguageCode();

        void toggleSotd(StripPosition position);

        void toggleCampaign();

        void hideClipboard();

        void pasteClipboard(String clip);

        boolean hideFontAndShortcutsView();

        boolean hideGifAndStickerView();

        InputAttributes getInputAttributes();

        void openOffers();

        void openQuickReplyToggles(IconType selectedIcon);

        void showEmojiNumber(boolean showEmoji, boolean shake);

        void onSmartShortcutVisibilityChange(boolean shouldHide);

        void showImportantNoticeContents();

        String getCurrentInputText();

        void clearTextSuggestionStripView(boolean clearSwipe);

        /**
         * Called whenever the pop image appears or disappears, and on every cleanPopText call.
         */
        void onPopTextVisibilityChange();

        boolean isInputRestarted();

        void addWordToUserDictionary(String query);

        void updatePopTextFont();

        void shareLocation(String source);
    }

    /**
     * onIconTap always ends by clearing the selection in both strips. An unselected left icon is
     * marked selected afterwards, so it stays highlighted; an already selected one ends
     * unselected. Right taps clear the left selection first.
     */
    @Override
    public void onMenuTap(View view, IconType type, StripPosition position) {
        if (position == StripPosition.LEFT) {
            if (view.isSelected()) {
                onIconTap(view, type, position);
            } else {
                onIconTap(view, type, position);
                view.setSelected(true);
                invalidate();
            }
        } else if (position == StripPosition.RIGHT) {
            mLeftStripView.clearSelection();
            onIconTap(view, type, position);
        } else if (position.equals(StripPosition.None)) {
            onIconTap(view, type, position);
        }
    }

    /**
     * Same selection handling as left menu taps: an icon that was unselected stays selected after
     * the clipboard toggle.
     */
    public void onClipboardIconTap(View view, boolean removeCustomise) {
        if (view.isSelected()) {
            onClipboardTap(view, removeCustomise);
        } else {
            onClipboardTap(view, removeCustomise);
            view.setSelected(true);
            invalidate();
        }
    }

    @Override
    public void onClipboardTextTap(String text) {
        if (mListener != null) {
            mListener.pasteClipboard(text);
        }
    }

    /**
     * Sends each icon type to the matching listener action. The selection is cleared afterwards
     * even when no listener is set.
     */
    private void onIconTap(View view, IconType iconType, StripPosition position) {
        if (mListener != null) {
            switch (iconType) {
                case JOKES:
                case SHAYARIS:
                case QUOTES:
                    mListener.openQuickReplyToggles(iconType);
                    break;
                case MORE:
                    // MORE closes the clipboard view and returns to the menu without clearing the
                    // pop text.
                    mLeftStripView.setClipboardViewVisibility(false);
                    mStripVisibilityGroup.showMenu(false);
                    break;
                case SOTD:
                    mListener.toggleSotd(position);
                    break;
                case BRAND:
                    mListener.openOffers();
                    break;
                case THEME:
                    // The theme icon tap is recorded in settings before the theme panel toggles.
                    BobbleApp.getInstance().getSettings().themeIconTapped().put(true);
                    mListener.toggleThemes();
                    break;
                case GIFS:
                    mListener.openGIFKeyboard();
                    break;
                case STICKERS:
                    mListener.openStickerKeyboard();
                    break;
                case FONT:
                    mListener.toggleFonts();
                    break;
                case CAMPAIGN:
                    mListener.toggleCampaign();
                    break;
                case EMOJIS:
                    mListener.toggleEmojis();
                    break;
                case SETTINGS:
                    mListener.toggleActions();
                    break;
                case CLIPBOARD:
                    mListener.toggleClipboardClick();
                    break;
                case LANGUAGE_SWITCH:
                    mListener.switchLanguage();
                    break;
                case CUSTOMISE:
                    mListener.toggleCustomise();
                    break;
                case YOU_MOJI:
                    mListener.toggleCamera();

                    // Log event
                    MomentsEvents.logYouMojiIconTap(mListener.getContainerPackageName());
                    break;
                case SHORTCUTS:
                    // Shortcuts open the same clipboard panel as CLIPBOARD, after the last
                    // selected tab is set to "shortcuts".
                    KeyboardConstant.INSTANCE.setLAST_SELECTED_TAB_CLIPBOARD("shortcuts");
                    mListener.toggleClipboardClick();
                    break;
                case VOICE:
                    // The engine string matching the speech API uses the in-keyboard mic when
                    // recognition is available, and otherwise falls back to openGoogleVoiceIme.
                    // Any other engine except the no-service one also goes to openGoogleVoiceIme;
                    // the no-service engine does nothing.
                    String engine = bobblePrefs.voiceInputService().get();
                    if (engine.equalsIgnoreCase("google_voice_api")) {
                        boolean speechApiAvailable = ShareUtils2.isSpeechRecognitionAvailable();
                        if (speechApiAvailable) {
                            // The mic-clicked-once preference is written and applied only on the
                            // first such tap.
                            if (!KeyboardPreferences.getInstance().isMicClickedOnce()) {
                                KeyboardPreferences.getInstance().setIsMicClickedOnce(true);
                                KeyboardPreferences.getInstance().applyEdits();
                            }
                            mListener.toggleMic();

                        } else {
                            openGoogleVoiceIme();
                        }
                    } else if (!engine.equalsIgnoreCase("no_service")) {
                        openGoogleVoiceIme();
                    }
                    break;
                case LOCATION:
                    mListener.shareLocation("share_location_icon");
                    break;
                case UPDATE_KEYBOARD:
                    String keyboardUpdatePlaystoreUrl = bobblePrefs.keyboardUpdatePlaystoreUrl().get();
                    Uri uri = Uri.parse(keyboardUpdatePlaystoreUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is
                    // not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    EventTracker.getInstance().logEventAt("keyboard view",
                            "Update to Playstore",
                            "update_to_playstore",
                            "", System.currentTimeMillis() / 1000L,
                            AppConstants2.Count.THREE);
                    break;
            }
        }
        removeCurrentSelection();

    }

    public void updateRightStripTheme(int color) {
        if (mRightStripView != null)
            mRightStripView.applyBackgroundColor(color);
    }

    /**
     * The check only looks for "voice" in the enabled input methods list. When it is missing, the
     * toast repeats about once a second for six seconds, and the input method settings open if
     * something can handle them. The shortcut key code is sent in every case.
     */
    private void openGoogleVoiceIme() {
        EventTracker.getInstance().logEventAt("keyboard view",
                "Voice button clicked",
                "voice_button_clicked",
                "", System.currentTimeMillis() / 1000L,
                AppConstants2.Count.THREE);
        final String enabledIMString = android.provider.Settings.Secure.getString(getContext().getContentResolver(),
                android.provider.Settings.Secure.ENABLED_INPUT_METHODS);
        if (!enabledIMString.contains("voice")) {
            ToastHelper.getInstance().showToast("Enable Google voice typing");
            new CountDownTimer(6000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    ToastHelper.getInstance().showToast("Enable Google voice typing");
                }

                @Override
                public void onFinish() {
                    ToastHelper.getInstance().showToast("Enable Google voice typing");
                }
            }.start();
            Intent intent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Together with NEW_TASK, CLEAR_TASK clears any existing task of the settings activity
            // before it opens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (ShareUtils2.isIntentResolvable(intent, getContext())) {
                getContext().startActivity(intent);
            }
        }

        mListener.onCodeInput(Keyboard.CODE_SHORTCUT, -2, -2, false);

    }

    /**
     * Toggles the clipboard through the listener if one is set, then clears both strips'
     * selections; removeCustomise is not read here.
     */
    private void onClipboardTap(View view, boolean removeCustomise) {
        if (mListener != null) {
            mListener.toggleClipboardClick();
        }
        removeCurrentSelection();
    }

    private void removeCurrentSelection() {
        invalidate();
        mLeftStripView.clearSelection();
        mRightStripView.clearSelection();
    }


    /**
     * False when the left strip is null; otherwise the left strip's own clipboard state.
     */
    public boolean isClipboardVisible() {
        return mLeftStripView != null && mLeftStripView.isClipboardShown();
    }


    /**
     * Reads the current clipboard state before changing the left strip, so it can spot
     * transitions. Opening switches the right strip to its suggestion layout and refreshes the
     * strips; closing restores default icons only when shouldShowKb is true.
     */
    public void setClipboardViewVisibility(boolean visible, boolean shouldShowKb) {
        if (visible && !isClipboardVisible()) {
            mRightStripView.showSuggestions();
            mStripVisibilityGroup.updateStrips();
        } else if (!visible && isClipboardVisible() && shouldShowKb) {
            mRightStripView.showDefaultIcons();
        }
        mLeftStripView.setClipboardViewVisibility(visible);
    }


    public void popTextViewHolder() {

        // The image starts GONE, so the left strip owns the space until the first zoom-in.
        mPopImageView.setVisibility(View.GONE);

        // load the animation
        animZoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        animZoomOut = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);

        mPopImageView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onDebounceClick(View v) {
                // Cancels any earlier share still saving, so only the latest tap shares.
                mCompositeDisposable.clear();

                // In restricted inputs nothing is saved or shared; the strip text is cleared, and
                // swipe text with it.
                if (AppUtils.isRestrictedInput(getContext(), mListener.getContainerPackageName(), mListener.getInputAttributes().getEditorInfo())) {
                    mListener.clearTextSuggestionStripView(true);
                    return;
                }
                if (mContextWeakReference == null || mContextWeakReference.get() == null)
                    mContextWeakReference = new WeakReference<>(getContext());

                // Saving to a Uri runs on the io scheduler, and the result comes back on the main
                // thread.
                io.reactivex.Single<Outcome<Uri>> shareStickerStream = io.reactivex.Single.fromCallable(() -> PopTextUtil.Companion.saveToUri(mOtfText, mContextWeakReference.get()));
                shareStickerStream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.SingleObserver<Outcome<Uri>>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                mCompositeDisposable.add(disposable);
                            }

                            @Override
                            public void onSuccess(Outcome<Uri> outcome) {
                                // Only a Success that holds a non-null Uri is shared; any other
                                // outcome shows a retry toast. Every path ends in clearAndHide.
                                if (outcome instanceof Outcome.Success) {
                                    Outcome.Success<Uri> mOutcome = (Outcome.Success<Uri>) outcome;
                                    if (mOutcome.getValue() != null) {
                                        ContentPreferences.getInstance().incrementPoptextShare();
                                        mListener.clearTextSuggestionStripView(false);
                                        ShareUtils2.shareStickerToApp(
                                                getContext(),
                                                KeyboardSwitcher.getInstance().getCurrentPackageName(),
                                                "",
                                                mOutcome.getValue(),
                                                KeyboardSwitcher.getInstance());
                                        PopTextSettings.INSTANCE.updateDisplayCount(true);
                                        mListener.clearTextSuggestionStripView(false);
                                        mListener.updatePopTextFont();
                                        // Remembers the shared text, so the render step skips it
                                        // until a new bitmap is shown.
                                        mLastSharedPopText = mOtfText;
                                        // Share tracking ids come from the secondary pop text if
                                        // one exists, otherwise from the primary.
                                        if (PopTextUtil.Companion.getSecondaryPopText() != null) {
                                            ImpressionTracker.logMultiple(PopTextUtil.Companion.getSecondaryPopText().getShareTrackingIds(), null);
                                        } else {
                                            PopTextItem popTextItem = PopTextUtil.Companion.getPrimaryPopText();
                                            if (popTextItem != null) {
                                                ImpressionTracker.logMultiple(popTextItem.getShareTrackingIds(), null);
                                            }
                                        }
                                        PopTextAnalytics.INSTANCE.logPopTextShared(mOtfText, mListener.getContainerPackageName(), PopTextUtil.Companion.getTemplateIndex(), PopTextUtil.Companion.getTextIndex());
                                        PopTextUtil.Companion.setTextIndex(0);

                                    } else {
                                        ToastHelper.getInstance().showToast(getContext().getString(R.string.something_went_wrong_please_try_again));
                                    }
                                } else {
                                    ToastHelper.getInstance().showToast(getContext().getString(R.string.something_went_wrong_please_try_again));
                                }
                                clearAndHide();
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastHelper.getInstance().showToast(getContext().getString(R.string.something_went_wrong_please_try_again));
                                clearAndHide();
                            }
                        });
            }
        });

        animZoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A dismissal is logged as "system" only when some text was on screen.
                if (StringUtils2.isNotEmpty(mOtfText)) {
                    PopTextAnalytics.INSTANCE.logPopTextDismissed(mOtfText, "system", mListener.getContainerPackageName(), PopTextUtil.Companion.getTemplateIndex());
                }
                mPopImageView.setVisibility(View.GONE);
                mPopImageView.setImageBitmap(null);
                mPopImageView.setImageDrawable(null);

                mNeedAnimOnAppear = true;

                mOtfText = "";

                mPopImageView.clearAnimation();


                // Brings the left strip back only when neither it nor the suggestion list is
                // showing, so the strip is never left empty.
                if (!mLeftStripView.isShown() && !mSuggestionsRecyclerView.isShown()) {
                    mLeftStripView.setVisibility(VISIBLE);
                }

                mPopImageView.setTag("");
                mListener.onPopTextVisibilityChange();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // show the pop text in place of the left strip
                mPopImageView.setVisibility(View.VISIBLE);
                if (mLeftStripView.isShown())
                    mLeftStripView.setVisibility(GONE);

                mListener.onPopTextVisibilityChange();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPopImageView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Skips a repeat of the current text unless keepOldText is set; for example, a current "hi "
     * and a new "hi" match after trimming. It also returns when the app lacks permission, and when
     * the strip is not shown it clears the pop text instead.
     */
    public void bindPopTextView(final String text, boolean keepOldText) {
        final String currentText;
        synchronized (mCurrentText) {
            currentText = mCurrentText.toString();
        }
        if (!keepOldText && currentText.trim().equals(text.trim()))
            return;

        if (!ShareUtils2.hasAppPermission(getContext())) {
            return;
        }

        if (mContextWeakReference == null || mContextWeakReference.get() == null)
            mContextWeakReference = new WeakReference<>(getContext());

        // An error ends the subscriber, and the subject then has no observers, so the pipeline is
        // subscribed again before sending.
        if (mPopTextDispose == null || !mPopTextPublishSubject.hasObservers())
            addPopTextObserver();

        if (isShown())
            mPopTextPublishSubject.onNext(new Pair<>(text, keepOldText));
        else cleanPopText(false);
    }

    private void addPopTextObserver() {
        // Debounces by 100 ms, so a quick burst like "h", "he", "hel" renders only "hel".
        // Rendering runs on the computation scheduler; the result is applied on the main thread.
        mPopTextDispose = mPopTextPublishSubject
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .map(pair -> {
                    // A new render cancels any share still saving the old image.
                    mCompositeDisposable.clear();

                    final StringBuilder currentText = new StringBuilder(pair.getFirst());
                    synchronized (mCurrentText) {
                        mCurrentText.setLength(0);
                        mCurrentText.append(currentText);
                    }

                    // When both gif-sticker pop text and pop text are disabled, Empty is returned
                    // and the subscriber hides the image.
                    if (!PopTextSettings.INSTANCE.getGifStickerEnabled() && !PopTextUtil.Companion.isEnabled()) {
                        return Outcome.Empty.INSTANCE;
                    }

                    if (currentText.length() == 0) {
                        return Outcome.Empty.INSTANCE;
                    }

                    if (mLastSharedPopText.equals(currentText.toString().trim())) {
                        return Outcome.Empty.INSTANCE;
                    }

                    // Rendering is bounded by getPopTextMaxWidth and the container's current
                    // height.
                    return PopTextUtil.Companion.renderPopText(currentText,
                            mContextWeakReference,
                            getPopTextMaxWidth(), mRvContainer.getHeight());
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Outcome>) outcome -> {
                    // Only a Success holding a bitmap is shown. Empty, failure or a null bitmap
                    // goes to clearAndHide.
                    if (outcome instanceof Outcome.Success
                            && ((Outcome.Success<Pair<String, Bitmap>>) outcome).getValue().getSecond() != null) {
                        Outcome.Success<Pair<String, Bitmap>> value
                                = (Outcome.Success<Pair<String, Bitmap>>) outcome;
                        bitmap = value.getValue().getSecond();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            mOtfText = value.getValue().getFirst();
                            // On the first appearance the image starts INVISIBLE and zooms in, and
                            // the display is logged once. Later renders only make sure it is
                            // visible and the left strip is gone.
                            if (mNeedAnimOnAppear) {
                                mPopImageView.setVisibility(INVISIBLE);
                                mPopImageView.startAnimation(animZoomIn);
                                PopTextAnalytics.INSTANCE.logPopTextDisplayed(mListener.getContainerPackageName(), PopTextUtil.Companion.getTemplateIndex());
                                mNeedAnimOnAppear = false;
                            } else if (mPopImageView.getVisibility() != VISIBLE || mPopImageView.getVisibility() != VISIBLE) {
                                mPopImageView.setVisibility(VISIBLE);
                                if (mLeftStripView.getVisibility() == VISIBLE) {
                                    mLeftStripView.setVisibility(GONE);
                                }
                            }
                            // Setting the bitmap is posted to the image's queue, and the bitmap is
                            // checked again there because the field may have been replaced or
                            // recycled meanwhile. Any exception hides the pop text.
                            mPopImageView.post(() -> {
                                try {
                                    mLastSharedPopText = "";
                                    if (bitmap == null || bitmap.isRecycled()) {
                                        clearAndHide();
                                    } else {
                                        mPopImageView.setImageBitmap(bitmap);
                                        mPopImageView.invalidate();
                                        if (PopTextUtil.Companion.getSecondaryPopText() != null) {
                                            ImpressionTracker.logMultiple(PopTextUtil.Companion.getSecondaryPopText().getImpressionTrackingIds(), null);
                                        } else {
                                            PopTextItem popTextItem = PopTextUtil.Companion.getPrimaryPopText();
                                            if (popTextItem != null) {
                                                ImpressionTracker.logMultiple(popTextItem.getImpressionTrackingIds(), null);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    clearAndHide();
                                }
                            });
                        } else {
                            clearAndHide();
                        }
                    } else {
                        clearAndHide();
                    }
                }, e -> clearAndHide());
    }

    /**
     * Runs on the UI thread through post. When nothing is displayed it may restore the left strip;
     * otherwise it starts the zoom-out unless an animation is already running. Both paths call
     * cleanPopText(true).
     */
    public void clearAndHide() {
        post(() -> {
            if (!StringUtils2.isNotEmpty(mOtfText) && (mPopImageView == null || mPopImageView.getDrawable() == null)) {
                if (!mLeftStripView.isShown() && !mSuggestionsRecyclerView.isShown()) {
                    mLeftStripView.setVisibility(VISIBLE);
                }

                // With hideFirst true, cleanPopText keeps the image and mOtfText; the zoom-out end
                // or the empty image covers that.
                cleanPopText(true);
            } else {
                if (mPopImageView.getAnimation() == null)
                    mPopImageView.startAnimation(animZoomOut);

                cleanPopText(true);
            }

        });
    }

    /**
     * With text on screen it cancels pending saves and clears mCurrentText. If hideFirst is false
     * it also empties the image at once and logs the dismissal. The listener is always called, so
     * it must be set.
     */
    public void cleanPopText(boolean hideFirst) {
        if (StringUtils2.isNotEmpty(mOtfText)) {
            mCompositeDisposable.clear();
            synchronized (mCurrentText) {
                mCurrentText.setLength(0);
            }

            if (mPopImageView != null && !hideFirst) {
                mPopImageView.setVisibility(View.GONE);
                mPopImageView.setImageBitmap(null);
                mPopImageView.setImageDrawable(null);
                // mOtfText is already known to be non-empty here, so the source is "user" exactly
                // when the listener reports a restarted input.
                String source = mListener.isInputRestarted() && StringUtils2.isNotEmpty(mOtfText) ? "user" : "system";
                PopTextAnalytics.INSTANCE.logPopTextDismissed(mOtfText, source, mListener.getContainerPackageName(),
                        PopTextUtil.Companion.getTemplateIndex());
                mOtfText = "";
                mNeedAnimOnAppear = true;
            }

            mListener.updatePopTextFont();

        }

        // Restores the left strip only for an immediate clear, and only when no animation is
        // running on the image.
        if (!hideFirst && !mLeftStripView.isShown() && mPopImageView != null && mPopImageView.getAnimation() == null) {
            if (mLeftStripView.getVisibility() != VISIBLE)
                mLeftStripView.setVisibility(VISIBLE);
        }
        mListener.onPopTextVisibilityChange();
    }

    public void updateVisibilityOfIcons() {
        if (mStripVisibilityGroup != null)
            mStripVisibilityGroup.updateIconVisibility();
    }

    public void updateStrips() {
        if (mStripVisibilityGroup != null)
            mStripVisibilityGroup.updateStrips();
    }

    public MenuTapListener getStripViewListsner() {
        return this;
    }

    /**
     * Computed once from the value PopTextSettings.getCooldown returns, taken as dp and converted
     * to pixels, then cached for the life of this view.
     */
    public int getPopTextMaxWidth() {
        if (mMaxPopTextWidth == 0)
            mMaxPopTextWidth = DimensionUtils.dpToPx(PopTextSettings.INSTANCE.getCooldown(), getContext());
        return mMaxPopTextWidth;
    }

    /**
     * Hides the left strip when the pop image, the left strip and a non-empty suggestion list
     * would all show together; otherwise it stops any animation on the image.
     */
    public void updateLeftStripView() {
        if (mLeftStripView != null && mPopImageView != null && mSuggestionsRecyclerView != null) {
            if (mPopImageView.isShown() && mLeftStripView.isShown() && mSuggestionsRecyclerView.getAdapter() != null &&
                    mSuggestionsRecyclerView.getAdapter().getItemCount() > 0) {
                mLeftStripView.setVisibility(GONE);
            } else {
                mPopImageView.clearAnimation();
            }
        }
    }

    /**
     * Runs after a drag that initDragView started. If suggestions were showing, it restores them
     * with the pop image; otherwise, if the image has content, it shows the image and refreshes
     * the right drop adapter. dragActive is always cleared.
     */
    public void manageVisibilityOfStrips() {
        if (CustomisationConfig.dragActive) {
            if (CustomisationConfig.suggestionsWereShown) {
                mSuggestionsRecyclerView.setVisibility(VISIBLE);
                mPopImageView.setVisibility(VISIBLE);
                mRightStripView.showSuggestions();
                CustomisationConfig.suggestionsWereShown = false;
                CustomisationConfig.dragActive = false;
            } else if (mPopImageView.isShown() || mPopImageView.getDrawable() != null) {
                CustomisationConfig.dragActive = false;
                mPopImageView.setVisibility(VISIBLE);
                mRightStripView.refreshDropAdapter();
            }
            CustomisationConfig.dragActive = false;
        }
    }

    public boolean isWordSuggestionScrollEventSent() {
        return mIsWordSuggestionScrollEventSent;
    }

    public void setIsWordSuggestionScrollEventSent(boolean mIsWordSuggestionScrollEventSent) {
        this.mIsWordSuggestionScrollEventSent = mIsWordSuggestionScrollEventSent;
    }

    public void setMicIcon(boolean enable) {
    }

    public void setMenuIcon(boolean enable) {
    }

}
