/*
 * Controls what the input method window shows: the keys, the emoji and number row above them,
 * custom content views, overlays and prompts above the keyboard. A single shared instance is bound
 * to the service by init. onCreateInputView inflates the input view and binds its frames.
 * loadKeyboard builds a KeyboardLayoutSet, and KeyboardState calls back the set*Keyboard methods
 * to choose which keyboard is drawn. Frame heights are computed from getKeyBoardHeight plus fixed
 * suggestion and emoji bar heights. Background work runs on RxJava io threads and reports on the
 * main thread; mKbOpenCompositeDisposable collects those subscriptions until handleOnKeyboardHide
 * clears them.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.inputmethod.compat.InputMethodServiceCompatUtils;
import com.android.inputmethod.indic.InputView;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.cricketScore.CricketScoreCardView;
import com.android.inputmethod.keyboard.emoji.EmojiNumberRowView;
import com.android.inputmethod.keyboard.emoji.EmojiVariantPopup;
import com.android.inputmethod.keyboard.emoji.EmojiViewLoader;
import com.android.inputmethod.keyboard.fonts.FontsViewLoader;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerContainer;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerOnClickListener;
import com.android.inputmethod.keyboard.gifs.GifsViewLoader;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.keyboard.internal.KeyboardTextsSet;
import com.android.inputmethod.keyboard.veve.QuickSearchView;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.bobblekeyboard.moments.activities.MomentsActivity;
import com.bobblekeyboard.youmoji.YouMoji;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.AdsPrefs;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.KillSwitchPref;
import com.quadarix.bobbleapp.adsearch.AdSearchLayout;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.customisation.CustomisationAnalytics;
import com.quadarix.bobbleapp.fragment.SettingsFragment;
import com.quadarix.bobbleapp.fragment.SettingsKeyboardPersonalization;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.languages.ui.OnboardingAppUpdateView;
import com.quadarix.bobbleapp.model.CricketMatch.Match;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.model.UsagePromptDetails;
import com.quadarix.bobbleapp.onboarding.OnboardingLanguageSelectionView;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.speechToTextIme.MicViewLoader;
import com.quadarix.bobbleapp.callbacks.ShareHandler;
import com.quadarix.bobbleapp.callbacks.ProfileActionListener;
import com.quadarix.bobbleapp.callbacks.UnlockFeatureListener;
import com.quadarix.bobbleapp.views.kbOverlapView.PolicyListener;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import android.Manifest;
import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import com.android.inputmethod.indic.AnimationManager;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.SoundManager;
import com.android.inputmethod.keyboard.appnext.RecommendedAppView;
import com.android.inputmethod.keyboard.clipboard.QuickReplyEventUtil;
import com.android.inputmethod.keyboard.clipboard.ShortcutView;
import com.android.inputmethod.keyboard.clipboard.content.FontReplyContainer;
import com.android.inputmethod.keyboard.clipboard.interfaces.AddOrEditShortcutListener;
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;
import com.android.inputmethod.keyboard.clipboard.ui.AddOrEditPhraseDialog;
import com.android.inputmethod.keyboard.clipboard.utill.BobbleEditText;
import com.android.inputmethod.keyboard.clipboard.utill.BobbleEditTextManager;
import com.android.inputmethod.keyboard.cricketScore.CricketLiveScores;
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper;
import com.android.inputmethod.keyboard.emoji.OnStartInputViewListener;
import com.android.inputmethod.keyboard.fonts.FontsMapper;
import com.android.inputmethod.keyboard.veve.AppNextAdsData;
import com.android.inputmethod.keyboard.veve.CommitText;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.bobblekeyboard.camera.KeyboardCameraActivity;
import com.bobblekeyboard.youmoji.YouMojiModel;
import com.bobblekeyboard.youmoji.YouMojiRepository;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.EditProfileActivity;
import com.quadarix.bobbleapp.activities.KBLoginActivity;
import com.quadarix.bobbleapp.activities.KeyboardSettingsActivity;
import com.quadarix.bobbleapp.activities.SelectLanguageActivity;
import com.quadarix.bobbleapp.activities.SyncActivity;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.activities.others.DummyPermissionsActivity;
import com.quadarix.bobbleapp.adtracking.CampaignTracker;
import com.quadarix.bobbleapp.analytics.CricketLiveScoreManager;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.analytics.PackageFilter;
import com.quadarix.bobbleapp.analytics2.PromptTracker;
import com.quadarix.bobbleapp.analytics2.SpecialOffersTracker;
import com.quadarix.bobbleapp.bls.ActiveSurvey;
import com.quadarix.bobbleapp.bls.BLSHelper;
import com.quadarix.bobbleapp.bls.BLSPrompt;
import com.quadarix.bobbleapp.callbacks.CampaignListener;
import com.quadarix.bobbleapp.activities.WebViewActivity;
import com.quadarix.bobbleapp.customisation.CustomisationConfig;
import com.quadarix.bobbleapp.customisation.CustomisationHelper;
import com.quadarix.bobbleapp.customisation.DropView;
import com.quadarix.bobbleapp.database.repository.CampaignRepository;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.languages.LanguageDownloadManager;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.languages.data.repository.LanguageRepository;
import com.quadarix.bobbleapp.languages.data.network.model.ApiKeyboardLanguages;
import com.quadarix.bobbleapp.languages.data.network.model.ApiLanguageLayouts;
import com.quadarix.bobbleapp.languages.data.network.model.ApiLanguageSchema;
import com.quadarix.bobbleapp.languages.transliteration.VarnmalaTransliterator;
import com.quadarix.bobbleapp.layoutswitch.LayoutSwitchAnalytics;
import com.quadarix.bobbleapp.layoutswitch.LayoutSwitchPreferences;
import com.quadarix.bobbleapp.layoutswitch.LayoutSwitchView;
import com.quadarix.bobbleapp.layoutswitch.prompt.PromptConfig;
import com.quadarix.bobbleapp.layoutswitch.switcher.LayoutSwitcher;
import com.quadarix.bobbleapp.model.KeyboardLoginPromptsModel;
import com.quadarix.bobbleapp.model.ThemePrompts;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.poptext.PopTextSettings;
import com.quadarix.bobbleapp.prefs.CampaignPromptPrefs;
import com.quadarix.bobbleapp.prefs.ContentPreferences;
import com.quadarix.bobbleapp.prefs.CricketPrefs;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.prefs.FontRepliesPrefs;
import com.quadarix.bobbleapp.prefs.IntentCampaignStore;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.prefs.KeyboardUsagePref;
import com.quadarix.bobbleapp.prefs.NewLoginPromptsPref;
import com.quadarix.bobbleapp.prefs.OfferPromptPrefs;
import com.quadarix.bobbleapp.prefs.PrivacyPrefs;
import com.quadarix.bobbleapp.prefs.PromptLimits;
import com.quadarix.bobbleapp.prefs.ReferralPreferences;
import com.quadarix.bobbleapp.prefs.StateMachinePrefs;
import com.quadarix.bobbleapp.prefs.StatsPrefs;
import com.quadarix.bobbleapp.prefs.SurveyPreferences;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.prefs.UserPrefs;
import com.quadarix.bobbleapp.prompts.LoginPromptManager;
import com.quadarix.bobbleapp.prompts.ThemePromptManager;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.seeding.AppDataSeeder;
import com.quadarix.bobbleapp.speechToTextIme.SpeechLanguages;
import com.quadarix.bobbleapp.stats.StatsAnalytics;
import com.quadarix.bobbleapp.stats.StoryActivity;
import com.quadarix.bobbleapp.stats.YearlyStatActivity;
import com.quadarix.bobbleapp.storyOfTheDay.views.StoryOfTheDayActivity;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.StripIconView;
import com.quadarix.bobbleapp.topbar.StripPosition;
import com.quadarix.bobbleapp.topbar.TopBarFeature;
import com.quadarix.bobbleapp.topbar.TopBarPrompt;
import com.quadarix.bobbleapp.topbar.TutorialType;
import com.quadarix.bobbleapp.ui.BestOffersView;
import com.quadarix.bobbleapp.util.AnalyticsKeys;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppInitializer;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.BannerTracker;
import com.quadarix.bobbleapp.util.ColorUtils;
import com.quadarix.bobbleapp.util.DataMigration;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.ExceptionLogger;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.KeyboardHeightBase;
import com.quadarix.bobbleapp.util.LocationUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.NotificationUtils;
import com.quadarix.bobbleapp.util.PromptUtils;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.ToastHelper;
import com.quadarix.bobbleapp.views.DropIconPopup;
import com.quadarix.bobbleapp.views.kbOverlapView.PrivacyPolicyCustomViewBase;
import com.quadarix.bobbleapp.views.topViews.CloudLoginTopView;
import com.quadarix.bobbleapp.views.topViews.PromptTopView;
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK;
import com.quadarix.bobblesdk.core.enums.KeyboardDeepLink;
import com.quadarix.bobblesdk.core.utils.ContextUtils;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;
import com.bobblekeyboard.moments.events.MomentsTracker;

/**
 * One object receives the callbacks of the emoji row, the content container, the fonts view, the
 * keyboard state machine, the moments and YouMoji views, settings, onboarding, campaign, share,
 * profile, privacy policy and top-view listeners. Each of those views therefore reaches the
 * keyboard through this shared instance, and each callback changes the same view fields and flags
 * described below.
 */
public final class KeyboardSwitcher
        implements CustomInvitePrompt.InvitePromptButtonListener,
        EmojiNumberRowView.EmojiNumberRowInterface, EmojiViewLoader.KeyboardShiftListenerEmoji,
        FontsViewLoader.FontChangedListener, GifAndStickerOnClickListener, GifsViewLoader.KeyboardSwitcherInterface,
        KeyboardState.SwitchActions, MomentsActivity.MomentsListener, YouMoji.YouMojiListener,
        SettingsFragment.SettingsListener,SettingsKeyboardPersonalization.PersonalizationListener,
        OnboardingLanguageSelectionView.OnboardingLanguageListener,
        com.quadarix.bobbleapp.callbacks.CampaignListener, ShareHandler, ProfileActionListener, PolicyListener,
        com.quadarix.bobbleapp.callbacks.TopViewListener {

    /**
     * Log tag. It is assigned in the static initializer further down, not in this declaration.
     */
    private static final String TAG ;
    /**
     * Window in milliseconds, 15 s, measured from the first-time showCricketScoreCard call. If the
     * score stream fails or completes inside this window, the observer falls back to
     * showKeyboardTutsAndPrompt, so the session still gets its usual prompt. After the window it
     * shows nothing.
     */
    private static final long THRESHOLD_FOR_TUTS_AFTER_CRICKET_FAILS = 15000 ;
    /**
     * Static flag shared by every instance, including the fresh one onDestroy creates. While it is
     * true, setMainKeyboardFrame returns before it changes the frame's visibility or adds its
     * layout listener. It is set outside this file.
     */
    public static boolean isKeyBoardShiftActionInitiated;
    /**
     * The tooltip popup shown most recently by a prompt method. Every prompt method overwrites it.
     * showCustomView, showOverlayView and toggleMicViewLoaderState dismiss it and set it to null.
     * The global layout listeners of the prompts test it for null to learn that another view has
     * taken over.
     */
    public PopupWindow mTutsPrompt;
    /**
     * Only read here: handleOnKeyboardHide dismisses it when it is showing.
     */
    public PopupWindow currentTutorialWindow;
    /**
     * Arrow popup of the theme campaign prompt. showCampaignAddPrompt creates it once and reuses
     * it while it exists. dismissCampaignPrompt dismisses it and nulls it, and a non-null value is
     * also what makes dismissCampaignPrompt remove the campaign's top view.
     */
    private PopupWindow campaignPopupWindowArrow;

    /**
     * The view fields from here to cricketScoreCardView are found in the inflated input view by
     * onCreateInputView and are replaced each time a new input view is created. Methods that use
     * them without a null check depend on onCreateInputView having run first.
     */
    private MainKeyboardView mKeyboardView;
    private InputView mCurrentInputView;
    /**
     * Row above the keys that shows emojis, numbers or nothing (the EmojiNumberRowView.ROW_TYPE
     * values). Whether it is VISIBLE decides if resetKeyBoardHeight and
     * setTopOverlayViewDimensions count the emoji bar height.
     */
    private EmojiNumberRowView mEmojiNumberViewHolder;
    /**
     * Frame holding the row and the keys. Most height methods set its layout height to the key
     * height plus the suggestion bar, and add the emoji bar when the row is counted.
     */
    private View mMainKeyboardFrame;
    /**
     * Overlay frame over the keys. setKeyboard gives it each new keyboard, and the theme methods
     * reset its key backgrounds.
     */
    private MainKeyboardOverlayView mMainKeyboardOverlayFrame;
    /**
     * Holds at most one custom view: emoji or content, fonts and replies, clipboard shortcuts,
     * offers, moments or the privacy popup. isCustomViewVisible tests it, and showKeyboardView
     * empties and hides it.
     */
    private FrameLayout mContainer;
    /**
     * Holds an overlay view, such as the layout switch view or the customisation drop view, shown
     * in place of the keys and row.
     */
    private LinearLayout mOverlayContainer;
    /**
     * Covers the suggestion strip while the contacts permission prompt is shown. The strip is set
     * INVISIBLE for that time and VISIBLE again on removal.
     */
    private FrameLayout mSuggestionOverlayContainer;
    /**
     * Single-slot container above the keyboard for prompts, quick search, surveys and the score
     * card. addTopView always clears it before adding, so a new prompt replaces the old one.
     */
    private LinearLayout mTopContainer;
    /**
     * Area above the keys for the ad search layout and the add or edit phrase dialog. Its height
     * comes from setTopOverlayViewDimensions, and isShowingTopOverlay tests whether it is VISIBLE.
     */
    private LinearLayout mTopOverlayView;
    /**
     * Image behind the keys. It is shown only for themes of type image.
     */
    private ImageView customThemeBackgroundHolder;
    /**
     * Current emoji or content container. It is destroyed and set to null before a replacement is
     * built and whenever showKeyboardView runs.
     */
    private GifAndStickerContainer gifAndStickerContainer;
    private AdSearchLayout mAdSearchLayout;
    /**
     * Non-null exactly while the voice input view is open. isMicViewVisible tests only this field,
     * and hideMicView stops, releases and clears it.
     */
    private MicViewLoader mMicViewLoader;
    private OnboardingLanguageSelectionView mOnboardingView;
    private OnboardingAppUpdateView mOnboardingAppUpdateView;
    /**
     * Set by showQuickSearchView and cleared by removeTopView, because quick search only ever
     * lives in the top container.
     */
    private QuickSearchView mQuickSearchView;
    /**
     * Created from the first match the live score stream delivers and kept across input views.
     * onCreateInputView detaches it from its old parent so that it can be added to the new top
     * container.
     */
    private CricketScoreCardView cricketScoreCardView;
    /**
     * Latest suggested emoji set from changeEmojiBarNew. Each new GifAndStickerContainer receives
     * it.
     */
    private LinkedHashSet<String> mCurrentSuggestedEmoji = new LinkedHashSet<>();
    /**
     * Current emoji bar type. updateEmojiBarType changes it only when EmojiPersonalizationUtils
     * decides a different value.
     */
    private int emojiType;
    /**
     * Becomes true once setEmojiNumberVisibility shows the row. loadKeyboard then resizes the
     * frame even when the emoji bar setting is off.
     */
    private boolean hasEmojiNumberBeenUsed;

    /**
     * Plays a one-shot GIF in animateTheme and is set INVISIBLE when the animation ends.
     */
    private ImageView animationHolder;
    /**
     * Lazy cache of the layout icon mappings from LayoutSwitchPreferences. resetIconHashMap
     * reloads it.
     */
    private HashMap<String, String> languageIconHashMap;

    /**
     * Static flag. While it is true, showKeyboardView asks mState to switch from the emoji panel
     * back to the alphabet, using the service's caps states, and then clears it.
     */
    public static boolean IS_ON_EMOJI_PANEL = false;
    /**
     * Built anew on each loadKeyboard call. The set*Keyboard callbacks pick keyboards from it by
     * index, and most of them skip the change while it is still null.
     */
    private KeyboardLayoutSet mKeyboardLayoutSet;
    private SubtypeSwitcher mSubtypeSwitcher;
    public boolean isCameraViewExpanded;
    /**
     * Locale texts for key labels, set for the current subtype in loadKeyboard.
     */
    private final KeyboardTextsSet mKeyboardTextsSet = new KeyboardTextsSet();
    private KeyboardTheme mKeyboardTheme;
    /**
     * Themed context used for nearly all inflation and resource lookups here.
     * updateKeyboardThemeAndContextThemeWrapper rebuilds it only when the theme changes, and
     * changeLanguageContext changes its resource locale.
     */
    Context mThemeContext;

    /**
     * App settings, fetched lazily from the application in loadKeyboard and processOnKBStart.
     * Several methods read it without a null check and rely on one of those having run.
     */
    private AppPreferences2 bobblePrefs;
    /**
     * Customisation analytics map. initHashMap sets a count of 0 for every IconType, and it is
     * nulled when customisation mode ends.
     */
    private CustomisationAnalytics mapInstance;
    /**
     * Subscription of matchObserver to the live score stream. A null or disposed value makes
     * showCricketScoreCard subscribe again.
     */
    private Disposable matchDisposable;
    /**
     * Built once by showCricketScoreCard and reused until stopCricketScoreCard or onComplete sets
     * it back to null.
     */
    private Observer<Match> matchObserver;
    /**
     * Usage prompt of the current theme, copied in setKeyboard when the theme has one.
     * notifyTextChange uses it to decide whether to show the campaign prompt.
     */
    private UsagePromptDetails promptDetails;
    /**
     * Time of the last shareBigMojiBasedOnContent call. Calls less than 500 ms apart are dropped.
     */
    private long lastBigMojiShareWithContentTime;
    /**
     * Id of the last emoji replacement event. sendEmojiUndoEvent logs it once and resets it to 0,
     * and processOnKBStart also resets it.
     */
    private long pendingUndoEmojiEvent;
    /**
     * Time of the first-time showCricketScoreCard call, compared against
     * THRESHOLD_FOR_TUTS_AFTER_CRICKET_FAILS.
     */
    private long startCricketBarCalledAt;
    private final int LANGUAGE_TUTORIAL_MAX_VISIBILITY_TIME_IN_MILLISECOND = 2000;

    /**
     * Cached result of isThemeCampaignAvailable(), refreshed at the end of each loadKeyboard
     * because it depends on the current package.
     */
    private boolean isThemeCampaignAvailable = false;
    /**
     * Stops showCampaignAddPrompt from showing the prompt a second time; dismissCampaignPrompt
     * resets it.
     */
    private boolean isCampaignPromptShowing = false;
    /**
     * This flag and the next one are exposed through getters and setters.
     * requestUpdatingShiftState, toggleMicViewLoaderState and collapseKBHeight clear them.
     */
    private boolean shouldExpandContent = false;
    private boolean shouldResetKeyboardHeight = false;
    /**
     * True while the quick reply tutorial is open, so that toggleFontAndReplyView opens replies
     * instead of fonts. The tutorials' dismiss listeners set it back to false.
     */
    private boolean shouldJumpToReplies = false;
    /**
     * True when the current custom view is shown over visible keys, as the privacy popup is.
     * getCustomViewContainerHeight then reports 0.
     */
    private boolean isTransCustomView = false;
    /**
     * This field and the next hold the last arguments updateForVarnmala received in varnmala mode.
     * updateForVarnmalaCached replays them when setAlphabetKeyboard installs a new keyboard.
     */
    private String cachedTextForVarnmala = "";
    private boolean cachedIsStartCursorPos = false;
    /**
     * True from hideTopBars until showTopBars. While quick search is shown, it makes the height
     * methods leave out the suggestion and emoji bars.
     */
    private boolean topItemsHidden = false;
    /**
     * Set by incrementLanguage when it advances the layout itself. The next showKeyboardView
     * applies the active layout and clears the flag.
     */
    public boolean languageChanged = false;
    /**
     * Collects subscriptions started while the keyboard is open. handleOnKeyboardHide clears it,
     * which disposes any that are still running.
     */
    private final CompositeDisposable mKbOpenCompositeDisposable = new CompositeDisposable();
    /**
     * Intro popup created lazily by showIntro. It is kept until dismissKBIntro, which most view
     * changes call.
     */
    private DropIconPopup mKeyboardIntroPopUp = null;
    /**
     * Receives feature unlocks from onFeatureUnlock; null means unlocks are not forwarded.
     */
    private UnlockFeatureListener mUnlockFeatureListener = null;

    /**
     * Preferences passed to init. They are read for the keyboard theme and for the overlay's key
     * background parameters.
     */
    private SharedPreferences mPrefs;
    /**
     * Shift and layout state machine created in initInternal with this object as its
     * SwitchActions. It calls back the set*Keyboard methods below.
     */
    private KeyboardState mState;

    /**
     * Pending request to open a content section on the next loadKeyboard. It is bound to the
     * editor field id it was made for.
     */
    private static class DeepLink {
        int fieldId;
        int keyboardDeepLink;
        Bundle extras;
        public DeepLink(int keyboardDeepLink, int fieldId, Bundle extras) {
            this.keyboardDeepLink = keyboardDeepLink;
            this.fieldId = fieldId;
            this.extras = extras;
        }
    }

    /**
     * Consumed by loadKeyboard only when its fieldId equals the current field id, and then set to
     * null so it opens once.
     */
    private DeepLink deepLink;

    static {
        TAG = "KeyboardSwitcher";
    }

    /**
     * Created eagerly when the class loads, so getInstance normally returns it directly. onDestroy
     * replaces it with a fresh instance that init has not yet bound.
     */
    private static KeyboardSwitcher sInstance = new KeyboardSwitcher();

    /**
     * The input method service. It is null until init runs.
     */
    private BobbleKeyboard mLatinIME;
    /**
     * Result of enabling hardware acceleration on the service during init. updateKeyboardTheme
     * reuses it when it recreates the input view.
     */
    private boolean mIsHardwareAcceleratedDrawingEnabled;
    /**
     * Key area height last applied to the frame. loadKeyboard compares it with the freshly
     * measured height to decide whether to resize.
     */
    private int mKeyboardHeight;

    /**
     * Returns the shared instance. Because sInstance is set at class load and onDestroy replaces
     * it rather than nulling it, the newInstance path only runs if the field were ever null.
     */
    public static KeyboardSwitcher getInstance() {
        if(sInstance !=null)
        {
            return sInstance;
        }
        return newInstance();
    }

    /**
     * Creates the instance under the class lock only if the field is still null, so callers racing
     * here receive the same object.
     */
    private static KeyboardSwitcher newInstance() {

        synchronized (KeyboardSwitcher.class) {
            if(sInstance ==null)
            {
                sInstance = new KeyboardSwitcher();
                return sInstance;
            }
            else {
                return sInstance;
            }
        }
    }

    public void setUnlockFeatureListener(UnlockFeatureListener unlockFeatureListener) {
        this.mUnlockFeatureListener = unlockFeatureListener;
    }

    /**
     * Private, so instances come only from the static field, getInstance, newInstance or
     * onDestroy.
     */
    private KeyboardSwitcher() {
    }

    /**
     * Binds whichever instance sInstance holds at call time to the service. After onDestroy, init
     * must be called again before the new instance is used, since its service, preferences and
     * state machine are all unset.
     */
    public static void init(final BobbleKeyboard latinIme) {
        final SharedPreferences prefs = AppPreferences2.getPreferences(latinIme);
        sInstance.initInternal(latinIme, prefs);
    }

    /**
     * Stores the service and preferences, takes the shared subtype switcher, creates the state
     * machine that calls back into this object, and enables hardware acceleration once. The result
     * is kept for every later input view.
     */
    private void initInternal(final BobbleKeyboard latinIme, final SharedPreferences prefs) {
        mLatinIME = latinIme;
        mPrefs = prefs;
        mSubtypeSwitcher = SubtypeSwitcher.getInstance();
        mState = new KeyboardState(this);
        mIsHardwareAcceleratedDrawingEnabled =
                InputMethodServiceCompatUtils.enableHardwareAcceleration(mLatinIME);
    }

    /**
     * Returns null before init, because the strip is obtained from the service.
     */
    public SuggestionStripView getSuggestionStrip() {
        if(mLatinIME != null){
            return mLatinIME.getSuggestionStripView();
        }
        else {
            return null;
        }
    }

    public BobbleKeyboard getBobbleKeyboard() {
        return mLatinIME;
    }

    /**
     * Re-reads the theme from preferences. Only when the theme changed and a keyboard view exists
     * does it zero the ads call timestamp and give the service a freshly inflated input view. The
     * zero timestamp makes loadAppNextAds fetch again instead of reusing the cached ads, and
     * inflating anew is how the new styles reach the views.
     */
    public void updateKeyboardTheme() {
        final boolean themeUpdated = updateKeyboardThemeAndContextThemeWrapper(
                mLatinIME, KeyboardTheme.getKeyboardTheme(mPrefs));
        if(themeUpdated && mKeyboardView != null && mLatinIME != null) {
            AdsPrefs adsPrefs = AdsPrefs.getInstance();
            adsPrefs.setLastAppnextIconAdsCallTimestamp(0L);
            adsPrefs.applyChanges();
            mLatinIME.setInputView(onCreateInputView(mIsHardwareAcceleratedDrawingEnabled));
        }
    }

    /**
     * Returns false without any work when a themed context exists and the theme equals the current
     * one. Otherwise it stores the theme, wraps the context with the theme's style and then layers
     * the optimised layout style over it, tells KeyboardLayoutSet that the theme changed, and
     * returns true. Callers use the return value to decide whether to rebuild views.
     */
    public boolean updateKeyboardThemeAndContextThemeWrapper(final Context context,
                                                             final KeyboardTheme keyboardTheme) {
        if (mThemeContext != null && keyboardTheme.equals(mKeyboardTheme)) {
            return false;
        }
        mKeyboardTheme = keyboardTheme;
        mThemeContext = new ContextThemeWrapper(context, keyboardTheme.mStyleId);
        mThemeContext = new ContextThemeWrapper(mThemeContext,
                com.quadarix.bobbleapp.R.style.KeyboardLayout_OPTIMISED);
        KeyboardLayoutSet.onKeyboardThemeChanged();
        return true;
    }

    /**
     * Updates the themed context's resource locale to the active layout's locale, but only when
     * the language part differs. Switching from an en layout to hi changes it; switching from
     * en_US to en_IN does not, because both give the language en. The configuration from
     * getConfiguration is edited in place and passed back through updateConfiguration.
     */
    public void changeLanguageContext() {
        Locale locale = LocaleUtils.constructLocaleFromString(ActiveLanguagesHolder.getInstance()
                .getActiveLayout().getLanguageLocale());
        Locale oldLocale = mThemeContext.getResources().getConfiguration().locale;

        //This condition means that - if input language changes
        if (!locale.getLanguage().equalsIgnoreCase(oldLocale.getLanguage())) {
            Configuration overrideConfiguration = mThemeContext.getResources().getConfiguration();
            overrideConfiguration.setLocale(locale);
            mThemeContext.getResources().updateConfiguration(overrideConfiguration,null);
        }
    }

    /**
     * Read from the kill switch when the object is created, and changeable through
     * setLayoutSwitchEnabled. It decides whether the layout set gets the top bar layout switch,
     * and whether showLanguageSwitchPopup shows the top bar prompt or the key arrow.
     */
    private boolean isLayoutSwitchEnabled = KillSwitchPref.getInstance().getTopBarLayoutSwitch();

    /**
     * Builds a new layout set for the editor and the current subtype, then loads the state machine
     * and key texts. If that load throws, it logs and returns before any resize or view change.
     * Otherwise it resizes the frame when the measured key height changed, then opens a pending
     * deep link or shows the keys. It skips that step while a top overlay, custom view or overlay
     * view is on screen.
     */
    public void loadKeyboard(final EditorInfo editorInfo, final SettingsValues currentSettingsValues,
                             final int currentAutoCapsState, final int currentRecapitalizeState) {

        final KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(mThemeContext, editorInfo);
        if(bobblePrefs == null)
            bobblePrefs = BobbleApp.getInstance().getSettings();

        // Width comes from resources and height from KeyboardHeightBase. The same height is
        // compared with mKeyboardHeight further down.
        final int keyboardWidth = ResourceUtils.getDefaultKeyboardWidth(mThemeContext.getResources());
        final int keyboardHeight = getKeyBoardHeight();

        builder.setKeyboardGeometry(keyboardWidth, keyboardHeight);
        // Subtype and voice key settings must be in the builder before build(), because the set is
        // immutable once stored in mKeyboardLayoutSet.
        builder.setSubtype(mSubtypeSwitcher.getCurrentSubtype());
        builder.setVoiceInputKeyEnabled(currentSettingsValues.mShowsVoiceInputKey);
        builder.setLanguageSwitchKeyEnabled(false);//Disabled full key language switching
        builder.setTopBarLayoutSwitch(isLayoutSwitchEnabled);
        mKeyboardLayoutSet = builder.build();
        // The new set is stored before this call, so any SwitchActions callback this load leads to
        // picks keyboards from the new set rather than the previous one.
        try {
	        mState.onLoadKeyboard(currentAutoCapsState, currentRecapitalizeState);
	        final InputMethodSubtype currentSubtype = mSubtypeSwitcher.getCurrentSubtype();
	        mKeyboardTextsSet.setLocale(mSubtypeSwitcher.getCurrentSubtypeLocale(), mThemeContext, currentSubtype);
        } catch (KeyboardLayoutSet.KeyboardLayoutSetException e) {
            Log.w(TAG, "loading keyboard failed: " + e.mKeyboardId, e.getCause());
            return;
        }

        // The frame is resized only for phone fields, and only when the emoji bar is enabled or
        // has been used. It becomes suggestion bar plus key height, e.g. 120 + 600 = 720 px. In
        // every other case mKeyboardHeight keeps its old value, so the comparison repeats on the
        // next load.
        if(mKeyboardHeight != keyboardHeight) {
            if ((Settings.getInstance().isEmojiBarEnabled() || hasEmojiNumberBeenUsed) && currentSettingsValues.mInputAttributes.mIsPhone) {
                mMainKeyboardFrame.getLayoutParams().height = getSuggestionBarHeightInPx(mThemeContext) + keyboardHeight;
                mKeyboardHeight = keyboardHeight;
                if (isShowingTopOverlay())
                    setTopOverlayViewDimensions();
            }
        }



        // A deep link counts only for the field it was set for; a link for another field stays
        // pending.
        boolean isShowingBobbleViewOrAnimation = isDeepLinkAvailable();

        // Leaves whatever is on screen alone while a top overlay, custom view or overlay view is
        // shown. A pending deep link is then neither opened nor cleared.
        if (!isShowingTopOverlay()
                && !isCustomViewVisible()
                && !isOverlayViewVisible()) {
            if(isShowingBobbleViewOrAnimation) {
                if(deepLink != null) {
                    int keyboardDeepLink = deepLink.keyboardDeepLink;
                    // Link value 1 opens the content view normally and value 2 forces the gifs
                    // section. Any other value opens nothing, yet the link is still cleared and
                    // the keys are not shown again by this call.
                    if (keyboardDeepLink == 1)
                        showGIFandStickerView(false, deepLink.extras);
                    else if (keyboardDeepLink == 2)
                        showGIFandStickerView(true, deepLink.extras);
                    deepLink = null;
                }
                else {
                    showKeyboardView(false);
                }
            }
            else {
                showKeyboardView(false);
            }
        }
        // Refreshed on every load, since both the theme's usage prompt and the current package may
        // have changed.
        isThemeCampaignAvailable = isThemeCampaignAvailable();
    }


    /**
     * Saves state only when a keyboard is set, because isShowingEmojiPalettes always returns false
     * in this class.
     */
    public void saveKeyboardState() {
        if (getKeyboard() != null || isShowingEmojiPalettes()) mState.onSaveKeyboardState();
    }

    /**
     * Returns to the main keyboard and clears the top overlay and the top view. If a keyboard view
     * exists, it either resets the frame height, when the height reset preference is on, or zeroes
     * the service's saved height. It then tells the keyboard view the window is hiding.
     */
    public void onHideWindow() {
        showKeyboardView(true);
        removeTopOverlayView();
        removeTopView();
        if (mKeyboardView != null) {
            if((boolean)bobblePrefs.getKeyboardHeightResetPref().getValue()) {
                resetKeyBoardHeight();
            }
            else {
                BobbleKeyboard.savedKeyboardHeight = 0;
            }
            mKeyboardView.onHideWindow();
        }
    }

    /**
     * Installs the keyboard chosen by a SwitchActions callback. It updates the frame's visibility,
     * sets the keyboard on the view and closes emoji variant popups. It then applies key preview
     * and top key settings, where the theme's own settings override the user's, and finally hands
     * the keyboard to the overlay frame. It assumes onCreateInputView has set mKeyboardView.
     */
    private void setKeyboard(final Keyboard newKeyboard) {
        final SettingsValues currentSettingsValues = Settings.getInstance().getCurrent();

        setMainKeyboardFrame(currentSettingsValues);

        final MainKeyboardView keyboardView = mKeyboardView;
        keyboardView.getKeyboard();
        keyboardView.setKeyboard(newKeyboard);
        EmojiVariantPopup.dismiss();

        // promptDetails keeps the last non-null usage prompt. A theme without one leaves the
        // earlier value in place.
        if (CurrentKeyboardTheme.getInstance().getTheme().getUsagePromptDetails() != null) {
            promptDetails = CurrentKeyboardTheme.getInstance().getTheme().getUsagePromptDetails();
        }

        // The theme's key popup setting, when present, overrides the user's preference.
        final boolean keyPreviewPopupOn = currentSettingsValues.mKeyPreviewPopupOn;
        final Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        keyboardView.setKeyPreviewPopupEnabled(theme != null && theme.getSettings() != null
                        && theme.getSettings().getKeyboardKeyPopup() != null
                        ? theme.getSettings().getKeyboardKeyPopup().booleanValue() : keyPreviewPopupOn,
                currentSettingsValues.mKeyPreviewPopupDismissDelay);
        // The stored topKeyEnabled flag only applies when the theme sets no top keys value; see
        // updateOnAccentedCharacterChange.
        updateOnAccentedCharacterChange(com.quadarix.bobbleapp.util.KeyboardPrefs.getBoolean("topKeyEnabled"));

        keyboardView.setKeyPreviewAnimationParams(currentSettingsValues.mHasCustomKeyPreviewAnimationParams,
                currentSettingsValues.mKeyPreviewShowUpStartXScale,
                currentSettingsValues.mKeyPreviewShowUpStartYScale,
                currentSettingsValues.mKeyPreviewShowUpDuration,
                currentSettingsValues.mKeyPreviewDismissEndXScale,
                currentSettingsValues.mKeyPreviewDismissEndYScale,
                currentSettingsValues.mKeyPreviewDismissDuration);
        // The shortcut key is refreshed here and in onNetworkStateChanged, because its readiness
        // can change between keyboards.
        keyboardView.updateShortcutKey(mSubtypeSwitcher.isShortcutImeReady());
        mMainKeyboardOverlayFrame.setmKeyBoard(newKeyboard);
    }


    /**
     * Returns null before onCreateInputView, so callers such as saveKeyboardState and showIntro
     * treat that as no keyboard.
     */
    public Keyboard getKeyboard() {
        final MainKeyboardView keyboardView = mKeyboardView;
        if (keyboardView != null) {
            return keyboardView.getKeyboard();
        }
        return null;
    }

    public void resetKeyboardStateToAlphabet(final int currentAutoCapsState,
                                             final int currentRecapitalizeState) {
        mState.onResetKeyboardStateToAlphabet(currentAutoCapsState, currentRecapitalizeState);
    }

    public void onPressKey(final int code, final boolean isSinglePointer,
                           final int currentAutoCapsState, final int currentRecapitalizeState) {
        mState.onPressKey(code, isSinglePointer, currentAutoCapsState, currentRecapitalizeState);
    }

    /**
     * The state machine sees the release first, so any keyboard switch it triggers happens before
     * the prompts below are cleared.
     */
    public void onReleaseKey(final int code, final boolean withSliding,
                             final int currentAutoCapsState, final int currentRecapitalizeState, int value) {
        mState.onReleaseKey(code, withSliding, currentAutoCapsState, currentRecapitalizeState);
        // Release of the symbol switch, code -15 or the language switch, or any positive value, dismisses the tutorial prompt
        // and intro popup, removes the top view and clears the varnmala text.
        if(code == Keyboard.CODE_SWITCH_ALPHA_SYMBOL || code == -15 || code == Keyboard.CODE_LANGUAGE_SWITCH || value > 0){
            if(mTutsPrompt != null && mTutsPrompt.isShowing()) {
                mTutsPrompt.dismiss();
            }
            dismissKBIntro();
            removeTopView();
            // Passing empty text also overwrites the varnmala cache when the layout is in varnmala
            // mode, so a later updateForVarnmalaCached replays empty text.
            updateForVarnmala("",false);
        }

    }


    public void onFinishSlidingInput(final int currentAutoCapsState,
                                     final int currentRecapitalizeState) {
        mState.onFinishSlidingInput(currentAutoCapsState, currentRecapitalizeState);
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetKeyboard() {
        // Picks index 0 of the layout set. A null set leaves the current keyboard, but the row and
        // the varnmala processing still run.
        if(mKeyboardLayoutSet != null)
            setKeyboard(mKeyboardLayoutSet.getKeyboard(0));
        updateEmojiNumberMode();
        // Replays the last varnmala text and cursor flag on the newly set keyboard.
        updateForVarnmalaCached();
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetManualShiftedKeyboard() {
        // The next four actions follow one pattern with indexes 1 to 4: pick the keyboard if the
        // set exists, then let updateEmojiNumberMode decide the row type and frame height.
        if(mKeyboardLayoutSet != null)
            setKeyboard(mKeyboardLayoutSet.getKeyboard(1));
        updateEmojiNumberMode();
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetAutomaticShiftedKeyboard() {
        if(mKeyboardLayoutSet != null)
            setKeyboard(mKeyboardLayoutSet.getKeyboard(2));
        updateEmojiNumberMode();
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetShiftLockedKeyboard() {
        if(mKeyboardLayoutSet != null)
            setKeyboard(mKeyboardLayoutSet.getKeyboard(3));
        updateEmojiNumberMode();
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetShiftLockShiftedKeyboard() {
        if(mKeyboardLayoutSet != null)
            setKeyboard(mKeyboardLayoutSet.getKeyboard(4));
        updateEmojiNumberMode();
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setSymbolsKeyboard() {
        // Picks index 5. Unlike the other actions, it sets the row type directly: blank in
        // password fields and emoji otherwise. It needs mEmojiNumberViewHolder to exist.
        if(mKeyboardLayoutSet != null)
            setKeyboard(mKeyboardLayoutSet.getKeyboard(5));

        if (Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField) {
            mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_BLANK,false, true);
        } else {
            mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_EMOJI,false, false);
        }
    }

    /**
     * Opens the emoji section of the content container. Without privacy acceptance it shows the
     * policy popup with source emoji, and acceptPolicy calls this method again on accept.
     * Otherwise it closes the suggestion drawer, cancels key events, destroys any old container
     * and shows a new one.
     */
    @Override
    public void setEmojiKeyboard() {
        if (bobblePrefs != null && !(boolean) bobblePrefs.getPrivacyPolicyPref().getValue()) {
            setupPrivacyPolicyPopup("emoji");
            return;
        }
        if(mLatinIME != null)
            mLatinIME.closeContentSuggestionDrawer();
        if(mKeyboardView != null) {
            mKeyboardView.cancelAllOngoingEvents();
        }

        // The content-scaled height is added only when no top overlay is shown, so emoji opened
        // under an ad search keeps the plain expanded height.
        int emojiHeight = expandKBHeightForDynamicContent(!isShowingTopOverlay());

        if(gifAndStickerContainer != null){
            gifAndStickerContainer.destroy();
            gifAndStickerContainer = null;
        }

        // The container receives the current emoji type and suggested emoji set, so it opens with
        // the same suggestions the row shows.
        gifAndStickerContainer = new GifAndStickerContainer(mThemeContext, this,
                emojiHeight, this, mMainKeyboardFrame, "", mLatinIME, "Emoji", emojiType, mCurrentSuggestedEmoji, null);
        showCustomView(gifAndStickerContainer, emojiHeight, false, false);
        gifAndStickerContainer.setGifMoviesContainerListener(this::shareGifMovies);
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setSymbolsShiftedKeyboard() {
        // Picks index 6 and updates the row.
        setKeyboard(mKeyboardLayoutSet.getKeyboard(6));
        updateEmojiNumberMode();
    }

    /**
     * Shows the frame, or sets it GONE when a hardware keyboard is present. It does nothing when
     * the frame is missing, a custom or overlay view is shown, or a shift action is in progress.
     * It then records the emoji bar state and, after the next layout pass, updates the row when
     * the keys are visible.
     */
    private void setMainKeyboardFrame(final SettingsValues settingsValues) {
        if (mMainKeyboardFrame == null)
            return;

        if (isCustomViewVisible() || isOverlayViewVisible())
            return;

        if (isKeyBoardShiftActionInitiated)
            return;

        mMainKeyboardFrame.setVisibility(
                settingsValues.mHasHardwareKeyboard ?
                        View.GONE :
                        View.VISIBLE);

        hideEducationForEmojiRowOpen();

        try {
            // The listener removes itself on its first call, so each setMainKeyboardFrame triggers
            // at most one row update.
            mMainKeyboardFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mMainKeyboardFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (mKeyboardView.getVisibility() == View.VISIBLE) {
                        updateEmojiNumberRow();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, String> getIconHashMap() {
        if (languageIconHashMap == null) {
            languageIconHashMap = LayoutSwitchPreferences.getInstance().getIconMappingsMap();
        }
        return languageIconHashMap;
    }

    public void resetIconHashMap() {
        languageIconHashMap = LayoutSwitchPreferences.getInstance().getIconMappingsMap();
    }

    /**
     * Hides the row and sets the frame to key height plus suggestion bar, e.g. 600 + 120 = 720 px.
     * While top items are hidden and quick search is shown, the frame is the key height alone.
     */
    void hideEmojiNumberRow() {
        int keyboardHeight = getKeyBoardHeight();
        mEmojiNumberViewHolder.setVisibility(View.GONE);
        if (mKeyboardView != null) {
            mKeyboardView.setTopVisuals(false);
        }
        if (topItemsHidden && isQuickSearchShown()) {
            mMainKeyboardFrame.getLayoutParams().height = keyboardHeight;
        } else {
            mMainKeyboardFrame.getLayoutParams().height = keyboardHeight + getSuggestionBarHeightInPx(mThemeContext);
        }
        mKeyboardHeight = keyboardHeight;
    }

    /**
     * Refreshes the row type and first emojis, then sets the frame to emoji bar + keys +
     * suggestion bar, e.g. 113 + 600 + 120 = 833 px, before making the row visible.
     */
    public void showEmojiNumberRow() {
        int keyboardHeight = getKeyBoardHeight();
        updateEmojiNumberView();
        loadInitialEmojis();
        mMainKeyboardFrame.getLayoutParams().height =
                getEmojiBarHeightInPx(mThemeContext)
                        + keyboardHeight
                        + getSuggestionBarHeightInPx(mThemeContext);
        mKeyboardHeight = keyboardHeight;
        mEmojiNumberViewHolder.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the row and the service's top bars and shrinks the frame to the key height alone.
     * topItemsHidden stays true until showTopBars runs.
     */
    public void hideTopBars() {
        topItemsHidden = true;
        mEmojiNumberViewHolder.setVisibility(View.GONE);
        mLatinIME.setTopBarsVisible(false);
        int keyboardHeight = getKeyBoardHeight();
        if (mKeyboardView != null) {
            mKeyboardView.setTopVisuals(false);
        }

        mMainKeyboardFrame.getLayoutParams().height = keyboardHeight;
        mKeyboardHeight = keyboardHeight;
        Logger.log("TOPBAR", "Hide top bar called");
    }

    /**
     * Shows the service's top bars. The row comes back only if hideTopBars ran before and
     * canShowEmojiNumberRow allows it.
     */
    public void showTopBars() {
        mLatinIME.setTopBarsVisible(true);
        if (topItemsHidden) {
            if (canShowEmojiNumberRow())
                showEmojiNumberRow();
            topItemsHidden = false;
        }
        Logger.log("TOPBAR", "Show top bar called");
    }

    /**
     * Shows or hides the row as canShowEmojiNumberRow decides, which also resets the frame height.
     * It then resizes the top overlay, whose height subtracts the row when it is visible.
     */
    private void updateEmojiNumberRow() {
        if (canShowEmojiNumberRow())
            showEmojiNumberRow();
        else hideEmojiNumberRow();
        if (isShowingTopOverlay()) {
            setTopOverlayViewDimensions();
        }

    }

    /**
     * Fills the row with the happy, love and angry lists from the service's mood map, in that
     * order, skipping lists that are missing. tryLock does not wait: when another thread holds the
     * emoji lock, this seeding is skipped. unlock in finally only runs on the path that took the
     * lock.
     */
    private void loadInitialEmojis() {
        if (mLatinIME != null && !BobbleKeyboard.moodEmojiMap.isEmpty()) {
            if (mLatinIME.getEmojiLock().tryLock()) {
                try {
                    ArrayList<String> mList = new ArrayList<>();
                    if (BobbleKeyboard.moodEmojiMap.get("happy") != null) {
                        mList.addAll(BobbleKeyboard.moodEmojiMap.get("happy"));
                    }
                    if (BobbleKeyboard.moodEmojiMap.get("love") != null) {
                        mList.addAll(BobbleKeyboard.moodEmojiMap.get("love"));
                    }

                    if (BobbleKeyboard.moodEmojiMap.get("angry") != null) {
                        mList.addAll(BobbleKeyboard.moodEmojiMap.get("angry"));
                    }
                    mEmojiNumberViewHolder.setInitialEmojis(mList);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mLatinIME.getEmojiLock().unlock();
                }
            }

        }
    }

    /**
     * Applies only while the custom container is visible. With wrapContent the height becomes
     * WRAP_CONTENT and the given height is ignored. The cast requires the container's parent to be
     * a RelativeLayout.
     */
    private void setCustomViewDimensions(int height, boolean wrapContent) {
        if (mContainer != null && mContainer.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
            if (!wrapContent) {
                params.height = height;
            } else {
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
            mContainer.setLayoutParams(params);
        }
    }

    /**
     * Runs when the keyboard starts. Without privacy acceptance in both the keyboard and the app,
     * it shows the policy popup, and acceptPolicy or declinePolicy with source keyboard view calls
     * this again. Otherwise it registers the user if needed, informs the session manager,
     * initialises the app, schedules a one-time cleanup, checks a share referrer in the background
     * and stores the screen size.
     */
    public void processOnKBStart() {
        pendingUndoEmojiEvent = 0l;
        if (bobblePrefs == null) {
            bobblePrefs = BobbleApp.getInstance().getSettings();
        }
        if (bobblePrefs == null)
            return;
        if (!bobblePrefs.privacyPolicyAccepted().get() && !bobblePrefs.privacyPolicyAcceptedInApp().get()) {
            setupPrivacyPolicyPopup("keyboard view");
        } else {
            showOnboardingLanguageSelectionView(false);
            if (!bobblePrefs.userRegistered().get()) {

                ApiRequests.registerUserAsync(mThemeContext, false, null, true);
            }
            if (mLatinIME.getSessionManager() != null) {
                mLatinIME.getSessionManager().onKeyboardOpened();
            }

            AppInitializer.initialize();
            if (!bobblePrefs.characterCleanupScheduled().get())
                DataMigration.scheduleCharacterCleanup(mThemeContext);
            // Runs on an io thread and is tracked, so hiding the keyboard disposes it. The
            // referrer is only checked while the referrer registration count is still 0.
            mKbOpenCompositeDisposable.add(io.reactivex.Completable.fromRunnable(
                    (Runnable) () -> {
                        if (bobblePrefs.referrerRegistrationCount().get() == 0) {

                            String fromShareApi = ShareUtils2.getShareReferrer(bobblePrefs);
                            if (fromShareApi != null) {
                                ApiRequests.registerUserAsync(mThemeContext, false, fromShareApi, true);
                            }
                        }

                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe()
            );


            // Device and screen sizes are both set from the same display metrics.
            DisplayMetrics displayMetrics = mThemeContext.getResources().getDisplayMetrics();
            KeyboardPreferences.getInstance().setDeviceHeight(displayMetrics.heightPixels);
            KeyboardPreferences.getInstance().setDeviceWidth(displayMetrics.widthPixels);
            KeyboardPreferences.getInstance().setScreenHeight(displayMetrics.heightPixels);
            KeyboardPreferences.getInstance().setScreenWidth(displayMetrics.widthPixels);
        }
    }

    /**
     * True when a strip exists and the voice icon is found and shown; false before the input view
     * container exists.
     */
    private boolean isVoiceIconVisible() {
        if (getBobbleKeyboard() == null || getBobbleKeyboard().getInputViewContainer() == null) {
            return false;
        }

        if (getBobbleKeyboard().getInputViewContainer().mLeftStripView != null || getBobbleKeyboard().getInputViewContainer().mRightStripView != null) {
            if (getBobbleKeyboard().getInputViewContainer().getIconByType(IconType.VOICE) != null && getBobbleKeyboard().getInputViewContainer().getIconByType(IconType.VOICE).isShown())
                return true;
            else return getBobbleKeyboard().getInputViewContainer().getIconByType(IconType.VOICE) != null && getBobbleKeyboard().getInputViewContainer().getIconByType(IconType.VOICE).isShown();

        } else
            return false;
    }

    /**
     * Shows a tooltip below the voice icon, only when the top bar can show a prompt and the icon
     * is visible. The x position is the icon's left edge minus half its width, and y is just under
     * the icon: left 300, width 80, top 50, height 80 gives (260, 130). It dismisses on touch or
     * after 2 s.
     */
    private void showVoicePopup() {

        if (getBobbleKeyboard() == null || getBobbleKeyboard().getInputViewContainer() == null)
            return;
        if (getBobbleKeyboard().canShowTopBarPrompt() && isVoiceIconVisible()) {
            try {
                StripIconView viewToshow;

                viewToshow = getBobbleKeyboard().getInputViewContainer().getIconByType(IconType.VOICE);
                if (viewToshow == null) return;

                LayoutInflater inflater = (LayoutInflater) mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.voice_education_popup, null);

                mTutsPrompt = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                mTutsPrompt.setFocusable(false);
                mTutsPrompt.setOutsideTouchable(true);
                mTutsPrompt.setBackgroundDrawable(new ColorDrawable());

                Rect rect = new Rect();
                viewToshow.getGlobalVisibleRect(rect);

                mTutsPrompt.showAtLocation(getVisibleKeyboardView(), Gravity.TOP | Gravity.START,
                        rect.left - (viewToshow.getWidth() / 2), rect.top + viewToshow.getHeight());

                popupView.setOnTouchListener((v, event) -> {

                    if (mTutsPrompt != null && mTutsPrompt.isShowing())
                        mTutsPrompt.dismiss();
                    return true;
                });

                // new Handler() binds to the calling thread's looper, so this must run on a thread
                // that has one, normally the main thread. The runnable clears the handler's queue
                // after dismissing.
                final Handler handler = new Handler();
                handler.postDelayed(() -> {
                    if (mTutsPrompt != null && mTutsPrompt.isShowing())
                        mTutsPrompt.dismiss();

                    handler.removeCallbacksAndMessages(null);
                }, 2000L);


                // The mic education flag and the last prompt session are stored as soon as the
                // tooltip is shown, not when it is dismissed.
                KeyboardPreferences.getInstance().setIsMicEducationShownOnce(true);
                KeyboardPreferences.getInstance().applyEdits();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("displayed_at", "session_number_" + KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
                    EventTracker.getInstance().logEvent("kb_home", "content", "displayed_voice_to_text_prompt", jsonObject.toString(), System.currentTimeMillis(), AppConstants2.Count.THREE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * True only when a link is pending, the service exists and the link's field id equals the
     * current field id.
     */
    private boolean isDeepLinkAvailable() {
        return deepLink != null && mLatinIME != null && deepLink.fieldId == mLatinIME.getCurrentFieldId();
    }

    /**
     * To show one time tutorial for language switch.
     */
    private void showLanguageSwitchPopup() throws JSONException {

        // With the layout switch enabled, the top bar tooltip from showLanguageSwitchPrompts is
        // shown instead of the arrow near the language key.
        if (isLayoutSwitchEnabled) {
            showLanguageSwitchPrompts();
        } else {
            try {

                AppPreferences2 prefs = BobbleApp.getInstance().getSettings();
                LayoutInflater inflater = (LayoutInflater) mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.popup_window_language_tutorial, null);

                mTutsPrompt = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                mTutsPrompt.setFocusable(false);
                mTutsPrompt.setOutsideTouchable(true);
                mTutsPrompt.setBackgroundDrawable(new ColorDrawable());

                if (getKeyboard() != null) {
                    Key key = getKeyboard().getKey(Keyboard.CODE_LANGUAGE_SWITCH);
                    if (key != null) {
                        // x is 38 dp left of the key. y starts at the key's top minus half its
                        // height, also minus the suggestion bar when the emoji_number flag is off,
                        // and is then halved and raised by 1.5 dp. For example, y 500 and height
                        // 120 give 440, then 220 minus 1.5 dp.
                        int x = key.getX() - DimensionUtils.dpToPx(38.0F, mThemeContext);
                        int y;
                        SharedPreferences sharedPreferences = AppPreferences2.getSharedPreferences(mThemeContext);
                        Rect rect1 = new Rect();
                        getMainKeyboardView().getHitRect(rect1);
                        if (sharedPreferences != null && sharedPreferences.getBoolean("emoji_number", true)) {
                            y = key.getY() - (key.getHeight() / 2);
                        } else {
                            y = key.getY() - (key.getHeight() / 2) - getSuggestionBarHeightInPx(mThemeContext);
                        }
                        mTutsPrompt.showAtLocation(getMainKeyboardView(), Gravity.BOTTOM | Gravity.START,
                                x, y / 2 - DimensionUtils.dpToPx(1.5F, mThemeContext));
                        EventTracker.getInstance()
                                .logEvent("keyboard view", "Language switch arrow tutorial shown",
                                        "language_switch_arrow_tutorial_shown",
                                        "",
                                        System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
                        // Both tutorial flags are stored when the arrow is shown, so a dismissal
                        // by timeout still counts as shown.
                        prefs.languageSwitchTutorialPending().set(false);
                        prefs.languageSwitchTutorialShown().set(true);

                        popupView.setOnTouchListener((v, event) -> {

                            if (mTutsPrompt != null && mTutsPrompt.isShowing())
                                mTutsPrompt.dismiss();
                            return true;
                        });

                        final Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            if (mTutsPrompt != null && mTutsPrompt.isShowing())
                                mTutsPrompt.dismiss();

                            handler.removeCallbacksAndMessages(null);
                        }, 2000L);


                        KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a tooltip above the language switch icon, for toggle or long-press mode as
     * LayoutSwitcher decides. Text comes from the prompt config for the current language, then en,
     * then a string resource. It first shows at the icon's height, then reshows at its measured
     * height with a placeholder top view. It closes when the icon leaves the screen.
     */
    private void showLanguageSwitchPrompts() throws JSONException {
        if (mLatinIME == null || mLatinIME.getInputViewContainer() == null) {
            return;
        }
        boolean shouldShowToggle = LayoutSwitcher.INSTANCE.shouldShowTogglePrompt();
        PromptConfig config = LayoutSwitcher.INSTANCE.buildPrompt(shouldShowToggle ? PromptConfig.TriggerMode.TOGGLE : PromptConfig.TriggerMode.LONG_PRESS);
        if (getBobbleKeyboard().canShowTopBarPrompt()) {
            try {

                final StripIconView languageSwitchIcon = getBobbleKeyboard().getInputViewContainer().getIconByType(IconType.LANGUAGE_SWITCH);
                if (languageSwitchIcon == null) return;

                LayoutInflater inflater = (LayoutInflater) mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.font_replies_tooltip, null);
                // A malformed config color makes parseColor throw, which the catch below swallows,
                // so no prompt is shown and no count is incremented.
                int bgColor = Color.parseColor(config.getBackgroundColor());
                popupView.setBackgroundColor(bgColor);
                View arrowView = inflater.inflate(R.layout.font_replies_popup_arrow, null);
                ImageView arrow = arrowView.findViewById(R.id.imageView4);
                arrow.setColorFilter(bgColor);

                // Set the text of the tooltip
                String defaultMsg = mThemeContext.getResources().getString(shouldShowToggle ?
                        R.string.toggle_prompt_layout_switch :
                        R.string.long_press_prompt_layout_switch);
                String lang = LanguageUtils.getCurrentLanguageCode();
                if (config.getPromptText().containsKey(lang)) {
                    defaultMsg = config.getPromptText().get(lang);
                } else {
                    if (config.getPromptText().containsKey("en")) {
                        defaultMsg = config.getPromptText().get("en");
                    }
                }

                TextView textViewContainer = popupView.findViewById(R.id.textfontreplies);
                textViewContainer.setText(defaultMsg);
                mTutsPrompt = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                PopupWindow popupWindowArrow = new PopupWindow(arrowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

                // Tapping the arrow opens the layout switch view as a manual toggle.
                arrowView.setOnClickListener(v -> toggleLayoutSwitchView(false));

                mTutsPrompt.setFocusable(false);
                mTutsPrompt.setOutsideTouchable(false);
                popupWindowArrow.setFocusable(false);
                popupWindowArrow.setOutsideTouchable(false);

                Rect rect = new Rect();
                languageSwitchIcon.getGlobalVisibleRect(rect);

                popupWindowArrow.showAtLocation(getMainKeyboardView(), Gravity.TOP | Gravity.START,
                        rect.left + 5, rect.top - 15);
                mTutsPrompt.showAtLocation(getMainKeyboardView(), Gravity.TOP | Gravity.START,
                        rect.left, rect.top - languageSwitchIcon.getHeight());


                View view = new View(mThemeContext);
                view.setId(R.id.view_temp_kb_top_container);
                // Once the tooltip is measured, reserve its height on top and show it again at the right position
                popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int popupheight = popupView.getHeight();
                        // A null mTutsPrompt means another view has taken over; the listener then
                        // only removes itself.
                        if (mTutsPrompt == null) {
                            popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }

                        // This dismissal fires the dismiss listener set below, which dismisses the
                        // arrow and removes the top view. That is why the placeholder is added and
                        // the arrow shown again right after.
                        mTutsPrompt.dismiss();
                        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, popupheight));
                        addTopView(view);

                        popupWindowArrow.showAtLocation(getMainKeyboardView(), Gravity.TOP | Gravity.START,
                                rect.left + 5, rect.top - 15);
                        mTutsPrompt.showAtLocation(getMainKeyboardView(), Gravity.TOP | Gravity.START,
                                rect.left, rect.top - popupheight);

                        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

                // If the icon stops being shown, for example because a custom view hides the top
                // bar, both popups close and the listener removes itself.
                final ViewTreeObserver iconObserver = languageSwitchIcon.getViewTreeObserver();
                iconObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {

                            if (!languageSwitchIcon.isShown()) {
                                if (mTutsPrompt != null && mTutsPrompt.isShowing())
                                    mTutsPrompt.dismiss();
                                popupWindowArrow.dismiss();
                                iconObserver.removeOnGlobalLayoutListener(this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                mTutsPrompt.setOnDismissListener(() -> {
                    popupWindowArrow.dismiss();
                    removeTopView();
                });

                // Each mode has its own shown counter, which LayoutSwitcher can use to choose the
                // next prompt.
                if (shouldShowToggle) {
                    LayoutSwitchPreferences.getInstance().incrementTogglePromptShownCount();
                    LayoutSwitchAnalytics.INSTANCE.logTogglePromptShown();

                } else {
                    LayoutSwitchPreferences.getInstance().incrementLongPressPromptShownCount();
                    LayoutSwitchAnalytics.INSTANCE.logLongPressPromptShown();
                }

                KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Stores once whether the emoji bar was on: the preference is set to emojiBarShown or
     * emojiBarNotShown only while it is empty. While the bar is on, the education flag is also set
     * the first time.
     */
    private void hideEducationForEmojiRowOpen() {
        AppPreferences2 appPreferences2 = BobbleApp.getInstance().getSettings();
        if (Settings.getInstance().isEmojiBarEnabled()) {
            if (appPreferences2.getEmojiBarPref().get().isEmpty()) {
                appPreferences2.getEmojiBarPref().set("emojiBarShown");
            }


            if (!KeyboardPreferences.getInstance().getEmojiEducationShown()) {
                KeyboardPreferences.getInstance().setEmojiEducationShown(true);
                KeyboardPreferences.getInstance().applyEdits();
            }
        } else if (appPreferences2.getEmojiBarPref().get().isEmpty()) {
            appPreferences2.getEmojiBarPref().set("emojiBarNotShown");
        }
    }

    /**
     * Toggle fonts view
     */
    public void toggleFonts() {
        // Stores the font icon's position in the quick reply order, 0 when the order or entry is
        // missing. It opens the fonts view first when the language supports fonts or its code
        // contains en, and replies first otherwise. The contains test means any code containing en
        // qualifies.
        LayoutsModel layoutsModel = ActiveLanguagesHolder.getInstance().getActiveLayout();
        HashMap<IconType, Integer> quickReplies = CustomisationPrefs.getInstance().getQuickReplyOrder();
        int fontIconIndex = 0;
        if (quickReplies != null && quickReplies.containsKey(IconType.FONT)) {
            Integer index = quickReplies.get(IconType.FONT);
            fontIconIndex = index == null ? 0 : index;
        }
        FontRepliesPrefs.getInstance().setFontIconIndex(fontIconIndex);
        if (StringUtils2.isFontSupported(layoutsModel.getLanguageCode()) || layoutsModel.getLanguageCode().contains("en")) {
            toggleFontAndReplyView(true, 0);
        } else {
            toggleFontAndReplyView(false, 0);
        }
    }

    public boolean getShouldExpandContent() {
        return this.shouldExpandContent;
    }

    public void setShouldExpandContent(boolean shouldExpandContent2) {
        this.shouldExpandContent = shouldExpandContent2;
    }

    public boolean getShouldResetKeyboardHeight() {
        return this.shouldResetKeyboardHeight;
    }

    public void setShouldResetKeyboardHeight(boolean shouldResetKeyboardHeight2) {
        this.shouldResetKeyboardHeight = shouldResetKeyboardHeight2;
    }


    /**
     * Check if mic view is visible
     *
     * @return mic view presence
     */
    public boolean isMicViewVisible() {
        return mMicViewLoader != null;
    }

    /**
     * Toggle mic view
     */
    public void toggleMicViewLoaderState() {
        if (isCustomViewVisible() || isOverlayViewVisible()) {
            showKeyboardView(true);
        }
        if (mTutsPrompt != null) {
            mTutsPrompt.dismiss();
            mTutsPrompt = null;
        }
        if (bobblePrefs != null) {
            boolean shouldHeightReset = bobblePrefs.resetHeightPref().get();
            // pendingHeight is zeroed in all three branches, and the frame is rescaled to no extra
            // height only when the reset preference is on.
            if (shouldHeightReset) {
                BobbleKeyboard.pendingHeight = 0;
                scaleKeyBoardHeight(BobbleKeyboard.pendingHeight);
                shouldResetKeyboardHeight = false;
                shouldExpandContent = false;
            } else {
                BobbleKeyboard.pendingHeight = 0;
            }
        } else {
            BobbleKeyboard.pendingHeight = 0;
        }

        boolean hasMicPermission = (ActivityCompat.checkSelfPermission(mThemeContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
        if (!hasMicPermission) {
            AppUtils.markPermissionAsked(mThemeContext);
            if (mLatinIME != null) {
                Intent permissionIntent = new Intent(mThemeContext, DummyPermissionsActivity.class);
                // CLEAR_TASK is added only while the app's features are not loaded. NEW_TASK is
                // required because the context here is not an activity.
                if (!BobbleApp.getInstance().isFeatureLoaded()) {
                    permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                permissionIntent.putExtra(
                        "field_id", mLatinIME.getFieldId());
                permissionIntent.putExtra(AppConstants2.PERMISSION_EXTRA, new String[]{Manifest.permission.RECORD_AUDIO});
                mThemeContext.startActivity(permissionIntent);
            }
        } else if (!KeyboardPreferences.getInstance().isMicViewAccessedOnce()) {
            try {
                JSONObject params = new JSONObject();
                params.put("type", SpeechLanguages.typeOf(bobblePrefs.voiceLanguagePref().get()));
                params.put("action", "language popup");
                params.put("prompt", true);
                String eventPropsStr = params.toString();
                if (StringUtils2.isNotEmpty(eventPropsStr)) {
                    EventTracker.getInstance().logEventAt("keyboard view", "Voice button clicked", "voice_button_clicked", eventPropsStr, (System.currentTimeMillis()) / 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                JSONObject voiceProps = new JSONObject();
                voiceProps.put("source", "first pop up");
                EventTracker.getInstance().logEventAt("Voice input screen", "Voice language list", "voice_language_list", voiceProps.toString(), (System.currentTimeMillis()) / 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent languageSelectActivityIntent = new Intent(mThemeContext, SelectLanguageActivity.class);
            if (!BobbleApp.getInstance().isFeatureLoaded()) {
                languageSelectActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                languageSelectActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            languageSelectActivityIntent.putExtra("source", 0);
            languageSelectActivityIntent.putExtra("field_id", mLatinIME.getFieldId());
            mThemeContext.startActivity(languageSelectActivityIntent);
        } else {
            if (mMicViewLoader != null) {
                hideMicView();
            } else {
                try {
                    ArrayList<String> strList = new ArrayList<>();
                    String selectedVoiceLanguage = KeyboardPreferences.getInstance().getMultipleSelectionVoiceLanguage();

                    String commaSeparated = selectedVoiceLanguage;
                    // The stored selection is comma separated, e.g. hi,en gives two language names
                    // in the event. The exact string 0 sends the user to language selection
                    // instead of opening the mic.
                    String[] items = commaSeparated.split(",");

                    // Language names are loaded once when the table is still empty.
                    if (SpeechLanguages.languageNames.isEmpty()) {
                        SpeechLanguages.load();
                    }

                    for (String item : items) {
                        strList.add(SpeechLanguages.getLanguageName(item));
                    }
                    JSONObject params = new JSONObject();
                    params.put("type", SpeechLanguages.typeOf(bobblePrefs.voiceLanguagePref().get()));
                    params.put("action", "voice capture");
                    params.put("language", strList.toString());
                    params.put("prompt", false);
                    String eventPropsStr = params.toString();
                    if (StringUtils2.isNotEmpty(eventPropsStr)) {
                        EventTracker.getInstance().logEventAt("keyboard view", "Voice button clicked", "voice_button_clicked", eventPropsStr, (System.currentTimeMillis()) / 1000);
                    }

                    if (!selectedVoiceLanguage.equalsIgnoreCase("0")) {
                        if (mKeyboardView != null) {
                            // INVISIBLE keeps the keys' layout space, so the frame keeps its size
                            // while the mic view is shown in it.
                            mKeyboardView.setVisibility(View.INVISIBLE);
                        }
                        mMicViewLoader = com.quadarix.bobbleapp.speechToTextIme.MicViewLoader.create(mThemeContext);
                        mMicViewLoader.setFieldId(mLatinIME.getFieldId());
                        int keyBoardHeight = getKeyBoardHeight();
                        mMicViewLoader.show(mMainKeyboardFrame, keyBoardHeight, bobblePrefs.voiceLanguagePref().get(), mLatinIME);
                        dismissKBIntro();
                    } else {
                        Intent languageSelectActivityIntent = new Intent(mThemeContext, SelectLanguageActivity.class);
                        if (!BobbleApp.getInstance().isFeatureLoaded()) {
                            languageSelectActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        } else {
                            languageSelectActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        languageSelectActivityIntent.putExtra("source", 0);
                        languageSelectActivityIntent.putExtra("field_id", mLatinIME.getFieldId());
                        mThemeContext.startActivity(languageSelectActivityIntent);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        updateEmojiNumberRow();
    }

    /**
     * Logs the close, shows the keys again, then stops and releases the loader. It does nothing
     * when no mic view is open.
     */
    private void hideMicView() {
        if (mMicViewLoader != null) {
            try {
                JSONObject params = new JSONObject();
                params.put("type", SpeechLanguages.typeOf(bobblePrefs.voiceLanguagePref().get()));
                String selectedLanguage = KeyboardPreferences.getInstance().getSelectedVoiceLanguage();
                params.put("language", SpeechLanguages.getLanguageName(selectedLanguage));
                EventTracker.getInstance().logEventAt("Voice input screen", "Voice menu closed", "voice_menu_closed", params.toString(), (System.currentTimeMillis()) / 1000);
            } catch (Exception ignored) {
            }
            if (mKeyboardView != null) {
                mKeyboardView.setVisibility(View.VISIBLE);
            }

            mMicViewLoader.stop();
            mMicViewLoader.release();
            mMicViewLoader = null;
        }
    }


    /**
     * Acts only in orientation 1, which is ORIENTATION_PORTRAIT. It turns sticker suggestions on
     * if they are off, selects tab 0 and searches the keyword there.
     */
    public void loadAndOpenStickerSuggestions(String keyWord) {
        if (Settings.getInstance().getCurrent().mDisplayOrientation == 1) {
            if (!Settings.getInstance().isStickerSuggestionsEnabled()) {
                Settings.getInstance().toggleStickerSuggestions();
            }
            mLatinIME.stickerSuggestionView.selectTab(0);
            mLatinIME.stickerSuggestionView.showSuggestions(0, keyWord);
        }
    }

    /**
     * Toggle gif view
     */
    public void toggleGifViewLoaderState(boolean isGif, Bundle extras) {
        showGIFandStickerView(isGif, extras);
    }

    /**
     * Toggle themes view
     */
    public void toggleThemes() {
        if (mLatinIME != null) {
            if (bobblePrefs != null) {
                boolean isPrivacyAccepted = bobblePrefs.privacyAcceptedPref().get();
                if (!isPrivacyAccepted) {
                    setupPrivacyPolicyPopup("kb_theme");
                    return;
                }
            }
            mLatinIME.closeContentSuggestionDrawer();
            // The themes screen is the home screen's themes tab.
            Intent themesIntent = new Intent(mThemeContext, MainActivity.class);
            themesIntent.putExtra("landing", "themes");
            if (!mLatinIME.getCurrentPackage().equals("sinhala.keyboard.sinhalese.tamil.keyboard.app"))
                themesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            themesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mThemeContext.startActivity(themesIntent);
            EventTracker.getInstance().logEventAt("keyboard view", "Themes Opened", "themes_opened", "", (System.currentTimeMillis()) / 1000, AppConstants2.Count.THREE);
        }
    }

    /**
     * Opens keyboard settings screen
     */
    public void openSettings() {
        Intent intent = new Intent(mThemeContext, KeyboardSettingsActivity.class);
        if (!BobbleApp.getInstance().isFeatureLoaded()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("source", 0);
        intent.putExtra("field_id", mLatinIME.getFieldId());
        mThemeContext.startActivity(intent);
        EventTracker.getInstance().logEventAt("keyboard view", "Bobble settings menu tapped", "Bobble_settings_menu_tapped", "open", (System.currentTimeMillis()) / 1000, AppConstants2.Count.THREE);
    }

    /**
     * Toggle action. Opens {@link KeyboardSettingsActivity} when allowed
     */
    public void toggleActions() {
        if (!ShareUtils2.isDeviceProvisioned()) {
            if (ShareUtils2.hasAppPermission(mThemeContext)) {
                openSettings();
            }
        }
    }


    /**
     * Sets a count of 0 for every IconType in the shared analytics map.
     */
    private void initHashMap() {
        mapInstance = CustomisationAnalytics.getInstance();
        for (IconType iconType : EnumSet.allOf(IconType.class))
            mapInstance.put(iconType, 0);
    }

    /**
     * Builds the map lazily on first use, or again after customisation mode set it to null.
     */
    public CustomisationAnalytics getMapInstance() {
        if (mapInstance == null) {
            initHashMap();
        }
        return mapInstance;
    }


    /**
     * Enable/Disable layout switch view
     */
    public void toggleLayoutSwitchView(boolean fromAutomatic) {
        if (CustomisationConfig.isActive) {
            CustomisationConfig.isActive = false;
            CustomisationConfig.needsStripRefresh = true;
            if (mLatinIME != null && mLatinIME.getTopBar() != null) {
                mLatinIME.getTopBar().updateStrips();
            }
            showKeyboardView(false);
            mapInstance = null;
            CustomisationHelper.reset();
        }
        removeTopView();
        if ((mTutsPrompt != null) && mTutsPrompt.isShowing()) {
            mTutsPrompt.dismiss();
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }

        if (mAdSearchLayout != null) {
            hideAdSearchDialog();
        }
        // The first manual toggle is recorded only once.
        if (!fromAutomatic && !LayoutSwitchPreferences.getInstance().isToggleUsedOnce()) {
            LayoutSwitchPreferences.getInstance().setToggleUsedOnce(true);
        }

        // tryAutoSwitch is only evaluated for manual calls, because the automatic flag
        // short-circuits the test.
        if (fromAutomatic || LayoutSwitcher.INSTANCE.tryAutoSwitch() || LayoutSwitcher.INSTANCE.getSwitchEnabled()) {
            LayoutSwitchAnalytics.INSTANCE.logLayoutSwitched(ActiveLanguagesHolder.getInstance().getActiveLayout(), null, fromAutomatic);
            if (!LayoutSwitcher.INSTANCE.getSwitchEnabled()) {
                LayoutSwitcher.INSTANCE.setSwitchEnabled(true);
                // Overlay height is the expanded height without content scaling minus the
                // suggestion bar, e.g. 600 + 113 + 120 − 120 = 713 px.
                int keyBoardHeight = expandKBHeightForDynamicContent(false);
                int maxKBHeight = keyBoardHeight - getSuggestionBarHeightInPx(mThemeContext);
                LayoutSwitchView layoutSwitchView = new LayoutSwitchView(mThemeContext);
                showOverlayView(layoutSwitchView, maxKBHeight);
            } else {
                showKeyboardView(false);
            }
        }
    }

    /**
     * Enable/Disable drag and drop view
     */
    public void toggleCustomisation(boolean canUnlockView) {
        if (LayoutSwitcher.INSTANCE.getSwitchEnabled()) {
            showKeyboardView(false);
        }
        removeTopView();
        dismissKBIntro();
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mAdSearchLayout != null) {
            hideAdSearchDialog();
        }
        if (!isOverlayViewVisible()) {
            CustomisationConfig.isActive = true;
            changeLanguageContext();
            if (!canUnlockView) {
                CustomisationHelper.setEnabled(true);
            }
            updateCustomiseIcon();
            initHashMap();
            int maxKBHeight = expandKBHeightForDynamicContent(true);
            maxKBHeight = maxKBHeight - getSuggestionBarHeightInPx(mThemeContext);

            DropView dropView = new DropView(mThemeContext, mLatinIME.getFieldId());
            showOverlayView(dropView, maxKBHeight);
            if (mLatinIME != null && mLatinIME.getTopBar() != null) {
                mLatinIME.getTopBar().initDragView();
            }
        } else {
            CustomisationConfig.isActive = false;
            CustomisationConfig.needsStripRefresh = true;
            if (mLatinIME != null && mLatinIME.getTopBar() != null) {
                mLatinIME.getTopBar().updateStrips();
            }
            showKeyboardView(false);
            mapInstance = null;
            CustomisationHelper.reset();
        }
    }


    /**
     * Flips the customise icon in the top bar when the bar and icon exist.
     */
    private void updateCustomiseIcon() {
        if (getBobbleKeyboard() != null && getBobbleKeyboard().getTopBar() != null) {
            StripIconView stripIconView = getBobbleKeyboard().getTopBar().getIconByType(IconType.CUSTOMISE);
            if (stripIconView != null) {
                stripIconView.applyFlippedIcon(true);
            }
        }
    }

    /**
     * Third party icon
     */
    public void toggleThirdPartyIcon(int fieldId) {
        String webUrl = bobblePrefs.thirdPartyUrlPref().get();
        String campaignId = bobblePrefs.thirdPartyCampaignIdPref().get();
        if (StringUtils2.isNotEmpty(webUrl) && StringUtils2.isNotEmpty(campaignId)) {
            CampaignTracker.logCampaignClick(campaignId, webUrl);
            Intent campaignWebview = new Intent(mThemeContext, WebViewActivity.class);
            if (!BobbleApp.getInstance().isFeatureLoaded()) {
                campaignWebview.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                campaignWebview.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            campaignWebview.putExtra("source", 0);
            campaignWebview.putExtra("editor_field_id", fieldId);
            campaignWebview.putExtra("web_url", webUrl);
            campaignWebview.putExtra("campaign_source", "top_bar_icon");
            campaignWebview.putExtra("campaign_id", campaignId);
            mThemeContext.startActivity(campaignWebview);
        }
    }

    /**
     * With the new camera off, below API 21, or with YouMoji off, it starts the camera activity.
     * With YouMoji on, it first requires camera and storage permission and returns after launching
     * the permission activity if either is missing. Then it shows the moments view as a
     * full-screen custom view and starts no activity.
     */
    public void toggleCamera() {
        if (mLatinIME != null) {
            mLatinIME.closeContentSuggestionDrawer();
            MomentsTracker.trackOpen(getCurrentPackageName(), KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
            Intent cameraIntent;
            //IF NEW CAMERA IS ENABLED
            if (bobblePrefs.newCameraEnabledPref().get()) {
                //BELOW SDK 21, USE KeyboardCameraActivity
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    cameraIntent = new Intent(mThemeContext, KeyboardCameraActivity.class);
                } else {
                    //SDK 21 AND ABOVE
                    if (bobblePrefs.youMojiEnabledPref().get()) {
                        //YOUMOJI FLAG IS ON
                        if (ActivityCompat.checkSelfPermission(mThemeContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || !ShareUtils2.isStorageAllowed(mThemeContext)) {
                            //CAMERA OR STORAGE PERMISSION NOT GRANTED
                            AppUtils.markPermissionAsked(mThemeContext);
                            if (mLatinIME != null) {
                                Intent permissionIntent = new Intent(mThemeContext, DummyPermissionsActivity.class);
                                if (!BobbleApp.getInstance().isFeatureLoaded()) {
                                    permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                } else {
                                    permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                // Storage is requested together with camera only when storage is
                                // not yet allowed.
                                if (!ShareUtils2.isStorageAllowed(mThemeContext)) {
                                    permissionIntent.putExtra(AppConstants2.PERMISSION_EXTRA, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                                } else {
                                    permissionIntent.putExtra(AppConstants2.PERMISSION_EXTRA, new String[]{Manifest.permission.CAMERA});
                                }

                                permissionIntent.putExtra("from", "YouMoji");
                                mThemeContext.startActivity(permissionIntent);
                                MomentsTracker.trackOpen(getCurrentPackageName());
                                return;
                            }
                        }
                        //LAUNCH THE MOMENTS VIEW
                        if (mLatinIME != null) {
                            MomentsActivity momentsActivity = new MomentsActivity(mThemeContext, getCurrentPackageName());
                            momentsActivity.setListener(KeyboardSwitcher.this);
                            showCustomView(momentsActivity, expandKBHeightForDynamicContent(true), false, true);
                        }
                        return;
                    } else {
                        //IF YOUMOJI FLAG IS OFF, USE KeyboardCameraActivity
                        cameraIntent = new Intent(mThemeContext, KeyboardCameraActivity.class);
                    }
                }
                // Tells the camera screen which formats the current app accepts by direct share;
                // photo counts as supported when either JPEG or PNG is.
                cameraIntent.putExtra("is_photo_direct_share_supported_key", isFormatDirectShareSupported(AppConstants2.MIME_JPEG) || isFormatDirectShareSupported(AppConstants2.MIME_PNG));
                cameraIntent.putExtra("is_video_direct_share_supported_key", isFormatDirectShareSupported(AppConstants2.MIME_MP4));
                cameraIntent.putExtra("is_gif_direct_share_supported_key", isFormatDirectShareSupported(AppConstants2.MIME_GIF));
                cameraIntent.putExtra("app_package_name_key", getCurrentPackageName());
                cameraIntent.putExtra("field_id", mLatinIME.getFieldId());
            } else {
                //IF NEW CAMERA IS DISABLED, USE THE KEYBOARD CAMERA TOO
                cameraIntent = new Intent(mThemeContext, KeyboardCameraActivity.class);
                cameraIntent.putExtra("field_id", mLatinIME.getFieldId());
            }
            // The task is cleared unless the current package is the keyboard app's own, as in
            // toggleThemes.
            if (!mLatinIME.getCurrentPackage().equals("sinhala.keyboard.sinhalese.tamil.keyboard.app"))
                cameraIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mThemeContext.startActivity(cameraIntent);
            EventTracker.getInstance().logEventAt("keyboard view", "Camera icon tapped", "camera_icon_tapped", "open", (System.currentTimeMillis()) / 1000, AppConstants2.Count.THREE);
        }
    }

    /**
     * Turns off the top visuals of the main keyboard view
     */
    public void notifyVoiceInput() {
        getMainKeyboardView().setTopVisuals(false);
    }


    /**
     * Forwards the shift update. Both branches then zero the service's expanded height; with auto
     * collapse on, it also clears shouldExpandContent and resets the frame height unless an
     * overlay is shown. A missing bobblePrefs throws inside the try and skips both.
     */
    @Override
    public void requestUpdatingShiftState(int autoCapsFlags, int recapitalizeMode) {
        mState.onUpdateShiftState(autoCapsFlags, recapitalizeMode);

        try {
            if (bobblePrefs.autoCollapseContent().get()) {
                BobbleKeyboard.expandedHeight = 0;
                setShouldExpandContent(false);
                if (!isOverlayViewVisible())
                    resetKeyBoardHeight();
            } else {
                BobbleKeyboard.expandedHeight = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * These three delegate to the keyboard view and do nothing, or return false, before it exists.
     */
    @Override
    public void startDoubleTapShiftKeyTimer() {
        final MainKeyboardView keyboardView = getMainKeyboardView();
        if (keyboardView != null)
            keyboardView.startDoubleTapShiftKeyTimer();
    }

    @Override
    public void cancelDoubleTapShiftKeyTimer() {
        final MainKeyboardView keyboardView = getMainKeyboardView();
        if (keyboardView != null)
            keyboardView.cancelDoubleTapShiftKeyTimer();
    }

    @Override
    public boolean isInDoubleTapShiftKeyTimeout() {
        final MainKeyboardView keyboardView = getMainKeyboardView();
        return keyboardView != null && keyboardView.isInDoubleTapShiftKeyTimeout();
    }

    /**
     * Sends the code to the state machine and hides the clipboard view. The language switch key
     * also requests a download when the current language is missing, lets quick search recheck the
     * language of the current text, and refreshes the keyboard view.
     */
    public void onCodeInput(int codePoint, int x, int y) {
        mState.onCodeInput(codePoint, x, y);
        if (mLatinIME != null && mLatinIME.getClipboardHelper() != null) {
            // The clipboard view is hidden on every code input. The second flag is true only for
            // the delete key.
            mLatinIME.getClipboardHelper().setClipboardViewVisibility(false, codePoint == Keyboard.CODE_DELETE);
        }
        // For the language switch key, a download is requested only when the current language is not yet downloaded.
        if (codePoint == Keyboard.CODE_LANGUAGE_SWITCH) {
            if (mLatinIME != null && !mLatinIME.isLanguageDownloaded(LanguageUtils.getCurrentLanguageCode())) {
                LanguageDownloadManager.getInstance().requestDownload(ActiveLanguagesHolder.getInstance().getActiveLayout());
            }
        }
        if (codePoint == Keyboard.CODE_LANGUAGE_SWITCH) {
            if (isQuickSearchViewVisible()) {
                mQuickSearchView.checkForEnglishLang(mLatinIME.getCurrentInputText());
            }
            getBobbleKeyboard().refreshKeyboardView();
        }
    }

    /**
     * Visible only when quick search is shown and its top container is shown too.
     */
    public boolean isQuickSearchViewVisible() {
        if (mQuickSearchView == null)
            return false;
        return mQuickSearchView.isShown() && isTopContainerViewVisible();
    }

    /**
     * Text goes to quick search while it is visible. Otherwise the campaign prompt is shown when a
     * usage prompt exists, a campaign is available and the text is eligible, and it is dismissed
     * in every other case. Typing therefore either keeps or closes the campaign prompt on each
     * change.
     */
    public void notifyTextChange(String text) {
        if(isQuickSearchViewVisible())
        {
            mQuickSearchView.getCurrentText(text, mLatinIME.getInputLogic().mWordComposer);
        }

        else if(promptDetails!=null && isThemeCampaignAvailable && PromptUtils.isUsagePromptEligible(promptDetails, text)) {
                showCampaignAddPrompt(promptDetails);
        }
        else
        dismissCampaignPrompt();
    }

    /**
     * The campaign prompt is anchored above the pop text view, so it is dismissed whenever that
     * view is missing or not VISIBLE.
     */
    public void onPopTextVisibilityChange() {
        if (getSuggestionStrip() == null || getSuggestionStrip().getPopTextView() == null || getSuggestionStrip().getPopTextView().getVisibility()!=View.VISIBLE) {
            dismissCampaignPrompt();
        }
    }

    /**
     * The top view is removed only when the arrow popup existed; the showing flag is reset in
     * every case.
     */
    public void dismissCampaignPrompt() {
        if (campaignPopupWindowArrow != null) {
            campaignPopupWindowArrow.dismiss();
            campaignPopupWindowArrow = null;
            removeTopView();
        }
        isCampaignPromptShowing = false;
    }

    /**
     * return true if langCode align with Hindi script
     *
     * @param langCode langCode
     * @return true if script is Hindi otherwise false
     */
    private boolean isHindiScript(String langCode) {

        // Case-insensitive match against a fixed list of 13 codes. Every other code, ne included,
        // goes to the switch in updateForVarnmala.
        return langCode.equalsIgnoreCase("hi") || langCode.equalsIgnoreCase("mr") || langCode.equalsIgnoreCase("sd") || langCode.equalsIgnoreCase("bho") || langCode.equalsIgnoreCase("sa") || langCode.equalsIgnoreCase("doi") || langCode.equalsIgnoreCase("kok") || langCode.equalsIgnoreCase("mwr") || langCode.equalsIgnoreCase("brx") || langCode.equalsIgnoreCase("raj") || langCode.equalsIgnoreCase("sn") || langCode.equalsIgnoreCase("mai") || langCode.equalsIgnoreCase("sat");
    }

    /**
     * Replays the last cached text and cursor flag, which start as an empty string and false.
     */
    public void updateForVarnmalaCached()
    {
       updateForVarnmala(cachedTextForVarnmala,cachedIsStartCursorPos);
    }
    /**
     * Does nothing unless the active layout is in varnmala mode; then it caches the arguments and
     * calls the transliterator for the language. Codes in isHindiScript use the Hindi routine,
     * except doi, sa, kok and sat, which have their own. Other codes go through the switch, where
     * ne also uses the Hindi routine and unlisted codes do nothing.
     */
    public void updateForVarnmala(String originalMessage, Boolean isStartCursorPos) {
        LayoutsModel layoutsModel = ActiveLanguagesHolder.getInstance().getActiveLayout();

        if (layoutsModel.isVarnmalaMode()) {
            cachedTextForVarnmala=originalMessage;
            this.cachedIsStartCursorPos=isStartCursorPos;
            try {

                if (isHindiScript(layoutsModel.getLanguageCode())) {
                    if (layoutsModel.getLanguageCode().equalsIgnoreCase("doi")) {
                        VarnmalaTransliterator.transliterateDogri(originalMessage, getKeyboard(), getMainKeyboardView(), mThemeContext, isStartCursorPos, layoutsModel.getLanguageCode());
                    } else if (layoutsModel.getLanguageCode().equalsIgnoreCase("sa")) {
                        VarnmalaTransliterator.transliterateSanskrit(originalMessage, getKeyboard(), getMainKeyboardView(), mThemeContext, isStartCursorPos);
                    } else if (layoutsModel.getLanguageCode().equalsIgnoreCase("kok"))
                        VarnmalaTransliterator.transliterateKonkani(originalMessage, getKeyboard(), getMainKeyboardView(), mThemeContext, isStartCursorPos);

                    else if (layoutsModel.getLanguageCode().equalsIgnoreCase("sat")) {
                        VarnmalaTransliterator.transliterateSantali(originalMessage, getKeyboard(), getMainKeyboardView(), mThemeContext, isStartCursorPos);
                    } else
                        VarnmalaTransliterator.transliterateHindi(originalMessage, getKeyboard(), getMainKeyboardView(), mThemeContext, isStartCursorPos);
                } else {
                    // toLowerCase uses the default locale, and the cases use underscores, e.g.
                    // si_lk and ta_lk.
                    switch (layoutsModel.getLanguageCode().toLowerCase()) {
                        case "ml":
                            VarnmalaTransliterator.transliterateMalayalam(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "te":
                            VarnmalaTransliterator.transliterateTelugu(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "bn":
                            VarnmalaTransliterator.transliterateBengali(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "gu":
                            VarnmalaTransliterator.transliterateGujarati(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "pa":
                            VarnmalaTransliterator.transliteratePunjabi(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "or":
                            VarnmalaTransliterator.transliterateOdia(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "kn":
                            VarnmalaTransliterator.transliterateKannada(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "ta":
                            VarnmalaTransliterator.transliterateTamil(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "ne":
                            VarnmalaTransliterator.transliterateHindi(originalMessage, getKeyboard(), getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "as":
                            VarnmalaTransliterator.transliterateAssamese(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "sat":
                            VarnmalaTransliterator.transliterateSantaliWithLatin(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "mni":
                            VarnmalaTransliterator.transliterateManipuri(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "si_lk":
                            VarnmalaTransliterator.transliterateSinhala(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "ta_lk":
                            VarnmalaTransliterator.transliterateSriLankanTamil(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Depends on mKeyboardView having been created; isShowingEmojiPalettes is always false here.
     */
    public boolean isShowingMoreKeysPanel() {
        return !isShowingEmojiPalettes() && mKeyboardView.isShowingMoreKeysPanel();
    }

    public MainKeyboardView getMainKeyboardView() {
        return mKeyboardView;
    }

    /**
     * Detaches the score card, stops live score idling, cancels key events and frees the view's
     * memory, and dismisses the tooltip. It then turns the keys' top visuals back on.
     */
    public void deallocateMemory() {
        if (mTopContainer != null) {
            mTopContainer.removeView(cricketScoreCardView);
        }
        CricketLiveScoreManager.getInstance().setIdle(false);
        if (mKeyboardView != null) {
            mKeyboardView.cancelAllOngoingEvents();
            mKeyboardView.deallocateMemory();
        }
        if (mTutsPrompt != null) {
            try {
                mTutsPrompt.dismiss();
            } catch (Exception e) {
                Logger.error(TAG, "Error in deallocateMemory", e);
            }
        }
        if (getMainKeyboardView() != null) {
            getMainKeyboardView().setTopVisuals(true);
        }
    }


    /**
     * Replaces the shared instance with a new one under the class lock. init must run again before
     * it is used, and static fields such as IS_ON_EMOJI_PANEL keep their values.
     */
    public static void onDestroy() {
        synchronized (KeyboardSwitcher.class) {
            sInstance = new KeyboardSwitcher();
        }
    }

    public void changeEmojiBar(HashSet<String> data, boolean flag) {
        if (mEmojiNumberViewHolder != null) {
            mEmojiNumberViewHolder.setEmojiDataOld(data, flag);
        }
    }

    /**
     * Gives the set to the row and keeps it as the current suggestions. The previous set object is
     * emptied before the field points to the new one.
     */
    public void changeEmojiBarNew(LinkedHashSet<String> data, boolean flag) {
        if (mEmojiNumberViewHolder != null) {
            mEmojiNumberViewHolder.setEmojiDataNew(data, flag);
        }
        mCurrentSuggestedEmoji.clear();
        mCurrentSuggestedEmoji = data;
    }


    /**
     * When the intent view is enabled and the row is visible, it picks the first non-empty stored
     * campaign id on a background thread and loads that campaign. The package rule passes when
     * both lists are empty, when the included list contains the package, or when the excluded list
     * is set and does not contain it. contains is a substring test.
     */
    public void updateIntentView() {
        if(bobblePrefs == null)
            return;

        if(!bobblePrefs.showIntentView().get())
            return;

        if(!isEmojiNumberVisible())
            return;

        TaskExecutor.getInstance().executors().background().submit(()->{

            String[] campaignIds = IntentCampaignStore.getInstance().getCampaignIds();

            if(campaignIds.length > 0){

                String campaignIdStr = "";
                for(String campaignIdVar : campaignIds){
                    if(StringUtils2.isNotEmpty(campaignIdVar)){
                        campaignIdStr = campaignIdVar;
                        break;
                    }
                }

                if(StringUtils2.isNotEmpty(campaignIdStr)){

                    // A non-numeric id throws here and ends the background task without touching
                    // the row.
                    final long campaignId = Long.parseLong(campaignIdStr);

                    com.quadarix.bobbleapp.database.Campaign campaign = CampaignRepository.findById(campaignId);

                    if(campaign != null){

                        String campaignIncludedPkg = campaign.getIncludedPackages();
                        String campaignExcludedPkg = campaign.getExcludedPackages();

                        boolean shouldShowIntentIcon = (StringUtils2.isEmpty(campaignIncludedPkg) && StringUtils2.isEmpty(campaignExcludedPkg))
                                || (StringUtils2.isNotEmpty(campaignIncludedPkg) && campaignIncludedPkg.contains(getCurrentPackageName()))
                                || (StringUtils2.isNotEmpty(campaignExcludedPkg) && !campaignExcludedPkg.contains(getCurrentPackageName()));


                        if(shouldShowIntentIcon){
                            // The row is updated on the main thread. A campaign whose action is
                            // highlight-payment-icon is skipped, and a campaign the row accepts is
                            // recorded with the current time.
                            TaskExecutor.getInstance().executors().mainThread().execute(()->{
                                String actionMethodName = campaign.getAction();
                                if(StringUtils2.isNotEmpty(actionMethodName) && actionMethodName.equalsIgnoreCase("highlight-payment-icon")){
                                    return;
                                }
                                if(mEmojiNumberViewHolder != null){
                                    if (mEmojiNumberViewHolder.updateIntentView(campaign)){
                                        IntentCampaignStore.getInstance().onCampaignShown(campaignId);
                                        IntentCampaignStore.getInstance().setLastShownTime(campaignId, System.currentTimeMillis());
                                        IntentCampaignStore.getInstance().save();
                                    }
                                }
                            });
                        }
                    }
                    return null;
                }
            }
            return null;
        });
    }

    /**
     * With show or forMoment, it counts emoji bar opens up to 6. On the fifth and sixth counted
     * opens, outside email and password fields, it tells the service an emoji was clicked. It then
     * refreshes the row, turns top visuals on and marks the row as used. With neither flag, it
     * only turns top visuals off.
     */
    public void setEmojiNumberVisibility(final boolean show, final boolean isFromOnCodeInput, boolean forMoment) {
        try {
            if (show || forMoment) {
                AppPreferences2 sets = null;
                if (mThemeContext != null)
                    sets = BobbleApp.getInstance().getSettings();
                // Count 4 becomes 5 and triggers; count 5 becomes 6 and triggers; count 6 fails
                // the < 6 test and stops counting.
                if (sets != null && sets.emojiBarOpenCount().get() < 6) {
                    sets.emojiBarOpenCount().set(sets.emojiBarOpenCount().get() + 1);
                    if (sets.emojiBarOpenCount().get() >= 5) {
                        if (!(Settings.getInstance().getCurrent().mInputAttributes.mIsEmail || Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField || Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField2))
                            mLatinIME.onEmojiClicked(true);
                    }
                }


                if (mEmojiNumberViewHolder != null) {
                    mEmojiNumberViewHolder.updatePreferences();
                    mEmojiNumberViewHolder.setDefaultEmojis();
                }
                if (mMainKeyboardFrame == null)
                    return;

                if (getMainKeyboardView() != null) {
                    getMainKeyboardView().setTopVisuals(true);
                }

                hasEmojiNumberBeenUsed = true;
                // Calls from code input do not save the emoji bar setting.
                if (!isFromOnCodeInput)
                    Settings.getInstance().updateEmojiBar(true);

                return;
            } else {
                if (getMainKeyboardView() != null) {
                    getMainKeyboardView().setTopVisuals(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the row to be VISIBLE and the emoji bar setting to be on, so a number row shown
     * while the setting is off does not count.
     */
    public boolean isEmojiNumberVisible() {
        return mEmojiNumberViewHolder != null && mEmojiNumberViewHolder.getVisibility() == View.VISIBLE && Settings.getInstance().isEmojiBarEnabled();
    }

    public EmojiNumberRowView getEmojiNumberRowView() {
        return mEmojiNumberViewHolder;
    }

    /**
     * Closes the old keyboard view, refreshes the themed context, inflates a new input view and
     * rebinds every view field to it. It applies secure mode for secure fields when private mode
     * is off, sets the background and wires the listeners. The returned view is what the service
     * installs, for example from updateKeyboardTheme.
     */
    public View onCreateInputView(boolean isHardwareAccelerated) {
        if (mKeyboardView != null) {
            mKeyboardView.closing();
        }

        updateKeyboardThemeAndContextThemeWrapper(mLatinIME,
                KeyboardTheme.getKeyboardTheme(mPrefs));
        mCurrentInputView = (InputView) LayoutInflater.from(mThemeContext).inflate(
                R.layout.input_view, null);
        mMainKeyboardFrame = mCurrentInputView.findViewById(R.id.main_keyboard_frame);
        mTopOverlayView = mCurrentInputView.findViewById(R.id.topOverlayView);
        customThemeBackgroundHolder = mCurrentInputView.findViewById(R.id.custom_background_image);
        animationHolder = mCurrentInputView.findViewById(R.id.animation_view);

        mEmojiNumberViewHolder = (EmojiNumberRowView) mCurrentInputView
                .findViewById(R.id.emojiNumberView);
        mKeyboardView = (MainKeyboardView) mCurrentInputView.findViewById(R.id.keyboard_view);
        mMainKeyboardOverlayFrame = (MainKeyboardOverlayView) mCurrentInputView.findViewById(R.id.main_keyboard_view_overlay);
        mContainer = (FrameLayout) mCurrentInputView.findViewById(R.id.custom_view_container);
        mTopContainer = (LinearLayout) mCurrentInputView.findViewById(R.id.top_view_container);
        mOverlayContainer = (LinearLayout) mCurrentInputView.findViewById(R.id.overlayView);

        // Removing the card from its old parent lets addTopView attach it to the new top
        // container; a view can have only one parent.
        if (cricketScoreCardView != null && cricketScoreCardView.getParent() != null)
            ((ViewGroup) cricketScoreCardView.getParent()).removeAllViews();

        // Unlike updateForSecureTheme, this test does not consult the safe mode preference.
        boolean isPasswordOrPassword = isSecureField() && !ShareUtils2.isPrivateModeOn();
        CurrentKeyboardTheme.getInstance().applySecureMode(mThemeContext, isPasswordOrPassword);
        updateKeyboardBackground(mMainKeyboardFrame);

        if (mKeyboardView != null) {
            mKeyboardView.setHardwareAcceleratedDrawingEnabled(isHardwareAccelerated);
            mKeyboardView.setKeyboardActionListener(mLatinIME);
        }
        mEmojiNumberViewHolder.setListener(this);

        mSuggestionOverlayContainer = (FrameLayout) mCurrentInputView.findViewById(R.id.suggestionsOverlayView);
        mOnboardingAppUpdateView = mCurrentInputView.findViewById(R.id.onboardingAppUpdateView);
        mOnboardingView = mCurrentInputView.findViewById(R.id.onboardingView);
        mOnboardingView.setListener(this);
        return mCurrentInputView;
    }

    private void setupPrivacyPolicyPopup(String policy) {
        setupPrivacyPolicyPopup(policy, null);
    }

    /**
     * Shows the privacy popup as a custom view over visible keys (the trans custom view flag) when
     * private mode is off, the field is not a password and a policy is required. Otherwise it does
     * nothing and the requesting feature stays closed. The source string and bundle return through
     * acceptPolicy or declinePolicy.
     */
    private void setupPrivacyPolicyPopup(String policy, Bundle bundle) {
        boolean canShowPrivacyPopup = !ShareUtils2.isPrivateModeOn()
                && !Settings.getInstance().getCurrent().isPasswordField()
                && ShareUtils2.isPrivacyPolicyRequired(mThemeContext);
        if (canShowPrivacyPopup) {
            // Track popup shown
            EventTracker.getInstance()
                    .logEvent("Keyboard Privacy Policy Popup",
                            "Popup Shown", "popup_shown", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            PrivacyPolicyCustomViewBase view = PrivacyPolicyCustomViewBase
                    .create(mThemeContext, this,
                            "Keyboard Privacy Policy Popup", policy);
            view.setBundle(bundle);
            int height = expandKBHeightForDynamicContent(false);
            showCustomView(view, height, true,
                    false);
        }
    }

    /**
     * Refreshes the shortcut key's state when connectivity changes.
     */
    public void onNetworkStateChanged() {
        if (mKeyboardView != null) {
            mKeyboardView.updateShortcutKey(mSubtypeSwitcher.isShortcutImeReady());
        }
    }

    /**
     * Returns 0 without a keyboard. For example, element id 2 yields 5 and ids 3 and 4 yield 3.
     */
    public int getKeyboardShiftMode() {
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null)
            return 0;
        // Maps the keyboard element id to the caps mode
        switch (keyboard.mId.mElementId) {
            case 1:
                return 1;
            case 2:
                return 5;
            case 3:
            case 4:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Returns -1 before the first loadKeyboard has built a set.
     */
    public int getCurrentKeyboardScriptId() {
        return mKeyboardLayoutSet == null ? -1 : mKeyboardLayoutSet.getScriptId();
    }


    /**
     * Returns from the emoji panel. The input target is reset only when no top overlay is shown,
     * so a field in the top overlay keeps receiving keys.
     */
    @Override
    public void onMainFromEmoji(){
        showKeyboardView(!isShowingTopOverlay());
        showCricketBarIfPossible(false);
    }

    /**
     * Restores the frame before the service prepares and opens the sticker keyboard.
     */
    @Override
    public void onStickerFromEmoji(){
        setMainKeyboardFrame(Settings.getInstance().getCurrent());
        mLatinIME.prepareStickerKeyboard();
        mLatinIME.openStickerKeyboard();
    }

    /**
     * Same as onStickerFromEmoji for the GIF keyboard.
     */
    @Override
    public void onGifFromEmoji(){
        setMainKeyboardFrame(Settings.getInstance().getCurrent());
        mLatinIME.prepareGifKeyboard();
        mLatinIME.openGIFKeyboard();
    }

    /**
     * Returns the container package, or an empty string before init.
     */
    @Override
    public String getPackageName() {
        if (mLatinIME != null)
            return mLatinIME.getContainerPackageName();
        else
            return "";
    }

    @Override
    public InputAttributes getInputAttributes() {
        return mLatinIME.getInputAttributes();
    }
    @Override
    public void onMainFromSticker(){
        setMainKeyboardFrame(Settings.getInstance().getCurrent());
    }

    @Override
    public String getCurrentPackageName() {
        return mLatinIME != null ? mLatinIME.getCurrentPackageName() : "";
    }

    @Override
    public String getCurrentText() {
        return mLatinIME != null ? mLatinIME.getCurrentText() : "";
    }

    /**
     * Clears the editor's text; callers use it before committing replacement text.
     */
    @Override
    public void clearTextOnShare() {
        mLatinIME.clearText();
    }


    @Override
    public void facebookShare() {
        mLatinIME.shareOnFacebook();
    }

    /**
     * Builds the invite text from fixed phrases, words rendered in named fonts by FontsMapper, the
     * app name resources and the stored share link. It then commits the text and returns to the
     * keys. It needs bobblePrefs to be set.
     */
    @Override
    public void inviteFriend() {
        if (mLatinIME != null) {
            String invitePrompt = "Hey, you've got to try " + mThemeContext.getString(com.quadarix.bobbleapp.R.string.app_name) + " \uD83D\uDE04. You can \u0442Y\u03c1E in ";
            invitePrompt += FontsMapper.getInstance().getNameWithFont("various", "Bubbly");
            invitePrompt += " " + FontsMapper.getInstance().getNameWithFont("COOL", "Sorority House");
            invitePrompt += " " + FontsMapper.getInstance().getNameWithFont("FONTS", "Round and Round");
            invitePrompt += ", 100s of emojis, Create your own stickers and directly share on Whatsapp, FB, etc. from the keyboard \uD83D\uDE0E. Best Keyboard ever & totally ";
            invitePrompt += FontsMapper.getInstance().getNameWithFont("FR", "Emoji fever");
            invitePrompt += FontsMapper.getInstance().getNameWithFont("EE", "mia");
            invitePrompt += ". Download " + mThemeContext.getString(R.string.hashed_app_name) + " from " + bobblePrefs.appShareLink().get();
            mLatinIME.shareText(invitePrompt);
            showKeyboardView(true);
        }
    }

    /**
     * Returns to the keys first. When the service asks for the text to be replaced, it clears the
     * field and commits the font's text. Then it updates the font and promotes it in the font
     * order.
     */
    @Override
    public void onFontChanged(final CharSequence font) {
        showKeyboardView(true);
        if (mLatinIME.shouldReplaceTextWithFont()) {
            clearTextOnShare();
            mLatinIME.commitFontText(font.toString());
        }
        mLatinIME.updateFont();
        changeFontOrder();
    }

    /**
     * Clears pop text, returns to the keys and may show the score bar again.
     */
    @Override
    public void onKeyboardClickFromFontAndGif() {
        if (mLatinIME != null && mLatinIME.getSuggestionStripView() !=null)
            mLatinIME.getSuggestionStripView().cleanPopText(false);
        showKeyboardView(true);
        showCricketBarIfPossible(false);
    }

    /**
     * Keeps two stored JSON values: a use count per font name and an ordered font list. On first
     * use every font starts at 0 and the selected one at 1, and a non-Basic choice moves to index
     * 1 when the list has more than one entry. Later non-Basic choices add 1 and move to index 1
     * again. Example: [Basic, A, B, C] with C becomes [Basic, C, A, B].
     */
    public void changeFontOrder() {
        AppPreferences2 prefs = BobbleApp.getInstance().getSettings();
        String selectedFontKey = prefs.selectedFont().get();
        if (TextUtils.isEmpty(prefs.fontPriorityMap().get())) {
            HashMap<String, Integer> selectedFontOrder = new HashMap<>();
            for (String s : FontsMapper.getInstance().getAllFontNames()) {
                selectedFontOrder.put(s, 0);
            }
            selectedFontOrder.put(selectedFontKey, 1);
            ArrayList<String> currentFontOrder = BobbleApp.getInstance().getGson().fromJson(
                    prefs.fontOrderList().get(),
                    new TypeToken<ArrayList>() {
                    }.getType());
            // On the first-use path the selected count was just set to 1, so the >= 1 test passes
            // whenever the list exists.
            if (!selectedFontKey.equals("Basic")) {
                if (currentFontOrder != null && selectedFontOrder.get(selectedFontKey) >= 1 && currentFontOrder.size() > 1) {
                    currentFontOrder.remove(selectedFontKey);
                    currentFontOrder.add(1, selectedFontKey);
                }
                //update the list with new font order
                prefs.fontOrderList().set(BobbleApp.getInstance().getGson().toJson(currentFontOrder));
            }
            //set the font priority order
            prefs.fontPriorityMap().set(BobbleApp.getInstance().getGson().toJson(selectedFontOrder));
        } else {
            //first check whether all values of fonts are present on the map or not
            HashMap<String, Integer> selectedFontOrder = BobbleApp.getInstance().getGson().fromJson(
                    prefs.fontPriorityMap().get(),
                    new TypeToken<HashMap<String, Integer>>() {
                    }.getType());
            // Fonts added since the map was saved start at 0.
            for (String s : FontsMapper.getInstance().getAllFontNames()) {
                if (!selectedFontOrder.containsKey(s))
                    selectedFontOrder.put(s, 0);
            }
            // now the font priority is done
            ArrayList<String> currentFontOrder = BobbleApp.getInstance().getGson().fromJson(
                    prefs.fontOrderList().get(),
                    new TypeToken<ArrayList>() {
                    }.getType());
            // A later Basic choice changes neither stored value.
            if (!selectedFontKey.equals("Basic")) {
                if (selectedFontOrder.containsKey(selectedFontKey)) {
                    selectedFontOrder.put(selectedFontKey, selectedFontOrder.get(selectedFontKey) + 1);
                } else {
                    selectedFontOrder.put(selectedFontKey, 0);
                }
                if (currentFontOrder != null) {
                    if (selectedFontOrder.get(selectedFontKey) >= 1 && currentFontOrder.size() > 1) {
                        currentFontOrder.remove(selectedFontKey);
                        currentFontOrder.add(1, selectedFontKey);
                    }
                    //update the list with new font order
                    prefs.fontOrderList().set(BobbleApp.getInstance().getGson().toJson(currentFontOrder));
                }


                //set the font priority order
                prefs.fontPriorityMap().set(BobbleApp.getInstance().getGson().toJson(selectedFontOrder));
            }
        }
    }


    /**
     * Commits the tell-a-friend text and returns to the keys.
     */
    @Override
    public void onTellAFriend() {
        mLatinIME.shareText(ShareUtils2.getTellAFriendText());
        showKeyboardView(true);
    }


    @Override
    public void updateFont() {
        getBobbleKeyboard().updateFont();
    }

    @Override
    public void autoCorrectEnabled(Context themeContext, boolean isAutoCorrectOn) {
        if (mLatinIME != null) mLatinIME.setAutoCorrectEnabled(themeContext, isAutoCorrectOn);
    }

    /**
     * Closes the mic view and resets the mic controller when the keyboard height changes.
     */
    @Override
    public void onHeightChanged(String err) {
        if (mMicViewLoader != null) {
            mMicViewLoader.hideView();
            mMicViewLoader.release();
            mMicViewLoader = null;
            mLatinIME.micController.reset();
        }
    }

    @Override
    public void takeFeedBack() {
        if (mLatinIME != null) {
            mLatinIME.takeFeedback();
        }
    }

    @Override
    public boolean stickerSuggestionsEnabled() {
        if (mLatinIME != null) {
            return mLatinIME.isStickerSuggestionsEnabled();
        } else {
            return false;
        }
    }

    @Override
    public void toggleStickerSuggestions(Context context) {
        if (mLatinIME != null) {
            mLatinIME.toggleStickerSuggestions(context);
        }
    }

    /**
     * The secure theme applies to secure fields when private mode is off and safe mode is on. When
     * the config asks for a refresh on theme change, the keys are shown again. When
     * applySecureMode reports a change, the full theme update runs.
     */
    public void updateForSecureTheme() {
        boolean isPasswordOrPassword = isSecureField() && !ShareUtils2.isPrivateModeOn() && PrivacyPrefs.INSTANCE.isSafeModeEnabled();
        boolean changed = CurrentKeyboardTheme.getInstance().applySecureMode(mThemeContext, isPasswordOrPassword);
        if (CustomisationConfig.refreshKeyboardOnThemeChange) {
            showKeyboardView(true);
        }
        if (changed) {
            updateOnThemeChange();
        }
    }

    public void updateRightStripTheme(int id) {
        if (mLatinIME != null && mLatinIME.getSuggestionStripView() != null) mLatinIME.getSuggestionStripView().updateRightStripTheme(id);
    }

    /**
     * Refreshes a live keyboard for a new theme. Gesture, text, key background, space bar and
     * preview parameters are reset right away, and the themed context is rebuilt 100 ms later on
     * the calling thread's looper. An open mic view is closed. It does nothing until the view and
     * the service exist.
     */
    public void updateOnThemeChange() {
        if (getMainKeyboardView() != null && mKeyboardView != null && mLatinIME != null) {
            // new Handler() uses the calling thread's looper, so this method must be called on a
            // thread that has one.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                updateKeyboardThemeAndContextThemeWrapper(mLatinIME, KeyboardTheme.getKeyboardTheme(mPrefs));
                handler.removeCallbacksAndMessages(null);
            }, 100);

            if (mKeyboardView != null) {
                mKeyboardView.resetGestureParams();
                mKeyboardView.resetTextParams();
                mKeyboardView.resetKeyBackgroundParams();
                mKeyboardView.resetSpaceBarTextColor(mThemeContext);
                mMainKeyboardOverlayFrame.resetKeyBackgroundParams(mPrefs);
            }

            if (mLatinIME != null) mLatinIME.onThemeChanged();
            updateKeyboardBackground(mMainKeyboardFrame);
            MainKeyboardView.mKeyPreviewDrawParams.resetPreviewBackground();
            mEmojiNumberViewHolder.updateTheme();

            if (mMicViewLoader != null) hideMicView();
        }
    }

    /**
     * Like updateOnThemeChange, but rebuilds the theme immediately through updateKeyboardTheme.
     * When the theme differs, that inflates a new input view and reassigns mKeyboardView, so the
     * resets below apply to the new view.
     */
    public void updateFromServerTheme() {
        if (getMainKeyboardView() != null && mLatinIME != null) {
            updateKeyboardTheme();
            mKeyboardView.resetGestureParams();
            mKeyboardView.resetTextParams();
            mKeyboardView.resetKeyBackgroundParams();
            mKeyboardView.resetSpaceBarTextColor(mThemeContext);
            mMainKeyboardOverlayFrame.resetKeyBackgroundParams(mPrefs);
            if (mLatinIME != null) mLatinIME.onThemeChanged();
            updateKeyboardBackground(mMainKeyboardFrame);
            MainKeyboardView.mKeyPreviewDrawParams.resetPreviewBackground();
        }
    }

    /**
     * Same immediate rebuild as updateFromServerTheme, without the overlay frame and preview
     * resets.
     */
    public void updateOnCustomThemeDelete() {
        if (getMainKeyboardView() != null && mKeyboardView != null && mLatinIME != null) {
            updateKeyboardTheme();
            mKeyboardView.resetGestureParams();
            mKeyboardView.resetTextParams();
            mKeyboardView.resetKeyBackgroundParams();
            mKeyboardView.resetSpaceBarTextColor(mThemeContext);
            if (mLatinIME != null) mLatinIME.onThemeChanged();
            updateKeyboardBackground(mMainKeyboardFrame);
        }
    }

    /**
     * Applies the key border setting to the view, then runs the full theme update.
     */
    public void updateOnKeyBorderChange() {
        if (getMainKeyboardView() != null) {
            getMainKeyboardView().setOnKeyBorder();
            updateOnThemeChange();
        }
    }

    /**
     * Sets the frame height from the measured key height: keys alone when top items are hidden
     * with quick search shown; keys plus emoji and suggestion bars when the row is visible;
     * otherwise keys plus the suggestion bar. It does nothing before the frame, its layout params
     * and the themed context exist.
     */
    public void resetKeyBoardHeight() {
        if (mMainKeyboardFrame != null && mMainKeyboardFrame.getLayoutParams() != null && mThemeContext != null) {
            int height = getKeyBoardHeight();
            if (topItemsHidden && isQuickSearchShown()) {
                //leave out the height for emoji and suggestion bar
                mMainKeyboardFrame.getLayoutParams().height = height;
            } else if (getInstance().isEmojiNumberVisible()) {
                mMainKeyboardFrame.getLayoutParams().height = height + getEmojiBarHeightInPx(mThemeContext) + getSuggestionBarHeightInPx(mThemeContext);
            } else {
                mMainKeyboardFrame.getLayoutParams().height = height + getSuggestionBarHeightInPx(mThemeContext);
            }
            mKeyboardHeight = height;
            mMainKeyboardFrame.invalidate();
        }
    }

    /**
     * When scaling is enabled, it adds the given extra height to the sum resetKeyBoardHeight would
     * use. Here the emoji bar is counted by the setting rather than by the row's visibility: 600 +
     * 113 + 120 + 50 = 883 px. With scaling off it only zeroes the service's extra height. It
     * needs bobblePrefs.
     */
    public void scaleKeyBoardHeight(int height) {
            if (bobblePrefs.keyboardHeightScalingEnabled().get()) {
                if (mMainKeyboardFrame != null && mMainKeyboardFrame.getLayoutParams() != null && mThemeContext != null) {
                    if (topItemsHidden && isQuickSearchShown()) {
                        //leave out the height for emoji and suggestion bar
                        mMainKeyboardFrame.getLayoutParams().height = getKeyBoardHeight() + height;
                    } else if (Settings.getInstance().isEmojiBarEnabled()) {
                        mMainKeyboardFrame.getLayoutParams().height = getKeyBoardHeight() + getEmojiBarHeightInPx(mThemeContext) + getSuggestionBarHeightInPx(mThemeContext) + height;
                    } else {
                        mMainKeyboardFrame.getLayoutParams().height = getKeyBoardHeight() + getSuggestionBarHeightInPx(mThemeContext) + height;
                    }
                    mMainKeyboardFrame.invalidate();
                }
            } else {
                BobbleKeyboard.extraKeyboardHeight = 0;
            }
    }


    // Height left for content above the keyboard when content scaling is on; only computed in portrait.
    private int getContentScaledHeight() {
        int result,emojiBarHeight,suggestionBarHeight,totalContentHeight;
        try {
            // Result = round(screen height × ratio) − (keys + emoji bar when enabled + suggestion
            // bar), with a ratio of 0.56 by default. A 2400 px screen gives 1344, and 1344 − (600
            // + 113 + 120) = 511 px. The result is negative when the bars exceed the ratio's
            // share.
            if ((boolean)bobblePrefs.getContentScaleEnabled().get()) {
                result = 0;
                // Landscape returns 0. With scaling off, the service's scaled height is zeroed and
                // 0 is returned; an exception also returns 0.
                if (mThemeContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int deviceHeight = mThemeContext.getResources().getDisplayMetrics().heightPixels;
                    if (Settings.getInstance().isEmojiBarEnabled()){
                        emojiBarHeight = getKeyBoardHeight() + getEmojiBarHeightInPx(mThemeContext);
                        suggestionBarHeight = getSuggestionBarHeightInPx(mThemeContext);
                        totalContentHeight = emojiBarHeight + suggestionBarHeight;
                        float contentHeightHavingParent = (float)deviceHeight * (float)bobblePrefs.getContentHeightRatio().get(0.56f);
                        int contentHeight = Math.round(contentHeightHavingParent);
                        result = contentHeight - (totalContentHeight);
                    }else {
                        emojiBarHeight = getKeyBoardHeight() ;
                        suggestionBarHeight = getSuggestionBarHeightInPx(mThemeContext);
                        totalContentHeight = emojiBarHeight + suggestionBarHeight;
                        float contentHeightHavingParent = (float)deviceHeight * (float)bobblePrefs.getContentHeightRatio().get(0.56f);
                        int contentHeight = Math.round(contentHeightHavingParent);
                        result = contentHeight - (totalContentHeight);
                    }
                }

                return result;
            } else {
                BobbleKeyboard.contentScaledHeight = 0;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The theme's top keys setting, when present, wins over the argument; the view is then redrawn
     * in full.
     */
    public void updateOnAccentedCharacterChange(boolean isShowAccent){
        if (getMainKeyboardView()!=null) {
            boolean isEnableTopAccent;
            try {
                Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
                if (theme == null || theme.getSettings() == null || theme.getSettings().getKeyboardTopKeys() == null) {
                    isEnableTopAccent = isShowAccent;
                } else {
                    isEnableTopAccent = theme.getSettings().getKeyboardTopKeys().booleanValue();
                }
                getMainKeyboardView().setAccentedCharacterEnabled(isEnableTopAccent);
                getMainKeyboardView().invalidateAllKeys();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Image themes show the background image and clear the row and key backgrounds so it shows
     * through. Other themes hide the image and paint both with the theme color. The GIF holder is
     * hidden in both cases. A theme color parseColor cannot read throws.
     */
    public void updateKeyboardBackground(View mainKeyboardLayout) {
        Theme currentKeyboardTheme = CurrentKeyboardTheme.getInstance().getTheme();
        if (currentKeyboardTheme == null || mainKeyboardLayout == null) {
            return;
        }
        if (currentKeyboardTheme.getThemeType().equals("image")) {
            customThemeBackgroundHolder.setVisibility(View.VISIBLE);
            mEmojiNumberViewHolder.setBackground(null);
            mKeyboardView.setBackground(null);
            setCustomThemeBackground(currentKeyboardTheme);
            animationHolder.setVisibility(View.GONE);
        } else {
            customThemeBackgroundHolder.setVisibility(View.GONE);
            animationHolder.setVisibility(View.GONE);
            int color = Color.parseColor(currentKeyboardTheme.getKeyboardBackgroundColor());
            mEmojiNumberViewHolder.setBackgroundColor(color);
            mKeyboardView.setBackgroundColor(color);
        }
    }

    /**
     * The color filter is transparent at the theme's opacity, drawn over the image. A stored image
     * starting with android.resource is parsed as a URI, and any other stored value is treated as
     * a file path. Without one, a drawable id other than -1 is used. Images are loaded only while
     * the holder's context is alive.
     */
    private void setCustomThemeBackground(Theme theme) {
        customThemeBackgroundHolder.setColorFilter(ColorUtils.withOpacity(Color.TRANSPARENT, theme.getKeyboardBackgroundOpacity()), PorterDuff.Mode.SRC_OVER);
        if (StringUtils2.isNotEmpty(theme.getStoredThemeBackgroundImage())) {
            Uri themeBackgroundImage;
            String backgroundUri = theme.getStoredThemeBackgroundImage();
            if (backgroundUri != null && backgroundUri.startsWith("android.resource")) {
                themeBackgroundImage = Uri.parse(backgroundUri);
            } else {
                themeBackgroundImage = Uri.fromFile(new File(theme.getStoredThemeBackgroundImage()));
            }
            if (themeBackgroundImage != null && ShareUtils2.isActivityAlive(customThemeBackgroundHolder.getContext())) {
                Glide.with(customThemeBackgroundHolder.getContext()).load(themeBackgroundImage).into(customThemeBackgroundHolder);
            }
        } else if (theme.getBackgroundImageDrawable() != -1 && ShareUtils2.isActivityAlive(customThemeBackgroundHolder.getContext())) {
            customThemeBackgroundHolder.setImageResource(theme.getBackgroundImageDrawable());
        }
    }


    /**
     * Measured again on every call. Nearly every height calculation in this class starts from it,
     * so a change in the height setting takes effect on the next resize.
     */
    public int getKeyBoardHeight() {
        return KeyboardHeightBase.measureKeyboardHeight(mThemeContext);
    }

    public boolean isKeyboardOpen() {
        return mLatinIME != null && mLatinIME.isKeyboardShown();
    }

    /**
     * isShown also needs every ancestor to be visible, so a container inside a hidden input view
     * counts as not visible.
     */
    public boolean isCustomViewVisible() {
        return mContainer != null && mContainer.isShown();
    }

    public boolean isOverlayViewVisible() {
        return mOverlayContainer != null && mOverlayContainer.isShown();
    }

    /**
     * Reports 0 unless the overlay container exists and is VISIBLE.
     */
    public int getOverlayViewContainerHeight() {
        return (mOverlayContainer == null || mOverlayContainer.getVisibility() != View.VISIBLE) ?
                0 :
                mOverlayContainer.getHeight();
    }

    public boolean isTopContainerViewVisible() {
        return mTopContainer != null && mTopContainer.isShown();
    }

    /**
     * The theme's key popup setting, when present, wins over the argument, and the dismiss delay
     * is read from preferences. It does nothing before the themed context exists.
     */
    public void setKeyPreviewState(boolean isSupported) {

        if (mThemeContext == null) {
            return;
        }
        int delay = Settings.readKeyPreviewPopupDismissDelay(AppPreferences2.from(mThemeContext), mThemeContext.getResources());
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        boolean isSupportedFlag = theme == null || theme.getSettings() == null || theme.getSettings().getKeyboardKeyPopup() == null ?
                isSupported :
                theme.getSettings().getKeyboardKeyPopup();
        mKeyboardView.setKeyPreviewPopupEnabled(isSupportedFlag, delay);
    }

    @Override
    public boolean shareGif(Uri uri, String mime) {
        return mLatinIME.shareGif(uri, mime);
    }

    @Override
    public boolean shareSticker(Uri uri, String mime) {
        return mLatinIME.shareSticker(uri, mime);
    }

    public boolean shareFormat(Uri uri, String mime) {
        if (mLatinIME != null) {
            return mLatinIME.shareFormat(uri, mime);
        }
        return false;
    }

    @Override
    public boolean isGifSupported() {
        if (mLatinIME != null) {
            return mLatinIME.isGifEnabled();
        }
        return false;
    }

    @Override
    public boolean isStickerSupported() {
        if (mLatinIME != null) {
            return mLatinIME.isStickerEnabled();
        }
        return false;
    }

    /**
     * Callers in this class pass MIME types, such as the JPEG and MP4 constants, as the argument.
     */
    public boolean isFormatDirectShareSupported(String packageName) {
        if (!StringUtils2.isNotEmpty(mLatinIME) || !StringUtils2.isNotEmpty(packageName)) {
            return false;
        }
        return mLatinIME.isDirectShareSupported(packageName);
    }

    public void shareDirectText(String statusText) {
        mLatinIME.commitText(statusText);
    }

    public boolean isStickerSuggestionDrawerVisible() {
        if (mLatinIME != null) {
            return mLatinIME.isSuggestionDrawerVisible();
        } else {
            return false;
        }
    }

    /**
     * Reports 0 when the container is missing or not VISIBLE, or when the current view is a trans
     * custom view over visible keys.
     */
    public int getCustomViewContainerHeight() {
        return !(mContainer != null && !isTransCustomView && mContainer.getVisibility() == View.VISIBLE) ?
                0 :
                mContainer.getHeight();
    }

    /**
     * Reports 0 unless the top container exists and is VISIBLE.
     */
    public int getTopViewContainerHeight() {
        return mTopContainer == null ?
                0 :
                (
                        mTopContainer.getVisibility() != View.VISIBLE ?
                                0 :
                                mTopContainer.getHeight()
                );
    }

    /**
     * 43.64 dp converted for the given context, about 120 px at density 2.75.
     */
    public int getSuggestionBarHeightInPx(Context mContext) {
        float suggestionBarHeightDP = 43.64f;
        int suggestionBarHeightPX = DimensionUtils.dpToPx(suggestionBarHeightDP, mContext);
        return suggestionBarHeightPX;
    }

    /**
     * 41.27 dp converted for the given context, about 113 px at density 2.75.
     */
    public int getEmojiBarHeightInPx(Context mContext) {
        float emojiBarHeightDP = 41.27f;
        int emojiBarHeightPX = DimensionUtils.dpToPx(emojiBarHeightDP, mContext);
        return emojiBarHeightPX;
    }

    /**
     * Adds quick search to the top container only in portrait, with a network connection, and when
     * no top overlay, custom view or overlay view is shown. Row ads are hidden while it is shown.
     */
    private void showQuickSearchView() {
        boolean networkConnected;
        boolean isLandscape = Settings.getInstance().getCurrent().mDisplayOrientation != Configuration.ORIENTATION_PORTRAIT;
        networkConnected = NetworkInfoHelper.isNetworkConnected(mThemeContext);
        if (isShowingTopOverlay() || isCustomViewVisible() || isOverlayViewVisible() || isLandscape || !networkConnected) {
            return;
        }
        mQuickSearchView = new QuickSearchView(mThemeContext, getCurrentPackageName(), mLatinIME.getCurrentInputText(),mLatinIME.getInputLogic().mWordComposer, new CommitText() {
            @Override
            public void onTextCommit(String commitText) {
                // The field is cleared before the commit, so it ends up holding only the chosen
                // text.
                clearTextOnShare();
                mLatinIME.commitText(commitText);
            }
        });
        addTopView(mQuickSearchView);
        if (mEmojiNumberViewHolder != null) mEmojiNumberViewHolder.hideAds();
    }

    /**
     * Acts only when the app update flag is set.
     */
    public void showOnboardingAppUpdateView() {
        if (!BobbleApp.getInstance().getSettings().getOnboardingAppUpdateFlag().get()) {
            return;
        }
        setOnboardingAppUpdateVisibility();
    }
    /**
     * Runs on each keyboard show. Open counters and sound and animation setup run on an io thread,
     * while the session counters are incremented right away. The prompt path stops early in
     * several cases, including when the update view or the onboarding view is visible. Otherwise
     * it loads row ads and tries the score bar, then the usual prompts.
     */
    public void handleOnKeyboardShown(boolean pressedSpace) {
        Logger.log("TOPBAR", "handle Keyboard Shown");
        mKbOpenCompositeDisposable.add(Completable.fromRunnable(() ->
        {
            if (StateMachinePrefs.getInstance().getEnableKeyboardNotificationId() != 0L)
                NotificationUtils.clearStateMachineNotification(BobbleApp.getInstance().getApplicationContext());

            SoundManager.getInstance().initSounds(mThemeContext);
            SoundManager.getInstance().initEmojiSounds(mThemeContext);
            AnimationManager.getInstance().initAnimations(mThemeContext);
            int openCount = (int) BobbleApp.getInstance().getSettings().getKeyboardOpenCount().get();
            BobbleApp.getInstance().getSettings().getKeyboardOpenCount().set(openCount + 1);
        }).subscribeOn(Schedulers.io()).subscribe());
        KeyboardPreferences.getInstance().incrementKeyboardSessionsVersionSpecific();
        KeyboardPreferences.getInstance().incrementKeyboardSessionCount();
        if (mEmojiNumberViewHolder != null) {
            mEmojiNumberViewHolder.updatePreferences();
        }
        if (!ShareUtils2.shouldShowPrivacyPopup()) {
            return;
        }
        if (mOnboardingAppUpdateView != null && mOnboardingAppUpdateView.getVisibility() == View.VISIBLE) {
            return;
        }
        removeTopView();
        if (ShareUtils2.isDeviceProvisioned()) {
            return;
        }
        if (mOnboardingView != null && mOnboardingView.getVisibility() == View.VISIBLE) {
            return;
        }
        loadAppNextAds();
        if (mLatinIME != null && mLatinIME.getInputAttributes() != null) {
            // Sensitive inputs clear the top overlay and get no prompts or score bar.
            if (AppUtils.isSensitiveInput(mThemeContext, getCurrentPackageName(), mLatinIME.getInputAttributes().getEditorInfo())) {
                removeTopOverlayView();
                return;
            }
        }
        // A shown score bar replaces the prompts for this open; reopening by space also suppresses
        // them.
        if (!showCricketBarIfPossible(true) && !pressedSpace)
            showKeyboardTutsAndPrompt();

        CricketLiveScoreManager.getInstance().setIdle(true);
        showAutoLangConversionToast();
    }
    // Returns true when the cricket score bar is shown for this keyboard session.
    private boolean showCricketBarIfPossible(boolean isKbReopenedOnSpace) {
        // The bar needs the pre-match window to have started, an allowed and not excluded package
        // other than the keyboard app, and the kill switch on. It also needs the bar enabled or an
        // education prompt pending, portrait, a non-password field, no custom view, and a network
        // connection.
        long scheduledMatchTime = CricketPrefs.getInstance().getUpcomingMatchTime();
        boolean isPasswordField = Settings.getInstance().getCurrent().isPasswordField();
        boolean isKeyboardAppPackage = getCurrentPackageName().equals("sinhala.keyboard.sinhalese.tamil.keyboard.app");
        boolean isLandscape = Settings.getInstance().getCurrent().mDisplayOrientation != Configuration.ORIENTATION_PORTRAIT;
        boolean isSpamPackageExcluded = PackageFilter.getInstance().isExcludedApp(getCurrentPackageName());
        boolean isAllowedPackage = ShareUtils2.isPackageAllowed(getCurrentPackageName());
        // A match 2 hours away with a 3600 s interval is not yet in the window; 59 minutes away,
        // it is.
        boolean isPreMatchInProgress = scheduledMatchTime - TimeUnit.SECONDS.toMillis(CricketPrefs.getInstance().getPreMatchInterval()) < System.currentTimeMillis();
        boolean showEducationPrompt = CricketPrefs.getInstance().shouldShowEducationPrompt();
        boolean showCricketScoreBar = isPreMatchInProgress && isAllowedPackage && KillSwitchPref.getInstance().getCricketScoreBarV1() && (CricketPrefs.getInstance().isBarEnabled() || showEducationPrompt) && !isLandscape && !isKeyboardAppPackage && !isPasswordField && !isSpamPackageExcluded && !isCustomViewVisible() && NetworkInfoHelper.isNetworkConnected(mThemeContext);
        if (showCricketScoreBar) {
            // When no live score object exists, any previous card and feed are stopped fully
            // before starting again.
            if (!CricketLiveScores.exists()) {
                stopCricketScoreCard(true);
            }

            if (isPreMatchInProgress) {
                showCricketScoreCard(isKbReopenedOnSpace);
            }
            return isPreMatchInProgress;
        }

        // When the bar cannot show on a reopen, the card is stopped, fully only when the field and
        // package would otherwise qualify. The session is recorded without the bar unless an
        // education prompt is pending.
        if (isKbReopenedOnSpace) {
            stopCricketScoreCard(!isLandscape && !isKeyboardAppPackage && !isPasswordField && !isSpamPackageExcluded && !isSpamPackageExcluded);
            if (!showEducationPrompt) {
                CricketPrefs.getInstance().recordUserKbSession(false);
            }
        }
        return false;
    }

    /**
     * Empties and hides the custom container and makes the keys visible again, which also resets
     * the frame height.
     */
    public void removeCustomView() {
        if (mContainer == null) {
            return;
        }
        mContainer.removeAllViews();
        mContainer.setVisibility(View.GONE);
        updateKeyboardViewVisibility(View.VISIBLE);
    }

    /**
     * Shows at most one top item per open. It returns if a custom, overlay, top, top overlay, mic
     * or rating view is up. Then it looks for an active survey on an io thread, for allowed
     * packages other than the keyboard app and only in non-secure fields. A survey becomes a top
     * view, and every other outcome reaches showTopPrompt.
     */
    private void showKeyboardTutsAndPrompt() {
        if (isCustomViewVisible()) {
            return;
        }
        if (isOverlayViewVisible()) {
            return;
        }
        if (isTopContainerViewVisible()) {
            return;
        }
        if (isShowingTopOverlay()) {
            return;
        }
        if (isMicViewVisible()) {
            return;
        }

        if (mLatinIME.getRatingVisibility()) {
            return;
        }
        // When the callable returns null, RxJava 2 signals onError instead of onSuccess, so those
        // cases reach showTopPrompt through onError.
        Single.fromCallable(() -> {
            final String packageName = getCurrentPackageName();
            if (packageName != null && !packageName.isEmpty()) {
                if (!ShareUtils2.isPackageAllowed(packageName)) {
                    return null;
                }
                boolean isKeyboardAppPackage = packageName.equalsIgnoreCase("sinhala.keyboard.sinhalese.tamil.keyboard.app");
                boolean secureField = isSecureField();
                if (!isKeyboardAppPackage && !secureField) {
                    return BLSHelper.getInstance().fetchSurvey();
                }
                return null;
            }
            return null;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ActiveSurvey>() {
            @Override
            public void onSubscribe(Disposable d) {
                mKbOpenCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(final ActiveSurvey activeSurvey) {
                if (activeSurvey == null) {
                    showTopPrompt();
                } else {
                    try {
                        BLSPrompt view = new BLSPrompt(mThemeContext);
                        // The id returned by bindSurvey is passed to both shown and click
                        // tracking. A click opens the CTA URL if it has one and marks the survey
                        // as taken.
                        final String surveyId = view.bindSurvey(activeSurvey);
                        view.setOnActionListener(activeSurvey1 -> {
                            if (activeSurvey1.getCta().getUrl() != null) {
                                String url = activeSurvey1.getCta().getUrl();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mThemeContext.startActivity(intent);
                            }

                            SurveyPreferences.getInstance().setSurveyTaken(activeSurvey1.getSurveyId(), true);
                            SurveyPreferences.getInstance().setLastSurveyTakenTimestamp(System.currentTimeMillis());
                            SurveyPreferences.getInstance().applyChanges();
                            BannerTracker.trackClicked(BobbleKeyboard.instance,
                                    activeSurvey1.getSurveyId(),
                                    surveyId,
                                    getCurrentPackageName(),
                                    KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific(),
                                    SurveyPreferences.getInstance().getSurveyPromptShownCount(activeSurvey1.getSurveyId()));
                        });
                        addTopView(view);
                        BannerTracker.trackShown(BobbleKeyboard.instance,
                                activeSurvey.getSurveyId(),
                                surveyId,
                                getCurrentPackageName(),
                                KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific(),
                                SurveyPreferences.getInstance().getSurveyPromptShownCount(activeSurvey.getSurveyId()));
                    } catch (Exception ex) {
                        Logger.log("Exception due to color values" + ex.getMessage());
                    }
                    // Shown counts are recorded even when building the view threw.
                    SurveyPreferences.getInstance().setSurveyLastShowKbSessionCount(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
                    SurveyPreferences.getInstance().incrementSurveyPromptShownCount(activeSurvey.getSurveyId());
                    SurveyPreferences.getInstance().applyChanges();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "onError: " + e);
                showTopPrompt();
            }
        });
    }

    /**
     * Replaces the suggestion strip with a permission prompt in the theme's colors, only while the
     * keys are visible and nothing else covers them. A click lets the service dismiss the prompt
     * and restores the strip.
     */
    private void showContactsPermissionView() {
        if (isCustomViewVisible() || isShowingTopOverlay() || isOverlayViewVisible() || (mKeyboardView != null && mKeyboardView.getVisibility() != View.VISIBLE)) {
            return;
        }
        View permissionPromptView = LayoutInflater.from(mThemeContext).inflate(R.layout.layout_contacts_permission, null);
        TextView text = permissionPromptView.findViewById(R.id.text_view);
        permissionPromptView.setBackgroundColor(Color.parseColor(CurrentKeyboardTheme.getInstance().getTheme().getBobbleBar()));
        text.setTextColor(Color.parseColor(CurrentKeyboardTheme.getInstance().getTheme().getSelectedIconColor()));
        showSuggestionOverlayView(permissionPromptView);
        KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
        UiPrefs.getInstance().incrementContactPermissionPopupShownCount();
        permissionPromptView.setOnClickListener(view -> {
            if (mLatinIME != null) {
                mLatinIME.dismissPermissionPrompt();
                removeSuggestionOverlayView();
                View suggestionStrip = getSuggestionStrip();
                if (suggestionStrip != null) {
                    suggestionStrip.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Empties the suggestion overlay and makes the strip VISIBLE again.
     */
    private void removeSuggestionOverlayView() {
        if (this.mSuggestionOverlayContainer == null) {
            return;
        }
        this.mSuggestionOverlayContainer.removeAllViews();
        this.mSuggestionOverlayContainer.setVisibility(View.GONE);
        View suggestionStrip = getSuggestionStrip();
        if (suggestionStrip != null) {
            suggestionStrip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows one view over the strip; the strip becomes INVISIBLE so it keeps its space.
     */
    private void showSuggestionOverlayView(View views) {
        if (this.mSuggestionOverlayContainer == null) {
            return;
        }
        this.mSuggestionOverlayContainer.removeAllViews();
        this.mSuggestionOverlayContainer.setVisibility(View.VISIBLE);
        this.mSuggestionOverlayContainer.addView(views);
        View suggestionStrip = getSuggestionStrip();
        if (suggestionStrip != null) {
            suggestionStrip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks PromptUtils on an io thread which prompt suits the current package, then dispatches on
     * the main thread. A TopBarPrompt other than NONE goes to its show method; NONE tries the
     * clipboard, then rating. ThemePrompts show a theme prompt. Anything else waits 200 ms and
     * tries the clipboard, rating, then a tutorial. Errors, including a null prompt, are ignored.
     */
    private void showTopPrompt() {
        Single.fromCallable(() -> PromptUtils.getPromptToShow(getCurrentPackageName()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mKbOpenCompositeDisposable.add(disposable);
            }

            @Override
            public void onSuccess(Object prompt) {
                if ((prompt instanceof com.quadarix.bobbleapp.topbar.TopBarPrompt) || (prompt instanceof ThemePrompts)) {
                    if ((prompt instanceof com.quadarix.bobbleapp.topbar.TopBarPrompt)) {
                        com.quadarix.bobbleapp.topbar.TopBarPrompt topBarPrompt = (com.quadarix.bobbleapp.topbar.TopBarPrompt) prompt;
                        if (topBarPrompt != com.quadarix.bobbleapp.topbar.TopBarPrompt.NONE) {
                            switch (topBarPrompt) {
                                case CUSTOMISE_TOP_BAR:
                                    showCustomisationPrompt();
                                    break;
                                case YOUMOJI_PROMPT:
                                    showYouMojiPrompt();
                                    break;
                                case LOGIN_PROMPT:
                                    showCloudLoginPrompt();
                                    break;
                                case QUICK_SEARCH_PROMPT:
                                    showQuickSearchView();
                                    break;
                                case EXPRESSION_STATS_PROMPT:
                                case YEARLY_REVIEW_PROMPT:
                                    showExpressionStatsPrompt(topBarPrompt);
                                    break;
                                case STORY_OF_THE_DAY_PROMPT:
                                    showStoryOfTheDayPrompt();
                                    break;
                                case FONT_INVITE_PROMPT:
                                case LANGUAGE_INVITE_PROMPT:
                                case CONTENT_INVITE_PROMPT:
                                case THEME_INVITE_PROMPT:
                                    showInvitePrompt(mThemeContext, topBarPrompt);
                                    break;
                                case NEW_LOGIN_PROMPTS:
                                    showNewLoginPrompts();
                                    break;
                                case QUICK_REPLY_PROMPT:
                                    showQuickReplyTutorial();
                                    break;
                                case CONTACTS_PERMISSION:
                                    showContactsPermissionView();
                                    break;
                                case OFFER_PROMPT:
                                    showOfferPrompt();
                                    break;
                            }
                        } else {
                            if (canShowClipboardText(getCurrentPackageName(), Settings.getInstance().getCurrent().mInputAttributes)) {
                                showClipboardView();
                            } else if (canShowKeyboardRating()) {
                                mLatinIME.showKeyboardRatingPrompt();
                            }
                        }
                    } else {
                        showThemePrompt((ThemePrompts) prompt);
                    }
                } else {
                    // The delayed path checks again that nothing else is visible before a
                    // tutorial, because other views may have opened during the 200 ms.
                    mKbOpenCompositeDisposable.add(Completable.complete().delay(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (canShowClipboardText(getCurrentPackageName(), Settings
                                    .getInstance().getCurrent().mInputAttributes)) {
                                showClipboardView();
                            } else if (canShowKeyboardRating()) {
                                mLatinIME.showKeyboardRatingPrompt();
                            } else if (!isMicViewVisible()
                                    && !isCustomViewVisible()
                                    && !isTopContainerViewVisible()
                                    && !isOverlayViewVisible() && prompt instanceof TutorialType) {
                                TutorialType tutorialType = (TutorialType) prompt;
                                switch (tutorialType) {
                                    case VOICE_TUTORIAL:
                                        showVoicePopup();
                                        break;
                                    case LANGUAGE_SWITCH_TUTORIAL:
                                        showLanguageSwitchPopup();
                                        break;
                                    case EMOJI_AS_STICKER_TUTORIAL:
                                        showEmojiAsStickePopup();
                                    default:
                                        break;
                                }
                            }
                        }
                    }).subscribe());
                }
            }

            @Override
            public void onError(Throwable th) {

            }
        });
    }

    /**
     * For transliteration layouts other than the default language, outside phone and date fields,
     * it shows the conversion toast at most three times per language code. Counts 0, 1 and 2 show
     * it and store the count plus 1; count 3 stops it.
     */
    private void showAutoLangConversionToast() {

        if (mThemeContext != null) {
            if (mLatinIME == null) {
                return;
            }

            LayoutsModel currentLayout = ActiveLanguagesHolder.getInstance().getActiveLayout();

            if (currentLayout.isTransliterationMode()
                    && currentLayout.getLanguageId() != LanguageUtils.getDefaultLanguageId() && !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPhone && !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsDate) {

                KeyboardPreferences keyboardPreferences = KeyboardPreferences.getInstance();
                int autoConversionCount = KeyboardPreferences.getInstance().getToastDisplayCount(currentLayout.getLanguageCode());

                if (autoConversionCount < 3) {
                    String localizedToast = String.format(mThemeContext.getString(com.quadarix.bobbleapp.R.string.english_to_other_converstion), currentLayout.getLanguageName());
                    ToastHelper.getInstance().showToast(localizedToast);
                    keyboardPreferences.setToastDisplayCount(currentLayout.getLanguageCode(), autoConversionCount + 1);
                    keyboardPreferences.applyEdits();
                }

            }

        }
    }


    /**
     * True when the current theme has a usage prompt, the package supports campaigns, campaigns
     * are not suppressed, and the package is not the app's own.
     */
    public boolean isThemeCampaignAvailable() {
        return CurrentKeyboardTheme.getInstance().getCurrentTheme().getUsagePromptDetails() != null && ShareUtils2.isCampaignSupportedPackage(getCurrentPackageName()) && !ShareUtils2.isCampaignSuppressed() && !getCurrentPackageName().equalsIgnoreCase("com.quadarix.bobbleapp");
    }

    /**
     * Shows the theme campaign banner as a top view, with an arrow popup above the pop text view.
     * It shows only once until dismissed and only while that view is visible and the keyboard is
     * shown. It updates the total, daily and session counters and tracks the display.
     */
    private void showCampaignAddPrompt(UsagePromptDetails campaignDetails) {
        if (isCampaignPromptShowing) {
            return;
        }
        if (getSuggestionStrip() == null) {
            return;
        }
        View keyBoardHandler = getSuggestionStrip().getPopTextView();
        if (keyBoardHandler == null) {
            return;
        }
        if (keyBoardHandler.getVisibility() != View.VISIBLE) {
            return;
        }
        if (getBobbleKeyboard().isKeyboardVisible()) {
            LayoutInflater layoutInflater = (LayoutInflater) mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View promptView = layoutInflater.inflate(com.quadarix.bobbleapp.R.layout.campaign_add_prompt, null);
            if (StringUtils2.isNotEmpty(campaignDetails.getBackgroundColor())) {
                promptView.setBackgroundColor(Color.parseColor((campaignDetails.getBackgroundColor())));
            }
            if (StringUtils2.isNotEmpty(campaignDetails.getBannerImageURL())) {
                if (ShareUtils2.canLoadImages(mThemeContext)) {
                    Glide.with(mThemeContext).load(campaignDetails.getBannerImageURL()).into((ImageView) promptView.findViewById(com.quadarix.bobbleapp.R.id.campaign_prompt_image));
                }
            }
            View arrowView = layoutInflater.inflate(com.quadarix.bobbleapp.R.layout.campaign_prompt_arrow, null);
            ImageView arrowImage = arrowView.findViewById(com.quadarix.bobbleapp.R.id.campaign_prompt_arrow_down);
            if (StringUtils2.isNotEmpty(campaignDetails.getBackgroundColor())) {
                arrowImage.setColorFilter(Color.parseColor((campaignDetails.getBackgroundColor())));
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
                promptView.setForceDarkAllowed(false);
            if (campaignPopupWindowArrow == null) {
                campaignPopupWindowArrow = new PopupWindow(arrowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                campaignPopupWindowArrow.setFocusable(false);
                campaignPopupWindowArrow.setOutsideTouchable(false);
            }
            Rect bounds = new Rect();
            keyBoardHandler.getGlobalVisibleRect(bounds);
            DisplayMetrics metrics = mThemeContext.getResources().getDisplayMetrics();
            // 13 dp rounded to whole pixels: at density 2.75 that is (int)(35.75 + 0.5) = 36, so
            // the arrow sits 36 px above the pop text view.
            int pixels = (int) (metrics.density * 13.0F + 0.5);
            campaignPopupWindowArrow.showAtLocation(getMainKeyboardView(),
                    Gravity.START | Gravity.TOP, bounds.left + 5, bounds.top - pixels);
            isCampaignPromptShowing = true;
            int lastPromptDisplayDate = CampaignPromptPrefs.INSTANCE.getCampaignPromptLastDate();
            int currentPromptDisplayDate = PromptUtils.getDayOfYear();
            // The daily count restarts when today's day of year is greater than the stored one.
            if (currentPromptDisplayDate > lastPromptDisplayDate) {
                CampaignPromptPrefs.INSTANCE.setCampaignPromptShownTodayCount(0);

            }
            CampaignPromptPrefs.INSTANCE.setCampaignPromptShownCount(CampaignPromptPrefs.INSTANCE.getCampaignPromptShownCount() + 1);
            CampaignPromptPrefs.INSTANCE.setCampaignPromptShownTodayCount(CampaignPromptPrefs.INSTANCE.getCampaignPromptShownTodayCount() + 1);
            CampaignPromptPrefs.INSTANCE.setCampaignPromptLastShownSessionCount(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
            CampaignPromptPrefs.INSTANCE.setCampaignPromptLastDate(currentPromptDisplayDate);
            PromptTracker.INSTANCE.trackPromptDisplayed(CurrentKeyboardTheme.getInstance().getCurrentTheme().getThemeId(), CurrentKeyboardTheme.getInstance().getCurrentTheme().brandCampaignId, CampaignPromptPrefs.INSTANCE.getCampaignPromptShownCount());
            if (promptView.getParent() != null) {
                removeTopView();
            } else {
                addTopView(promptView);
            }
        }
    }

    /**
     * Shows the server-configured login prompt as a top view when it is valid. The placeholder
     * __NUM_PERSONALIZED_WORDS__ is replaced, and tapping the button logs and starts login. The
     * prompt type is removed from LoginPromptManager once shown, and its impression is logged.
     */
    private void showNewLoginPrompts() {
        KeyboardLoginPromptsModel loginPromptsModel = LoginPromptManager.getKeyboardLoginPrompt();

        if (loginPromptsModel != null && loginPromptsModel.isValid() && loginPromptsModel.getType() != null) {

            LayoutInflater layoutInflater = (LayoutInflater) mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View promptView = layoutInflater.inflate(com.quadarix.bobbleapp.R.layout.keyboard_login_prompt, null);
            promptView.setBackgroundColor(Color.parseColor(loginPromptsModel.getPromptBackgroundColor()));

            TextView promptDescription = (TextView) promptView.findViewById(com.quadarix.bobbleapp.R.id.lkp_description);
            // The placeholder is replaced with the number of words added to the dictionary.
            String promptDescriptionText = loginPromptsModel.getPromptText().replace("__NUM_PERSONALIZED_WORDS__", String.valueOf(NewLoginPromptsPref.getInstance().getDictionaryWordAddition()));
            promptDescription.setText(promptDescriptionText);
            promptDescription.setTextColor(Color.parseColor(loginPromptsModel.getPromptTextColor()));


            GradientDrawable loginButtonBackground = new GradientDrawable();
            loginButtonBackground.setColor(Color.parseColor(loginPromptsModel.getActionButtonBackgroundColor()));
            float radiusInPixels = DimensionUtils.dpToPx(5, mThemeContext);
            loginButtonBackground.setCornerRadius(radiusInPixels);

            TextView syncButton = (TextView) promptView.findViewById(com.quadarix.bobbleapp.R.id.klp_sync_button);
            syncButton.setText(loginPromptsModel.getActionButtonText());
            syncButton.setTextColor(Color.parseColor(loginPromptsModel.getActionButtonTextColor()));
            syncButton.setBackground(loginButtonBackground);
            syncButton.setOnClickListener(v -> {
                LoginPromptManager.logPromptAction(loginPromptsModel.getType(), BobbleKeyboard.sessionId, ActiveLanguagesHolder.getInstance().getActiveLayout().getLanguageLocale());
                AppUtils.prepareForLogin(mThemeContext);
                loginFromPrompt(LoginPromptManager.getPromptName(loginPromptsModel.getType()));
            });

            addTopView(promptView);
            LoginPromptManager.removePromptType(loginPromptsModel.getType());

            NewLoginPromptsPref.getInstance().setLastPromptShownKeyboardSession(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
            KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());

            LoginPromptManager.logPromptImpression(loginPromptsModel.getType(), BobbleKeyboard.sessionId, ActiveLanguagesHolder.getInstance().getActiveLayout().getLanguageLocale());


        }
    }

    /**
     * Hides the update view when languages are both seeded and migrated. Otherwise it shows the
     * view at key height plus suggestion bar, plus the emoji bar when the row may show, and starts
     * seeding. Seeding leads to migration, and the view is hidden when migration ends or either
     * step fails.
     */
    private void setOnboardingAppUpdateVisibility() {
        if (mOnboardingAppUpdateView == null) {
            return;
        }

        if (LanguagePrefs.getInstance().isLanguageSeeded() && LanguagePrefs.getInstance().isLanguageMigrated()) {
            mOnboardingAppUpdateView.setVisibility(View.GONE);
            return;
        }

        mOnboardingAppUpdateView.setVisibility(View.VISIBLE);

        if (canShowEmojiNumberRow()) {
            mOnboardingAppUpdateView.getLayoutParams().height = getKeyBoardHeight()
                    + getEmojiBarHeightInPx(mThemeContext) + getSuggestionBarHeightInPx(mThemeContext);
        } else {
            mOnboardingAppUpdateView.getLayoutParams().height = getKeyBoardHeight()
                    + getSuggestionBarHeightInPx(mThemeContext);
        }

        seedLanguages();

    }

    /**
     * Reads the bundled language JSON, turns every layout into a LayoutsModel, stores them, and
     * hands the downloaded ones to ActiveLanguagesHolder. All of this runs on the io scheduler.
     */
    private void seedLanguages() {
        // If seeding is already done, it goes straight to migration.
        if (LanguagePrefs.getInstance().isLanguageSeeded()) {
            migrateLanguages();
            return;
        }
        Single.fromCallable(new Callable<List<LayoutsModel>>() {
            @Override
            public List<LayoutsModel> call() throws Exception {
                String jsonText = AppDataSeeder.readSeededLanguage(BobbleApp.getInstance().getAppContext());
                ApiLanguageSchema apiLanguageSchema = BobbleApp.getInstance().getGson().fromJson(jsonText, ApiLanguageSchema.class);

                List<LayoutsModel> layoutsModelSet = null;

                if (apiLanguageSchema != null && apiLanguageSchema.getKeyboardLanguages() != null) {

                    List<ApiKeyboardLanguages> apiKeyboardLanguages = apiLanguageSchema.getKeyboardLanguages();
                    // An empty language list returns null, which RxJava 2 reports through onError,
                    // so the update view is hidden and seeding is retried on a later show.
                    if (apiKeyboardLanguages.size() <= 0) return null;
                    layoutsModelSet = new ArrayList<>();
                    int keyboardLanguageIndex = 0;
                    // The first pass copies transliteration URLs and checksums from each layout
                    // onto its language. With several layouts, a later layout's non-null value
                    // overwrites an earlier one.
                    for (ApiKeyboardLanguages keyboardLanguage : apiKeyboardLanguages) {

                        List<ApiLanguageLayouts> apiLanguageLayouts = keyboardLanguage.getLayouts();
                        if (apiLanguageLayouts != null) {
                            for (ApiLanguageLayouts layout : apiLanguageLayouts) {
                                if (layout.getTransliterationMappingURL() != null)
                                    keyboardLanguage.setTransliterationMappingURL(layout.getTransliterationMappingURL());

                                if (layout.getTransliterationRegexMappingURL() != null)
                                    keyboardLanguage.setTransliterationRegexMappingURL(layout.getTransliterationRegexMappingURL());

                                if (layout.getTransliterationCharacterMappingURL() != null)
                                    keyboardLanguage.setTransliterationCharacterMappingURL(layout.getTransliterationCharacterMappingURL());

                                if (layout.getTransliterationMappingFileChecksum() != null)
                                    keyboardLanguage.setTransliterationMappingFileChecksum(layout.getTransliterationMappingFileChecksum());

                                if (layout.getTransliterationCharacterMappingFileChecksum() != null)
                                    keyboardLanguage.setTransliterationCharacterMappingFileChecksum(layout.getTransliterationCharacterMappingFileChecksum());

                                apiKeyboardLanguages.set(keyboardLanguageIndex, keyboardLanguage);
                            }
                        }
                        keyboardLanguageIndex++;
                    }

                    // keyboardOrder steps by 10 across all layouts in order, giving 1, 11, 21 and
                    // so on. Only the default language's layout is marked downloaded.
                    int keyboardOrder = 1;
                    LayoutsModel layoutsModel;
                    for (ApiKeyboardLanguages keyboardLanguage : apiKeyboardLanguages) {

                        List<ApiLanguageLayouts> apiLanguageLayouts = keyboardLanguage.getLayouts();
                        if (apiLanguageLayouts != null) {
                            for (ApiLanguageLayouts layout : apiLanguageLayouts) {
                                layoutsModel = LayoutsModel.fromLanguageLayout(layout, keyboardLanguage, keyboardOrder);
                                if (layoutsModel.getLanguageId() == LanguageUtils.getDefaultLanguageId()) {
                                    layoutsModel.setDownloaded(true);
                                }
                                keyboardOrder = keyboardOrder + 10;
                                layoutsModelSet.add(layoutsModel);
                            }
                        }
                    }
                    Logger.log("LanguageDBDebug", "seedDefaultLanguage:1:" + layoutsModelSet.size());
                    LanguageRepository.getInstance().saveLayouts(layoutsModelSet);
                    List<LayoutsModel> newSeededDownloadedLayoutsModels = LanguageRepository.getInstance().getDownloadedLayouts();
                    // Returning users pass false to setLayouts and new users pass true.
                    if (ShareUtils2.isReturningUser()) {
                        ActiveLanguagesHolder.getInstance().setLayouts(newSeededDownloadedLayoutsModels, false);
                    } else {
                        ActiveLanguagesHolder.getInstance().setLayouts(newSeededDownloadedLayoutsModels, true);
                    }
                }
                return layoutsModelSet;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<LayoutsModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mKbOpenCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(List<LayoutsModel> layoutsModelList) {
                // The seeded flag is stored only after success, so a failed seed runs again the
                // next time the view is set up.
                LanguagePrefs.getInstance().setLanguageSeeded(true);
                LanguagePrefs.getInstance().apply();
                migrateLanguages();
                Logger.log("LanguageDBDebug", "seedDefaultLanguage:3");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (mOnboardingAppUpdateView != null) {
                    mOnboardingAppUpdateView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs the dictionary migration once on an io thread. The migrated flag is stored only on
     * success, and the update view is hidden in every outcome.
     */
    private void migrateLanguages() {
        if (LanguagePrefs.getInstance().isLanguageMigrated()) {
            if (mOnboardingAppUpdateView != null) {
                mOnboardingAppUpdateView.setVisibility(View.GONE);
            }
            return;
        }
        Single.fromCallable(() -> {
            DataMigration.updateLanguageDictionaries();
            return true;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mKbOpenCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        LanguagePrefs.getInstance().setLanguageMigrated(true);
                        LanguagePrefs.getInstance().apply();
                        if (mOnboardingAppUpdateView != null) {
                            mOnboardingAppUpdateView.setVisibility(View.GONE);
                        }
                        Logger.debug("LanguageDBDebug", "seedDefaultLanguage:" + "3");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mOnboardingAppUpdateView != null) {
                            mOnboardingAppUpdateView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Logs the prompt with the stored session number, adds the cloud login view on top and records
     * the last prompt session. It needs bobblePrefs.
     */
    private void showCloudLoginPrompt() {
        // Show cloud login prompt
        int sessionNum = bobblePrefs.cloudLoginPromptSession().get();

        EventTracker.getInstance().logEvent("keyboard view", "Cloud Login Popup Shown",
                "cloud_login_popup_shown", String.valueOf(sessionNum),
                System.currentTimeMillis() / 1000,
                AppConstants2.Count.THREE);

        addTopView(new CloudLoginTopView(mThemeContext, this));
        KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());

    }

    /**
     * Delayed 100 ms on the calling thread's looper before the clipboard view is shown in the
     * keyboard frame.
     */
    public void showClipboardView() {
        new Handler().postDelayed(() -> {
            if (mLatinIME != null && mLatinIME.getKeyboardFrame() != null) {
                mLatinIME.getKeyboardFrame().setClipboardViewVisibility(true, false);
            }
        }, 100);
    }

    /**
     * Reads the text, button text and colors for the invite type from PromptLimits. Texts are JSON
     * maps keyed by language: font, content and theme use the active language with en as fallback,
     * while language uses the most used language with built-in fallbacks. Each display increments
     * that type's attempt count. A parse error is logged and the prompt is still built with the
     * values read so far.
     */
    private void showInvitePrompt(Context mThemeContext, TopBarPrompt type) {
        String promptText = "", backgroundColor = "", textColor = "", buttonBackgroundColor = "",
                buttonTextColor = "", buttonText = "", eventName = "", requiredLanguage = "";
        int attemptNumber = 0;
        PromptLimits promptLimitsPref = PromptLimits.getInstance();
        String activeLanguagecode = ActiveLanguagesHolder.getInstance().getActiveLayout().getLanguageCode();
        String session_id = BobbleKeyboard.currentSessionId;
        JSONObject eventjson = new JSONObject();
        try {
            switch (type) {
                case FONT_INVITE_PROMPT:

                    String json = promptLimitsPref.getFontInvitePromptText();
                    String buttonJson = promptLimitsPref.getFontInvitePromptButtonText();
                    backgroundColor = promptLimitsPref.getFontInvitePromptBackgroundColor();
                    textColor = promptLimitsPref.getFontInvitePromptTextColor();
                    buttonBackgroundColor = promptLimitsPref.getFontInvitePromptButtonBackgroundColor();
                    buttonTextColor = promptLimitsPref.getFontInvitePromptButtonTextColor();

                    JSONObject textJsonObject = new JSONObject(json);
                    JSONObject buttonJsonObject = new JSONObject(buttonJson);
                    if (textJsonObject.has(activeLanguagecode)) {
                        promptText = textJsonObject.getString(activeLanguagecode);
                    } else {
                        promptText = textJsonObject.getString("en");
                    }

                    if (buttonJsonObject.has(activeLanguagecode)) {
                        buttonText = buttonJsonObject.getString(activeLanguagecode);
                    } else {
                        buttonText = buttonJsonObject.getString("en");
                    }
                    promptLimitsPref.setFontInvitePromptAttempts(promptLimitsPref.getFontInvitePromptAttempts() + 1).apply();
                    attemptNumber = promptLimitsPref.getFontInvitePromptAttempts();
                    eventName = "displayed_invite_prompt_font";
                    requiredLanguage = activeLanguagecode;

                    break;
                case LANGUAGE_INVITE_PROMPT:

                    json = promptLimitsPref.getLanguageInvitePromptText();
                    buttonJson = promptLimitsPref.getLanguageInvitePromptButtonText();
                    backgroundColor = promptLimitsPref.getLanguageInvitePromptBackgroundColor();
                    textColor = promptLimitsPref.getLanguageInvitePromptTextColor();
                    buttonBackgroundColor = promptLimitsPref.getLanguageInvitePromptButtonBackgroundColor();
                    buttonTextColor = promptLimitsPref.getLanguageInvitePromptButtonTextColor();

                    textJsonObject = new JSONObject(json);
                    buttonJsonObject = new JSONObject(buttonJson);
                    String requiredLanguageCode = KeyboardUsagePref.getInstance().getMostUsedLanguage();
                    if (textJsonObject.has(requiredLanguageCode)) {
                        promptText = textJsonObject.getString(requiredLanguageCode);
                    } else {
                        promptText = "Loved typing in " + KeyboardUsagePref.getInstance().getMostUsedLanguageName() + "? \ud83d\ude0d";
                    }
                    if (buttonJsonObject.has(requiredLanguageCode)) {
                        buttonText = buttonJsonObject.getString(requiredLanguageCode);
                    } else {
                        buttonText = "Tell Friends \ud83c\udf81";
                    }
                    promptLimitsPref.setLanguageInvitePromptAttempts(promptLimitsPref.getLanguageInvitePromptAttempts() + 1).apply();
                    attemptNumber = PromptLimits.getInstance().getLanguageInvitePromptAttempts();
                    eventName = "displayed_invite_prompt_language";
                    // An empty most used language code is reported as English.
                    requiredLanguage = requiredLanguageCode.equals("") ? "English" : KeyboardUsagePref.getInstance().getMostUsedLanguageName();
                    break;
                case CONTENT_INVITE_PROMPT:

                    json = promptLimitsPref.getContentInvitePromptText();
                    buttonJson = promptLimitsPref.getContentInvitePromptButtonText();
                    backgroundColor = promptLimitsPref.getContentInvitePromptBackgroundColor();
                    textColor = promptLimitsPref.getContentInvitePromptTextColor();
                    buttonBackgroundColor = promptLimitsPref.getContentInvitePromptButtonBackgroundColor();
                    buttonTextColor = promptLimitsPref.getContentInvitePromptButtonTextColor();

                    textJsonObject = new JSONObject(json);
                    buttonJsonObject = new JSONObject(buttonJson);
                    if (textJsonObject.has(activeLanguagecode)) {
                        promptText = textJsonObject.getString(activeLanguagecode);
                    } else {
                        promptText = textJsonObject.getString("en");
                    }
                    if (buttonJsonObject.has(activeLanguagecode)) {
                        buttonText = buttonJsonObject.getString(activeLanguagecode);
                    } else {
                        buttonText = buttonJsonObject.getString("en");
                    }
                    promptLimitsPref.setContentInvitePromptAttempts(promptLimitsPref.getContentInvitePromptAttempts() + 1).apply();
                    attemptNumber = promptLimitsPref.getContentInvitePromptAttempts();
                    eventName = "displayed_invite_prompt_content";
                    requiredLanguage = activeLanguagecode;
                    break;
                case THEME_INVITE_PROMPT:
                    json = promptLimitsPref.getThemeInvitePromptText();
                    buttonJson = promptLimitsPref.getThemeInvitePromptButtonText();
                    backgroundColor = promptLimitsPref.getThemeInvitePromptBackgroundColor();
                    textColor = promptLimitsPref.getThemeInvitePromptTextColor();
                    buttonBackgroundColor = promptLimitsPref.getThemeInvitePromptButtonBackgroundColor();
                    buttonTextColor = promptLimitsPref.getThemeInvitePromptButtonTextColor();
                    textJsonObject = new JSONObject(json);
                    buttonJsonObject = new JSONObject(buttonJson);
                    if (textJsonObject.has(activeLanguagecode)) {
                        promptText = textJsonObject.getString(activeLanguagecode);
                    } else {
                        promptText = textJsonObject.getString("en");
                    }

                    if (buttonJsonObject.has(activeLanguagecode)) {
                        buttonText = buttonJsonObject.getString(activeLanguagecode);
                    } else {
                        buttonText = buttonJsonObject.getString("en");
                    }
                    promptLimitsPref.setThemeInvitePromptAttempts(promptLimitsPref.getThemeInvitePromptAttempts() + 1).apply();
                    attemptNumber = PromptLimits.getInstance().getThemeInvitePromptAttempts();
                    eventName = "displayed_invite_prompt_theme";
                    requiredLanguage = activeLanguagecode;
                    break;
                default:
                    return;
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception recieved in showInvitePrompt" + e.getMessage());
        }
        // Any exception while building or logging, such as an unreadable color, is logged, and the
        // prompt may then be missing.
        try {
            CustomInvitePrompt customInvitePrompt = new CustomInvitePrompt(mThemeContext);
            customInvitePrompt.initListener(this);
            customInvitePrompt.setValues(promptText, buttonText, backgroundColor, textColor,
                    buttonBackgroundColor, buttonTextColor, type, attemptNumber, session_id, requiredLanguage);
            addTopView(customInvitePrompt);
            KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());

            eventjson.put("attempt_number", attemptNumber);
            eventjson.put("session_id", session_id);
            eventjson.put("prompt_language", requiredLanguage);
            eventjson.put("prompt_text", promptText);
            eventjson.put("prompt_background_color", backgroundColor);
            eventjson.put("prompt_text_color", textColor);
            eventjson.put("button_background_color", buttonBackgroundColor);
            eventjson.put("button_text_color", buttonTextColor);
            eventjson.put("button_text", buttonText);

            EventTracker.getInstance().logEvent("kb_home", "feature",
                    eventName, eventjson.toString(), System.currentTimeMillis() / 1000,
                    AppConstants2.Count.THREE);
        } catch (Exception e) {
            Logger.log("Exception due to color values" + e.getMessage());
        }
    }

    /**
     * Shows the emoji as sticker tutorial on the row for the current session number.
     */
    private void showEmojiAsStickePopup() {
        int sessionNum = KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific();
        mEmojiNumberViewHolder.showEAASTutorialAtPosition(sessionNum, null, null);
    }

    /**
     * Ends the open session. It removes animations, dismisses the tutorial window and syncs emoji
     * data on an io thread. It also stops live score idling, disposes the match subscription, lets
     * the card handle the close, dismisses the intro and clears the session subscriptions.
     */
    public void handleOnKeyboardHide() {
        AnimationManager.getInstance().removeAnimations();
        BobbleApp.getInstance().resetRtHeadBanner();
        if (currentTutorialWindow != null && currentTutorialWindow.isShowing()) {
            currentTutorialWindow.dismiss();
        }
        // The sync task is not added to mKbOpenCompositeDisposable, so the clear at the end of
        // this method does not cancel it.
        Completable.fromRunnable(() -> {
            try {
                EmojiByFrequencyLoader.getInstance().sync().subscribe();
                EmojiUnicodeMapper.getInstance().sync().subscribe();

                if (BobbleApp.getInstance().getSettings().wordEmojiPersonalizationEnabled().get()) {
                    EmojiPersonalizationUtils.syncWordEmoji();
                }

                if (ShareUtils2.hasAppPermission(BobbleApp.getInstance())) {
                    PopTextSettings.INSTANCE.updateDisplayCount(false);
                    PopTextSettings.INSTANCE.setSessionActive(false);
                }

                if (BobbleApp.isDebugFlagSet()) {
                    AppNextAdsData.INSTANCE.fetchAppNextAds(false, mThemeContext);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
        CricketLiveScoreManager.getInstance().setIdle(false);
        if (matchDisposable != null) {
            matchDisposable.dispose();
        }
        if (cricketScoreCardView != null) {
            cricketScoreCardView.handleKBClose();
        }
        dismissKBIntro();
        mKbOpenCompositeDisposable.clear();
    }

    /**
     * Clears the field, then shares the GIF movie into the current package.
     */
    public void shareGifMovies(Uri uri) {
        clearTextOnShare();
        ShareUtils2.shareGifMovie(getCurrentPackageName(), mThemeContext, this, uri);
    }

    /**
     * Shares an image or video file into the current app. For images, when direct share works and
     * the current app is not this one, one package gets a content URI through the file provider.
     * Other packages try the service's direct share for the MIME type and fall back to sharing the
     * file. MP4 goes to the video share, and other types do nothing.
     */
    public void shareContentFromCamera(String file, String mimeType) {
        if (StringUtils2.isNotEmpty(file) && StringUtils2.isNotEmpty(mimeType)) {
            try {

                if (mimeType.equalsIgnoreCase(AppConstants2.MIME_PNG)
                        || mimeType.equalsIgnoreCase(AppConstants2.MIME_JPEG)
                        || mimeType.equalsIgnoreCase(AppConstants2.MIME_WEBP_STICKER)
                        || mimeType.equalsIgnoreCase(AppConstants2.MIME_GIF)
                ) {
                    EventTracker.getInstance().logEvent("Keyboard camera screen",
                            "Share media",
                            "image_shared", getCurrentPackageName(),
                            System.currentTimeMillis() / 1000,
                            AppConstants2.Count.THREE);
                    if (ShareUtils2.canShareDirectly(getCurrentPackageName(), mThemeContext) && (getCurrentPackageName() == null
                            || !getCurrentPackageName().equals(mThemeContext.getPackageName()))) {
                        if (getCurrentPackageName().equalsIgnoreCase("com.Slack")) {

                            Uri uri = FileProvider.getUriForFile(mThemeContext,
                                    "sinhala.keyboard.sinhalese.tamil.keyboard.app.fileprovider",
                                    new File(file));
                            ShareUtils2.shareUriToPackage(mThemeContext, uri, "", getCurrentPackageName());

                        } else {
                            if (isFormatDirectShareSupported(mimeType)) {
                                Uri uri = null;
                                try {
                                    File image = new File(file);

                                    // A failing URI lookup leaves uri null, which skips the direct
                                    // share and falls through to the file share below.
                                    try {
                                        uri = FileProvider.getUriForFile(mThemeContext,
                                                "sinhala.keyboard.sinhalese.tamil.keyboard.app.fileprovider",
                                                image);

                                    } catch (Exception err) {
                                        // uri stays null; the file path is shared below instead
                                    }
                                    if (uri != null && shareFormat(uri, mimeType)) {
                                        return;
                                    }
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                            }
                            ShareUtils2.shareImageFile(mThemeContext, getCurrentPackageName(), file);
                        }
                    } else {
                        ShareUtils2.shareImageFile(mThemeContext, getCurrentPackageName(), file);
                    }
                } else if (mimeType.equalsIgnoreCase(AppConstants2.MIME_MP4)) {
                    EventTracker.getInstance().logEvent("Keyboard camera screen",
                            "Share media",
                            "video_shared", getCurrentPackageName(),
                            System.currentTimeMillis() / 1000,
                            AppConstants2.Count.THREE);
                    ShareUtils2.shareVideoFile(mThemeContext, getCurrentPackageName(), file);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ShareUtils2.logException(TAG, e);
            }
        }
    }

    /**
     * True only while the top overlay container is VISIBLE.
     */
    public boolean isShowingTopOverlay() {
        return mTopOverlayView != null && mTopOverlayView.getVisibility() == View.VISIBLE;
    }

    /**
     * Height for content views: key height, plus the content-scaled height when the flag is true
     * and dynamic content is on, plus the emoji and suggestion bars. Example: 600 + 511 + 113 +
     * 120 = 1344 px, the 0.56 share of a 2400 px screen. Without scaling it is 833 px.
     */
    public int expandKBHeightForDynamicContent(boolean calculateForCricket) {
        int height = getKeyBoardHeight();
        if (calculateForCricket) {
            if (bobblePrefs.dynamicContentEnabled().get()) {
                height += getContentScaledHeight();
            }
        }
        height += getEmojiBarHeightInPx(mThemeContext) + getSuggestionBarHeightInPx(mThemeContext);
        return height;
    }

    /**
     * With collapse enabled, it clears both flags, zeroes the extra height, rescales with it and
     * resets the frame. Separately, it shows the new languages icon when that is allowed.
     */
    public void collapseKBHeight() {
        if (bobblePrefs.collapseKeyboardHeightEnabled().getValue()) {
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
     * Shows the GIF at the URL over the keyboard, skipping Glide's memory cache so the animation
     * starts fresh.
     */
    public void animateTheme(String url) {
        animationHolder.setVisibility(View.VISIBLE);
        ((RequestBuilder) Glide.with(animationHolder)
                .asGif()
                .load(url)
                .skipMemoryCache(true))
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // play the animation once, then hide the holder
                        resource.setLoopCount(1);
                        final Animatable2Compat.AnimationCallback animationCallback = new Animatable2Compat.AnimationCallback() {
                            @Override
                            public void onAnimationEnd(Drawable drawable) {
                                animationHolder.setVisibility(View.INVISIBLE);
                                resource.unregisterAnimationCallback(this);
                            }
                        };
                        // The callback unregisters itself at the end, so the holder is hidden once
                        // per load.
                        resource.registerAnimationCallback(animationCallback);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(animationHolder);
    }

    /**
     * Re-attaches an existing card and builds the match observer if needed. It subscribes the
     * observer when there is no live subscription, replays the last match and asks the manager for
     * scores. The observer keeps the firstTime value of the call that created it, because it is
     * built only while matchObserver is null.
     */
    private void showCricketScoreCard(boolean firstTime) {
        if (cricketScoreCardView != null) {
            cricketScoreCardView.handleKBOpen(firstTime);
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
                    // The first match creates the card and adds it while the keys are visible.
                    // Later matches add it again when the top container holds something else, and
                    // update its data, dropping the sticker event on a first-time observer.
                    if (cricketScoreCardView == null && mThemeContext != null) {
                        cricketScoreCardView = new CricketScoreCardView(mThemeContext, getBobbleKeyboard(), match);
                        cricketScoreCardView.handleKBOpen(firstTime);
                        if (cricketScoreCardView.getParent() == null && getMainKeyboardView().getVisibility() == View.VISIBLE) {
                            addTopView(cricketScoreCardView);
                        }
                    } else if (cricketScoreCardView != null) {
                        if(mTopContainer != null) {
                            if (mTopContainer.getChildCount() == 0 || !(mTopContainer.getChildAt(0) instanceof CricketScoreCardView)) {
                                addTopView(cricketScoreCardView);
                            }
                        }
                        if (firstTime) {
                            match.setStickerEvent(null);
                        }
                        cricketScoreCardView.setMatchData(match);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    stopCricketScoreCard(true);
                    // fall back to the usual prompts if the score bar failed soon after it was started
                    if (System.currentTimeMillis() - startCricketBarCalledAt < THRESHOLD_FOR_TUTS_AFTER_CRICKET_FAILS) {
                        showKeyboardTutsAndPrompt();
                    }
                }

                // On completion the card, subscription and observer are dropped, so the next call
                // builds them again.
                @Override
                public void onComplete() {
                    cricketScoreCardView = null;
                    if (matchDisposable != null) matchDisposable.dispose();
                    matchDisposable = null;
                    matchObserver = null;
                    if (System.currentTimeMillis() - startCricketBarCalledAt < THRESHOLD_FOR_TUTS_AFTER_CRICKET_FAILS) {
                        showKeyboardTutsAndPrompt();
                    }
                }
            };

        }
        // The stream is observed on the main thread because the observer changes views.
        if (matchDisposable == null || matchDisposable.isDisposed()) {
            CricketLiveScores cricketLiveScores = CricketLiveScores.getInstance();
            if (cricketLiveScores != null) {
                cricketLiveScores.getStream().observeOn(AndroidSchedulers.mainThread())
                        .subscribe(matchObserver);
                cricketLiveScores.dispatchLastMatchIfAvailable();
            }
        }
        // Only first-time calls reset the start time that the fallback window is measured from.
        if (firstTime) startCricketBarCalledAt = System.currentTimeMillis();
        CricketLiveScoreManager.getInstance().fetchLiveScores(firstTime);
    }


    /**
     * Resets the live score object and removes the card, or the whole top view when there is no
     * card. With the flag set, it also closes the feed, drops the card and observer, disposes the
     * subscription and zeroes the session count, so the next showCricketScoreCard starts fresh.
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
            if (matchDisposable != null) matchDisposable.dispose();
            matchDisposable = null;
            matchObserver = null;
            CricketPrefs.getInstance().setCurrentSessionCount(0);
        }
    }

    /**
     * After 200 ms, if the keyboard is still shown, adds a server theme prompt as a top view and
     * records the display. Its call to action saves the prompt, logs the click, opens themes and
     * removes the top view.
     */
    private void showThemePrompt(ThemePrompts themePrompt) {

        new Handler()
                .postDelayed(() -> {
                    if (!getBobbleKeyboard().isKeyboardShown()) return;
                    try {


                        PromptTopView promptTopView = new PromptTopView(mThemeContext);
                        promptTopView.setServerPrompt(themePrompt);

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            promptTopView.setForceDarkAllowed(false);
                        }
                        addTopView(promptTopView);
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

    /**
     * After 200 ms, if the keyboard is shown, shows a stats or yearly review tooltip above the
     * customise icon. Text comes from JSON keyed by language with en as fallback. The background
     * color falls back to a fixed default when it is missing or unreadable, and the stats type
     * clears its own prompt flag.
     */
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
                        String popupText = textObj.has(languageTag) ? textObj.getString(languageTag) : textObj.getString("en");
                        String actionText = btnTextObj.has(languageTag) ? btnTextObj.getString(languageTag) : btnTextObj.getString("en");
                        int color;
                        if (topBarPrompt == TopBarPrompt.EXPRESSION_STATS_PROMPT) {
                            if (prefs.getTypingStatsBgColor() != null) {
                                try {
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
                            tvMessage.setTextColor(Color.parseColor(textColor));
                        }
                        tvAction.setText(actionText);
                        if (StringUtils2.isNotEmpty(btnTextColor)) {
                            tvAction.setTextColor(Color.parseColor(btnTextColor));
                        }

                        View arrowView = inflater.inflate(R.layout.font_replies_popup_arrow, null);
                        ImageView ivArrow = arrowView.findViewById(R.id.imageView4);
                        // Interpolating between the same color twice yields that color, so the
                        // arrow matches the background.
                        ivArrow.setColorFilter((Integer) new ArgbEvaluator().evaluate(
                                0.4f, color, color));
                        mTutsPrompt = new PopupWindow(promptView,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, false);
                        PopupWindow arrowPopup = new PopupWindow(arrowView, ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, false);


                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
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
                        arrowPopup.showAtLocation(getMainKeyboardView(), Gravity.START | Gravity.TOP,
                                tutsIconRect.left + 5, tutsIconRect.top - 15);
                        // The tooltip's bottom sits at the icon's top minus the icon height and 5
                        // dp; e.g. top 50 and height 80 put it at 50 − 80 − 5 dp.
                        mTutsPrompt.showAtLocation(getMainKeyboardView(), Gravity.START | Gravity.TOP,
                                tutsIconRect.left, tutsIconRect.top - (statsIcon.getHeight() + DimensionUtils.dpToPx(5, mThemeContext)));
                        // placeholder that reserves space above the keyboard while the prompt is shown
                        View view = new View(mThemeContext);
                        view.setId(R.id.view_temp_kb_top_container);
                        view.setLayoutParams(new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                (statsIcon.getHeight() + DimensionUtils.dpToPx(3, mThemeContext))));
                        addTopView(view);
                        // After the next layout the arrow is moved to the icon's window position,
                        // once.
                        statsIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int[] coordinates = new int[2];
                                statsIcon.getLocationInWindow(coordinates);
                                arrowPopup.update(coordinates[0] + 5, coordinates[1] - 15, -1, -1);
                                statsIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            }
                        });
                        mTutsPrompt.setOnDismissListener(() -> {
                            shouldJumpToReplies = false;
                            arrowPopup.dismiss();
                            removeTopView();
                        });
                        // The stats type increments both the stats and the yearly counters; the
                        // yearly type increments only its own.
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
                        ex.printStackTrace();
                    }
                }, 200);
    }

    /**
     * Shows the story of the day tooltip after 200 ms, with the same layout and fallbacks as the
     * stats prompt. Daily counts use a dd/MM/yyyy string: on the same day the today count goes up;
     * on a new day the date is stored and the count is reset.
     */
    private void showStoryOfTheDayPrompt() {
        Handler handler = new Handler();
        handler.postDelayed((new Runnable() {
            public final void run() {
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
                        final String storyText = textJSONObject.has(currentLanguageCode) ? textJSONObject.getString(currentLanguageCode) : textJSONObject.getString("en");
                        final String storyBtnText = btnTextJSONObject.has(currentLanguageCode) ? btnTextJSONObject.getString(currentLanguageCode) : btnTextJSONObject.getString("en");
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
                        LayoutInflater inflater = (LayoutInflater) KeyboardSwitcher.this.mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.expression_stats_prompt, null);
                        final RelativeLayout topContainer = (RelativeLayout) layout.findViewById(R.id.topContainer);
                        final TextView promptActionBtn = (TextView) layout.findViewById(R.id.tv_action);
                        final TextView promptText = (TextView) layout.findViewById(R.id.tv_text);
                        topContainer.setBackgroundColor(bgColorInt);
                        promptText.setText(storyText);
                        if (StringUtils2.isNotBlank(textColorString)) {
                            promptText.setTextColor(Color.parseColor(textColorString));
                        }
                        promptActionBtn.setText(storyBtnText);
                        if (StringUtils2.isNotBlank(btnTextColorString)) {
                            promptActionBtn.setTextColor(Color.parseColor(btnTextColorString));
                        }
                        View frameView = inflater.inflate(R.layout.font_replies_popup_arrow, null);
                        ImageView imageView = (ImageView) frameView.findViewById(R.id.imageView4);
                        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                        int gradientColor = ((Number) argbEvaluator.evaluate(0.4F, bgColorInt, bgColorInt)).intValue();
                        imageView.setColorFilter(gradientColor);
                        // The body spans the full width and the arrow wraps its content.
                        KeyboardSwitcher.this.mTutsPrompt = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                        final PopupWindow arrowPopup = new PopupWindow(frameView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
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
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                }
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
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
                        // With Gravity.TOP | Gravity.START, x and y are raw pixel offsets
                        // from the window's top-left corner. The arrow sits 5 px right of the
                        // icon's left edge and 15 px above its top.
                        arrowPopup.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), Gravity.TOP | Gravity.START, location.left + 5, location.top - 15);
                        KeyboardSwitcher.this.mTutsPrompt.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), Gravity.TOP | Gravity.START, location.left, location.top - (iconView.getHeight() + DimensionUtils.dpToPx(5, KeyboardSwitcher.this.mThemeContext)));
                        // Reserves space above the keyboard while the prompt is shown
                        final View viewToAdd = new View(KeyboardSwitcher.this.mThemeContext);
                        viewToAdd.setId(R.id.view_temp_kb_top_container);
                        int iconHeight = iconView.getHeight();
                        int height = DimensionUtils.dpToPx(3, KeyboardSwitcher.this.mThemeContext);
                        int height1 = iconHeight + height;
                        viewToAdd.setLayoutParams((new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height1)));
                        KeyboardSwitcher.this.addTopView(viewToAdd);
                        final ViewTreeObserver iconObserver = iconView.getViewTreeObserver();
                        // The listener leaves the observer it was added to: a rebound icon, detached, has a floating one.
                        iconObserver.addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (!iconView.isShown()) {
                                    KeyboardSwitcher.this.shouldJumpToReplies = false;
                                    KeyboardSwitcher.this.removeTopView();
                                    if (KeyboardSwitcher.this.mTutsPrompt != null && KeyboardSwitcher.this.mTutsPrompt.isShowing()) {
                                        KeyboardSwitcher.this.mTutsPrompt.dismiss();
                                    }

                                    arrowPopup.dismiss();
                                    iconObserver.removeOnGlobalLayoutListener(this);
                                }

                            }
                        }));
                        KeyboardSwitcher.this.mTutsPrompt.setOnDismissListener((new OnDismissListener() {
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
                        if (statsPrefs.getStoryOfTheDayShowDate().equalsIgnoreCase(dateNow)) {
                            statsPrefs.incrementStoryOfTheDayTodayShownCount();
                        } else {
                            statsPrefs.setStoryOfTheDayShowDate(dateNow);
                            statsPrefs.resetStoryOfTheDayTodayShownCount();
                        }

                        statsPrefs.incrementStoryOfTheDayTotalShownCount();
                        KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(sessionCount);
                        statsPrefs.setStoryOfTheDayShownSession(sessionCount);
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
     * After 200 ms shows a tooltip with a gradient background from FontRepliesPrefs above the
     * customise icon; the arrow opens customisation with CustomisationHelper disabled. It first
     * shows at the icon's height and reshows at its measured height with a placeholder of that
     * height. It marks the prompt as shown and applies customisation.
     */
    private void showCustomisationPrompt() {
        if (this.mLatinIME != null && this.mLatinIME.getTopBarView() != null) {
            Handler handler = new Handler();
            handler.postDelayed((new Runnable() {
                public final void run() {
                    if (KeyboardSwitcher.this.getBobbleKeyboard().isKeyboardVisible()) {
                        try {
                            final StripIconView iconView = KeyboardSwitcher.this.getBobbleKeyboard().getTopBarView().getIconByType(IconType.CUSTOMISE);
                            LayoutInflater inflater = (LayoutInflater) KeyboardSwitcher.this.mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            View layout = inflater.inflate(R.layout.font_replies_tooltip, null);
                            final GradientDrawable gd = new GradientDrawable(Orientation.LEFT_RIGHT, new int[]{Color.parseColor(FontRepliesPrefs.getInstance().getGradientStartColor()), Color.parseColor(FontRepliesPrefs.getInstance().getGradientEndColor())});
                            gd.setCornerRadius(0.0F);
                            layout.setBackground(gd);
                            final View frameView = inflater.inflate(R.layout.font_replies_popup_arrow, null);
                            ImageView imageView = (ImageView) frameView.findViewById(R.id.imageView4);
                            // The arrow color lies 40% of the way from the gradient's start color
                            // to its end color.
                            int gradientColor = ((Number) (new ArgbEvaluator()).evaluate(0.4F, Color.parseColor(FontRepliesPrefs.getInstance().getGradientStartColor()), Color.parseColor(FontRepliesPrefs.getInstance().getGradientEndColor()))).intValue();
                            imageView.setColorFilter(gradientColor);
                            String promptString = KeyboardSwitcher.this.mThemeContext.getString(R.string.customisation_prompt_string);
                            // An emoji sequence is appended only on API levels above 22.
                            if (VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                promptString = promptString + " \ud83d\ude0d ";
                            }
                            TextView promptText = layout.findViewById(R.id.textfontreplies);
                            promptText.setText(promptString);
                            KeyboardSwitcher.this.mTutsPrompt = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                            PopupWindow textPopupWindow = new PopupWindow(frameView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                            frameView.setOnClickListener((new OnClickListener() {
                                public void onClick(View v) {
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
                            textPopupWindow.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), Gravity.TOP | Gravity.START, location.left + 5, location.top - 15);
                            KeyboardSwitcher.this.mTutsPrompt.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), Gravity.TOP | Gravity.START, location.left, location.top - iconView.getHeight());
                            final View viewToAdd = new View(KeyboardSwitcher.this.mThemeContext);
                            viewToAdd.setId(R.id.view_temp_kb_top_container);
                            layout.getViewTreeObserver().addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    int height = layout.getHeight();
                                    if (KeyboardSwitcher.this.mTutsPrompt == null) {
                                        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    } else {
                                        KeyboardSwitcher.this.mTutsPrompt.dismiss();
                                        viewToAdd.setLayoutParams((new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height)));
                                        KeyboardSwitcher.this.addTopView(viewToAdd);
                                        textPopupWindow.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), Gravity.TOP | Gravity.START, location.left + 5, location.top - 15);
                                        KeyboardSwitcher.this.mTutsPrompt.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), Gravity.TOP | Gravity.START, location.left, location.top - height);
                                        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }

                                }
                            }));
                            final ViewTreeObserver iconObserver = iconView.getViewTreeObserver();
                            // The listener leaves the observer it was added to: a rebound icon, detached, has a floating one.
                            iconObserver.addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    try {
                                        if (!iconView.isShown()) {
                                            KeyboardSwitcher.this.removeTopView();
                                            if (KeyboardSwitcher.this.mTutsPrompt != null && KeyboardSwitcher.this.mTutsPrompt.isShowing()) {
                                                KeyboardSwitcher.this.mTutsPrompt.dismiss();
                                            }

                                            textPopupWindow.dismiss();
                                            iconObserver.removeOnGlobalLayoutListener(this);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }));
                            KeyboardSwitcher.this.mTutsPrompt.setOnDismissListener((new OnDismissListener() {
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
     * Same tooltip pattern above the YouMoji icon, shown without delay. Tapping the arrow or the
     * body opens the camera flow through toggleCamera.
     */
    private void showYouMojiPrompt() {
        if (this.getBobbleKeyboard().isKeyboardVisible()) {
            try {
                final View cameraIconView;
                if ((cameraIconView = this.getBobbleKeyboard().getTopBarView().getIconByType(IconType.YOU_MOJI)) == null) {
                    return;
                }
                LayoutInflater inflater = (LayoutInflater) this.mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.font_replies_tooltip, null);
                final GradientDrawable gd = new GradientDrawable(Orientation.LEFT_RIGHT, new int[]{Color.parseColor(FontRepliesPrefs.getInstance().getGradientStartColor()), Color.parseColor(FontRepliesPrefs.getInstance().getGradientEndColor())});
                gd.setCornerRadius(0.0F);
                layout.setBackground(gd);
                final View frameView = inflater.inflate(R.layout.font_replies_popup_arrow, null);
                ImageView imageView = (ImageView) frameView.findViewById(R.id.imageView4);
                int gradientColor = ((Number) (new ArgbEvaluator()).evaluate(0.4F, Color.parseColor(FontRepliesPrefs.getInstance().getGradientStartColor()), Color.parseColor(FontRepliesPrefs.getInstance().getGradientEndColor()))).intValue();
                imageView.setColorFilter(gradientColor);
                String promptString = this.mThemeContext.getString(R.string.youmoji_prompt_text);
                if (VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    promptString = promptString + " \ud83d\udcf8 \ud83d\ude0e";
                }

                TextView promptText = layout.findViewById(R.id.textfontreplies);
                promptText.setText(promptString);
                this.mTutsPrompt = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                PopupWindow textPopupWindow = new PopupWindow(frameView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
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
                textPopupWindow.showAtLocation(this.getMainKeyboardView(), Gravity.TOP | Gravity.START, location.left + 5, location.top - 15);
                this.mTutsPrompt.showAtLocation(this.getMainKeyboardView(), Gravity.TOP | Gravity.START, location.left, location.top - cameraIconView.getHeight());
                final View viewToAdd = new View(this.mThemeContext);
                viewToAdd.setId(R.id.view_temp_kb_top_container);
                viewToAdd.setLayoutParams((new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, cameraIconView.getHeight())));
                // Once the prompt is measured, re-show it sized to its real height
                layout.getViewTreeObserver().addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int height = layout.getHeight();
                        if (KeyboardSwitcher.this.mTutsPrompt == null) {
                            layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            KeyboardSwitcher.this.mTutsPrompt.dismiss();
                            viewToAdd.setLayoutParams((new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height)));
                            KeyboardSwitcher.this.addTopView(viewToAdd);
                            textPopupWindow.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), Gravity.TOP | Gravity.START, location.left + 5, location.top - 15);
                            // The reshown tooltip sits 1 dp higher than its measured height.
                            KeyboardSwitcher.this.mTutsPrompt.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), Gravity.TOP | Gravity.START, location.left, location.top - height - DimensionUtils.dpToPx(1, KeyboardSwitcher.this.mThemeContext));
                            layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                    }
                }));
                final ViewTreeObserver iconObserver = cameraIconView.getViewTreeObserver();
                // The listener leaves the observer it was added to: a rebound icon, detached, has a floating one.
                iconObserver.addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            if (!cameraIconView.isShown()) {
                                if (KeyboardSwitcher.this.mTutsPrompt != null && KeyboardSwitcher.this.mTutsPrompt.isShowing()) {
                                    KeyboardSwitcher.this.mTutsPrompt.dismiss();
                                }

                                textPopupWindow.dismiss();
                                iconObserver.removeOnGlobalLayoutListener(this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }));
                this.mTutsPrompt.setOnDismissListener((new OnDismissListener() {
                    public final void onDismiss() {
                        textPopupWindow.dismiss();
                        KeyboardSwitcher.this.removeTopView();
                    }
                }));
                UiPrefs.getInstance().setYoumojiPromptShown(true);
                UiPrefs.getInstance().apply();
                KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
                MomentsTracker.trackPromptDisplayed(this.getCurrentPackageName(), KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * After 100 ms shows an offer tooltip above the brand icon. It uses a random stored title for
     * the active language or en, or a string resource when there is none. Taps open the offers
     * view. The placeholder is 4 dp shorter than the tooltip, and the tooltip sits 2 dp lower than
     * its height.
     */
    private void showOfferPrompt() {
        if (this.getBobbleKeyboard().isKeyboardVisible()) {
            Handler handler = new Handler();
            handler.postDelayed((new Runnable() {
                public final void run() {
                    try {
                        Log.d(TAG, "OfferPrompt showing ");
                        final StripIconView iconView = KeyboardSwitcher.this.getBobbleKeyboard().getTopBarView().getIconByType(IconType.BRAND);
                        if (iconView == null) {
                            return;
                        }
                        LayoutInflater inflater = (LayoutInflater) KeyboardSwitcher.this.mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.font_replies_tooltip, null);
                        int bgcolor = KeyboardSwitcher.this.mThemeContext.getResources().getColor(R.color.offer_prompt_background_color);
                        layout.setBackgroundColor(bgcolor);
                        final View frameView = inflater.inflate(R.layout.font_replies_popup_arrow, null);
                        ImageView imageView = (ImageView) frameView.findViewById(R.id.imageView4);
                        imageView.setColorFilter(bgcolor);
                        // Only the language part of the layout locale is used, so en_IN looks up
                        // en.
                        String locale = LocaleUtils.constructLocaleFromString(ActiveLanguagesHolder.getInstance().getActiveLayout().getLanguageLocale()).getLanguage();
                        String offerTitle = KeyboardSwitcher.this.getRandomOfferTitle(locale);
                        if (offerTitle == null) {
                            offerTitle = KeyboardSwitcher.this.mThemeContext.getString(R.string.offer_prompt_text);
                        }

                        TextView promptText = layout.findViewById(R.id.textfontreplies);
                        promptText.setText(offerTitle);
                        KeyboardSwitcher.this.mTutsPrompt = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                        PopupWindow textPopupWindow = new PopupWindow(frameView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                        String title1 = offerTitle;
                        layout.setOnClickListener((new OnClickListener() {
                            public void onClick(View v) {
                                KeyboardSwitcher.this.toggleOffers();
                                SpecialOffersTracker.INSTANCE.trackTutorialClicked(null, title1);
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
                        textPopupWindow.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), Gravity.TOP | Gravity.START, location.left + 5, location.top - 15);
                        KeyboardSwitcher.this.mTutsPrompt.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), Gravity.TOP | Gravity.START, location.left, location.top - iconView.getHeight());
                        final View viewToAdd = new View(KeyboardSwitcher.this.mThemeContext);
                        viewToAdd.setId(R.id.view_temp_kb_top_container);
                        layout.getViewTreeObserver().addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int height = layout.getHeight();
                                if (KeyboardSwitcher.this.mTutsPrompt == null) {
                                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    KeyboardSwitcher.this.mTutsPrompt.dismiss();
                                    viewToAdd.setLayoutParams((new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height - DimensionUtils.dpToPx(4, KeyboardSwitcher.this.mThemeContext))));
                                    KeyboardSwitcher.this.addTopView(viewToAdd);
                                    textPopupWindow.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), Gravity.TOP | Gravity.START, location.left + 5, location.top - 15);
                                    KeyboardSwitcher.this.mTutsPrompt.showAtLocation(KeyboardSwitcher.this.getMainKeyboardView(), Gravity.TOP | Gravity.START, location.left, location.top - height + DimensionUtils.dpToPx(2, KeyboardSwitcher.this.mThemeContext));
                                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }

                            }
                        }));
                        final ViewTreeObserver iconObserver = iconView.getViewTreeObserver();
                        // The listener leaves the observer it was added to: a rebound icon, detached, has a floating one.
                        iconObserver.addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (!iconView.isShown()) {
                                    KeyboardSwitcher.this.removeTopView();
                                    if (KeyboardSwitcher.this.mTutsPrompt != null && KeyboardSwitcher.this.mTutsPrompt.isShowing()) {
                                        KeyboardSwitcher.this.mTutsPrompt.dismiss();
                                    }

                                    textPopupWindow.dismiss();
                                    iconObserver.removeOnGlobalLayoutListener(this);
                                }

                            }
                        }));
                        KeyboardSwitcher.this.mTutsPrompt.setOnDismissListener((new OnDismissListener() {
                            public final void onDismiss() {
                                textPopupWindow.dismiss();
                                KeyboardSwitcher.this.removeTopView();
                            }
                        }));
                        OfferPromptPrefs.INSTANCE.setShowOfferRedDot(true);
                        UiPrefs.getInstance().setOfferPromptShown(true);
                        KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
                        SpecialOffersTracker.INSTANCE.trackTutorialDisplayed(null, offerTitle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }), 100L);
        }
    }

    /**
     * Picks a random stored title. Each title is a JSON object keyed by language code. It returns
     * null when titles are null, when the chosen object has neither the language nor en, or when
     * parsing fails. An empty set makes nextInt(0) throw, which the caller's catch handles by
     * showing no prompt.
     */
    private String getRandomOfferTitle(String languageCode) {
        Set titles = OfferPromptPrefs.INSTANCE.getPromptTitles();
        String title = null;
        if (titles == null) {
            return null;
        }
        List titleList = new ArrayList<>(titles);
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

    /**
     * Holds the auto-caps and recapitalize states that mState uses when showKeyboardView leaves
     * the emoji panel.
     */
    public static class AutoCapAndRecapitalizeStates {
        int currentAutoCapsState;
        int currentRecapitalizeState;

        public AutoCapAndRecapitalizeStates(int currentAutoCapsState,
                                            int currentRecapitalizeState) {
            this.currentAutoCapsState = currentAutoCapsState;
            this.currentRecapitalizeState = currentRecapitalizeState;
        }

        public int getCurrentRecapitalizeState() { return currentRecapitalizeState; }

        public int getCurrentAutoCapsState() { return currentAutoCapsState; }
    }

    /**
     * Shows a tooltip above the font icon announcing replies, and sets shouldJumpToReplies so that
     * tapping the arrow opens replies. The text is read from JSON for the current language, with a
     * built-in default. The tooltip closes when the icon leaves the screen. Dismissal clears the
     * flag, removes the placeholder and increments the shown count.
     */
    private void showQuickReplyTutorial() {
        if (!getBobbleKeyboard().canShowQuickReplyPrompt()) {
            return;
        }
        try {
            shouldJumpToReplies = true;
            final com.quadarix.bobbleapp.topbar.StripIconView iconView = getBobbleKeyboard().getKeyboardTopBar().getIconByType(IconType.FONT);
            if (iconView == null)
                return;

            LayoutInflater inflater = (LayoutInflater) mThemeContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.font_replies_tooltip, null);

            GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Color.parseColor(FontRepliesPrefs.getInstance().getPromptGradientStartColor()), Color.parseColor(FontRepliesPrefs.getInstance().getPromptGradientEndColor())});
            grad.setCornerRadius(0);
            layout.setBackground(grad);

            View tutDissmissImage = inflater.inflate(R.layout.font_replies_popup_arrow, null);


            ((ImageView)tutDissmissImage.findViewById(R.id.imageView4)).setColorFilter(
                    (int) new ArgbEvaluator().evaluate(0.4f, Color.parseColor(FontRepliesPrefs.getInstance().getPromptGradientStartColor()), Color.parseColor(FontRepliesPrefs.getInstance().getPromptGradientEndColor())));


            String content = "Daily Jokes, Shayari, Quotes Added 😎";
            try {

                JSONObject jsonObject = new JSONObject(FontRepliesPrefs.getInstance().getPromptTextJson());

                if (jsonObject.has(LanguageUtils.getCurrentLanguageCode())) {
                    content = jsonObject.getString(LanguageUtils.getCurrentLanguageCode());
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            ((TextView)layout.findViewById(R.id.textfontreplies)).setText(content);

            mTutsPrompt = new PopupWindow(
                    layout,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);

            PopupWindow mTutsPrompt2 = new PopupWindow(
                    tutDissmissImage,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);

            final PopupWindow finalMTutsPrompt2 = mTutsPrompt2;
            tutDissmissImage.setOnClickListener(v -> {
                toggleFontAndReplyView(false, 0);
            });

            mTutsPrompt.setFocusable(false);
            mTutsPrompt.setOutsideTouchable(false);

            mTutsPrompt2.setFocusable(false);
            mTutsPrompt2.setOutsideTouchable(false);

            Rect position = new Rect();
            iconView.getGlobalVisibleRect(position);

            mTutsPrompt2.showAtLocation(getMainKeyboardView(), Gravity.TOP | Gravity.START, position.left + 5, position.top - 15);
            mTutsPrompt.showAtLocation(getMainKeyboardView(), Gravity.TOP | Gravity.START, position.left, position.top - iconView.getHeight());
            int sessionNumber = com.quadarix.bobbleapp.prefs.KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific();

            QuickReplyEventUtil.Companion.onPromtShown(sessionNumber);

            PopupWindow finalMTutsPrompt = mTutsPrompt2;

            View dummyView = new View(mThemeContext);
            dummyView.setId(R.id.view_temp_kb_top_container);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    iconView.getHeight());
            dummyView.setLayoutParams(layoutParams);
            addTopView(dummyView);

            // Dismiss the prompt once the font icon is no longer on screen
            final ViewTreeObserver iconObserver = iconView.getViewTreeObserver();
            // The listener leaves the observer it was added to: a rebound icon, detached, has a floating one.
            iconObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {


                    try {
                        if (!iconView.isShown()) {


                            if (mTutsPrompt != null && mTutsPrompt.isShowing())
                                mTutsPrompt.dismiss();

                            finalMTutsPrompt2.dismiss();
                            iconObserver.removeOnGlobalLayoutListener(this);

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            mTutsPrompt.setOnDismissListener(() -> {
                shouldJumpToReplies = false;
                    finalMTutsPrompt.dismiss();
                    removeTopView();
                    FontRepliesPrefs.getInstance().setPromptShownCount(FontRepliesPrefs.getInstance().getPromptShownCount() + 1);
                });

            com.quadarix.bobbleapp.prefs.KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(com.quadarix.bobbleapp.prefs.KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Clears the stored clipboard text, marks the clipboard as opened and fetches the last known
     * location. It then opens the shortcut view at the content-scaled height. Nothing opens
     * without a current theme.
     */
    public void toggleClipboard() {
        mLatinIME.closeContentSuggestionDrawer();

        FontRepliesPrefs fontRepliesPrefs = FontRepliesPrefs.getInstance();
        if (fontRepliesPrefs != null) {
            fontRepliesPrefs.setClipboardText("");
            fontRepliesPrefs.setClipboardOpened(true);
        }

        LocationUtils.fetchLastKnownLocation(mThemeContext);
        CurrentKeyboardTheme currentKeyboardTheme = CurrentKeyboardTheme.getInstance();
        if (currentKeyboardTheme == null || currentKeyboardTheme.getTheme() == null) return;
        ShortcutView shortcutView = new ShortcutView(mThemeContext,
                (long) bobblePrefs.getClipboardTimestamp().get(), currentKeyboardTheme.getTheme(), mLatinIME);
        shortcutView.initListeners();

        showCustomView(shortcutView, expandKBHeightForDynamicContent(true), false, false);
    }

    /**
     * Returns to the main keyboard. It destroys the content container, closes the mic, refreshes
     * the top bar strips and leaves the emoji panel state. It then empties the custom and overlay
     * containers, applies a pending language change, shows the keys, may show the score bar and
     * informs the service. Before onCreateInputView it stops after the top bar step.
     */
    public void showKeyboardView(boolean resetTarget) {
        if (gifAndStickerContainer != null) {
            gifAndStickerContainer.destroy();
            gifAndStickerContainer = null;
        }
        BobbleKeyboard.isMainKeyboardShown = true;

        hideMicView();
        if (mLatinIME != null && mLatinIME.getKeyboardTopBar() != null) {
            if (CustomisationConfig.stripsUpdated) {
                mLatinIME.getKeyboardTopBar().notifyStrips();
                mLatinIME.getKeyboardTopBar().manageVisibilityOfStrips();
            }
            mLatinIME.getKeyboardTopBar().updateLeftStripView();
        }

        if (mContainer == null)
            return;
        // resetTarget returns key input to the editor. Callers pass false when a field in the top
        // overlay must keep input.
        if (resetTarget) {
            BobbleEditTextManager.getInstance().resetCustomActiveInputTargetState();
        }

        if (IS_ON_EMOJI_PANEL) {
            if (mLatinIME != null) {
                AutoCapAndRecapitalizeStates stateObject = mLatinIME.getAutoCapAndRecapitalizeStates();
                mState.switchKeyboardToAlphaFromEmoji(stateObject);
                IS_ON_EMOJI_PANEL = false;
            }
        }

        // Restore mMainKeyboardView.
        mContainer.removeAllViews();
        mContainer.setVisibility(View.GONE);

        // Restore overlay keyboard view.
        mOverlayContainer.removeAllViews();
        mOverlayContainer.setVisibility(View.GONE);

        isTransCustomView = false;

        // A pending language change is applied before the keys become visible.
        changeLanguage();
        updateKeyboardViewVisibility(View.VISIBLE);

        showCricketBarIfPossible(false);

        if (mLatinIME != null && mLatinIME.getKeyboardTopBar() != null)
            mLatinIME.getKeyboardTopBar().updateLeftStripView();

        if (mLatinIME != null)
            mLatinIME.onMainKeyboardVisibilityChanged(true);
    }

    /**
     * Applies the active layout once after incrementLanguage flagged a change; errors are printed
     * and the flag stays cleared.
     */
    private void changeLanguage() {

        if (mLatinIME == null) {
            return;
        }

        if (languageChanged) {
            languageChanged = false;
            try {
                LayoutsModel layoutsModel = ActiveLanguagesHolder.getInstance().getActiveLayout();
                mLatinIME.changeLayout(layoutsModel, false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts a view into the overlay container in place of the keys, row and overlay frame. The
     * container is set to kbHeight and the frame to kbHeight plus the suggestion bar, e.g. 713 +
     * 120 = 833 px. The top container is left as it is.
     */
    public void showOverlayView(View view, int kbHeight) {
            if (mTutsPrompt != null) {
                mTutsPrompt.dismiss();
                mTutsPrompt = null;
            }
            BobbleKeyboard.isMainKeyboardShown = false;

            if (mMicViewLoader != null)
                hideMicView();

            if (mOverlayContainer == null) {
                return;
            }
            mOverlayContainer.removeAllViews();
            mOverlayContainer.setVisibility(View.VISIBLE);
            setOverlayViewDimensions(kbHeight);
            mKeyboardView.setVisibility(View.GONE);
            mMainKeyboardOverlayFrame.setVisibility(View.GONE);
            mEmojiNumberViewHolder.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.height = kbHeight;
            view.setLayoutParams(layoutParams);
            mOverlayContainer.addView(view);

            // Once the clipboard prompt has been shown, opening an overlay stops it from showing
            // again.
            if (com.quadarix.bobbleapp.services.BobbleKeyboard.ClipboardState.getWasShown()) {
                com.quadarix.bobbleapp.services.BobbleKeyboard.ClipboardState.setCanShow(false);
            }

            if (mLatinIME != null)
                mLatinIME.onMainKeyboardVisibilityChanged(true);
    }

    /**
     * Empties the overlay and shows the keys and overlay frame again, then lets the row decide its
     * visibility and the frame height.
     */
    public void removeOverlayView() {
        if (mOverlayContainer == null) {
            return;
        }
        mOverlayContainer.removeAllViews();
        mOverlayContainer.setVisibility(View.GONE);
        mKeyboardView.setVisibility(View.VISIBLE);
        mMainKeyboardOverlayFrame.setVisibility(View.VISIBLE);
        updateEmojiNumberRow();
    }

    /**
     * Removes one view and shows the keys, but leaves the row and frame height unchanged.
     */
    public void removeOverlayView(View view) {
        if (mOverlayContainer == null) {
            return;
        }
        if (view == null) {
            return;
        }
        mOverlayContainer.removeView(view);
        mOverlayContainer.setVisibility(View.GONE);
        mKeyboardView.setVisibility(View.VISIBLE);
        BobbleKeyboard.isMainKeyboardShown = true;
        mMainKeyboardOverlayFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Applies only while the overlay container is visible.
     */
    private void setOverlayViewDimensions(final int kbHeight) {
        if (mOverlayContainer != null && mOverlayContainer.getVisibility() == View.VISIBLE) {
            mOverlayContainer.getLayoutParams().height = kbHeight;
            mMainKeyboardFrame.getLayoutParams().height = kbHeight + getSuggestionBarHeightInPx(mThemeContext);
        }
    }

    /**
     * Puts one view into the custom container. It dismisses tooltips and the intro, closes the
     * mic, clears the top container and overlay, and sets the height, or WRAP_CONTENT when
     * fullScreen. The keys are hidden unless isTransCustomView, the service is told the main
     * keyboard is hidden, and the top overlay is resized.
     */
    private void showCustomView(View view, int kbHeight, boolean isTransCustomView, boolean fullScreen) {
        if (mTutsPrompt != null) {
            mTutsPrompt.dismiss();
            mTutsPrompt = null;
        }
        dismissKBIntro();
        BobbleKeyboard.isMainKeyboardShown = false;

        if (mMicViewLoader != null)
            hideMicView();

        if (mContainer == null) {
                return;
            }

        if (mTopContainer != null) {
            mTopContainer.removeAllViews();
        }
            removeOverlayView();

            this.isTransCustomView = isTransCustomView;

            // Remove all views.
            mContainer.removeAllViews();
            mContainer.setVisibility(View.VISIBLE);
            setCustomViewDimensions(kbHeight, fullScreen);
            // A trans custom view keeps the keys visible underneath; every other custom view hides
            // them.
            updateKeyboardViewVisibility(this.isTransCustomView ? View.VISIBLE : View.GONE);
            mContainer.addView(view);

            mLatinIME.onMainKeyboardVisibilityChanged(false);
            if (com.quadarix.bobbleapp.services.BobbleKeyboard.ClipboardState.getWasShown()) {
                com.quadarix.bobbleapp.services.BobbleKeyboard.ClipboardState.setCanShow(false);
            }

            setTopOverlayViewDimensions();
    }

    /**
     * Applies one visibility to the frame, keys, overlay frame and top bar. VISIBLE re-evaluates
     * the row; any other value hides the row and top visuals. It ends by resetting the frame
     * height. Exceptions, such as a missing view before onCreateInputView, are printed and
     * swallowed.
     */
    private void updateKeyboardViewVisibility(int visibility) {
            try {
            mMainKeyboardFrame.setVisibility(visibility);
            mKeyboardView.setVisibility(visibility);
            mMainKeyboardOverlayFrame.setVisibility(visibility);
                if (mLatinIME.getKeyboardTopBar() != null)
                    mLatinIME.getKeyboardTopBar().setVisibility(visibility);
            if (visibility == View.VISIBLE)
                updateEmojiNumberRow();
            else {
                mEmojiNumberViewHolder.setVisibility(View.GONE);
                mKeyboardView.setTopVisuals(false);
            }
            resetKeyBoardHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Checks run in order. The setting off gives false, and hidden top items with quick search
     * give false. Secure non-phone fields with no mic give true, even in landscape. In varnmala
     * mode, no keyboard or keyboard ids 5 or 6 give false. Otherwise it is true only for non-phone
     * fields in portrait.
     */
    private boolean canShowEmojiNumberRow() {
        if (!Settings.getInstance().isEmojiBarEnabled()) {
            return false;
        }
        if (topItemsHidden && isQuickSearchShown()) {
            return false;
        }
        final SettingsValues currentSettingsValues =
                Settings.getInstance().getCurrent();
        if (mMicViewLoader == null && currentSettingsValues.mInputAttributes.isSecureField()
                && !currentSettingsValues.mInputAttributes.mIsPhone) {
            return true;
        }
        if (ActiveLanguagesHolder.getInstance().getActiveLayout().isVarnmalaMode()) {
            final Keyboard keyboard = getMainKeyboardView().getKeyboard();
            // 5 and 6 are the numbers setSymbolsKeyboard and setSymbolsShiftedKeyboard pass to the
            // layout set.
            if (keyboard == null || keyboard.mId.mElementId == 5 || keyboard.mId.mElementId == 6) {
                return false;
            }
        }
        return !currentSettingsValues.mInputAttributes.mIsPhone
                && currentSettingsValues.mDisplayOrientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Whether the offers height includes content scaling comes from a boolean resource.
     */
    public void toggleOffers() {
        int keyboardHeight = expandKBHeightForDynamicContent(mThemeContext.getResources().getBoolean(R.bool.expandable_offer));
        showCustomView(new BestOffersView(mThemeContext), keyboardHeight, false, false);
    }

    /**
     * Without privacy acceptance, the arguments are saved in a bundle that acceptPolicy reads for
     * the font source. Otherwise it opens the fonts and replies container at the content-scaled
     * height, with the theme's light flag; shouldJumpToReplies forces replies.
     */
    public void toggleFontAndReplyView(boolean showFontDefault, int previousScreen) {

        if (bobblePrefs != null && !(boolean) bobblePrefs.getPrivacyPolicyAccepted().get()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("showFontDefault", showFontDefault);
            bundle.putInt("previousScreen", previousScreen);
            setupPrivacyPolicyPopup("font", bundle);
            return;
        }

        boolean isLightTheme = false;
        CurrentKeyboardTheme currentKeyboardTheme = CurrentKeyboardTheme.getInstance();
        if (currentKeyboardTheme != null && currentKeyboardTheme.getTheme() != null) {
            isLightTheme = currentKeyboardTheme.getTheme().isLightTheme();
        }

        // if opened from tutorial always show replies
        if(shouldJumpToReplies){
            showFontDefault = false;
        }
        int kbHeight = expandKBHeightForDynamicContent(true);
        showCustomView(new FontReplyContainer(mThemeContext, showFontDefault, previousScreen, kbHeight, this, mLatinIME.getInputState(), mLatinIME, isLightTheme), kbHeight, false, false);
    }

    /**
     * Chooses the section on an io thread, in this order: gifs when forced; a stored landing tab
     * of movie_gifs or emojis; stickers when unexplored sticker packs exist; gifs until the gif
     * tab has been visited; otherwise the last visited section. emojis opens the emoji keyboard
     * and other sections open the content view. An error opens gifs or stickers without the
     * extras.
     */
    private void showGIFandStickerView(boolean canShowPackOrGifInfo, Bundle deepLinkExtras) {

        if (bobblePrefs != null && !(boolean) bobblePrefs.getPrivacyPolicyAccepted().get()) {
            setupPrivacyPolicyPopup("content_icon", deepLinkExtras);
            return;
        }

        if (gifAndStickerContainer != null) {
            gifAndStickerContainer.destroy();
            gifAndStickerContainer = null;
        }

        UiPrefs.getInstance().setShowHeadUpdatedPrompt(false);

        // Pick the section to open off the main thread
        Single.fromCallable(() -> {
            if (canShowPackOrGifInfo) {
                return "gifs";
            }
            String existingSharedPrefValue = ReferralPreferences.getInstance().getKeyboardContentScreenLandingTab();
            if (existingSharedPrefValue != null) {
                if (existingSharedPrefValue.equalsIgnoreCase("movie_gifs")) {
                    return "movie_gifs";
                } else if (existingSharedPrefValue.equalsIgnoreCase("emojis")) {
                    return "emojis";
                }
            }

            // blockingGet blocks the io thread until the count is known.
            boolean mayHaveStickerAccess = BobbleContentSDK.INSTANCE.getContentPackManager().getCountOfUnExploredStickerPacks().blockingGet() != 0;
            if (mayHaveStickerAccess) {
                return "stickers";
            }

            if (!ReferralPreferences.getInstance().isGifTabVisited()) {
                return "gifs";
            }

            // A null last visited section makes RxJava 2 call onError, which opens stickers, or
            // gifs when forced.
            return ContentPreferences.getInstance().getLastVisitedSection();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mKbOpenCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String section) {
                        if (section.equalsIgnoreCase("emojis")) {
                            setEmojiKeyboard();
                        } else {
                            openContentView(section, deepLinkExtras);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        openContentView(canShowPackOrGifInfo ? "gifs" : "stickers", null);
                    }
                });
    }

    /**
     * opens the gif/sticker content view
     *
     * @param section the content section to open
     */
    private void openContentView(String section, Bundle deepLinkExtras) {
        dismissKBIntro();
        AppDataSeeder.startAutoDownload(BobbleApp.getInstance().getApplicationContext());
        // Starts automatic downloads, then builds the container at the content-scaled height with
        // the current emoji type and suggestions.
        int kbHeight = expandKBHeightForDynamicContent(true);

        gifAndStickerContainer = new GifAndStickerContainer(mThemeContext, this, kbHeight,
                this, mMainKeyboardFrame, section, mLatinIME, "StickerorGif", emojiType, mCurrentSuggestedEmoji, deepLinkExtras);
        showCustomView(gifAndStickerContainer, kbHeight, false, false);
        gifAndStickerContainer.setGifMoviesContainerListener(this::shareGifMovies);
    }

    /**
     * Forwards a feature unlock to the listener and dismisses the keyboard intro when it comes from the keyboard.
     *
     * @param feature TopBarFeature linked with the feature
     */
    public void onFeatureUnlock(TopBarFeature feature,boolean isFromKeyboard) {
        if (mUnlockFeatureListener != null) {
            mUnlockFeatureListener.onFeatureUnlock(feature,isFromKeyboard);
        }
        if(isFromKeyboard) {
            dismissKBIntro();
        }
    }

    /**
     * Opens the ad search field above the keys. It closes the mic and any earlier search, clears
     * top views, hides row ads and routes key input to the search field. showKeyboardView is
     * called with false so that new target is not reset; the layout is then added as top overlay
     * and sized.
     */
    public void showAdSearchDialog() {
        if (mMicViewLoader != null) {
            hideMicView();
        }
        if (mAdSearchLayout != null) {
            hideAdSearchDialog();
        }
        removeTopOverlayView();
        removeTopView();
        mAdSearchLayout = new AdSearchLayout(mThemeContext);
        if (mEmojiNumberViewHolder != null) {
            mEmojiNumberViewHolder.hideAds();
        }
        final BobbleEditText bobbleEditText = mAdSearchLayout.bobbleEditText;
        setInputTarget(bobbleEditText);
        bobbleEditText.requestFocus();
        showKeyboardView(false);
        addTopOverlayView(mAdSearchLayout);
        setTopOverlayViewDimensions();
    }


    /**
     * Undoes showAdSearchDialog, returns input to the editor through restoreInputTarget, shows the
     * keys, reloads row ads and tells the service.
     */
    public void hideAdSearchDialog() {
        if (getBobbleKeyboard() != null) {
            getBobbleKeyboard().clearAdSearchState();
        }
        if (mMicViewLoader != null) {
            hideMicView();
        }
        removeTopOverlayView();
        restoreInputTarget();
        removeTopView();
        mAdSearchLayout = null;
        showKeyboardView(false);
        loadAppNextAds();
        mLatinIME.onAdSearchDialogHidden();
    }

    /**
     * The search is closed before the commit, so the text goes to the editor and not to the search
     * field.
     */
    public void shareInstalledAppInfo(final String sharedString) {
        hideAdSearchDialog();
        if (mLatinIME != null) {
            mLatinIME.commitText(sharedString);
        }
    }

    /**
     * Shows the phrase dialog in the top overlay with a multi-line field as input target; an
     * editIndex below 0 means adding. Saves run on an io thread. Every outcome, including cancel
     * and error, restores input to the editor and reopens the clipboard view.
     */
    public void showAddOrEditShortcutView(final long id, String phrase, final int editIndex) {
        AddOrEditPhraseDialog mAddOrEditShortcutView = new AddOrEditPhraseDialog(mThemeContext, id, phrase, editIndex);
        final BobbleEditText phraseEditText = mAddOrEditShortcutView.findViewById(R.id.add_new_phrase_editText);
        phraseEditText.requestFocus();
        phraseEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
        phraseEditText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        phraseEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        phraseEditText.setHorizontallyScrolling(false);
        phraseEditText.setLines(Integer.MAX_VALUE);
        phraseEditText.setSingleLine(false);
        setInputTarget(phraseEditText);
        showKeyboardView(false);
        addTopOverlayView(mAddOrEditShortcutView);
        setTopOverlayViewDimensions();
        if (editIndex < 0) {
            QuickReplyEventUtil.Companion.onAddDialogShown();
        } else {
            QuickReplyEventUtil.Companion.onEditDialogShown(editIndex, phrase);
        }
        mAddOrEditShortcutView.setListener(new AddOrEditShortcutListener() {
            @Override
            public void onShortcutAdd(String shortcut) {
                removeTopOverlayView();
                Single.fromCallable(() -> {
                    PhraseModel phraseModel = BobbleRoomDB.Companion.getInstance().phraseDao().getByText(shortcut);
                    // Text that already exists is not inserted twice; the existing row gets the
                    // trimmed text and a new timestamp instead.
                    if (phraseModel == null) {
                        return BobbleRoomDB.Companion.getInstance().phraseDao().insert(new PhraseModel(shortcut.trim()));
                    } else {
                        phraseModel.setPhrase(shortcut.trim());
                        phraseModel.setTimestamp();
                        BobbleRoomDB.Companion.getInstance().phraseDao().update(phraseModel);
                        return id;
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mKbOpenCompositeDisposable.add(d);
                            }

                            @Override
                            public void onSuccess(Long aLong) {
                                if (mMicViewLoader != null) {
                                    hideMicView();
                                }
                                restoreInputTarget();
                                removeTopOverlayView();
                                KeyboardSwitcher.this.toggleClipboard();
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (mMicViewLoader != null) {
                                    hideMicView();
                                }
                                restoreInputTarget();
                                removeTopOverlayView();
                                KeyboardSwitcher.this.toggleClipboard();
                            }
                        });
            }

            @Override
            public void onShortcutEdit(long editId, String shortcut) {
                removeTopOverlayView();
                Single.fromCallable(() -> {
                    // A missing id throws inside the callable, which goes to onError and still
                    // restores input.
                    PhraseModel phraseModel = BobbleRoomDB.Companion.getInstance().phraseDao().getById(editId);
                    phraseModel.setPhrase(shortcut.trim());
                    phraseModel.setTimestamp();
                    BobbleRoomDB.Companion.getInstance().phraseDao().update(phraseModel);
                    return editId;
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mKbOpenCompositeDisposable.add(d);
                            }

                            @Override
                            public void onSuccess(Long aLong) {
                                if (mMicViewLoader != null) {
                                    hideMicView();
                                }
                                removeTopOverlayView();
                                restoreInputTarget();
                                KeyboardSwitcher.this.toggleClipboard();
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (mMicViewLoader != null) {
                                    hideMicView();
                                }
                                removeTopOverlayView();
                                restoreInputTarget();
                                KeyboardSwitcher.this.toggleClipboard();
                            }
                        });
            }

            @Override
            public void onShortcutCancel() {
                if (mMicViewLoader != null) {
                    hideMicView();
                }
                removeTopOverlayView();
                restoreInputTarget();
                KeyboardSwitcher.this.toggleClipboard();
            }
        });

    }

    /**
     * Clears the in-keyboard target and restarts the input view for the current editor, which
     * returns key input to the editor.
     */
    private void restoreInputTarget() {
        BobbleEditTextManager.getInstance().resetCustomActiveInputTargetState();
        mLatinIME.onStartInputView(mLatinIME.getCurrentInputEditorInfo(), false);
    }

    /**
     * Top overlay height = input view height − key height − suggestion bar − emoji bar when
     * visible, e.g. 1600 − 600 − 120 − 113 = 767 px. It depends on mCurrentInputView having been
     * measured.
     */
    private void setTopOverlayViewDimensions() {
        if (mTopOverlayView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTopOverlayView.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.height = mCurrentInputView.getHeight()
                - getKeyBoardHeight() - getSuggestionBarHeightInPx(mThemeContext) - (isEmojiNumberVisible() ? getEmojiBarHeightInPx(mThemeContext) : 0);
        mTopOverlayView.setLayoutParams(layoutParams);
        mTopOverlayView.invalidate();
    }

    /**
     * Null targets are ignored, and errors from the manager are swallowed.
     */
    private void setInputTarget(EditText target) {
        if (target != null) {
            try {
                BobbleEditTextManager.getInstance().setInputTarget(target);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }

    /**
     * Single slot: any current top view is removed first. A null view leaves the container empty
     * but keeps its visibility.
     */
    public void addTopView(View view) {
        if (mTopContainer == null) {
            return;
        }
        mTopContainer.removeAllViews();
        if (view != null) {
            mTopContainer.addView(view);
            mTopContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also clears mQuickSearchView, since quick search only lives in this container.
     */
    public void removeTopView() {
        if (mTopContainer == null) {
            return;
        }
        mTopContainer.removeAllViews();
        mTopContainer.setVisibility(View.GONE);
        mQuickSearchView = null;
    }

    /**
     * Hides the container only when a view with the same id is found in it, then removes the given
     * view.
     */
    private void removeTopView(View view) {
        if (mTopContainer != null && view != null) {
            View previousView = mTopContainer.findViewById(view.getId());
            if (previousView != null) {
                mTopContainer.setVisibility(View.GONE);
            }
            mTopContainer.removeView(view);
        }
    }

    /**
     * Needs the input view to exist, because mTopOverlayView is used without a null check.
     */
    public void addTopOverlayView(View view) {
        dismissKBIntro();
        mTopOverlayView.removeAllViews();
        if (view != null) {
            mTopOverlayView.addView(view);
            mTopOverlayView.setVisibility(View.VISIBLE);
        }
    }

    private void removeTopOverlayView() {
        if (mTopOverlayView == null) {
            return;
        }
        mTopOverlayView.removeAllViews();
        mTopOverlayView.setVisibility(View.GONE);
    }

    /**
     * Only the KEYBOARD option is handled: it clears pop text and returns to the keys, keeping the
     * input target while a top overlay is shown.
     */
    @Override
    public void onOptionClick(String option) {
        if (GifAndStickerContainer.Companion.getKEYBOARD().equalsIgnoreCase(option)) {
            if (mLatinIME != null && mLatinIME.getPopTextView() != null) {
                mLatinIME.getPopTextView().cleanPopText(false);
            }
            showKeyboardView(!isShowingTopOverlay());
            showCricketBarIfPossible(false);
        }
    }

    /**
     * When the closed content view supported stickers or gifs and the feature is locked for this
     * app and field, it forwards a stickers unlock.
     */
    @Override
    public void onViewRemoved(Set<String> supportedFeaturesSet) {
        if ((supportedFeaturesSet.contains(GifAndStickerContainer.Companion.getSTICKER()) ||
                supportedFeaturesSet.contains(GifAndStickerContainer.Companion.getGIF())) &&
                        AppUtils.isFeatureLocked(mThemeContext, getCurrentPackageName(), mLatinIME.getInputAttributes().getEditorInfo())) {
            onFeatureUnlock(TopBarFeature.STICKERS,true);
        }
    }

    public View getVisibleKeyboardView() {
        return mKeyboardView;
    }

    // EmojiNumberRowView

    @Override
    public void onTextTap(final String tappedText) {
        // Empty taps are ignored; other text is sent as text input.
        if (StringUtils2.isNotEmpty(tappedText)) {
            mLatinIME.onTextInput(tappedText, 0);
        }
    }

    @Override
    public void onEmojiTap(final String emoji) {
        mLatinIME.onCommitChosenEmoji(mLatinIME.getSettings().getCurrent(), emoji, 1, "");
    }

    /**
     * Stores the row type for dynamic mode only when the row becomes visible in a general text
     * field of a supported package. For English and transliteration layouts, the keys' top visuals
     * are on exactly when the row shows numbers.
     */
    @Override
    public void onRowStateChange(int rowType, boolean isVisible) {
        SettingsValues settingsValues = Settings.getInstance().getCurrent();
        if (isVisible && settingsValues.mInputAttributes.mIsGeneralTextInput &&
                ShareUtils2.isEmojiBarSupported(getCurrentPackageName()) && Settings.getInstance().isEmojiBarInDynamicMode()) {
            bobblePrefs.emojiRowType().put(rowType);
        }
        LayoutsModel layoutsModel = ActiveLanguagesHolder.getInstance().getActiveLayout();
        if (layoutsModel.getLanguageCode().contains("en") || layoutsModel.isTransliterationMode()) {
            mKeyboardView.setTopVisuals(rowType == EmojiNumberRowView.ROW_TYPE.TYPE_NUMBER.ordinal());
        }
        dismissKBIntro();
    }

    @Override
    public void onEmojiReplacementEvent(long eventID) {
        pendingUndoEmojiEvent = eventID;
    }

    /**
     * When bigmoji is locked for this app and field, it forwards the unlock and returns false.
     */
    @Override
    public boolean canBigmojiShare() {
        if (AppUtils.isFeatureLocked(mThemeContext, getCurrentPackageName(), mLatinIME.getInputAttributes().getEditorInfo())) {
            onFeatureUnlock(TopBarFeature.BIGMOJI,true);
            return false;
        }
        return true;
    }

    /**
     * Logs the pending id once as JSON such as {"id":42} and resets it to 0; a 0 id logs nothing.
     */
    public void sendEmojiUndoEvent() {
        if (pendingUndoEmojiEvent != 0) {
            EventTracker.getInstance().logEventAt("keyboard view",
                    "undo_emoji_shared",
                    "undo_emoji_shared",
                    "{\"id\":" + pendingUndoEmojiEvent + "}",
                    System.currentTimeMillis() / 1000,
                    AppConstants2.Count.THREE);
            pendingUndoEmojiEvent = 0;
        }
    }

    /**
     * Returns true only when the decided type differs and was pushed to the row.
     */
    public boolean updateEmojiBarType() {
        int type = EmojiPersonalizationUtils.decideEmojiType(getPackageName());
        if (emojiType != type) {
            emojiType = type;
            mEmojiNumberViewHolder.setEmojiType(type);
            return true;
        }
        return false;
    }

    public int getEmojiType() {
        return emojiType;
    }

    /**
     * When the row may not show and no overlay is up, it hides the row and shrinks the frame like
     * hideEmojiNumberRow. Otherwise it only updates the row type, without changing visibility or
     * the frame height.
     */
    private void updateEmojiNumberMode() {
        if (!canShowEmojiNumberRow() && !isOverlayViewVisible()) {
            int keyHeightInPx = getKeyBoardHeight();
            mEmojiNumberViewHolder.setVisibility(View.GONE);
            mKeyboardView.setTopVisuals(false);
            if (topItemsHidden && isQuickSearchShown()) {
                mMainKeyboardFrame.getLayoutParams().height = keyHeightInPx;
            } else {
                mMainKeyboardFrame.getLayoutParams().height = keyHeightInPx + getSuggestionBarHeightInPx(mThemeContext);
            }
            mKeyboardHeight = keyHeightInPx;
        } else {
            updateEmojiNumberView();
        }
    }

    /**
     * Chooses the row type and top visuals. Secure fields or number-row-only mode get blank on
     * keyboards 5, 6 or 17 and numbers otherwise. General text gets emoji on those keyboards;
     * otherwise the stored type, 0 when the bar setting is on or 1, picks emoji for 0 and numbers
     * otherwise, with numbers for unsupported packages. Other fields get emoji on those keyboards
     * and numbers otherwise.
     */
    private void updateEmojiNumberView() {
        SettingsValues settingsValues = Settings.getInstance().getCurrent();
        final boolean isSecureField = isSecureField();
        if (isSecureField || ShareUtils2.isNumberRowOnly()) {
            final Keyboard keyboard = getMainKeyboardView().getKeyboard();
            if (keyboard != null && (keyboard.mId.mElementId == 5
                    || keyboard.mId.mElementId == 6
                    || keyboard.mId.mElementId == 17)) {
                mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_BLANK, false, isSecureField || getCurrentPackageName().isEmpty());
            } else {
                mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_NUMBER, false, isSecureField || getCurrentPackageName().isEmpty());
            }
            mKeyboardView.setTopVisuals(true);
        } else {
            if (settingsValues.mInputAttributes.mIsGeneralTextInput) {
                int type;
                if (Settings.getInstance().isEmojiBarInDynamicMode()) {
                    type = bobblePrefs.emojiRowType().get();
                } else if (Settings.getInstance().isEmojiBarEnabled()) {
                    type = 0;
                } else {
                    type = 1;
                }
                final Keyboard keyboard = getMainKeyboardView().getKeyboard();
                if (keyboard != null
                        && (keyboard.mId.mElementId == 5
                        || keyboard.mId.mElementId == 6
                        || keyboard.mId.mElementId == 17)) {
                    mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_EMOJI, false, isSecureField || getCurrentPackageName().isEmpty());
                    mKeyboardView.setTopVisuals(false);
                } else {
                    if (ShareUtils2.isEmojiBarSupported(getCurrentPackageName())) {
                        mEmojiNumberViewHolder.setType(type == 0 ? EmojiNumberRowView.ROW_TYPE.TYPE_EMOJI : EmojiNumberRowView.ROW_TYPE.TYPE_NUMBER,
                                true, getCurrentPackageName().isEmpty());
                        mKeyboardView.setTopVisuals(type != 0);
                    } else {
                        mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_NUMBER, true, getCurrentPackageName().isEmpty());
                        mKeyboardView.setTopVisuals(true);
                    }
                }
            } else {
                boolean isSearchOrUrl = settingsValues.mInputAttributes.mIsSearch || settingsValues.mInputAttributes.mIsWeb;
                final Keyboard keyboard = getMainKeyboardView().getKeyboard();
                // Secure fields never pass the search or URL flag to the row.
                isSearchOrUrl = isSecureField ? false : isSearchOrUrl;
                if (keyboard != null
                        && (keyboard.mId.mElementId == 5
                        || keyboard.mId.mElementId == 6
                        || keyboard.mId.mElementId == 17)
                        && !isSecureField) {
                    mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_EMOJI, isSearchOrUrl, getCurrentPackageName().isEmpty());
                    mKeyboardView.setTopVisuals(false);
                } else {
                    mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_NUMBER, isSearchOrUrl, getCurrentPackageName().isEmpty());
                    mKeyboardView.setTopVisuals(true);
                }
            }
        }
    }

    /**
     * Logs the tap and starts login with an empty source, then removes the top view.
     */
    @Override
    public void loginClick() {
        if (mLatinIME != null) {
            mLatinIME.onNoStickerSuggestions(false);
            com.quadarix.bobbleapp.analytics.EventTracker.getInstance().logEventAt("keyboard view",
                    "Login button tapped",
                    "login_button_tapped", "",
                    System.currentTimeMillis() / 1000,
                    AppConstants2.Count.THREE);
            loginUser("");
        }
        removeTopView();
    }

    /**
     * Counts cancels and stores the cancel time in milliseconds, then removes the top view.
     */
    @Override
    public void cancelLogin() {
        bobblePrefs.loginPromptCancelCount().put(bobblePrefs.loginPromptCancelCount().get() + 1);
        bobblePrefs.loginPromptCancelTime().put(System.currentTimeMillis());
        removeTopView();
    }

    /**
     * Sends the invite message for the prompt type once, since each type's can-show flag is
     * cleared before sending. Messages are JSON keyed by language with en as fallback; the
     * language type uses the most used language with a built-in fallback. The message is followed
     * by the download message on separate lines. Prefs are applied and the top view removed in
     * every case.
     */
    @Override
    public void onInviteFriendClick(TopBarPrompt promptView) {
        KeyboardUsagePref keyboardUsagePref = KeyboardUsagePref.getInstance();
        PromptLimits promptLimits = PromptLimits.getInstance();
        String activeLanguageCode = ActiveLanguagesHolder.getInstance().getActiveLayout().getLanguageCode();
        try {
            switch (promptView) {
                case THEME_INVITE_PROMPT:
                    if (keyboardUsagePref.getCanShowThemePrompt()) {
                        keyboardUsagePref.setCanShowThemePrompt(false);
                        String themeInviteMessages = promptLimits.getThemeInviteMessages();
                        JSONObject jsonObject = new JSONObject(themeInviteMessages);
                        String message = jsonObject.has(activeLanguageCode) ? jsonObject.getString(activeLanguageCode) : jsonObject.getString("en");
                        if (this.mLatinIME != null) {
                            this.mLatinIME.sendText("\n" + message + "\n" + ShareUtils2.getDownloadMessage());
                            showKeyboardView(true);
                        }
                    }
                    break;
                case FONT_INVITE_PROMPT:
                    if (keyboardUsagePref.getCanShowFontPrompt()) {
                        keyboardUsagePref.setCanShowFontPrompt(false);
                        String fontInviteMessages = promptLimits.getFontInviteMessages();
                        JSONObject jsonObject = new JSONObject(fontInviteMessages);
                        String message = jsonObject.has(activeLanguageCode) ? jsonObject.getString(activeLanguageCode) : jsonObject.getString("en");
                        if (this.mLatinIME != null) {
                            this.mLatinIME.sendText("\n" + message + "\n" + ShareUtils2.getDownloadMessage());
                            showKeyboardView(true);
                        }

                    }
                    break;
                case CONTENT_INVITE_PROMPT:
                    if (keyboardUsagePref.getCanShowContentPrompt()) {
                        keyboardUsagePref.setCanShowContentPrompt(false);
                        String contentInviteMessages = promptLimits.getContentInviteMessages();
                        JSONObject jsonObject = new JSONObject(contentInviteMessages);
                        String message = jsonObject.has(activeLanguageCode) ? jsonObject.getString(activeLanguageCode) : jsonObject.getString("en");
                        if (this.mLatinIME != null) {
                            this.mLatinIME.sendText("\n" + message + "\n" + ShareUtils2.getDownloadMessage());
                            showKeyboardView(true);
                        }
                    }
                    break;
                case LANGUAGE_INVITE_PROMPT:
                    if (keyboardUsagePref.getCanShowLangPrompt()) {
                        keyboardUsagePref.setCanShowLangPrompt(false);
                        String languageInviteMessages = promptLimits.getLanguageInviteMessages();
                        JSONObject jsonObject = new JSONObject(languageInviteMessages);
                        String lang = KeyboardUsagePref.getInstance().getMostUsedLanguage();
                        String message;
                        if (jsonObject.has(lang)) {
                            message = jsonObject.getString(lang);
                        } else {
                            message = "Let’s chat in " + KeyboardUsagePref.getInstance().getMostUsedLanguageName() + "! ";
                        }
                        if (this.mLatinIME != null) {
                            this.mLatinIME.sendText("\n" + message + "\n" + ShareUtils2.getDownloadMessage());
                            showKeyboardView(true);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        keyboardUsagePref.getEditor().apply();
        removeTopView();
    }

    /**
     * Checks in order: not a password or incognito field, not the keyboard app, non-empty
     * clipboard text, copied less than 10 minutes (600000 ms) ago, copied in a different session,
     * and the clipboard state allows showing. Text copied 9 minutes ago in another session passes
     * the time check; at 10 minutes it fails.
     */
    public boolean canShowClipboardText(String packageName, InputAttributes inputAttributes) {
        if (inputAttributes != null) {
            if (inputAttributes.mIsPasswordField || inputAttributes.mIsPasswordField2 || inputAttributes.mIsIncognito)
                return false;
        }
        if (packageName != null && packageName.equals("sinhala.keyboard.sinhalese.tamil.keyboard.app"))
            return false;
        if (!StringUtils2.isNotEmpty(BobbleKeyboard.clipboardState.getClipboardText()))
            return false;
        if (System.currentTimeMillis() - BobbleKeyboard.clipboardState.getClipboardTimestamp() >= 10 * 60 * 1000)
            return false;
        if (BobbleKeyboard.clipboardState.getUniqueSessionIdentifier().equals(BobbleKeyboard.sessionId))
            return false;

        return BobbleKeyboard.clipboardState.getCanShow();
    }

    /**
     * False for the keyboard app, disallowed packages, missing or password fields, or a dismissed
     * rating. With an interval of 0 days it is true after more than 2 shares, more than 2 top-row
     * emojis or a session threshold above 3. With N days, it is true once N × 86400000 ms have
     * passed, e.g. 7 days set and 8 elapsed.
     */
    private boolean canShowKeyboardRating() {
        if(getCurrentPackageName().equalsIgnoreCase("sinhala.keyboard.sinhalese.tamil.keyboard.app")
                || !ShareUtils2.isPackageAllowed(getCurrentPackageName())
                || Settings.getInstance().getCurrent().mInputAttributes == null
                ||(Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField || Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField2)
                || bobblePrefs.getRatingDismissed().getValue()) {
            return false;
        }
        if(bobblePrefs.getRatingIntervalDays().getValue() == 0 &&
                (ContentPreferences.getInstance().getTotalShares() > 2
                        || KeyboardPreferences.getInstance().getKeyboardEmojisUsedTopRow() > 2
                        || bobblePrefs.getRatingSessionThreshold().getValue() > 3)) {
            return true;
        } else if(bobblePrefs.getRatingIntervalDays().getValue() != 0 && System.currentTimeMillis() - bobblePrefs.getRatingLastShown().getValue() >= bobblePrefs.getRatingIntervalDays().getValue() * 24L * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * Asks the keyboard view to update itself when it exists.
     */
    public void updateKeyboardView() {
        if (getMainKeyboardView() != null) {
            getMainKeyboardView().updateKeyboardView();
        }
    }

    /**
     * Resumes the action that asked for the policy, by the source string given to
     * setupPrivacyPolicyPopup. font needs the saved bundle and does nothing without it;
     * content_icon opens stickers with the deep link extras.
     */
    @Override
    public void acceptPolicy(String from, Bundle bundle) {
        EventTracker.getInstance().logEventAt("Keyboard Privacy Policy Popup", "Accept",
                "accept", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        switch (from) {
            case "emoji":
                setEmojiKeyboard();
                break;
            case "font":
                if (bundle != null) {
                    boolean showFontDefault = bundle.getBoolean("showFontDefault", true);
                    int prevInputFieldId = bundle.getInt("previousScreen");
                    toggleFontAndReplyView(showFontDefault, prevInputFieldId);
                }
                break;
            case "content_icon":
                openContentView("stickers", bundle);
                break;
            case "keyboard view":
                processOnKBStart();
                showKeyboardView(true);
                setOnboardingAppUpdateVisibility();
                break;
            case "kb_theme":
                toggleThemes();
                break;
            case "login":
                loginUser("customisations");
                break;
        }
    }

    /**
     * With kbView false, only a toast asks the user to accept. With the keyboard view source,
     * start processing continues and the keys are shown. Any other source returns to the keys with
     * a toast.
     */
    @Override
    public void declinePolicy(String from, boolean kbView) {
        if(!kbView) {
            EventTracker.getInstance().logEventAt("Keyboard Privacy Policy Popup", "Deny",
                    "deny", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            ToastHelper.getInstance().showToast("Please accept terms of use to proceed further");
        }else if(from.equals("keyboard view")){
            processOnKBStart();
            showKeyboardView(true);
            setOnboardingAppUpdateVisibility();
        }else {
            showKeyboardView(false);
            try {
                Toast.makeText(mThemeContext, R.string.accept_privacy_policy_to_continue, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Opens the survey's action URL in a new task when it has one.
     */
    public void onBLSPromptClick(ActiveSurvey activeSurvey) {
        if (activeSurvey.getSurveyDetails().getActionUrl() != null) {
            String url  = activeSurvey.getSurveyDetails().getActionUrl();
            Intent i =  new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mThemeContext.startActivity(i);
        }
    }

    public void updateMoodData(String currentMoodId) {
        if (mLatinIME != null) {
            mLatinIME.setMood(currentMoodId);
        }
    }

    /**
     * The update is posted to the main thread through subscribeOn, so the call returns before it
     * runs.
     */
    public void updateLanguage(final LayoutsModel oldModel, final LayoutsModel newModel) {
        io.reactivex.Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                if (mLatinIME != null) {
                    mLatinIME.applyLanguageUpdate(oldModel, newModel);
                }
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe();
    }

    public void updateDecayMinThreshold(final int decayMinThreshold) {
        if (mLatinIME != null) {
            mLatinIME.setDecayMinThreshold(decayMinThreshold);
        }
    }

    /**
     * Opens the recommended apps view full screen at the content-scaled height.
     */
    public void openAppNextAppsView(int preferenceIndex, String keyboardAppNextAnalyticsReferrer) {
        RecommendedAppView recommendedAppView = new RecommendedAppView(mThemeContext, expandKBHeightForDynamicContent(true), preferenceIndex, mLatinIME, getCurrentPackageName(), keyboardAppNextAnalyticsReferrer);
        int height = expandKBHeightForDynamicContent(true);
        showCustomView(recommendedAppView, height, false, true);
    }

    public void openShortCuts(com.quadarix.bobbleapp.topbar.IconType visibleIconType) {
        // The quick-reply order gives each shortcut icon its tab. A null order map returns without
        // opening the font view. A missing entry still opens it with the existing font selection.
        HashMap<IconType, Integer> map = CustomisationPrefs.getInstance().getQuickReplyOrder();
        if (map == null)
            return;
        Integer index = map.get(visibleIconType);
        if (map.containsKey(visibleIconType) && index != null) {
            FontRepliesPrefs.getInstance().setSelectedFontId(index);
        }
        toggleFontAndReplyView(false, 0);
    }

    /**
     * Without a language switch icon, or while customisation is active, it only advances the
     * active layout and flags languageChanged, so the next showKeyboardView applies it. Otherwise
     * the service switches language itself.
     */
    public void incrementLanguage() {
        if (mLatinIME.getTopBar().getIconByType(IconType.LANGUAGE_SWITCH) == null || CustomisationConfig.isCustomisationActive) {
            languageChanged = true;
            try {
                ActiveLanguagesHolder.getInstance().switchToNextLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mLatinIME.switchLanguage();
        }
    }

    /**
     * Never for password fields. For search or web fields outside the keyboard app, it is true
     * whenever the user is not onboarded. Otherwise it is true only for general text in messaging
     * apps for users not onboarded.
     */
    private boolean canShowOnboardingView() {
        InputAttributes inputAttributes = Settings.getInstance().getCurrent().mInputAttributes;
        boolean isUserOnboarded = UserPrefs.getInstance().isUserOnboarded();
        if (inputAttributes.mIsPasswordField || inputAttributes.mIsPasswordField2) {
            return false;
        } else if (inputAttributes.mIsSearch || inputAttributes.mIsWeb) {
            String packageName = getCurrentPackageName();
            if (packageName != null && !packageName.equalsIgnoreCase("sinhala.keyboard.sinhalese.tamil.keyboard.app")) {
                return !isUserOnboarded;
            }
        }
        return !isUserOnboarded && (inputAttributes.mIsGeneralTextInput && PackageFilter.getInstance().isMessagingApp(getCurrentPackageName()));
    }

    @Override
    public void onLanguagesSelected() {
        if (mLatinIME == null)
            return;
        // Restarts the input view for the current editor so the newly selected languages are
        // loaded.
        mLatinIME.onStartInputView(mLatinIME.getCurrentInputEditorInfo(), false);
    }

    @Override
    public void onAddLanguages() {
        if (mLatinIME == null)
            return;
        mLatinIME.openLanguageSettings(false, false);
    }

    /**
     * Opens the story screen at the last visited index. The from value is kb_home when opened from
     * a strip, and the stats key when the position is None.
     */
    public void toggleSotd(StripPosition sotdStripPosition) {
        int currentShownIndex = StatsPrefs.getInstance().getStoryOfTheDayLastVisitedIndex();
        String from = (sotdStripPosition != StripPosition.None)?"kb_home":AnalyticsKeys.kbMyExpressionStats;
        Intent intent = new Intent(mThemeContext, StoryOfTheDayActivity.class);
        intent.putExtra("package_name", getInstance().getCurrentPackageName());
        intent.putExtra("currentShownIndex", currentShownIndex);
        intent.putExtra("field_id", mLatinIME.getFieldId());
        intent.putExtra("from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("is_from_icon", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        StatsAnalytics.logStoryIconClicked(getCurrentPackageName(), from);
        mThemeContext.startActivity(intent);
    }

    public boolean getTopItemsHidden() {
        return topItemsHidden;
    }

    /**
     * Dismisses and drops the intro popup; showIntro then creates a new one.
     */
    public void dismissKBIntro(){
        if(mKeyboardIntroPopUp!=null) {
            mKeyboardIntroPopUp.dismiss();
            mKeyboardIntroPopUp = null;
        }
    }

    public TopBarFeature getKeyboardIntroType(){
        return mKeyboardIntroPopUp != null? mKeyboardIntroPopUp.getPopUpType():null;
    }
    /**
     * Creates the intro popup once and keeps the type it was created with; later calls reuse that
     * popup. Language switch uses the key with the tutorial's half-height arithmetic. Location
     * share uses the top bar's first child, poptext the pop text view, and stickers the icon's
     * horizontal center. Missing or hidden anchors dismiss the intro.
     */
    public void showIntro(Context context, TopBarFeature introType) {
        if (getVisibleKeyboardView() == null) return;
        if(mKeyboardIntroPopUp == null)
            mKeyboardIntroPopUp = new DropIconPopup(mThemeContext, getVisibleKeyboardView(), introType);
        switch (introType){
            case LANGUAGE_SWITCH:
                if(getKeyboard()==null || getVisibleKeyboardView()==null || mMicViewLoader!=null
                        || !getVisibleKeyboardView().isShown()) {
                    dismissKBIntro();
                    break;
                }
                Key key = getKeyboard().getKey(Keyboard.CODE_LANGUAGE_SWITCH);
                if (key == null) {
                    return;
                }
                SharedPreferences sharedPreferences = AppPreferences2.getPreferences(mThemeContext);
                int x = key.getX();
                int y;
                if (sharedPreferences != null && sharedPreferences.getBoolean("emoji_number", true)) {
                    y = key.getY() - key.getHeight() / 2;
                } else {
                    y = key.getY() - (key.getHeight() / 2 + getSuggestionBarHeightInPx(mThemeContext));
                }
                // Key y 500 and height 120 give 440, then 220 minus 1.5 dp, as in
                // showLanguageSwitchPopup.
                y = y / 2 - DimensionUtils.dpToPx(1.5f, mThemeContext);
                Point point = new Point(x, y);
                mKeyboardIntroPopUp.show(R.string.language_switch_intro, point, "BOTTOM_LEFT", context);
                break;
            case LOCATION_SHARE:
                View view = mLatinIME.getTopBar().getChildAt(0);
                if(view!=null) {
                    Point pos = DimensionUtils.getViewLocation(view);
                    mKeyboardIntroPopUp.show(R.string.location_share_intro, pos, "TOP_LEFT", context);
                }else
                    dismissKBIntro();
                break;
            case POPTEXT:
                View popTextView = mLatinIME.getTopBar().getPopTextView();
                if(popTextView!=null && popTextView.isShown()) {
                    Point popTextViewPos = DimensionUtils.getViewLocation(popTextView);
                    mKeyboardIntroPopUp.show(R.string.poptext_intro, popTextViewPos, "TOP_LEFT", context);
                }else
                    dismissKBIntro();
                break;
            case STICKERS:
                StripIconView stripIconView = getBobbleKeyboard().getTopBar().getIconByType(IconType.STICKERS);
                if(stripIconView!=null && stripIconView.isShown()) {
                    Point viewLocation = DimensionUtils.getViewLocation(stripIconView);
                    if(viewLocation==null) {
                        break;
                    }
                    viewLocation.x += (stripIconView.getWidth())/2;
                    mKeyboardIntroPopUp.show(R.string.sticker_intro, viewLocation, "TOP_RIGHT", context);
                }else
                    dismissKBIntro();
                break;
            case BIGMOJI:
                mEmojiNumberViewHolder.showEAASTutorialAtPosition(-1, mKeyboardIntroPopUp, context);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards the touch state to the service; it does nothing before init.
     */
    public void updateLayoutSwitch(boolean onTouch) {
        if (getBobbleKeyboard() == null) {
            return;
        }
        getBobbleKeyboard().setLayoutSwitchEnabled(onTouch);
    }

    /**
     * A call within 500 ms of the previous one only updates the time. Otherwise, after 300 ms, it
     * sends a fixed emoji for the Jokes, Quotes or Shayari tab, in allowed packages only; other
     * tabs send nothing.
     */
    public void shareBigMojiBasedOnContent(final String tabName) {
        if(System.currentTimeMillis() - lastBigMojiShareWithContentTime < 500) {
            lastBigMojiShareWithContentTime = System.currentTimeMillis();
            return;
        }
        lastBigMojiShareWithContentTime = System.currentTimeMillis();
        final Handler gifBigMojiHandler = new Handler(Looper.getMainLooper());
        gifBigMojiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mEmojiNumberViewHolder == null || !ShareUtils2.isPackageAllowed(getCurrentPackageName())){
                    return;
                }
                if(StringUtils2.isEqual(tabName, "Jokes")){
                    mEmojiNumberViewHolder.sendBigMoji("\uD83D\uDE02");
                }else if(StringUtils2.isEqual(tabName, "Quotes")){
                    mEmojiNumberViewHolder.sendBigMoji("\uD83D\uDC4F");
                }else if(StringUtils2.isEqual(tabName, "Shayari")){
                    mEmojiNumberViewHolder.sendBigMoji("\uD83D\uDC4C");
                }else{
                    return;
                }
                gifBigMojiHandler.removeCallbacks(this);
            }
        }, 300);
    }

    public void openLanguageActivity() {
        if (mLatinIME != null){
            mLatinIME.openLanguageSettings(false, false);
        }
    }


    /**
     * Secure fields hide the row ads. Loading needs a network, the long throttle passed, portrait,
     * the debug flag and a row. The kill switch off or an excluded package clears them. Loaded ads
     * are reused while the fetch interval, in seconds, has not passed: 3600 with a call 10 minutes
     * ago reuses them. A zero timestamp, which updateKeyboardTheme sets, forces a fetch.
     */
    private void loadAppNextAds() {
        if (this.mEmojiNumberViewHolder != null && isSecureField()) {
            this.mEmojiNumberViewHolder.hideAds();
            return;
        }
        if (!NetworkInfoHelper.isNetworkConnected(this.mThemeContext) || !ShareUtils2.isLongThrottlePassed() || Settings.getInstance().getCurrent().mDisplayOrientation != 1 || !BobbleApp.isDebugFlagSet() || this.mEmojiNumberViewHolder == null) {
            return;
        }
        if (!KillSwitchPref.getInstance().getAdLayoutEmojiNumRow()) {
            this.mEmojiNumberViewHolder.clearAdList();
            this.mEmojiNumberViewHolder.updateAdViewVisibility(false);
        } else if (!PackageFilter.getInstance().isExcludedApp(getCurrentPackageName())) {
            // Reuse the already loaded ads while the fetch interval has not passed
            if (this.mEmojiNumberViewHolder.getNativeAdSize() > 0 && AdsPrefs.getInstance().getLastAppnextIconAdsCallTimestamp() != 0 && System.currentTimeMillis() - AdsPrefs.getInstance().getLastAppnextIconAdsCallTimestamp() < AdsPrefs.getInstance().getEmojiAdsFetchInterval() * 1000L) {
                this.mEmojiNumberViewHolder.updateAdViewVisibility(true);
                return;
            }
            this.mEmojiNumberViewHolder.loadAppNextAds(getCurrentPackageName(), AdsPrefs.getInstance().getMaxEmojiIconAdsCount());
        } else {
            this.mEmojiNumberViewHolder.clearAdList();
            this.mEmojiNumberViewHolder.updateAdViewVisibility(false);
        }
    }

    /**
     * Clears pop text and returns to the keys without resetting the input target.
     */
    @Override
    public void onKeyboardPress() {
        if (this.mLatinIME != null && this.mLatinIME.getPopTextView() != null) {
            this.mLatinIME.getPopTextView().cleanPopText(false);
        }
        showKeyboardView(false);
    }

    /**
     * False before init.
     */
    public boolean isSecureField() {
        return this.mLatinIME != null && this.mLatinIME.isSecureField();
    }

    public void setStartInputListener(OnStartInputViewListener startInputListener) {
        if (this.mLatinIME != null) {
            this.mLatinIME.setStartInputListener(startInputListener);
        }
    }

    /**
     * For one package, compared case-insensitively, an existing animated webp sticker under the
     * size limit is shared. Otherwise an available GIF is shared. Shared files are saved to the
     * YouMoji library and logged.
     */
    @Override
    public void onContentShare(String stickerPath, String gifPath, String momentId, String momentsCategory) {
        if (getCurrentPackageName().equalsIgnoreCase("com.whatsapp") && StringUtils2.isNotEmpty(stickerPath) && FileUtils2.isFileAvailable(this.mThemeContext, stickerPath) && new File(stickerPath).length() < ContentPreferences.getInstance().getMaxAnimatedWebpShareSize()) {
            shareContentFromCamera(stickerPath, AppConstants2.MIME_WEBP_STICKER);
            saveYouMoji(stickerPath, momentId, momentsCategory);
            MomentsTracker.logShare("youmoji", momentId, getCurrentPackageName(), momentsCategory);
        } else if (StringUtils2.isNotEmpty(gifPath) && FileUtils2.isFileAvailable(this.mThemeContext, gifPath)) {
            shareContentFromCamera(gifPath, AppConstants2.MIME_GIF);
            saveYouMoji(gifPath, momentId, momentsCategory);
            MomentsTracker.logShare("youmoji", momentId, getCurrentPackageName(), momentsCategory);
        }
    }

    /**
     * The save runs on an io thread and its result is ignored; its subscription is cleared when
     * the keyboard hides.
     */
    private void saveYouMoji(String filename, String momentId, String momentsCategory) {
        YouMojiRepository.getInstance().saveYouMoji(filename, momentId, momentsCategory).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                KeyboardSwitcher.this.mKbOpenCompositeDisposable.add(disposable);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    @Override
    public void onAddYouMoji() {
        toggleCamera();
        MomentsTracker.logAddYouMojiTap(getCurrentPackageName());
    }

    @Override
    public void onYouMojiShare(String path, String altText, String type) {
        if (StringUtils2.isNotEmpty(path) && FileUtils2.isFileAvailable(this.mThemeContext, path)) {
            if (path.endsWith(".webp") && getCurrentPackageName().equalsIgnoreCase("com.whatsapp")) {
                shareContentFromCamera(path, AppConstants2.MIME_WEBP_STICKER);
                MomentsTracker.logShare("youmoji_library", altText, getCurrentPackageName(), type);
            } else if (path.endsWith(".gif")) {
                shareContentFromCamera(path, AppConstants2.MIME_GIF);
                MomentsTracker.logShare("youmoji_library", altText, getCurrentPackageName(), type);
            }
        }
    }

    /**
     * Uses the current custom container height, so the gallery keeps the size of the view it
     * replaces.
     */
    @Override
    public void onYouMojiGalleryTap(List<YouMojiModel> youMojiURIs) {
        YouMoji gallery = new YouMoji(this.mThemeContext);
        gallery.setListener(this);
        gallery.setYouMojiList(youMojiURIs);
        showCustomView(gallery, this.mContainer.getHeight(), false, false);
    }

    @Override
    public void onYouMojiGalleryKeyboardPress() {
        showKeyboardView(false);
    }

    /**
     * Sets window brightness to full, 1.0, and returns the previous value for
     * resetScreenBrightness to restore.
     */
    @Override
    public float setScreenBrightness() {
        WindowManager.LayoutParams lp = this.mLatinIME.getWindow().getWindow().getAttributes();
        float originalBrightness = lp.screenBrightness;
        lp.screenBrightness = 1.0f;
        this.mLatinIME.getWindow().getWindow().setAttributes(lp);
        return originalBrightness;
    }

    @Override
    public void resetScreenBrightness(float originalBrightness) {
        WindowManager.LayoutParams lp = this.mLatinIME.getWindow().getWindow().getAttributes();
        lp.screenBrightness = originalBrightness;
        this.mLatinIME.getWindow().getWindow().setAttributes(lp);
    }

    @Override
    public void onLoginTap() {
        loginUser("customisations");
    }

    @Override
    public void onEditProfileTap() {
        Intent intent = new Intent(this.mThemeContext, EditProfileActivity.class);
        intent.putExtra("package_name", getCurrentPackageName());
        if (!BobbleApp.getInstance().isFeatureLoaded()) {
            // FLAG_ACTIVITY_CLEAR_TASK is set only while the feature is not loaded.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("source", 0);
        intent.putExtra("field_id", this.mLatinIME.getFieldId());
        intent.putExtra("cloudAccountId", (Serializable) BobbleApp.getInstance().getSettings().cloudAccountId().get());
        this.mThemeContext.startActivity(intent);
    }

    @Override
    public void onUserSyncTap() {
        Intent editProfileIntent = new Intent(this.mThemeContext, SyncActivity.class);
        editProfileIntent.putExtra("package_name", getCurrentPackageName());
        if (!BobbleApp.getInstance().isFeatureLoaded()) {
            editProfileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            editProfileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        editProfileIntent.putExtra("source", 0);
        editProfileIntent.putExtra("field_id", this.mLatinIME.getFieldId());
        this.mThemeContext.startActivity(editProfileIntent);
    }

    /**
     * Without privacy acceptance it shows the policy with source login, and acceptPolicy calls
     * back with customisations as the source.
     */
    @Override
    public void loginUser(String landingSource) {
        if (this.bobblePrefs != null && !this.bobblePrefs.privacyPolicyAccepted().get().booleanValue()) {
            setupPrivacyPolicyPopup("login");
            return;
        }
        Intent cloudLoginIntent = new Intent(this.mThemeContext, KBLoginActivity.class);
        cloudLoginIntent.putExtra("package_name", getCurrentPackageName());
        if (!BobbleApp.getInstance().isFeatureLoaded()) {
            cloudLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            cloudLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        cloudLoginIntent.putExtra("source", landingSource);
        cloudLoginIntent.putExtra("field_id", this.mLatinIME.getFieldId());
        cloudLoginIntent.putExtra("landingSource", landingSource);
        this.mThemeContext.startActivity(cloudLoginIntent);
    }

    @Override
    public void createHead(String contentType, String packageName) {
        String moment;

        // The request context uses a dark UI mode when the keyboard theme is not light.
        final Context requestContext = new ContextUtils.Modifier(mThemeContext)
                .updateUiMode(!CurrentKeyboardTheme.getInstance().isLightTheme()).modify();

        // The deep link is GIFS for "gifs" and STICKERS for "stickers". For any other content type it
        // stays null, and the screen name becomes "unknown".
        Integer keyboardDeeplink = null;
        if ("gifs".equals(contentType)) {
            keyboardDeeplink = KeyboardDeepLink.GIFS;
            moment = AnalyticsKeys.kbGifScreen;
        } else if ("stickers".equals(contentType)) {
            keyboardDeeplink = KeyboardDeepLink.STICKERS;
            moment = AnalyticsKeys.kbStickerScreen;
        } else {
            moment = "unknown";
        }

        BobbleHeadSDK.INSTANCE.getHeadCreator().newBuilder(requestContext)
                .setKeyboardView(true)
                .setKeyboardDeepLink(keyboardDeeplink)
                .setScreenName(moment)
                .startActivity();
    }

    /**
     * Like loginUser, but with no privacy check and no source extra.
     */
    public void loginFromPrompt(String landingSource) {
        Intent cloudLoginIntent = new Intent(this.mThemeContext, KBLoginActivity.class);
        cloudLoginIntent.putExtra("package_name", getCurrentPackageName());
        if (!BobbleApp.getInstance().isFeatureLoaded()) {
            cloudLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            cloudLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        cloudLoginIntent.putExtra("field_id", this.mLatinIME.getFieldId());
        cloudLoginIntent.putExtra("landingSource", landingSource);
        this.mThemeContext.startActivity(cloudLoginIntent);
    }

    /**
     * Unlike isQuickSearchViewVisible, this asks the quick search view itself and ignores the top
     * container.
     */
    public boolean isQuickSearchShown() {
        return this.mQuickSearchView != null && this.mQuickSearchView.isVisible();
    }

    public String[] getSupportedMimeTypes() {
        if (this.mLatinIME != null) {
            return this.mLatinIME.getSupportedMimeTypes();
        }
        return null;
    }

    /**
     * Replaces any pending link; loadKeyboard consumes it only for the matching field.
     */
    public void setDeepLink(int keyboardDeeplink, int fieldId, Bundle extras) {
        this.deepLink = new DeepLink(keyboardDeeplink, fieldId, extras);
    }

    public void hideWindow() {
        if (this.mLatinIME != null) {
            this.mLatinIME.hideWindow();
        }
    }

    public void setLayoutSwitchEnabled(boolean enabled) {
        this.isLayoutSwitchEnabled = enabled;
    }

    /**
     * Returns 0, so callers that add this height add nothing; the next two methods do the same.
     */
    public int getCloudLoginPopupViewHeight() {
        return 0;
    }

    public int getLanguageAutoViewHeight() {
        return 0;
    }

    public int getWelcomeConnectionPopupViewHeight() {
        return 0;
    }

    /**
     * Returns false, so saveKeyboardState depends only on a keyboard being set and
     * isShowingMoreKeysPanel only on the view.
     */
    public boolean isShowingEmojiPalettes() {
        return false;
    }

    public void updateEmojiNumberBar() {
    }

    /**
     * Returns false without showing anything; processOnKBStart ignores the result.
     */
    public boolean showOnboardingLanguageSelectionView(boolean isBackspace) {
        return false;
    }
}
