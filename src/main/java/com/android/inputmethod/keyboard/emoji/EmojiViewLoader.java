/*
 * Builds the emoji panel inside a keyboard FrameLayout, themes it, and wires the page pager, tab
 * strip, backspace key and a horizontal row of bigmoji suggestions driven by the shared
 * BigmojiSuggestionsHelper singleton. Input events (key up, emoji pick, input restart) push empty
 * strings into mEmojiInsertDelete. Those strings are debounced, turned into a setEmojiDataNew
 * call, and the result is handed back to the helper, whose LiveData then reaches observerBigmoji
 * and updates the adaptor. The constructor registers the observer and listener, loadView builds
 * the views, and selfDestroy undoes both. loadView must run before selfDestroy, because
 * selfDestroy dereferences views that only loadView creates.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.emoji2.text.EmojiCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.bumptech.glide.Glide;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.KillSwitchPref;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.emojiconfig.StickerEmojiPrefs;
import com.quadarix.bobbleapp.prompts.EmojiCache;
import com.quadarix.bobbleapp.acd.InputTextProvider;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobblesdk.core.views.PagerSlidingTabStrip;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.speechToTextIme.KeyEventListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class EmojiViewLoader extends RelativeLayout implements BigmojiSuggestionsAdaptor.OnStaticBigMojiSuggestionScrollEndReachedListener,
        OnEmojiSelectListener, OnStartInputViewListener, KeyEventListener {
    /**
     * Only the timing of items on this subject matters, because the map below ignores the string
     * it receives. An empty string is always emitted as a plain trigger.
     */
    final PublishSubject<String> mEmojiInsertDelete = PublishSubject.create();
    private static final String TAG = "EmojiViewLoader";
    private String mInputText = "";
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private Context context;
    private ImageView backspace;
    private View stripLayout, view_separator_market;
    private ConstraintLayout emojiKeyboardLayout;
    private EmojiPagerAdapter mEmojiPagerAdapter;
    private ViewPager emojiViewPager;
    private KeyboardSwitcher mKeyboardSwitcher;
    private PagerSlidingTabStrip emojiStrip;
    private BigmojiSuggestionsAdaptor bigmojiSuggestionsAdaptor;
    private RecyclerView bigmojiSuggestionsRV;
    private DeleteKeyOnTouchListener mDeleteKeyOnTouchListener;
    private Disposable mPublicDispose;
    /**
     * Starts at 1 and is replaced by the emojiType passed to loadView, which onKeyUp and
     * onEmojiSelect reuse later.
     */
    private int mEmojiType = 1;
    private LinkedHashSet<String> mEmojiList = new LinkedHashSet<>();
    private StickerEmojiPrefs stickerEmojiPrefUpdate;
    private final AppPreferences2 bobblePrefs;

    /**
     * Does nothing while the suggestion row is not set up, because the adaptor is null when
     * setUpBigmojiSuggestion rejects its conditions. A null list is ignored. An empty list clears
     * the helper's queue instead of touching the adaptor, and a non-empty list replaces the
     * adaptor's data. The layout animation is replayed unless the helper is in gif/sticker mode.
     */
    private Observer<List<Pair<String, Object>>> observerBigmoji = new Observer<List<Pair<String, Object>>>() {
        @Override
        public void onChanged(List<Pair<String, Object>> o) {
            if (bigmojiSuggestionsAdaptor != null && bigmojiSuggestionsRV != null) {
                if (o != null) {
                    if (o.isEmpty()) {
                        BigmojiSuggestionsHelper.getInstance().clearEmojiQueue();
                    } else {
                        bigmojiSuggestionsAdaptor.updateData(o);
                    }

                    if (!BigmojiSuggestionsHelper.getInstance().isForGifSticker) {
                        bigmojiSuggestionsRV.scheduleLayoutAnimation();
                    }
                }
            }
        }
    };

    /**
     * EmojiViewLoader constructor
     */
    public EmojiViewLoader(Context context, KeyboardSwitcher keyboardSwitcher, LinkedHashSet<String> emojiList) {
        super(context);
        this.context = context;
        this.bobblePrefs = BobbleApp.getInstance().getSettings();
        this.mKeyboardSwitcher = keyboardSwitcher;
        this.mEmojiList = emojiList;
        stickerEmojiPrefUpdate = EmojiCache.getStickerEmojiPrefs();
        // Makes onStartInputView below fire on input restarts; selfDestroy sets the listener back
        // to null.
        mKeyboardSwitcher.setStartInputListener(this);
        // Registers observerBigmoji. selfDestroy passes this same instance to removeObserver, so the field
        // must not be reassigned in between.
        BigmojiSuggestionsHelper.getInstance().getAllItemsAsLiveData()
                .observeForever(observerBigmoji);
        // MAX_EMOJIS is static, so this value applies to every user of the helper, not only this
        // panel.
        BigmojiSuggestionsHelper.MAX_EMOJIS = bobblePrefs.getMaxBigmojiEmojis().get();
    }

    /**
     * Load view on emoji icon pressed
     *
     * @param view
     * @param listener
     * @param emojiType
     */
    public void loadView(View view, KeyboardActionListener listener, int emojiType, String inputText) {

        // Inflated with no parent; it is attached at the end of loadView through addView, which
        // requires the passed view to be a FrameLayout.
        emojiKeyboardLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.layout_emoji_keyboard,
                null);
        emojiViewPager = (ViewPager) emojiKeyboardLayout.findViewById(R.id.emojiViewPager);
        emojiStrip = emojiKeyboardLayout.findViewById(R.id.emojiPagerIndicator);
        backspace = (ImageView) emojiKeyboardLayout.findViewById(R.id.backspace);
        stripLayout = emojiKeyboardLayout.findViewById(R.id.stripLayout);
        view_separator_market = emojiKeyboardLayout.findViewById(R.id.view_separator_market);
        bigmojiSuggestionsRV = emojiKeyboardLayout.findViewById(R.id.bigmojiSuggestionRV);
        View separatorLine = emojiKeyboardLayout.findViewById(R.id.seperator_suggestion);

        mInputText = inputText;
        mEmojiType = emojiType;

        Drawable backDrawable;

        Theme theme = CurrentKeyboardTheme.getInstance().getCurrentTheme();
        if (theme != null) {
            if (theme.isLightTheme()) {
                backDrawable = DimensionUtils.getDrawable(context, R.drawable.sym_keyboard_delete_lxx_light, context.getTheme());
                // -1 is the ARGB int 0xFFFFFFFF, i.e. opaque white.
                emojiViewPager.setBackgroundColor(-1);
                bigmojiSuggestionsRV.setBackgroundColor(-1);
                backspace.setImageDrawable(backDrawable);
                emojiStrip.setIndicatorColor(ContextCompat.getColor(context, R.color.dark_theme_bg));
                separatorLine.setBackgroundColor(ContextCompat.getColor(context, R.color.separator_view_light));
            } else {
                //dark theme
                backDrawable = DimensionUtils.getDrawable(context, R.drawable.sym_keyboard_delete_lxx_dark, context.getTheme());
                emojiViewPager.setBackgroundColor(ContextCompat.getColor(context, R.color.background_dark));
                bigmojiSuggestionsRV.setBackgroundColor(ContextCompat.getColor(context, R.color.background_dark));
                backspace.setImageDrawable(backDrawable);
                emojiStrip.setIndicatorColor(ContextCompat.getColor(context, R.color.light_theme_bg));
                separatorLine.setBackgroundColor(ContextCompat.getColor(context, R.color.separator_view_dark));
            }
            // Overrides the indicator colour set in either branch with the theme's bobble bar
            // colour. Color.parseColor throws IllegalArgumentException if that string is not a
            // valid colour.
            emojiStrip.setIndicatorColor(Color.parseColor(theme.getBobbleBar()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Runs for both light and dark themes, so after this block the delete key shows
                // the light icon regardless of the branch taken above.
                backDrawable = ContextCompat.getDrawable(context, R.drawable.sym_keyboard_delete_lxx_light);
            } else {
                backDrawable = DimensionUtils.getDrawable(context, R.drawable.sym_keyboard_delete_lxx_light, context.getTheme());
            }
            backspace.setImageDrawable(backDrawable);
        }
        // Runs after the theme block, so the indicator colour resource and the delete icon it sets
        // are the ones that remain.
        resetStickerStripColor();
        // Must run before the pager adapter is built; it decides whether the suggestion row exists
        // and may start the suggestion stream.
        setUpBigmojiSuggestion(emojiType);
        mEmojiPagerAdapter = new EmojiPagerAdapter(context, stickerEmojiPrefUpdate, listener,
                emojiType, this);
        emojiViewPager.setAdapter(mEmojiPagerAdapter);

        emojiStrip.setViewPager(emojiViewPager);

        // If the emoji map for this type has no entries, the pager opens on page 1 instead of page
        // 0.
        if (EmojiPersonalizationUtils.getAllEmojiMap(emojiType).isEmpty()) {
            emojiViewPager.setCurrentItem(1);
        } else {
            emojiViewPager.setCurrentItem(0);
        }

        emojiStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pageNo) {

                // Lets the adapter refresh for the selected page; the null check covers callbacks
                // arriving after selfDestroy releases the adapter.
                if (mEmojiPagerAdapter != null)
                    mEmojiPagerAdapter.updateAdapter(pageNo);
            }
        });

        // Delete
        mDeleteKeyOnTouchListener = new DeleteKeyOnTouchListener(context);
        mDeleteKeyOnTouchListener.setKeyboardActionListener(listener);
        backspace.setOnTouchListener(mDeleteKeyOnTouchListener);
        // Registers this view as the key event listener, so onKeyUp can re-check the emojis in the
        // input after deletes.
        mDeleteKeyOnTouchListener.setOnBackSpaceEvent(this);

        // A static flag shared with the switcher; nothing in this class sets it back to false.
        KeyboardSwitcher.IS_ON_EMOJI_PANEL = true;

        ((FrameLayout) view).addView(emojiKeyboardLayout);

    }


    /**
     * set up bigmoji suggestion view on emoticon tap, if all the conditions are matched
     *
     * @param emojiType
     */
    private void setUpBigmojiSuggestion(int emojiType) {
        // All seven conditions must hold. Landscape orientation, one package matched by name
        // (case-insensitive), a kill switch, or a non-general text field each hides the row.
        if (Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon &&
                ShareUtils2.isBigmojiEnabled(context) &&
                ShareUtils2.isSupportedApp(mKeyboardSwitcher.getCurrentPackageName()) &&
                context.getResources()
                        .getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE &&
                !mKeyboardSwitcher.getCurrentPackageName()
                        .equalsIgnoreCase("sinhala.keyboard.sinhalese.tamil.keyboard.app") &&
                KillSwitchPref.getInstance().getBigmojiSuggestion() &&
                mKeyboardSwitcher.getInputAttributes().mIsGeneralTextInput) {

            // A shared flag on the helper singleton; selfDestroy and onDetachedFromWindow reset it
            // to false.
            BigmojiSuggestionsHelper.getInstance().isSuggestionVisible = true;
            // EmojiCompat.get() throws if EmojiCompat is not initialised, so processing waits
            // until the app marks emoji support as ready.
            if (BobbleApp.emojiReady)
                mInputText = EmojiCompat.get().process(mInputText).toString();
            bigmojiSuggestionsAdaptor = new BigmojiSuggestionsAdaptor(context, this, emojiType);
            bigmojiSuggestionsRV.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            bigmojiSuggestionsRV.setAdapter(bigmojiSuggestionsAdaptor);

            // Builds the debounced stream, or re-triggers it, and performs the first synchronous
            // load for this emoji type.
            setEmojiInsertDelete(emojiType);
        } else {
            // A null adaptor is what makes observerBigmoji and the scroll-end resets skip their
            // work.
            bigmojiSuggestionsAdaptor = null;
            bigmojiSuggestionsRV.setVisibility(View.GONE);
        }
    }

    /**
     * Reset Sticker strip color
     */
    private void resetStickerStripColor() {

        Theme theme = CurrentKeyboardTheme.getInstance().getCurrentTheme();

        emojiStrip.setIndicatorColorResource(R.color.selected_tab_color);
        emojiStrip.setIndicatorRadius(10f);

        // A null theme falls through to the light colours and light delete icon.
        if (theme != null && !theme.isLightTheme()) {
            stripLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_theme_bg));
            view_separator_market.setBackgroundColor(ContextCompat.getColor(context, R.color.light_theme_bg));
            backspace.setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.sym_keyboard_delete_lxx_dark, null));
        } else {
            stripLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.light_theme_bg));
            view_separator_market.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_theme_bg));
            backspace.setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.sym_keyboard_delete_lxx_light, null));
        }
    }

    /**
     * Check if keyboard view is shown
     *
     * @return boolean
     */
    public boolean isShowingEmojis() {
        // isShown is true only when the layout and every ancestor are visible and attached to a
        // window.
        return emojiKeyboardLayout != null && emojiKeyboardLayout.isShown();
    }

    public View getEmojiView() {
        return emojiKeyboardLayout;
    }

    /**
     * Remove Emoji Keyboard View and release its resources
     */
    public void selfDestroy(View view) {
        // The view must be the same FrameLayout given to loadView.
        if (emojiKeyboardLayout != null)
            ((FrameLayout) view).removeView(emojiKeyboardLayout);
        emojiKeyboardLayout = null;
        // The pager's adapter is detached before the adapter releases its own resources.
        if (emojiViewPager != null)
            emojiViewPager.setAdapter(null);
        emojiViewPager = null;
        emojiStrip = null;
        if (mEmojiPagerAdapter != null)
            mEmojiPagerAdapter.selfDestroy();
        // backspace, mDeleteKeyOnTouchListener and bigmojiSuggestionsRV are used here without null
        // checks, so this must only be called after loadView.
        backspace.setOnTouchListener(null);
        backspace = null;
        mDeleteKeyOnTouchListener.removeKeyboardActionListener();
        mDeleteKeyOnTouchListener = null;
        mKeyboardSwitcher.setStartInputListener(null);
        mKeyboardSwitcher = null;
        bigmojiSuggestionsRV.setAdapter(null);
        BigmojiSuggestionsHelper.getInstance().clearEmojiQueue();
        // Removal needs the same observer instance that was registered, which is why
        // observerBigmoji is set to null only at the end.
        BigmojiSuggestionsHelper.getInstance().getAllItemsAsLiveData()
                .removeObserver(observerBigmoji);
        BigmojiSuggestionsHelper.getInstance().isSuggestionVisible = false;
        BigmojiSuggestionsHelper.getInstance().clear();
        // Glide's memory cache is cleared only for a context that passes the validity check.
        if (ShareUtils2.isValidContextForGlide(context))
            Glide.get(context).clearMemory();
        // With the context and switcher now null, this instance cannot load its view again.
        context = null;
        observerBigmoji = null;
    }

    /**
     * On key up, bigmojis are repopulated only if the emojis in the input text
     * no longer match the ones from the last input
     */
    @Override
    public void onKeyUp() {
        // The comparison runs on a computation thread, and its answer is delivered on the main
        // thread.
        Observable.fromCallable((Callable<Boolean>) () -> BigmojiSuggestionsHelper.getInstance()
                        .checkIfEmojiListFromLastInputMatchesEmojiListFromNewInput(InputTextProvider.getInstance()
                                .getInputText()))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the Disposable lets onDetachedFromWindow cancel pending checks.
                        // Once the composite has been disposed, RxJava disposes anything added to
                        // it immediately, so later checks never deliver.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Boolean t) {
                        // false means the emojis in the text changed. The scroll-end flag is
                        // cleared so a later scroll can request more, and the stream is
                        // re-triggered.
                        if (!t) {
                            if (bigmojiSuggestionsAdaptor != null)
                                bigmojiSuggestionsAdaptor.setScrollEndReachedForStaticBigMojiSuggestions(false);
                            setEmojiInsertDelete(mEmojiType);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onEmojiSelect(String emojiText) {
        //check if emoji is already present in the input text...ex user enters test gesture >
        // suggestions are fetched & shown > user now scrolls the emoji list and clicks again on first emoji
        if (!BigmojiSuggestionsHelper.getInstance().checkIfSelectedEmojiIsSameAsLastEnteredEmojiInTheInputText(emojiText)) {
            if (bigmojiSuggestionsAdaptor != null)
                bigmojiSuggestionsAdaptor.setScrollEndReachedForStaticBigMojiSuggestions(false);
            BigmojiSuggestionsHelper.getInstance().setLastEnteredEmoji(emojiText);
            setEmojiInsertDelete(mEmojiType);
        }
    }

    @Override
    public void onStartInputView(boolean restarting) {
        // If the stream has not been built yet, PublishSubject has no subscriber and this trigger
        // is dropped.
        mEmojiInsertDelete.onNext("");
    }

    @Override
    public void onStaticBigMojiSuggestionScrollEndReached() {
        // Reaching the end of the static suggestions asks the helper to fetch sticker suggestions
        // for the emojis in the text.
        BigmojiSuggestionsHelper.getInstance().getStickerSuggestionForEmojisInInputText();
    }

    @Override
    public void onKeyDown(View v) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing mPublicDispose makes the next setEmojiInsertDelete call rebuild the stream.
        // compositeDisposable is not recreated.
        BigmojiSuggestionsHelper.getInstance().isSuggestionVisible = false;
        if (mPublicDispose != null && !mPublicDispose.isDisposed()) {
            mPublicDispose.dispose();
        }
        if (compositeDisposable != null && !compositeDisposable.isDisposed())
            compositeDisposable.dispose();
        super.onDetachedFromWindow();
    }

    /**
     * Stream for handling Big Mojis -> update input text, by applying time delay
     * so that input wont be
     * disturbed
     *
     * @param emojiType
     */
    public void setEmojiInsertDelete(int emojiType) {
        // The && short-circuits, so mPublicDispose is only read when it has been built.
        if (mPublicDispose != null && !mPublicDispose.isDisposed()) {
            // Stream already live: it only needs a new trigger, and the row scrolls back to its
            // first item so fresh results are seen from the start.
            mEmojiInsertDelete.onNext("");
            if (bigmojiSuggestionsRV != null) {
                if (bigmojiSuggestionsRV.getAdapter() != null) {
                    bigmojiSuggestionsRV.scrollToPosition(0);
                }
            }
        } else {
            // debounce(400 ms) emits only after 400 ms of silence. For triggers at 0, 150 and 300
            // ms, one item passes at 700 ms. debounce delivers on its computation timer, so map
            // runs there; subscribeOn(io) only moves the subscription. The empty error handler
            // swallows errors, but an error still ends the subscription, and the next call then
            // rebuilds the stream.
            mPublicDispose = mEmojiInsertDelete
                    .debounce(400, TimeUnit.MILLISECONDS)
                    .map(s -> BigmojiSuggestionsHelper.getInstance()
                            .setEmojiDataNew(emojiType, InputTextProvider.getInstance()
                                    .getInputText(), false, null))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Object>) result -> {
                        // The result is cast to a raw List, and only a non-empty list is handed
                        // back to the helper.
                        List emojis = (List) result;
                        if (StringUtils2.isNotEmpty(emojis))
                            BigmojiSuggestionsHelper.getInstance()
                                    .handleEmojisAdditionFromEmojiBar(emojis);
                    }, throwable -> {
                    });
            // The initial load runs at once on the calling thread, without debounce. It passes
            // true and the emoji set from the constructor, whereas debounced reloads pass false
            // and null.
            BigmojiSuggestionsHelper.getInstance()
                    .setEmojiDataNew(emojiType, InputTextProvider.getInstance()
                            .getInputText(), true, mEmojiList);
        }
    }

    public interface KeyboardShiftListenerEmoji {
        void onMainFromEmoji();

        void onStickerFromEmoji();

        void onGifFromEmoji();

        InputAttributes getInputAttributes();

        String getPackageName();
    }
}
