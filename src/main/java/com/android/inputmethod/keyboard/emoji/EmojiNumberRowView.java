/*
 * Shows a strip above the keyboard that pages between a row of suggested emojis (page 0) and a row
 * of digits (page 1), with an optional native-ad icon and campaign banner. The setEmojiData
 * methods rebuild mEmojiList, and emojiRowRenderer writes it into the views cached by the inner
 * EmojiPageAdapter; notifyChangeEmojiRow rebuilds the pages through a handler post debounced to
 * 100 ms. Taps go to the EmojiNumberRowInterface listener and to event logging. When the phase
 * count is not -1, a long press on an emoji grows it in a popup and shares it as a sticker or
 * animation when a timer ends or the finger lifts. Ads are requested once through loadAppNextAds
 * and gathered in onAdsLoadedForEmojiBar until the configured count arrives; updateAdView then
 * takes them and updateAdLayout shows them one at a time.
 */
package com.android.inputmethod.keyboard.emoji;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.emoji.widget.EmojiTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.appnext.AppNextCachedAds;
import com.android.inputmethod.keyboard.appnext.NativeAdsLoader;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.adtracking.AdEventTracker;
import com.quadarix.bobbleapp.prefs.AdsPrefs;
import com.quadarix.bobbleapp.prefs.ContentPreferences;
import com.quadarix.bobbleapp.prefs.SharedPrefs;
import com.quadarix.bobbleapp.prefs.IntentCampaignStore;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.prefs.ConfigKeys;
import com.quadarix.bobbleapp.prefs.KeyboardSettingPref;
import com.quadarix.bobbleapp.acd.InputTextProvider;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.analytics.PackageFilter;
import com.quadarix.bobbleapp.sticker.EmojiStickerCreator;
import com.quadarix.bobbleapp.bls.BLSHelper;
import com.quadarix.bobbleapp.database.Campaign;
import com.quadarix.bobbleapp.emojiconfig.StickerEmojiPrefs;
import com.quadarix.bobbleapp.intent.IntentLauncher;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.callbacks.ShareHandler;
import com.quadarix.bobbleapp.sticker2.EmojiCallback;
import com.quadarix.bobbleapp.util.AdIds;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.ImageUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.SuggestionLogger;
import com.quadarix.bobbleapp.util.UriHelper;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.ImpressionIds;
import com.quadarix.bobbleapp.custom.CustomViewPager;
import com.quadarix.bobbleapp.custom.RoundCornerImageView;
import com.quadarix.bobbleapp.analytics2.SignalHub;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.model.ImpressionTracker;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.speechToTextIme.RippleBackground;
import com.quadarix.bobbleapp.prompts.EmojiCache;
import com.quadarix.bobbleapp.prompts.EmojiData;
import com.quadarix.bobbleapp.views.DropIconPopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the ad loader callback, so the request started in loadAppNextAds reports its results
 * back into this view.
 */
public class EmojiNumberRowView extends LinearLayout implements NativeAdsLoader.AppNextLoaderAdsForEmojiRowInterface {

	/**
	 * Tags put on the inner emoji and number LinearLayouts when the adapter inflates them.
	 */
	private static final int EMOJI_ROW_TAG = 1;
	private static final int NUMBER_ROW_TAG = 2;
	private final Context mContext;
	private final CompositeDisposable disposable = new CompositeDisposable();
	private NativeAdsLoader mNativeAdsLoader;
	private CustomViewPager mViewPager;
	private EmojiPageAdapter mViewPagerAdapter;
	private EmojiNumberRowInterface mListener;
	private LinearLayout mEmojiLayout;

	/**
	 * Collects the ads of the current request. loadAppNextAds clears it, and the ads are only
	 * published once the list reaches the configured maximum count.
	 */
	private List<NativeAd> mTemListOfNativeAds = new ArrayList<>();

	private int current_ad_number = 0;

	private View emojiNumberLayout;
	/**
	 * Main-thread handler for the debounced adapter refresh. Its pending posts are dropped on
	 * every notifyChangeEmojiRow call and on detach.
	 */
	private Handler mUpdateViewPagerHandler = new Handler();

	/**
	 * Random UUID made for each ad request. It tags the request and is sent with click events for
	 * the ad shown.
	 */
	private String mApiRequestIdentifier;

	private View mPagerView;
	private AppCompatImageView mPage1MarkerView;
	private AppCompatImageView mPage2MarkerView;
	private RoundCornerImageView iconView;
    private CountDownTimer countDownTimer;
	private NativeAdView nativeAdView;
	private boolean wasLastThemeLight;
	private View numberBar;
	private View emojiBar;
    /**
     * True from the start of an emoji long press until the popup is reset. A finger lift while it
     * is true sends the emoji at once.
     */
    private boolean isLongClickFlag = false;
	/**
	 * Previous pager scroll state, compared with the new state to tell a user drag from a
	 * programmatic page change.
	 */
	private int mPreviousState;
	/**
	 * Set when a drag moves into settling and cleared when settling ends in idle. It is passed to
	 * the listener on page selection.
	 */
	private boolean mUserScroll = false;
	/**
	 * Ad last bound to the ad layout. updateAdLayout rebinds only when the chosen ad differs from
	 * this one or the layout is hidden.
	 */
	private NativeAd lastInflatedAd;
	/**
	 * Number of growth phases for the emoji-as-sticker long press; -1 turns the feature off.
	 * updatePreferences forces -1 when stickers or storage are not allowed.
	 */
	private int EMOJI_AS_STICKER_PHASE_COUNT = -1;
	/**
	 * Milliseconds per phase. The long-press timer and the grow animation both last phase count ×
	 * this value, for example 4 × 300 = 1200 ms.
	 */
	private int EMOJI_AS_STICKER_TIME_FACTOR = 300;
	/**
	 * Size bounds handed, together with the current phase, to the image helpers that build the
	 * shared sticker bitmap.
	 */
	private int mEmojiMaxWidth = 512;
	private int mEmojiMinWidth = 100;
	private ViewStub appNextAdLayoutStub;
	/**
	 * Phase passed to the bitmap scaling and the sound logic. It is reset to 1 after each long
	 * press and set to 4 only around the quick-reply share.
	 */
	int mEmojiAsStickerCurrentPhase = 1;
	/**
	 * Round-robin cursor into mNativeAdList, advanced by getValidAppNextPosition.
	 */
	private int currentAdNumber = 0;
	private AppCompatImageView mCircleTwo;
	private PopupWindow popupWindowEmojiAsSticker;
    /**
     * elapsedRealtime of the last long press that opened a popup. Another long press within 1200
     * ms of it is ignored.
     */
    private long mLastOnLongClickTime = 0;
    private Point mTouchEmojiPointActionDown = new Point(0, 0);
    private Point mTouchEmojiPointActionUp = new Point(0, 0);
    private Drawable enableDotIcon;
    private Drawable disableDotIcon;
    private Drawable enableDotIconDark;
    private Drawable disableDotIconDark;
	/**
	 * Passed to Emoji.isValid and to the personalisation helpers, to filter and fetch emojis for
	 * the chosen type.
	 */
	private int emojiType;

	/**
	 * Placement id computed once per instance and sent with the ad request and load events.
	 */
	String placementId = AdIds.getAdId("AppNextSDK", "app_discovery",
			"", "native", AppConstants2.ShareTarget.KEYBOARD);
	private RelativeLayout appNextAdLayout;
	/**
	 * Set when the first ad request starts and not cleared anywhere in this class, so
	 * updateAdLayout requests ads at most once per view instance.
	 */
	private boolean adLoaded = false;

	public void setEmojiType(int emojiType){
		this.emojiType = emojiType;
	}

	/**
	 * Receives ads one at a time for a request. The first arrival logs the request and every
	 * arrival stamps the last ad call time. When the count reaches AdsPrefs' maximum, the batch is
	 * cached and a copy goes to updateAdView. With a maximum of 3, the first two calls only store
	 * and stamp, and the third publishes all three. If fewer than the maximum arrive, nothing is
	 * shown.
	 */
	@Override
	public void onAdsLoadedForEmojiBar(NativeAd nativeAd, String requestId) {
		try {
			mTemListOfNativeAds.add(nativeAd);

			if (mTemListOfNativeAds.size() == 1)
				AdEventTracker.logAdRequested(requestId, "kb_home", "", AdEventTracker.TYPE_NONE,
						placementId, "appNext");

			AdsPrefs.getInstance().setLastAppnextIconAdsCallTimestamp(System.currentTimeMillis());
			AdsPrefs.getInstance().applyChanges();

			if (mTemListOfNativeAds.size() == AdsPrefs.getInstance().getMaxEmojiIconAdsCount()) {
				try {
					AppNextCachedAds.getInstance().setTrendingAds(mTemListOfNativeAds);
					// A copy separates the displayed list from the collecting buffer, which
					// loadAppNextAds clears on the next request.
					List<NativeAd> nativeAdList = new ArrayList<>(mTemListOfNativeAds);
					updateAdView(nativeAdList, false);
					AdEventTracker.logAdsLoaded(requestId, "kb_home", "", AdEventTracker.TYPE_NONE,
							placementId, "appNext");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String s, NativeAd nativeAd, AppnextError appnextError) {

	}

	/**
	 * Row to show: TYPE_EMOJI selects pager page 0, TYPE_NUMBER selects page 1, and TYPE_BLANK
	 * hides the pager and the ad layout.
	 */
	public enum ROW_TYPE {
		TYPE_EMOJI,
		TYPE_NUMBER,
		TYPE_BLANK
	}


	public void setListener(EmojiNumberRowInterface emojiNumberRowListener) {
		mListener = emojiNumberRowListener;
	}

	/**
	 * Every constructor stores the context before init, so inflation and system-service lookups
	 * can use it.
	 */
	public EmojiNumberRowView(final Context context) {
		super(context);
		mContext = context;
		init();
	}

	public EmojiNumberRowView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public EmojiNumberRowView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}


	/**
	 * Digits in on-screen order. The number page renders them with their list index as tag.
	 */
	private String[] numbers = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
	/**
	 * Built-in emoji set. It serves as the initial row, the face-emoji set, the top-expression
	 * seed and the fallback when no suggestions exist; setDefaultEmojis can replace it.
	 */
	private String[] emojis = {"\ud83d\ude18", "\ud83d\ude02", "\ud83d\ude0d", "\ud83d\udc8b", "\ud83d\udc4c",
			"\ud83d\ude2d", "\ud83d\ude01", "\ud83d\udc4d", "\ud83d\ude4f"};

	@NonNull
	private ArrayList<String> mNumberList = new ArrayList<>(Arrays.asList(numbers));

	@NonNull
	private ArrayList<String> mEmojiList = new ArrayList<>(Arrays.asList(emojis));

	private List<NativeAd> mNativeAdList = new ArrayList<>();

	/**
	 * Starts as the defaults and grows through setInitialEmojis. setEmojiDataOld treats only
	 * suggested emojis that also appear here as face candidates.
	 */
	private ArrayList<String> mTopEmojiExpression = new ArrayList<>(Arrays.asList(emojis));
	/**
	 * Fixed copy of the initial defaults. setEmojiDataOld uses it to label entries as "global" and
	 * as the last filler.
	 */
	private HashSet<String> faceEmojis = new HashSet<>(Arrays.asList(emojis));
	/**
	 * Number of slots that setEmojiDataOld reserves for face emojis after the other suggestions.
	 */
	private int mPermissibleFaceEmojisNo = 4;
	/**
	 * Previous-word emoji count read from settings, capped by setInitialEmojis to maxCount minus
	 * the face slots.
	 */
	private int mPreviousWordEmojiRetainer = 0;
	/**
	 * Source label for each row position ("OTF", "global" and so on). The click and long-press
	 * handlers read it through the cell's tag index for logging.
	 */
	ArrayList<String> emojiSelectedFrom = new ArrayList<>(10);

	/**
	 * Adds extra face-emoji candidates and reads the face and retainer counts from settings. The
	 * retainer is capped so that faces plus retained slots fit the row: with a maximum of 8, 4
	 * faces and a configured 2 it is min(8 − 4, 2) = 2, and a configured 6 would be cut to 4.
	 */
	public void setInitialEmojis(@NonNull ArrayList<String> list) {
		mTopEmojiExpression.addAll(list);

		mPermissibleFaceEmojisNo = BobbleApp.getInstance().getSettings().getPermissibleFaceEmojisConfig().getValue(4);
		mPreviousWordEmojiRetainer = Math.min(KeyboardPreferences.getInstance().getMaxEmojiCount() - mPermissibleFaceEmojisNo, BobbleApp.getInstance().getSettings().getPreviousWordEmojiConfig().getValue(0));
	}

	/**
	 * Inflates the row layout into this view, wires the two-page adapter and loads the sticker
	 * preferences. It adds one empty source label per default emoji so that index lookups in click
	 * logging find an entry, then tries to inflate the ad stub. Nothing happens if the inflater
	 * service is missing.
	 */
	private void init() {
		final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			emojiNumberLayout = inflater.inflate(R.layout.layout_emoji_number_row, this);
			mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
			mPagerView = findViewById(R.id.pagerMenu);
			mPage1MarkerView = (AppCompatImageView) findViewById(R.id.firstPage);
			mPage2MarkerView = (AppCompatImageView) findViewById(R.id.secondPage);
			mViewPagerAdapter = new EmojiPageAdapter();
			mViewPager.setAdapter(mViewPagerAdapter);
			setupViewPager(mViewPager);
			updatePreferences();
			for (int i = 0; i < emojis.length; i++) {
				emojiSelectedFrom.add("");
			}
			inflateAdView();

            // When either SignalHub stream completes, inflateAdView runs again on the main thread,
            // so its privacy and permission check is repeated after those signals.
            disposable.add(SignalHub.getInstance()
                    .observeReady()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(() ->{
                        inflateAdView();
                    })
                    .subscribe());
            disposable.add(SignalHub.getInstance()
                    .observeResult()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(() ->{
                        inflateAdView();
                    })
                    .subscribe());
		}
	}

	/**
	 * Destroys every held ad, clears the list and resets the ad call timestamp. It then drops the
	 * signal subscriptions and pending refresh posts, so no callback reaches a detached view. init
	 * runs only from the constructors, so the subscriptions are not recreated if the view is
	 * attached again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mNativeAdList != null) {
			for (int i = 0; i < mNativeAdList.size(); i++) {
				mNativeAdList.get(i).destroy();
			}
			mNativeAdList.clear();
			AdsPrefs.getInstance().resetLastAppnextIconAdsCallTimestamp();
		}
		disposable.dispose();
		mUpdateViewPagerHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * While the placeholder is still a ViewStub, sets a listener that picks the inflated ad
	 * layout's background by theme. It inflates the stub only when ShareUtils2 reports both the
	 * privacy-popup condition and the app permission. After inflation the id resolves to the
	 * RelativeLayout, so later calls go straight to updateAdLayout, which hides ads while the
	 * layout is still null.
	 */
	private void inflateAdView() {
		View adIconLayoutView = findViewById(R.id.adIconLayout);
		if (adIconLayoutView instanceof ViewStub) {
			appNextAdLayoutStub = (ViewStub) adIconLayoutView;
			appNextAdLayoutStub.setOnInflateListener((viewStub, view) -> {
				appNextAdLayout = (RelativeLayout) view;
				final Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
				if(theme != null && theme.isLightTheme()){
					appNextAdLayout.setBackgroundResource(R.drawable.background_appnext_ad_emoji_dark);
				}else{
					appNextAdLayout.setBackgroundResource(R.drawable.background_appnext_ad_emoji_light);
				}
			});
			if(ShareUtils2.shouldShowPrivacyPopup() && ShareUtils2.hasAppPermission(getContext())){
				appNextAdLayoutStub.inflate();
			}
		}
		updateAdLayout();
	}

	/**
	 * Reports page changes to the listener, together with whether a user drag caused them, and
	 * refreshes the page dots and arrow icon for the theme. mUserScroll turns true only on a
	 * DRAGGING → SETTLING step and false on SETTLING → IDLE, so setCurrentItem calls, which do not
	 * start from dragging, leave it false.
	 */
	private void setupViewPager(ViewPager viewPager) {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (mListener != null) {
					mListener.onRowStateChange(position, mUserScroll);
				}
				updateTheme();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mPreviousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
					mUserScroll = true;
				} else if (mPreviousState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
					mUserScroll = false;
				}
				mPreviousState = state;
			}
		});
	}

	/**
	 * Loads the themed more-emojis arrow from the URL in ContentPreferences through Glide, with
	 * the bundled arrow as placeholder and error image. When the URL is blank, permission or
	 * network is missing, or the activity check fails, it sets the bundled drawable without
	 * loading. A null view is ignored.
	 */
	private void loadMoreIconDrawable(@Nullable ImageView imageView, boolean isLight) {
		if (imageView == null) {
			return;
		}
		String imageUrl;

		if (isLight)
			imageUrl = ContentPreferences.getInstance().getMoreEmojiIconUrlLight();
		else
			imageUrl = ContentPreferences.getInstance().getMoreEmojiIconUrlDark();

		if (StringUtils2.isBlank(imageUrl) || !ShareUtils2.hasAppPermission(mContext) ||
				!NetworkInfoHelper.isNetworkConnected(mContext) || !ShareUtils2.isActivityAlive(mContext)) {
			if (isLight) {
				imageView.setImageResource(R.drawable.down_arrow_light);
			} else {
				imageView.setImageResource(R.drawable.down_arrow_dark);
			}
			return;
		}
		if (isLight) {
			Glide.with(mContext).load(imageUrl)
					.placeholder(AppCompatResources.getDrawable(mContext, R.drawable.down_arrow_light))
					.error(AppCompatResources.getDrawable(mContext, R.drawable.down_arrow_light))
					.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
					.into(imageView);
		} else {
			Glide.with(mContext).load(imageUrl)
					.placeholder(AppCompatResources.getDrawable(mContext, R.drawable.down_arrow_dark))
					.error(AppCompatResources.getDrawable(mContext, R.drawable.down_arrow_dark))
					.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
					.into(imageView);
		}
	}


	/**
	 * Builds one cell of either row: a weighted TextView (an EmojiTextView for emojis) that fills
	 * an equal share of the row. The cell is tagged with its index, coloured by theme and given a
	 * themed pressed background. Clicks give feedback, log the item and forward it to the
	 * listener. Emoji cells also get the long-press sticker flow and a touch listener that ends
	 * it.
	 */
	private View getEmojiOrNumberItemView(String s, int index, boolean isEmoji) {
		final TextView tv;
		if (isEmoji) {
			tv = new EmojiTextView(mContext);
		} else {
			tv = new TextView(mContext);
		}

		final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
		tv.setText(s);
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(params);
		// The tag is the position in the list that built the row. The click handlers parse it back
		// to index emojiSelectedFrom.
		tv.setTag(index);

		if (isEmoji) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		} else {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		}

        final Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        // Only number cells record the theme, so the adapter can tell when the cached number page
        // was built for the other theme.
        if (theme != null && theme.isLightTheme()) {
            if (!isEmoji) {
                wasLastThemeLight = true;
            }
            tv.setTextColor(Color.BLACK);
        } else {
            if (!isEmoji) {
                wasLastThemeLight = false;
            }
            tv.setTextColor(Color.WHITE);
        }
        if (theme != null) {
            tv.setBackground(setKeyBackground(theme));
        }
        // The click sound follows the keyboard's current sound setting.
        tv.setSoundEffectsEnabled(KeyboardSwitcher.getInstance().getBobbleKeyboard().getKeyboardState().getCurrent().mSoundOn);
        final TextView itemClicked = tv;
        tv.setOnClickListener(clickedView -> {
			AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(-1, itemClicked);
			LayoutsModel layoutsModel = ActiveLanguagesHolder.getInstance().getActiveLayout();
			String language = layoutsModel.getLanguageCode();
			// A failure while building the log fields, such as a missing source label for the
			// index, is caught so the tap still reaches the listener.
			JSONObject logJsonObject = new JSONObject();
			try {
				logJsonObject.put("language",
						layoutsModel.isTransliterationMode() ?
								LanguageUtils.getLanguageKey(language) + "_transliterated" :
								LanguageUtils.getLanguageKey(language));
				logJsonObject.put("dictionaryVersion", LanguageUtils.getDictionaryVersion());
				logJsonObject.put("layoutId", LanguageUtils.getLayoutId());
				logJsonObject.put("languageId", LanguageUtils.getLanguageId());
				logJsonObject.put("index", itemClicked.getTag().toString());
				logJsonObject.put("emoji", itemClicked.getText().toString());
				logJsonObject.put("type", emojiSelectedFrom.get(Integer.parseInt(itemClicked.getTag().toString())));
			} catch (Exception e) {
				e.printStackTrace();
			}

            final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View popupView = inflater.inflate(R.layout.popup_emoji_and_number_row, null);
            final RelativeLayout parentContainer = (RelativeLayout) popupView.findViewById(R.id.popup_emoji_row_relative_layout);
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(clickedView.getWidth(), clickedView.getHeight());
            parentContainer.setLayoutParams(rlParams);
            final TextView textView = (TextView) parentContainer.findViewById(R.id.popup_emoji_number_text);
            textView.setText(itemClicked.getText().toString());

            Settings.getInstance().getCurrent();
            boolean isSecureField = KeyboardSwitcher.getInstance().isSecureField();

            if (isEmoji) {

                SuggestionLogger.logTap();

				// The typed text is read before and after the listener commits the emoji. If the
				// new length is not the old length plus the emoji's length, the listener replaced
				// text. Example: 5 typed chars and a 2-char emoji should give 7; a result of 3
				// means a word was swapped, so a replacement event with this id is sent.
				String textToCommit = itemClicked.getText().toString();
				String previouslyTypedText = InputTextProvider.getInstance().getTypedText();
				mListener.onEmojiTap(textToCommit);

				long id = System.currentTimeMillis();
                boolean isAnyTextReplaced = (InputTextProvider.getInstance().getTypedText().length() !=
                        (textToCommit.length() + previouslyTypedText.length()));
				try {
					logJsonObject.put("num_typed_chars", previouslyTypedText.trim().length());
					logJsonObject.put("is_word_replaced", isAnyTextReplaced ? 1 : 0);
					logJsonObject.put("id", id);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (isAnyTextReplaced) {
					mListener.onEmojiReplacementEvent(id);
                }

                EventTracker.getInstance().addRenderCount(1);
                // Events are not logged while the editor is a secure field.
                if (!isSecureField) {
                    EventTracker.getInstance().logEventAt("keyboard view", "Emoji shared", "top_row", logJsonObject.toString(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                }
            } else {
				// Number cells commit their digit as plain text.
				mListener.onTextTap(itemClicked.getText().toString());
				if (!isSecureField) {
					EventTracker.getInstance().logEventAt("keyboard view", "Number_used", "top_row", logJsonObject.toString(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
				}
			}
		});

        if (isEmoji) {
			try {
				// Logs the long press first. It then starts the sticker flow only if: the last one
				// was at least 1200 ms ago, the feature is on, and either AppUtils.isEditorAllowed
				// accepts the editor or the app is a quick-send app with the GIF/sticker icon
				// allowed (one fixed package name is excluded). Returning false otherwise leaves
				// the press unconsumed for normal click handling.
				tv.setOnLongClickListener(view -> {
					try{
						String emojiColorless = itemClicked.getText().toString();
						JSONObject exTappedJsonObject = new JSONObject();
						exTappedJsonObject.put("emoji_id", itemClicked.getText().toString());
						HashMap<String, Integer> emojiImageMap = EmojiCache.getInstance().getEmojiImageIds();
						if (emojiImageMap.containsKey(emojiColorless)) {
							Integer imageId = emojiImageMap.get(emojiColorless);
							exTappedJsonObject.put("image_id", imageId == null ? JSONObject.NULL : imageId);
						} else {
							exTappedJsonObject.put("image_id", JSONObject.NULL);
						}
						exTappedJsonObject.put("type", emojiSelectedFrom.get(Integer.parseInt(itemClicked.getTag().toString())));
						exTappedJsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
						exTappedJsonObject.put("hold_time", ViewConfiguration.getLongPressTimeout());
						exTappedJsonObject.put("position", mEmojiList.indexOf(emojiColorless));
						EventTracker.getInstance().logEventAt("kb_home", "content", "long_press_emoji_bar", exTappedJsonObject.toString(), System.currentTimeMillis(), AppConstants2.Count.THREE);
					}catch (Exception e){e.printStackTrace();}

					if (SystemClock.elapsedRealtime() - mLastOnLongClickTime < 1200) {
						return false;
					}

					if (EMOJI_AS_STICKER_PHASE_COUNT != -1 && (AppUtils.isEditorAllowed(mContext,
							KeyboardSwitcher.getInstance().getCurrentPackageName(),
							KeyboardSwitcher.getInstance().getBobbleKeyboard().getInputAttributes().getEditorInfo())
							|| (Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon
							&& PackageFilter.getInstance().isQuickSendApp(KeyboardSwitcher.getInstance().getCurrentPackageName())
							&& !(KeyboardSwitcher.getInstance().getCurrentPackageName().equalsIgnoreCase("sinhala.keyboard.sinhalese.tamil.keyboard.app"))))) {

						final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						final View popupView = inflater.inflate(R.layout.popup_emoji_as_sticker, null);
						final View tempContainer = popupView.findViewById(R.id.popup_emoji_sticker_view);
						stickerPopupChildTextView = (EmojiTextView) tempContainer;

						// The timer lasts phase count × time factor, with one tick per phase.
						// Ticks do nothing and onFinish does the share, so a hold of 4 × 300 =
						// 1200 ms sends automatically.
						countDownTimer = new CountDownTimer(EMOJI_AS_STICKER_PHASE_COUNT * EMOJI_AS_STICKER_TIME_FACTOR, EMOJI_AS_STICKER_TIME_FACTOR) {
							@Override
							public void onTick(long millisUntilFinished) {
							}

							@Override
							public void onFinish() {
								// The send runs while the long press is still active; the flag
								// and popup are cleared after it.
								tempContainer.clearAnimation();
								performInitialStopSound();
								sendBigMoji(itemClicked.getText().toString(), "emoji_bar");
								isLongClickFlag = false;
								dismissPopupWindowEAS();
								mResetEmojiAnimationsAndOthers(stickerPopupChildTextView);
							}
						};

						AudioAndHapticFeedbackManager.getInstance().performEmojiAsStickerSound(itemClicked.getText().toString(), false);
						// The steps run in this order: play the sticker sound, stamp the debounce
						// time, reset the popup view and set the flag. Only then are the popup
						// shown and the timer and grow animation started.
						mLastOnLongClickTime= SystemClock.elapsedRealtime();
						mResetEmojiAnimationsAndOthers(stickerPopupChildTextView);
						isLongClickFlag = true;
						stickerPopupChildTextView.setText(itemClicked.getText().toString());
                        Rect itemViewRect = new Rect();
						view.getGlobalVisibleRect(itemViewRect);

                        // The popup is 3 cells wide and 9 cells tall, placed one cell to the left
                        // and 5.5 cells above the cell's top. For a 40×50 px cell with its top at
                        // 600, it is 120×450 px at y = 600 − 275 = 325.
                        popupWindowEmojiAsSticker = new PopupWindow(popupView, view.getWidth() * 3, view.getHeight() * 9, false);
                        popupWindowEmojiAsSticker.setAnimationStyle(R.style.popup_window_animation);
                        popupWindowEmojiAsSticker.showAtLocation(view, Gravity.TOP | Gravity.START,
                                itemViewRect.left - view.getWidth(), (int) (itemViewRect.top - view.getHeight() * 5.5));

                        countDownTimer.start();
                        mScaleAndTranslatePopupTextView(stickerPopupChildTextView);
                        return true;
                    }
                    return false;
                });

                // On release or cancel the timer is stopped, which keeps it from firing a second
                // share. If the long press is still active, onFinish is called directly, so
                // lifting early shares the emoji at its current phase. The listener returns false,
                // so click and long-click detection still see the events.
                tv.setOnTouchListener((view, motionEvent) -> {
                    if (EMOJI_AS_STICKER_PHASE_COUNT != -1) {

                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            mTouchEmojiPointActionDown = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                        } else if ((motionEvent.getAction() == MotionEvent.ACTION_UP) || (motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
                            mTouchEmojiPointActionUp = new Point((int) motionEvent.getX(), (int) motionEvent.getY());

                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }

                            double slopX = Math.pow((mTouchEmojiPointActionDown.x - mTouchEmojiPointActionUp.x), 2);
                            double slopY = Math.pow((mTouchEmojiPointActionDown.y - mTouchEmojiPointActionUp.y), 2);
                            double slopSqrt = Math.sqrt(slopX + slopY);

                            if (isLongClickFlag) {
                                countDownTimer.onFinish();
                            }
                        }
                    }
                    return false;
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        return tv;
    }

    /**
     * Cuts the list to the configured maximum. On an empty layout it creates one cell per emoji;
     * otherwise it rewrites the text of the existing cells in place, keeping their listeners and
     * tags. A list longer than the child count skips the missing cells, and a shorter one leaves
     * the extra cells' old text. Errors, such as a null layout, are logged.
     */
    private void emojiRowRenderer(@Nullable LinearLayout layout, @NonNull List<String> emojiList) {
        int maxEmojiCount = KeyboardPreferences.getInstance().getMaxEmojiCount();
        if (emojiList.size() > maxEmojiCount) {
            emojiList = emojiList.subList(0, maxEmojiCount);
        }

        try {

            Logger.log(("ENVL emojiRowRenderer called with layout children = " + layout.getChildCount()) + ", list = " + emojiList);

            if (layout.getChildCount() == 0) {
                for (String str : emojiList) {
                    // indexOf gives a duplicate emoji the index of its first occurrence.
                    layout.addView(getEmojiOrNumberItemView(str, emojiList.indexOf(str), true));
                }
            } else {
                int i = 0;
                for (String str : emojiList) {
                    EmojiTextView emojiTextView = ((EmojiTextView) layout.getChildAt(i));
                    if (emojiTextView != null && !str.equals(emojiTextView.getText().toString())) {
                        emojiTextView.setText(str);
                    }
                    ++i;
                }
            }
        } catch (final Exception e) {
            Logger.logError(e.getMessage());
        }
    }

    /**
     * Same create-or-update pattern as the emoji row, for digits and without a size cap.
     */
    private void numberRowRenderer(@Nullable LinearLayout layout, @NonNull List<String> numberList) {

        try {
            Logger.log(("ENVL numberRowRenderer called with layout children = " + layout.getChildCount()) + ", list = " + numberList);

            if (layout.getChildCount() == 0) {
                for (String str : numberList) {
                    layout.addView(getEmojiOrNumberItemView(str, numberList.indexOf(str), false));
                }
            } else {
                int i = 0;
                for (String str : numberList) {
                    TextView textView = ((TextView) layout.getChildAt(i));
                    if (textView != null && !str.equals(textView.getText().toString())) {
                        textView.setText(str);
                    }
                    ++i;
                }
            }
        } catch (final Exception e) {
            Logger.logError(e.getMessage());
        }
    }

    /**
     * Two states. The default shows the theme's keyboard background colour, and pressed shows a
     * fixed overlay colour chosen by light or dark theme. Color.parseColor throws if the theme's
     * colour string cannot be parsed.
     */
    private StateListDrawable setKeyBackground(Theme currentTheme) {
        StateListDrawable drawable = new StateListDrawable();
        if (currentTheme != null) {
            drawable.addState(new int[]{android.R.attr.state_empty}, new ColorDrawable(Color.parseColor(currentTheme.getKeyboardBackgroundColor())));
        }
        if (currentTheme != null && currentTheme.isLightTheme())
            drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#4D000000")));
        else
            drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#4DFFFFFF")));
        return drawable;
    }

	/**
	 * The user's choice wins when it is set; otherwise the server value applies, with ConfigKeys'
	 * default.
	 */
	public boolean showRecommendedAdsSetting() {
		if (KeyboardSettingPref.getInstance().getUserPreference("showRecommendedApps") != null)
			return KeyboardSettingPref.getInstance().getUserPreference("showRecommendedApps");
		return KeyboardSettingPref.getInstance().getServerPreference("showRecommendedApps", ConfigKeys.DEFAULT_SHOW_RECOMMENDED_APPS);
	}

	/**
	 * Switches page, with no smooth scroll for the number page, and schedules a debounced page
	 * refresh. It then applies the ad visibility rule and enables or disables paging and the page
	 * dots. hideAds true always hides ads; otherwise they hide when the setting is off and show
	 * only when ads are already loaded.
	 */
	public void setType(final ROW_TYPE type, final boolean enableViewPager, final boolean hideAds) {
		int item = 0;
		boolean smoothScroll = true;
		if (type == ROW_TYPE.TYPE_BLANK) {
			item = 0;
			mViewPager.setVisibility(GONE);
			if (appNextAdLayout != null) {
				appNextAdLayout.setVisibility(View.GONE);
			}
		} else if (type == ROW_TYPE.TYPE_EMOJI) {
			item = 0;
			mViewPager.setVisibility(VISIBLE);
		} else if (type == ROW_TYPE.TYPE_NUMBER) {
			item = 1;
			mViewPager.setVisibility(VISIBLE);
		}
		if (type == ROW_TYPE.TYPE_NUMBER) {
			smoothScroll = false;
		}
		mViewPager.setCurrentItem(item, smoothScroll);
		notifyChangeEmojiRow(false);
		if (hideAds) {
			hideAds();
		} else {
			if (!showRecommendedAdsSetting()) {
				hideAds();
			} else if (mNativeAdList != null && mNativeAdList.size() > 0) {
				showAds();
			}
		}
		mPagerView.setVisibility(enableViewPager ? VISIBLE : View.INVISIBLE);
		mViewPager.setPagingEnabled(enableViewPager);
	}

	/**
	 * Cancels any pending refresh and posts a new one 100 ms later, so a burst of calls rebuilds
	 * the pager once. Passing true discards the cached emoji page, so the adapter inflates a fresh
	 * one.
	 */
	public void notifyChangeEmojiRow(boolean createObservable){
			if (createObservable){
				emojiBar = null;
			}
			mUpdateViewPagerHandler.removeCallbacksAndMessages(null);
			mUpdateViewPagerHandler.postDelayed(updateEmojiRowRunnable, 100);
	}

	public void showAds() {
		if (appNextAdLayout != null) {
			appNextAdLayout.setVisibility(View.VISIBLE);
		}
	}

	public void hideAds() {
		if (appNextAdLayout != null) {
			appNextAdLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager destroy
	 * and re-create both pages.
	 */
	private final Runnable updateEmojiRowRunnable = new Runnable() {
		@Override
		public void run() {
			if (mViewPagerAdapter != null)
				mViewPagerAdapter.notifyDataSetChanged();
		}
	};
    /**
     * Text view inside the current sticker popup, replaced on each long press.
     */
    EmojiTextView stickerPopupChildTextView;

	/**
	 * Returns the popup text view to scale 1 with no vertical offset, using zero-duration
	 * animators. It also dismisses the popup, clears the long-press flag and resets the phase to
	 * 1.
	 */
	final void mResetEmojiAnimationsAndOthers(final TextView popupTextView) {
		popupTextView.clearAnimation();
		dismissPopupWindowEAS();
        isLongClickFlag = false;
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(popupTextView, View.SCALE_X, 1f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(popupTextView, View.SCALE_Y, 1f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(popupTextView, View.TRANSLATION_Y, 0f);
        scaleDownX.setDuration(0);
        scaleDownY.setDuration(0);
        translationY.setDuration(0);

		AnimatorSet scaleDown = new AnimatorSet();
		scaleDown.play(scaleDownX).with(scaleDownY).with(translationY);
		scaleDown.start();
		mEmojiAsStickerCurrentPhase = 1;
	}

	/**
	 * Set to null after dismissal, so the share code and later resets see no open popup.
	 */
	private void dismissPopupWindowEAS() {
		if(popupWindowEmojiAsSticker != null) {
			popupWindowEmojiAsSticker.dismiss();
			popupWindowEmojiAsSticker = null;
		}
	}

	/**
	 * Builds the row from a suggestion set. In normal mode the slots fill in this order: 1. up to
	 * maxCount − face-slot non-face suggestions valid for emojiType, topped up from the current
	 * row; 2. face emojis found in both the suggestions and mTopEmojiExpression; 3. recent emojis
	 * that are also top expressions; 4. the default faces, until maxCount. An empty set restores
	 * the defaults, and mood mode writes new suggestions from slot 6 onward. The method ends by
	 * moving to page 1 and re-rendering the cached emoji page.
	 */
	public void setEmojiDataOld(@NonNull HashSet<String> emojiSet, boolean setMoodData) {
		Logger.log("ENVL setEmojiData called with emojis = " + emojiSet + ", mode = " + setMoodData);
		if (mViewPager == null || emojiSet == null) {
			return;
		}
		if (!setMoodData) {
			if (!emojiSet.isEmpty()) {

				// Recent emojis are parsed from a JSON string array, de-duplicated in order and
				// kept only if they are in mTopEmojiExpression. A parse error leaves the set
				// partly filled or empty.
				final HashSet<String> previouslySuggestedEmojis = new LinkedHashSet<>();
				KeyboardPreferences keyboardPrefs = KeyboardPreferences.getInstance();
				if (!keyboardPrefs.getRecentEmojiStrings().isEmpty())
					try {
						//this will store the previously suggested emojis as string in the array
						JSONArray emojiJSONArray = new JSONArray(keyboardPrefs.getRecentEmojiStrings());
						for (int i = 0; i < emojiJSONArray.length(); i++) {
							if (!previouslySuggestedEmojis.contains(emojiJSONArray.getString(i))) {
								previouslySuggestedEmojis.add((emojiJSONArray.getString(i)));
							}
						}
						previouslySuggestedEmojis.retainAll(new HashSet<>(mTopEmojiExpression));
					} catch (Exception e) {
						e.printStackTrace();
					}

				final HashSet<String> newFaceEmojiList = new LinkedHashSet<>(mTopEmojiExpression);
				final ArrayList<String> updatedEmojiList = new ArrayList<>();
				newFaceEmojiList.retainAll(emojiSet);

				// Example: with 4 face slots and only 2 face candidates among the suggestions,
				// both go in.
				int permissibleFacesCount = Math.min(mPermissibleFaceEmojisNo, newFaceEmojiList.size());
				final HashSet<String> faceEmoticons = new HashSet<>();
				for (String emoji : newFaceEmojiList) {
					if (permissibleFacesCount <= 0)
						break;
					faceEmoticons.add(emoji);
					permissibleFacesCount--;
				}

				int maxCount = KeyboardPreferences.getInstance().getMaxEmojiCount();
				// With maxCount 8 and 4 face slots, otherEmotions is 4. Positions 0–3 take
				// non-face suggestions, and the rest are left for faces and fillers.
				int i = 0, otherEmotions = maxCount - mPermissibleFaceEmojisNo;

				for (String emoji : emojiSet) {
					if (Emoji.isValid(emoji, emojiType)) {
						if (!faceEmoticons.contains(emoji) && i < otherEmotions && i < (maxCount - mPreviousWordEmojiRetainer)) {
							updatedEmojiList.add(emoji);
							emojiSelectedFrom.add(i, "OTF");
							i++;
						}
						if (i >= otherEmotions) {
							break;
						}
					}
				}
				// If the suggestions filled fewer than otherEmotions slots, emojis from the
				// current row fill the gap, labelled by whether they are default faces.
				if (i < otherEmotions) {
					for (String emoji : mEmojiList) {
						if (!updatedEmojiList.contains(emoji)) {
							if (i < otherEmotions) {
								updatedEmojiList.add(emoji);
								if (faceEmojis.contains(emoji)) {
									emojiSelectedFrom.add(i, "global");
								} else {
									emojiSelectedFrom.add(i, "previously_suggested");
								}
								i++;
							}
						}
						if (i >= otherEmotions) {
							break;
						}
					}
				}

				// faceEmoticons is a HashSet, so face emojis are added here in hash order, not
				// suggestion order.
				for (String emoji : faceEmoticons) {
					if (Emoji.isValid(emoji, emojiType)) {
						if (i < maxCount) {
							updatedEmojiList.add(emoji);
							emojiSelectedFrom.add(i, "global_and_suggested");
							i++;
						}
						if (i >= maxCount) {
							break;
						}
					}
				}

				// previouslySuggestedEmojis keeps insertion order, so recent emojis fill the
				// remaining slots in their stored order.
				if (i < maxCount) {
					for (String emoji : previouslySuggestedEmojis) {
						if (!updatedEmojiList.contains(emoji)) {
							if (i < maxCount) {
								updatedEmojiList.add(emoji);
								emojiSelectedFrom.add(i, "recent_and_global");
								i++;
							}
						}
					}
				}

				if (i < maxCount) {
					for (String emoji : faceEmojis) {
						if (!updatedEmojiList.contains(emoji)) {
							if (i < maxCount) {
								updatedEmojiList.add(emoji);
								emojiSelectedFrom.add(i, "global");
								i++;
							}
						}
					}
				}

				// set() writes positions in place, so the row keeps its current length.
				int index = 0;
				for (String emoji : updatedEmojiList) {
					if (index < maxCount) {
						mEmojiList.set(index, emoji);
						index++;
					}
				}
			} else {
				// Empty suggestions: the defaults overwrite the row from the start, stopping at
				// the row's length.
				int index = 0;
				for (String emoji : emojis) {
					if (index < mEmojiList.size()) {
						mEmojiList.set(index, emoji);
						emojiSelectedFrom.add(index, "global");
						index++;
					} else {
						break;
					}
				}
			}
		} else {
			// Mood mode keeps slots 0–5 and replaces entries from index 6 with new valid emojis
			// not already shown. With a 9-item row, at most 3 change.
			int offset = 6;
			for (String emoji : emojiSet) {
				if (Emoji.isValid(emoji, emojiType)) {
					if (!mEmojiList.contains(emoji)) {
						if (offset < mEmojiList.size()) {
							mEmojiList.set(offset, emoji);
							offset++;
						}
					}
				}
			}
		}
		// Moves the pager to page 1 and reattaches the adapter if it was removed. It then
		// re-renders the cached emoji page with the new list and shows both page dots.
		mViewPager.setCurrentItem(1);
		if (mViewPager.getAdapter() == null) {
			mViewPager.setAdapter(mViewPagerAdapter);
		}
		mViewPagerAdapter.updateEmojiData();
		mPage1MarkerView.setVisibility(VISIBLE);
		mPage2MarkerView.setVisibility(VISIBLE);
	}

	/**
	 * Replaces the array used by the empty branch of setEmojiDataOld. Lists already built from the
	 * old array do not change.
	 */
	public void setDefaultEmojis(){
		emojis = EmojiCache.getInstance().getDefaultEmojis();
	}

	/**
	 * Row builder for a suggestion set, kept in order. With at most maxCount suggestions, the
	 * user's personalised emojis are appended and the labels come from the word-event and
	 * event-type lists; otherwise they come from the word-event list alone. An empty set shows the
	 * personalised emojis, topped up with valid defaults, and then moves pinned emojis from
	 * EmojiCache positions to their fixed slots. The result is rendered directly into the cached
	 * emoji layout when present, or the pager is refreshed.
	 */
	public void setEmojiDataNew(@NonNull LinkedHashSet<String> emojiSet, boolean setMoodData) {
		Logger.log("ENVL setEmojiData called with emojis = " + emojiSet + ", mode = " + setMoodData);
		if (mViewPager == null || emojiSet == null) {
			return;
		}
		int maxEmojiCount = KeyboardPreferences.getInstance().getMaxEmojiCount();
		if (!emojiSet.isEmpty()) {
			try {
				mEmojiList.clear();

				LinkedHashSet<String> previouslySuggestedEmojis = EmojiPersonalizationUtils.getEmojis(emojiType);
				List<String> mergedList = new ArrayList<>();
				// size < maxEmojiCount + 1 means at most maxEmojiCount. With a maximum of 8 and 5
				// suggestions, personalised emojis are appended; addAll on the LinkedHashSet skips
				// duplicates.
				if(emojiSet.size() < maxEmojiCount + 1){
					ArrayList<String> temp = new ArrayList<>();
					temp.addAll(EmojiPersonalizationUtils.getEmojiWordListEvent());
					temp.addAll(EmojiPersonalizationUtils.getEmojiListEventType());
					emojiSelectedFrom = new ArrayList<>(temp.subList(0, Math.min(maxEmojiCount, temp.size())));
					emojiSet.addAll(previouslySuggestedEmojis);
				}else{
					emojiSelectedFrom = EmojiPersonalizationUtils.getEmojiWordListEvent();
				}
				mergedList.addAll(emojiSet);
				// A user who has sent few emojis has fewer than maxEmojiCount: the row shows those.
				mEmojiList = new ArrayList<>(mergedList.subList(0, Math.min(maxEmojiCount, mergedList.size())));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			try {
				mEmojiList.clear();

				LinkedHashSet<String> previouslySuggestedEmojis = EmojiPersonalizationUtils.getEmojis(emojiType);
				emojiSelectedFrom = EmojiPersonalizationUtils.getEmojiListEventType();
				mEmojiList = new ArrayList<>();
				mEmojiList.addAll(previouslySuggestedEmojis);
				// Defaults fill only up to maxEmojiCount, skipping ones already present or invalid
				// for the type, and each one added gets a "global" label.
				if(mEmojiList.size() < maxEmojiCount) {
					for (String em : EmojiCache.getInstance().getDefaultEmojis()) {
						if(mEmojiList.size() == maxEmojiCount){
							break;
						}
						else if (Emoji.isValid(em, emojiType)) {
							if(!mEmojiList.contains(em)) {
								mEmojiList.add(em);
								emojiSelectedFrom.add("global");
							}
						}
					}
				}

				// Each pinned emoji is removed and reinserted at its configured index, so with a
				// position of 0 it becomes the first item even if it came from the defaults. An
				// index past the end of the list throws; the error is caught and that emoji stays
				// removed. Pins are applied in HashMap key order, so two pins can shift each
				// other.
				if(!mEmojiList.isEmpty()){
					HashMap<String, Integer> positions = EmojiCache.getInstance().getPositions();
					for(String s: positions.keySet()){
						if(s != null && positions.get(s) != null) {
							try {
								int position = positions.get(s);
								mEmojiList.remove(s);
								if (!s.isEmpty() && Emoji.isValid(s, emojiType)) {
									mEmojiList.add(position, s);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// The cut comes last because pinning can push the list past maxEmojiCount.
					mEmojiList = new ArrayList<>(mEmojiList.subList(0, Math.min(maxEmojiCount, mEmojiList.size())));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// mEmojiLayout is set only once the adapter has inflated the emoji page. Before that,
		// notifyDataSetChanged makes the page render mEmojiList when it is created.
		if (mEmojiLayout != null) {
			emojiRowRenderer(mEmojiLayout, mEmojiList);
		}
		else {
			mViewPagerAdapter.notifyDataSetChanged();
		}
		mPage1MarkerView.setVisibility(VISIBLE);
		mPage2MarkerView.setVisibility(VISIBLE);
	}


	/**
	 * Returns false if the pager is missing; otherwise shows the campaign on the layout that
	 * updateIntentLayout picks for the current page.
	 */
	public boolean updateIntentView(Campaign campaign) {
		if (mViewPager != null) {
			mViewPagerAdapter.updateIntentLayout(campaign, mViewPager.getCurrentItem());
			return true;
		}
		return false;
	}

	public int getNativeAdSize() {
		return mNativeAdList == null ? 0 : mNativeAdList.size();
	}

	/**
	 * Showing re-runs all of the updateAdLayout checks rather than just making the layout visible.
	 */
	public void updateAdViewVisibility(boolean visible) {
		if (visible) {
			updateAdLayout();
		} else {
			hideAds();
		}
	}

	/**
	 * Acts only when ads are held. It clears them, zeroes the last ad call timestamp and refreshes
	 * the pages and ad layout, then returns to the emoji row with ads allowed.
	 */
	public void clearAdList() {
		boolean flag = mNativeAdList.size() == 0;
		if (!flag) {
			mNativeAdList.clear();
			AdsPrefs.getInstance().setLastAppnextIconAdsCallTimestamp(0L);
			AdsPrefs.getInstance().applyChanges();
			mViewPagerAdapter.notifyDataSetChanged();
			updateAdLayout();
			setType(ROW_TYPE.TYPE_EMOJI, true, false);
		}
	}

	/**
	 * Hides ads when the layout is not inflated, the field is secure or the setting is off. With
	 * ads held, it picks the next one round-robin and binds the icon, privacy visibility, native
	 * view and click handler. That binding happens only when the ad differs from the last one
	 * bound or the layout is hidden. Without ads, it requests them once (see adLoaded) and hides
	 * the layout.
	 */
	private void updateAdLayout() {
		boolean secureField = KeyboardSwitcher.getInstance().isSecureField();
		if (appNextAdLayout == null || secureField) {
			hideAds();
			return;
		}

		if(!showRecommendedAdsSetting()){
			hideAds();
			return;
		}

		List<NativeAd> nativeAdList = mNativeAdList;
		if (nativeAdList != null && nativeAdList.size() > 0) {
			// Each call advances the cursor, so repeated calls rotate through the held ads.
			int adNumber = getValidAppNextPosition(nativeAdList.size());
			NativeAd nativeAd = nativeAdList.get(adNumber);
			if (lastInflatedAd != nativeAd || appNextAdLayout.getVisibility() == View.GONE) {
				lastInflatedAd = nativeAd;
				// The views are looked up once and kept in fields.
				if (nativeAdView == null) {
					nativeAdView = (NativeAdView) appNextAdLayout.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.adView);
				}
				if (iconView == null) {
					iconView = (RoundCornerImageView) appNextAdLayout.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.iconImageView);
				}
				if (iconView != null) {
					nativeAd.downloadAndDisplayImage(mContext, iconView, nativeAd.getIconURL());
				}
				nativeAd.setPrivacyPolicyVisibility(1);
				nativeAd.setNativeAdView(nativeAdView);
				appNextAdLayout.setVisibility(View.VISIBLE);

				// A click opens the ads view with the ad's banner id and logs the click with the
				// current request id.
				appNextAdLayout.setOnClickListener(view -> {
					String bannerID = nativeAd.getBannerID();
					KeyboardSwitcher.getInstance().openAppNextAppsView(0, bannerID);
					String adId = AdIds.getAdId("AppNextSDK", "app_discovery", "", "native", AppConstants2.ShareTarget.KEYBOARD);
					AdEventTracker.logAdClicked(nativeAd.getAppPackageName(), nativeAd.getCategories(),
							"" + AdEventTracker.TYPE_NONE, adId, "B", mApiRequestIdentifier);
				});
			}
		} else {
			if(!adLoaded) {
				int n = AdsPrefs.getInstance().getMaxEmojiIconAdsCount();
				loadAppNextAds(KeyboardSwitcher.getInstance().getCurrentPackageName(), n);
			}
			appNextAdLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Non-empty input replaces mNativeAdList only if ShareUtils2.areValidNativeAds accepts the
	 * batch; otherwise the list stays cleared. An empty result from a fetch resets the last call
	 * timestamp to 0. If the layout has not been inflated, inflateAdView is tried instead, and it
	 * also ends in updateAdLayout.
	 */
	public void updateAdView(List<NativeAd> nativeAds, boolean fetched) {
		if (nativeAds == null || nativeAds.size() <= 0) {
			if (fetched) {
				AdsPrefs.getInstance().setLastAppnextIconAdsCallTimestamp(0L);
				AdsPrefs.getInstance().applyChanges();
			}
		} else {
			mNativeAdList.clear();
			if(ShareUtils2.areValidNativeAds(nativeAds)) {
				mNativeAdList.addAll(nativeAds);
			}
		}
		if (appNextAdLayout == null) {
			inflateAdView();
			return;
		}
			updateAdLayout();
	}


	/**
	 * Reloads the arrow icon and keeps only the dot drawables for the current theme, setting the
	 * other pair to null. It then marks the current page's dot as selected; pages other than 0 and
	 * 1 leave the dots unchanged.
	 */
	public void updateTheme() {
		int currentPage = mViewPager.getCurrentItem();
		Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
		if (mViewPagerAdapter != null) {
			loadMoreIconDrawable(mViewPagerAdapter.emojiDropdownArrow, theme != null && theme.isLightTheme());
		}

		if (theme != null && theme.isLightTheme()) {
			enableDotIconDark = disableDotIconDark = null;
			if (enableDotIcon == null) {
				enableDotIcon = ContextCompat.getDrawable(mContext, R.drawable.circle_emojirow_sel);
			}
			if (disableDotIcon == null) {
				disableDotIcon = ContextCompat.getDrawable(mContext, R.drawable.circle_emojirow_unsel);
			}
			if (currentPage == 0) {
				mPage1MarkerView.setImageDrawable(enableDotIcon);
				mPage2MarkerView.setImageDrawable(disableDotIcon);
			} else if (currentPage == 1) {
				mPage2MarkerView.setImageDrawable(enableDotIcon);
				mPage1MarkerView.setImageDrawable(disableDotIcon);
			}
		} else {
			enableDotIcon = disableDotIcon = null;
			if (enableDotIconDark == null) {
				enableDotIconDark = ContextCompat.getDrawable(mContext, R.drawable.circle_emojirow_sel_dark);
			}
			if (disableDotIconDark == null) {
				disableDotIconDark = ContextCompat.getDrawable(mContext, R.drawable.circle_emojirow_unsel_dark);
			}
			if (currentPage == 0) {
				mPage1MarkerView.setImageDrawable(enableDotIconDark);
				mPage2MarkerView.setImageDrawable(disableDotIconDark);
			} else if (currentPage == 1) {
				mPage2MarkerView.setImageDrawable(enableDotIconDark);
				mPage1MarkerView.setImageDrawable(disableDotIconDark);
			}
		}
	}

	/**
	 * Keeps list1's order and duplicates. The cost is the size of list1 × the size of list2, since
	 * contains scans list2.
	 */
	public List<String> intersection(List<String> list1, List<String> list2) {
		List<String> list = new ArrayList<>();
		for (String t : list1) {
			if (list2.contains(t)) {
				list.add(t);
			}
		}
		return list;
	}

	/**
	 * Appends the missing items to the given list and returns that same list, so a fixed-size list
	 * such as the one from getStringArray throws when something must be added.
	 */
	public List<String> union(List<String> list, HashSet<String> list2) {
		for (String s : list2) {
			if (!list.contains(s)) {
				list.add(s);
			}
		}
		return list;
	}

	/**
	 * Same as the overload above, with a list as the second argument.
	 */
	public List<String> union(List<String> list, List<String> list2) {
		for (String s : list2) {
			if (!list.contains(s)) {
				list.add(s);
			}
		}
		return list;
	}

	/**
	 * Fixed-size list backed by the array: set writes through to the array, while add and remove
	 * throw.
	 */
	public List<String> getStringArray(String[] arr) {
		return Arrays.asList(arr);
	}

	/**
	 * Two fixed pages whose views are kept in fields (emojiBar, numberBar) and reused across
	 * instantiate calls rather than rebuilt. Because getItemPosition returns POSITION_NONE, every
	 * notifyDataSetChanged removes and re-adds them.
	 */
	class EmojiPageAdapter extends PagerAdapter {
		private ImageView emojiDropdownArrow;
        /**
         * Maps page 0 to its emoji LinearLayout for updateEmojiData. The first entry is kept even
         * after emojiBar is replaced.
         */
        private Map<Integer, LinearLayout> layoutCache = new HashMap<>();
		private RelativeLayout emojiIntentLayout;
		private RelativeLayout numberIntentLayout;

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			View itemView;

			if (position == 0) {
				// The emoji page is inflated only when none is cached: on the first call, or after
				// notifyChangeEmojiRow(true). Taps on the page outside its cells open the emoji
				// palettes if they are not already showing.
				if (emojiBar == null) {
					itemView = emojiBar = layoutInflater.inflate(R.layout.layout_emoji_row, null);
					mEmojiLayout = (LinearLayout) itemView.findViewById(R.id.emojiLayout);
					emojiIntentLayout = (RelativeLayout) itemView.findViewById(R.id.intentLayout);

					Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
					emojiDropdownArrow = (ImageView) itemView.findViewById(R.id.emojiDropdownImageView);
					loadMoreIconDrawable(emojiDropdownArrow, (theme != null && theme.isLightTheme()));

					itemView.setOnClickListener(view -> {
						KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
                        if (!keyboardSwitcher.isShowingEmojiPalettes()) {
                            keyboardSwitcher.onCodeInput(Keyboard.CODE_EMOJI, 16384, -1);
                            EventTracker.getInstance().logEventAt("keyboard view", "Emoji Arrow Tapped", "emoji_arrow_tapped", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                        }
                    });
					mEmojiLayout.setTag(EMOJI_ROW_TAG);
					if (layoutCache.get(position) == null) {
                        layoutCache.put(position, mEmojiLayout);
                    }
				} else {
                    itemView = emojiBar;
                }
				// Rendered on every instantiate, so a reused page shows the latest list.
				emojiRowRenderer(mEmojiLayout, mEmojiList);
			} else {
				// A new number page is inflated when none is cached or when wasLastThemeLight
				// differs from the current non-dark state. Otherwise the cached page is reused with
				// its original text colours.
				if (numberBar == null || wasLastThemeLight != !CurrentKeyboardTheme.getInstance().isDarkTheme()) {
					itemView = numberBar = layoutInflater.inflate(R.layout.layout_number_row, null);
					LinearLayout numberLayout = (LinearLayout) itemView.findViewById(R.id.numberLayout);
					numberIntentLayout = (RelativeLayout) itemView.findViewById(R.id.intentLayout);
					numberLayout.setTag(NUMBER_ROW_TAG);
					numberRowRenderer(numberLayout, mNumberList);
				} else {
					itemView = numberBar;
				}
			}
			// destroyItem must have removed the cached view before it is added here, because
			// adding a view that still has a parent throws.
			container.addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Re-renders only through the cached page-0 layout, so nothing happens before the emoji
		 * page is first built.
		 */
		private void updateEmojiData() {
			Logger.log("ENVL updateEmojiData");
			if (layoutCache.get(0) != null) {
                emojiRowRenderer(layoutCache.get(0), mEmojiList);
            }
        }

        private void updateAdLayoutVisibility(boolean isVisible) {
            if (appNextAdLayout == null) {
                appNextAdLayout.setVisibility(View.GONE);
                return;
            }
            // Visible only when requested and at least one ad is held.
            if (isVisible && mNativeAdList.size() > 0) {
                appNextAdLayout.setVisibility(View.VISIBLE);
            } else {
                appNextAdLayout.setVisibility(View.GONE);
            }
		}

		/**
		 * Shows a campaign banner on one page's intent layout. Colours and text come from the
		 * campaign, using a random entry from its JSON text list when present, plus an optional
		 * image. A click stores the campaign id and launches it, and the banner hides itself after
		 * displaySeconds. Errors, such as a null layout for a page not yet built, are caught.
		 */
		private void updateIntentLayout(Campaign campaign, int pos) {
			try {
				if (!StringUtils2.isPresent(campaign)) return;

				// main is 1 for the emoji page's layout. With ads held, pos 1 → emoji layout and
				// pos 0 → number layout. Without ads, pos 0 → emoji layout and pos 1 → number
				// layout.
				int main = mNativeAdList != null && mNativeAdList.size() > 0 ? (pos == 1 ? 1 : 0) : (pos == 0 ? 1 : 0);

                RelativeLayout intentLayout = main == 1 ? emojiIntentLayout : numberIntentLayout;
                intentLayout.setVisibility(View.VISIBLE);
                TextView intentText = (TextView) intentLayout.findViewById(R.id.intentTextView);
                SimpleDraweeView intentImage = (SimpleDraweeView) intentLayout.findViewById(R.id.intentImageView);
                String backgroundColor = campaign.getBackgroundColor();
                if (StringUtils2.isPresent(backgroundColor)) {
                    intentLayout.setBackground(changeDrawableColor(mContext, R.drawable.background_search_bar, Color.parseColor(backgroundColor)));
                }
                String textColor = campaign.getTextColor();
                if (StringUtils2.isPresent(textColor)) {
                    intentText.setTextColor(Color.parseColor(textColor));
                }
                String textListJson = campaign.getTextListJson();
                String[] arrayText = null;
                if (StringUtils2.isPresent(textListJson)) {
                    arrayText = (new Gson()).fromJson(textListJson, String[].class);
                }

				if (arrayText != null && arrayText.length > 0) {
					// A new Random picks one entry each time, for example index 0–2 for a
					// three-item list.
					intentText.setText(arrayText[(new Random()).nextInt(arrayText.length)]);
					intentText.setVisibility(VISIBLE);
				} else if (StringUtils2.isPresent(campaign.getText())) {
					intentText.setText(campaign.getText());
					intentText.setVisibility(VISIBLE);
				}
				String imageUrl = campaign.getImageUrl();
				if (StringUtils2.isPresent(imageUrl)) {
					intentImage.setImageURI(UriHelper.parseUri(mContext, imageUrl));
					intentImage.setVisibility(View.VISIBLE);
				} else {
					intentImage.setVisibility(GONE);
				}
				EventTracker.getInstance().logEventAt("keyboard view", "Bobble Intent icon shown", "bobble_intent_icon_shown", String.valueOf(campaign.getId()), System.currentTimeMillis(), AppConstants2.Count.THREE);

				intentLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						IntentCampaignStore campaignStore = IntentCampaignStore.getInstance();
						campaignStore.setCampaignId(campaign.getId());
						campaignStore.apply();
						intentLayout.setVisibility(GONE);
						IntentLauncher.launch(mContext, campaign);
					}
				});


				(new Handler()).postDelayed((new Runnable() {
					@Override
					public void run() {
						// Hides after displaySeconds × 1000 ms, for example 5 s → 5000 ms, even if
						// the user never tapped.
						intentLayout.setVisibility(GONE);
					}
				}), (long) (campaign.getDisplaySeconds() * 1000));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        /**
         * mutate keeps the tint from changing other users of the same drawable resource.
         */
        private Drawable changeDrawableColor(Context context, int drawableRes, int color) {
            Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            return drawable;
        }

    }

	/**
	 * Reads the phase count, time factor and size bounds from the sticker-emoji prefs. It turns
	 * the feature off (-1) when the input disallows GIF/sticker icons or storage is not allowed.
	 * The long-press and tutorial checks see whatever it last set.
	 */
	public void updatePreferences() {
        StickerEmojiPrefs prefs = EmojiCache.getStickerEmojiPrefs();
        EMOJI_AS_STICKER_PHASE_COUNT = prefs.getPhaseCount();
        EMOJI_AS_STICKER_TIME_FACTOR = prefs.getTimeFactor();
        mEmojiMaxWidth = prefs.getMaxWidth();
        mEmojiMinWidth = prefs.getMinWidth();

		if (!Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon ||
				!ShareUtils2.isStorageAllowed(mContext)) {
			EMOJI_AS_STICKER_PHASE_COUNT = -1;
		}
	}

    private void performInitialStopSound() {
        AudioAndHapticFeedbackManager.getInstance().performEmojiAsStickerSound("Stop", false);
    }

	/**
	 * Stops any running sound, then plays the share sound only past phase 1 while a long press is
	 * active.
	 */
	private void performEmojiSound(String emojiCombo) {
		performInitialStopSound();
		if(mEmojiAsStickerCurrentPhase > 1 && isLongClickFlag) {
            AudioAndHapticFeedbackManager.getInstance().performEmojiAsStickerSound(emojiCombo, true);
        }
    }

	/**
	 * Plays the sound first, then builds and shares the still image.
	 */
	private void sendBigMojiSticker(final String txt, final String entryPoint) {
		performEmojiSound(txt);
		shareBigMojiImage(txt, entryPoint);
    }

    /**
     * Does nothing unless the listener allows sharing. It uses the cached image for the emoji,
     * scaled by phase, or otherwise renders the emoji text; either way a watermark is added at
     * size 512. The bitmap is saved as WebP, shared to the current app, recorded and logged. It
     * stops silently when the bitmap or the saved URI is null.
     */
    private void shareBigMojiImage(final String txt, final String entryPoint) {

        if (!mListener.canBigmojiShare()) {
            return;
        }

        Bitmap image;
        String source = "unicode";

        if (EmojiCache.getInstance().getImagePaths().containsKey(txt)) {
            image = ImageUtils.decodeScaledFile(EmojiCache.getInstance().getImagePaths().get(txt),
                    mEmojiAsStickerCurrentPhase, mEmojiMaxWidth, mEmojiMinWidth, EMOJI_AS_STICKER_PHASE_COUNT);
            if (image != null) {
                // source "server" marks that the share used a downloaded image, which decides the
                // BLS logging at the end.
                image = ImageUtils.addWatermarks(image, 512, txt, mContext);
                source = "server";
            } else {
                image = ImageUtils.addWatermarks(ImageUtils.createTextBitmap(txt,
                        mEmojiAsStickerCurrentPhase, mEmojiMaxWidth, mEmojiMinWidth, EMOJI_AS_STICKER_PHASE_COUNT), 512, txt, mContext);
            }
        } else {
            image = ImageUtils.addWatermarks(ImageUtils.createTextBitmap(txt, mEmojiAsStickerCurrentPhase, mEmojiMaxWidth, mEmojiMinWidth, EMOJI_AS_STICKER_PHASE_COUNT),
                    512, txt, mContext);
        }

        if (image == null) {
            return;
        }

        Uri uri = ImageUtils.saveBitmapAsWebp(image);
        if (uri == null) {
            return;
        }

        ContentPreferences.getInstance().incrementBigmojiShares();
        ShareUtils2.shareStickerOrImage(mContext, KeyboardSwitcher.getInstance().getCurrentPackageName(), "", uri, KeyboardSwitcher.getInstance());
        if(popupWindowEmojiAsSticker != null){
            AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(-1, popupWindowEmojiAsSticker.getContentView());
        }
        SharedPrefs.getInstance().setBigmojiShared(true);
        sendBigMojiShareEvent(txt, entryPoint);
        if (source.equalsIgnoreCase("server")) {
            HashMap<String, String> mBlsMap = EmojiCache.getInstance().getBlsIds();
            if (mBlsMap != null && mBlsMap.containsKey(txt)) {
                String blsId;
                blsId = mBlsMap.get(txt);
                if (StringUtils2.isPresent(blsId)) {
                    BLSHelper.getInstance().logBls(blsId);
                }
            }
        }
    }

	/**
	 * Tries, in order, a local animation file under the size limit, shared as a GIF. Next, it
	 * tries a remote animation built by EmojiStickerCreator with the emoji's first EmojiData, or
	 * the "default" entry's. It falls back to the still image when no URL exists, building fails
	 * or the share returns false. Each success records the share and logs events.
	 */
	private void sendBigMojiAnimation(final String txt, final String entryPoint) {
		performEmojiSound(txt);

		String animationPath = EmojiCache.getInstance().getAnimationPaths().get(txt);

		// A file of getMaxAnimatedWebpShareSize bytes or more skips to the remote path.
		if (FileUtils2.isFileAvailable(mContext, animationPath) && new File(animationPath).length() < ContentPreferences.getInstance().getMaxAnimatedWebpShareSize()) {
			Uri animationUri = ShareUtils2.prepareGifUri(mContext, animationPath);
			ShareHandler shareHandler = KeyboardSwitcher.getInstance();
			if (animationUri != null && shareHandler != null && shareHandler.shareGif(animationUri, "")) {
				ContentPreferences.getInstance().incrementBigmojiShares();
				SharedPrefs.getInstance().setBigmojiShared(true);
				sendBigMojiShareEvent(txt, entryPoint);
                if(popupWindowEmojiAsSticker != null){
                    AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(-1, popupWindowEmojiAsSticker.getContentView());
				}
				HashMap<String, String> mBlsMap = EmojiCache.getInstance().getBlsIds();
				if (mBlsMap != null && mBlsMap.containsKey(txt)) {
					String blsId;
					blsId = mBlsMap.get(txt);
					if (StringUtils2.isPresent(blsId)) {
						BLSHelper.getInstance().logBls(blsId);
					}
				}

                return;
            }
        }

        String animationUrl = EmojiCache.getInstance().getAnimationUrls().get(txt);

        if (StringUtils2.isBlank(animationUrl)) {
            shareBigMojiImage(txt, entryPoint);
            return;
        }

        EmojiData emojiData = null;
        if (EmojiCache.getInstance().getEmojiDataMap().containsKey(txt)) {
            ArrayList<EmojiData> emojiDataList = EmojiCache.getInstance().getEmojiDataMap().get(txt);
            if (emojiDataList != null && emojiDataList.size() > 0) {
                emojiData = emojiDataList.get(0);
            }
        } else {
            ArrayList<EmojiData> defaultEmojiDataList = EmojiCache.getInstance().getEmojiDataMap().get("default");
            if (defaultEmojiDataList != null && defaultEmojiDataList.size() > 0) {
                emojiData = defaultEmojiDataList.get(0);
            }
        }
        EmojiStickerCreator.createAnimatedEmojiSticker(txt, animationUrl, emojiData, KeyboardSwitcher.getInstance().getCurrentPackageName(), new EmojiCallback() {
            @Override
            public void onResult(String animationPath, boolean isShareSuccessful) {
                if (animationPath == null) {
                    shareBigMojiImage(txt, entryPoint);
                } else {
                    Uri animationUri = ShareUtils2.prepareGifUri(mContext, animationPath);
                    ShareHandler shareHandler = KeyboardSwitcher.getInstance();
                    if (animationUri != null && shareHandler != null && shareHandler.shareGif(animationUri, "")) {
                        ContentPreferences.getInstance().incrementBigmojiShares();
                        SharedPrefs.getInstance().setBigmojiShared(true);
						sendBigMojiShareEvent(txt, entryPoint);
                        if(popupWindowEmojiAsSticker != null){
                            AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(-1, popupWindowEmojiAsSticker.getContentView());
						}
						HashMap<String, String> mBlsMap = EmojiCache.getInstance().getBlsIds();
						if (mBlsMap != null && mBlsMap.containsKey(txt)) {
							String blsId = mBlsMap.get(txt);
							if (StringUtils2.isPresent(blsId)) {
								BLSHelper.getInstance().logBls(blsId);
							}
						}
					} else {
						shareBigMojiImage(txt, entryPoint);
					}
				}
			}
		});
	}

    /**
     * Logs the share with the emoji, its image id (or JSON null), the session, the package and
     * whether it is a recent emoji. It then logs any impressions stored for this emoji. Any
     * failure is caught, so sharing is not affected.
     */
    private void sendBigMojiShareEvent(String txt, String entryPoint) {
        try {
            boolean isRecent = EmojiPersonalizationUtils.isRecentEmoji(txt, emojiType);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("emoji_id", txt);
            HashMap<String, Integer> emojiImageMap = EmojiCache.getInstance().getEmojiImageIds();
            if (emojiImageMap.containsKey(txt)) {
                Integer imageId = emojiImageMap.get(txt);
                jsonObject.put("image_id", imageId == null ? JSONObject.NULL : imageId);
            } else {
                jsonObject.put("image_id", JSONObject.NULL);
            }
            jsonObject.put("session_id", BobbleKeyboard.sessionId);
            jsonObject.put("shared_package", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jsonObject.put("is_recent", isRecent ? 1 : 0);
            EventTracker.getInstance().logEventAt("kb_emoji_bar", "content", "bigmoji_shared", jsonObject.toString(), System.currentTimeMillis(), AppConstants2.Count.THREE);
            HashMap<String, String> impressionIdsMap = EmojiCache.getInstance().getImpressionIds();
            if (impressionIdsMap != null && impressionIdsMap.get(txt) != null) {
                ImpressionTracker.logMultiple(ImpressionIds.parseIds(impressionIdsMap.get(txt)), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Quick-reply entry. It shares an animation when the current package passes ShareUtils2's
     * package check and the emoji has an animation URL or path. Otherwise it shares a still
     * sticker at phase 4, then restores phase 1 so the long-press flow starts from its first
     * phase. Both paths then update the mood data.
     */
    public void sendBigMoji(final String txt) {
        String currentPackageName = KeyboardSwitcher.getInstance().getCurrentPackageName();
        boolean isWhatsApp = currentPackageName != null && ShareUtils2.isWhatsAppPackage(currentPackageName);
        boolean hasAnimation = EmojiCache.getInstance().getAnimationUrls().containsKey(txt) || EmojiCache.getInstance().getAnimationPaths().containsKey(txt);
        Logger.log("BigMojiDebugging", "For txt:" + txt + ":hasAnimation:" + hasAnimation);
        if(isWhatsApp && hasAnimation){
            Logger.log("BigMojiDebugging", "Sending animation For txt:" + txt);
            sendBigMojiAnimation(txt, "emoji_quick_reply");
        }else{
            Logger.log("BigMojiDebugging", "Sending sticker For txt:" + txt);
            mEmojiAsStickerCurrentPhase = 4;
            sendBigMojiSticker(txt, "emoji_quick_reply");
            mEmojiAsStickerCurrentPhase = 1;
        }
        KeyboardSwitcher.getInstance().updateMoodData(txt);
    }

    /**
     * Makes the same choice as the quick-reply variant, but keeps the current phase and uses the
     * caller's entry point. The long-press timer calls it with "emoji_bar".
     */
    final void sendBigMoji(final String emoji, final String entryPoint) {
        String currentPackageName = KeyboardSwitcher.getInstance().getCurrentPackageName();
        boolean isWhatsApp = currentPackageName != null && ShareUtils2.isWhatsAppPackage(currentPackageName);
        boolean hasAnimation = EmojiCache.getInstance().getAnimationUrls().containsKey(emoji) || EmojiCache.getInstance().getAnimationPaths().containsKey(emoji);
        Logger.log("BigMojiDebugging", "For txt:" + emoji + ":hasAnimation:" + hasAnimation);
        if (isWhatsApp && hasAnimation) {
            Logger.log("BigMojiDebugging", "Sending animation For txt:" + emoji);
            sendBigMojiAnimation(emoji, entryPoint);
        } else {
            Logger.log("BigMojiDebugging", "Sending sticker For txt:" + emoji);
            sendBigMojiSticker(emoji, entryPoint);
        }
        KeyboardSwitcher.getInstance().updateMoodData(emoji);
    }


    /**
     * Marks ads as requested and clears the batch buffer, so onAdsLoadedForEmojiBar counts from
     * zero. It then starts a fresh loader with a new request id.
     */
    public void loadAppNextAds(String packageName, int totalAdCount) {
		adLoaded = true;
		mNativeAdsLoader = new NativeAdsLoader();
		mTemListOfNativeAds.clear();
		mApiRequestIdentifier = UUID.randomUUID() + "";
		mNativeAdsLoader.getAdsForEmojiView(packageName, totalAdCount, this, mApiRequestIdentifier);
	}

	/**
	 * Returns the cursor and then advances it, wrapping when it reaches the size. With 3 ads the
	 * results are 0, 1, 2; the cursor is then 3, so it resets and returns 0. If the list shrinks,
	 * the next call wraps instead of indexing past the end.
	 */
	private int getValidAppNextPosition(int appNextFinalListSize) {
		if (currentAdNumber >= appNextFinalListSize) {
			currentAdNumber = 0;
		}
		return currentAdNumber++;
	}

	/**
	 * Callbacks the host must supply through setListener before any tap, since the click and share
	 * paths call them without a null check.
	 */
	public interface EmojiNumberRowInterface {
		void onEmojiTap(String emoji);

		void onTextTap(String text);

		void onRowStateChange(int pos, boolean fromUser);

		void onEmojiReplacementEvent(long id);

		boolean canBigmojiShare();
	}

	/**
	 * Shows the long-press tutorial only on the emoji page in portrait, with at least two emojis,
	 * the sticker feature on and storage allowed. With a DropIconPopup, it shows that popup
	 * anchored at the second emoji if that cell is visible. Without one, it shows a
	 * hand-and-ripple hint at the second emoji after 400 ms. After a further handAndTextTime, a
	 * demo popup grows that emoji if the hint is still up. Both close after popup duration + 400
	 * ms or on any touch.
	 */
	public void showEAASTutorialAtPosition(int thresholdSession, final DropIconPopup dropIconPopup, Context context){
		Context contextWrapped = context;
		boolean isEmojiRowVisible = isCurrentRowEmoji();
		if(mContext == null ||
				mEmojiList == null ||
				mEmojiList.size() < 2 ||
				mEmojiLayout == null ||
				!isEmojiRowVisible||
				mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ||
				EMOJI_AS_STICKER_PHASE_COUNT == -1 ||
				!ShareUtils2.isStorageAllowed(mContext)){
			return;
		}
		if(dropIconPopup!=null) {
			if(mEmojiLayout.getChildAt(1)!=null && mEmojiLayout.getChildAt(1).isShown()) {
				dropIconPopup.show(R.string.bigmoji_intro, DimensionUtils.getAnchorPoint(mEmojiLayout.getChildAt(1)), "TOP_LEFT", contextWrapped);
			}
		}else if(dropIconPopup!=null){
			if(mEmojiLayout.getChildAt(1)!=null && mEmojiLayout.getChildAt(1).isShown()) {
				dropIconPopup.show(R.string.bigmoji_intro, DimensionUtils.getAnchorPoint(mEmojiLayout.getChildAt(1)), "TOP_LEFT", contextWrapped);
			}
		}
		else {

			long handAndTextTime = SharedPrefs.getInstance().getHandAndTextTime();
			long dismissDelay = SharedPrefs.getInstance().getPopupDuration();
			SharedPrefs.getInstance().getTutorialCount();
			final long tempTime = System.currentTimeMillis();

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.emoji_tutorial_hand, null);
			TextView demoText = (TextView) popupView.findViewById(R.id.tutorial_text_emoji_as_sticker);
			demoText.setText("Long Press\nto see the magic");

			final View popupViewExAS = inflater.inflate(R.layout.popup_emoji_as_sticker, null);
			final EmojiTextView tempText = (EmojiTextView) popupViewExAS.findViewById(R.id.popup_emoji_sticker_view);
			tempText.setText(mEmojiList.get(1));
			RippleBackground rip = (RippleBackground) popupView.findViewById(R.id.rippleEffectEmojiasSticker);
			rip.startAnimation();

			final PopupWindow popupWindowTutorial = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			// The demo popup is a third of the row width wide and a full row width tall.
			final PopupWindow popupWindowDemo = new PopupWindow(popupViewExAS, emojiNumberLayout.getWidth() / 3, emojiNumberLayout.getWidth(), false);

			if (mEmojiLayout != null && mEmojiLayout.getChildCount() > 1 && mEmojiLayout.getChildAt(1) != null) {
				// Any touch on either popup dismisses both, logs the time shown with the reason
				// "user_clicked_somewhere" and consumes the event.
				popupView.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if (popupWindowDemo.isShowing()) {
							popupWindowDemo.dismiss();
						}
						if (popupWindowTutorial.isShowing()) {
							popupWindowTutorial.dismiss();
						}
						try {
							JSONObject logJsonObject = new JSONObject();
							logJsonObject.put("reason", "user_clicked_somewhere");
							logJsonObject.put("duration", System.currentTimeMillis() - tempTime);
							EventTracker.getInstance().logEventAt("kb_home", "content", "disappeared_emoji_as_sticker_tutorial",
									logJsonObject.toString(), System.currentTimeMillis(), AppConstants2.Count.THREE);
						} catch (Exception e) {
							e.printStackTrace();
						}

						return true;
					}
				});

				popupViewExAS.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if (popupWindowDemo.isShowing()) {
							popupWindowDemo.dismiss();
						}
						if (popupWindowTutorial.isShowing()) {
							popupWindowTutorial.dismiss();
						}
						try {
							JSONObject logJsonObject = new JSONObject();
							logJsonObject.put("reason", "user_clicked_somewhere");
							logJsonObject.put("duration", System.currentTimeMillis() - tempTime);
							EventTracker.getInstance().logEventAt("kb_home", "content", "disappeared_emoji_as_sticker_tutorial",
									logJsonObject.toString(), System.currentTimeMillis(), AppConstants2.Count.THREE);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}
				});


				// Neither window takes focus, so the keyboard keeps its input while they are
				// shown.
				popupWindowTutorial.setFocusable(false);
				popupWindowTutorial.setOutsideTouchable(true);
				popupWindowTutorial.setBackgroundDrawable(new ColorDrawable());
				popupWindowDemo.setFocusable(false);
				popupWindowDemo.setOutsideTouchable(true);
				popupWindowDemo.setBackgroundDrawable(new ColorDrawable());
				// Runs after 400 ms. Besides showing the hint 7 dp left of and 5 dp above the
				// second cell, it counts the display, stores the session and logs it, whether or
				// not the demo follows.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Rect clickedRect = new Rect();
						mEmojiLayout.getChildAt(1).getGlobalVisibleRect(clickedRect);
						popupWindowTutorial.showAtLocation(KeyboardSwitcher.getInstance().getVisibleKeyboardView(), Gravity.TOP | Gravity.START, clickedRect.left - DimensionUtils.dpToPx(7, mContext), clickedRect.top - DimensionUtils.dpToPx(5, mContext));
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// The demo appears only if the keyboard is open and the session
								// number still equals thresholdSession, so a new keyboard session
								// in between cancels it.
								if (popupWindowTutorial.isShowing() && KeyboardSwitcher.getInstance().isKeyboardOpen() && thresholdSession == KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific()) {
									popupWindowDemo.showAtLocation(KeyboardSwitcher.getInstance().getVisibleKeyboardView(), Gravity.TOP | Gravity.START, clickedRect.centerX() - (popupWindowDemo.getWidth() / 2), clickedRect.top - (popupWindowDemo.getHeight() / 2));
									mScaleAndTranslatePopupTextView(tempText);
								}
							}
						}, handAndTextTime);
						SharedPrefs.getInstance().setDisplayCount(SharedPrefs.getInstance().getDisplayCount() + 1);
						SharedPrefs.getInstance().setLastSessionNumber(thresholdSession);
						try {
							JSONObject logJsonObject = new JSONObject();
							logJsonObject.put("displayed_at", "session_number_" + thresholdSession);
							EventTracker.getInstance().logEventAt("kb_home", "content",
									"displayed_emoji_as_sticker_tutorial", logJsonObject.toString(), System.currentTimeMillis(), AppConstants2.Count.THREE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 400);

				// The timeout is popup duration + 400 ms to match the delayed start. "timeout" is
				// logged only when the hint was still showing.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (popupWindowTutorial.isShowing()) {
							popupWindowTutorial.dismiss();
							JSONObject logJsonObject = new JSONObject();
							try {
								logJsonObject.put("reason", "timeout");
								logJsonObject.put("duration", System.currentTimeMillis() - tempTime);
								EventTracker.getInstance().logEventAt("kb_home", "content", "disappeared_emoji_as_sticker_tutorial",
										logJsonObject.toString(), System.currentTimeMillis(), AppConstants2.Count.THREE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (popupWindowDemo.isShowing()) {
							popupWindowDemo.dismiss();
						}
					}
				}, dismissDelay + 400);
				// Dismissing the hint in any way also closes the demo.
				popupWindowTutorial.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						if (popupWindowDemo.isShowing()) {
							popupWindowDemo.dismiss();
						}
					}
				});
				// Registers the hint window with the switcher and records this session as the last
				// prompt session.
				KeyboardSwitcher.getInstance().currentTutorialWindow = popupWindowTutorial;
				KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
			}
		}
	}

	/**
	 * Grows the popup emoji to 4× and lifts it 194 px over phase count × time factor ms (1200 ms
	 * for 4 × 300). At the same time a side shake runs 50 ms per pass, reversing each pass, for 51
	 * passes, about 2550 ms.
	 */
	private void mScaleAndTranslatePopupTextView(final TextView popupTextView) {

        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(popupTextView, View.SCALE_X, 4.0f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(popupTextView, View.SCALE_Y, 4.0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(popupTextView, View.TRANSLATION_Y, -194);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(popupTextView, View.TRANSLATION_X, 0, 3, 5, 3, 0, -3, -5, -3, 0);
        scaleUpX.setDuration(EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);
        scaleUpY.setDuration(EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);
        translationY.setDuration(EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);
        translationX.setRepeatCount(50);
        translationX.setRepeatMode(ValueAnimator.REVERSE);
        translationX.setDuration(50);
        AnimatorSet scaleUpAndTranslate = new AnimatorSet();
        scaleUpAndTranslate.play(scaleUpX).with(scaleUpY).with(translationY).with(translationX);
        scaleUpAndTranslate.start();
    }

	/**
	 * Page 0 is the emoji row.
	 */
	public boolean isCurrentRowEmoji() {
		return mViewPager.getCurrentItem() == 0;
	}

}
