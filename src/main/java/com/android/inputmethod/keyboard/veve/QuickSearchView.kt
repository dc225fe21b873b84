/*
 * Shows a strip of five app ads above the keyboard for store, launcher and browser host apps, and
 * swaps in ads that match what the user types. init picks placement ids and the layout variant
 * from the host package, loads installed apps, then chains internal campaign ads, AppNext native
 * ads and local dummy ads until mHorizontalAds holds five, and loadAds fills the slots. Typed text
 * enters through getCurrentText into a BehaviorSubject. fetchAds debounces it and, on an io
 * thread, builds a prefix filter list and a category list. refreshSearchAds then renders on the
 * main thread, either in the five slots (variant 2) or in a vertical RecyclerView (variant 1). The
 * background callables write mFilterList and mAppList under the mFilterList lock, which rendering
 * also holds. For store and launcher hosts, the keyboard's top bars are hidden while the strip is
 * showing.
 */
package com.android.inputmethod.keyboard.veve

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.inputmethod.indic.SuggestedWords
import com.android.inputmethod.indic.WordComposer
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.appnext.AppNextCachedAds
import com.android.inputmethod.latin.PrevWordsInfo
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary
import com.android.inputmethod.latin.utils.LocaleUtils
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.nativeads.AdLoader
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.appnext.nativeads.NativeAdRequest
import com.appnext.nativeads.NativeAdView
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.nativead.AdManager
import com.quadarix.bobbleapp.nativead.CampaignAdModel
import com.quadarix.bobbleapp.adtracking.AdEventTracker
import com.quadarix.bobbleapp.custom.RoundCornerImageView
import com.quadarix.bobbleapp.executor.TaskExecutor
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder
import com.quadarix.bobbleapp.callbacks.DownloadListener
import com.quadarix.bobbleapp.model.Theme
import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleTransliterator
import com.quadarix.bobbleapp.network.ApiRequests
import com.quadarix.bobbleapp.network.ResourceDownloader2
import com.quadarix.bobbleapp.prefs.AdsPrefs
import com.quadarix.bobbleapp.prefs.AppPreferences
import com.quadarix.bobbleapp.prefs.AppPreferences2
import com.quadarix.bobbleapp.prefs.KillSwitchPref
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme
import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.analytics.PackageFilter
import com.quadarix.bobbleapp.util.AdIds
import com.quadarix.bobbleapp.util.AppConstants2
import com.quadarix.bobbleapp.util.FileUtils2
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobbleapp.util.NetworkInfoHelper
import com.quadarix.bobbleapp.util.ShareUtils2
import com.quadarix.bobbleapp.util.StringUtils2
import com.quadarix.bobblesdk.core.utils.GeneralUtils

import io.reactivex.MaybeObserver
import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern

import org.json.JSONObject

/**
 * Log tag shared by this package; FetchAdsErrorLogger logs under it as well.
 */
const val TAG = "QuickSearchView"
const val MINIMUM_LENGTH_SMART_SEARCH = 1
/**
 * Values of mVariant: 1 shows search matches in the vertical list, 2 shows them in the five
 * horizontal slots. The counts below are how many ads each layout asks getMatchingAds for and how
 * many slots the strip fills.
 */
const val VERTICAL_VARIANT = 1
const val HORIZONTAL_VARIANT = 2
const val VERTICAL_AD_COUNT = 3
const val HORIZONTAL_AD_COUNT = 5

/**
 * Implements CommitText so that a suggestion tapped in SmartSearchAdapter comes back through
 * onTextCommit before it is forwarded to mCommitTextListener.
 */
class QuickSearchView : LinearLayout, CommitText {

  /**
   * One-element weight array passed unchanged to every getSuggestions call in
   * getPersonalisedTransliteration.
   */
  private val languageWeight = floatArrayOf(-1.0f)
  /**
   * Empty feature array used to build the SettingsValuesForSuggestion for each dictionary lookup.
   */
  private val mAdditionalFeaturesSettingValues = IntArray(0)

  /**
   * Category source used when the layout's link ends in ".dict"; otherwise categoriesSmartSearch
   * is used. Setting both to null makes the next getCategories call reload them from the active
   * layout.
   */
  var categoriesDict: ReadOnlyBinaryDictionary? = null
  var categoriesSmartSearch: BobbleTransliterator? = null
  /**
   * Assigned in init before the adapter is built and the colours are applied, because both read
   * theme.isLightTheme.
   */
  lateinit var theme: Theme

  var mVerticalAdapter: SmartSearchAdapter? = null

  /**
   * Starts true so that init runs fully. onAttachedToWindow recomputes it from
   * ShareUtils2.isPackageAllowed and hides the strip when the package is not allowed.
   */
  private var mCanShowIt = true
  /**
   * Text currently in the host field. Impressions for AppNext, dummy and installed-app slots are
   * logged only while this is empty.
   */
  private var mTextOnField = ""
  /**
   * Categories from the latest lookup, rebuilt by getCategories and passed to
   * AppNextAdsData.getMatchingAds; the error fallback also reuses whatever it holds.
   */
  var mLastCategory: ArrayList<String> = ArrayList()
  /**
   * Last query accepted by getCurrentText. A new call whose trimmed text matches it, ignoring
   * case, is dropped.
   */
  var mLastTypedText: String = ""
  /**
   * Cleared when the active layout has no category link or after a suggestion is committed. While
   * false, typed text only restores the default strip.
   */
  var mCanShowSmartSearch = true
  /**
   * Read from the kill switch in init; every step of the search pipeline checks it first.
   */
  var mIsAppNExtSmartSearchEnable = false
  var mBobblePrefs: WeakReference<AppPreferences2> =
    WeakReference(BobbleApp.getInstance().settings)
  private var layoutsModel: LayoutsModel? = null
  /**
   * The pattern cuts ad titles at their first '-', '\', '|' or ':'. showAd reassigns matcher for
   * every title it shortens.
   */
  private lateinit var pattern: Pattern
  private lateinit var matcher: Matcher

  /**
   * Search result list built by refreshSearchAds and shown by showSmartSuggestion;
   * showHorizontalView clears it.
   */
  val nativeAds: ArrayList<Any> = ArrayList(3)
  /**
   * Default strip content: campaign ads first, then AppNext ads, then dummy ads if AppNext falls
   * short. It is also the pool that getMatchingAds searches.
   */
  val mHorizontalAds: ArrayList<Any> = ArrayList()
  /**
   * Dummy ads and web suggestions matching the query. The list doubles as the lock shared by
   * publishFilterLists and the render in fetchAds.
   */
  val mFilterList: ArrayList<Any> = ArrayList()
  /**
   * Installed apps whose names start with the query; filled only for launcher hosts in variant 2.
   * refreshSearchAds places them ahead of the category matches.
   */
  val mAppList: ArrayList<Any> = ArrayList()
  val suggestionList: ArrayList<Any> = ArrayList()
  /**
   * Carries typed text to fetchAds. As a BehaviorSubject it replays the latest value to a new
   * subscriber, so restarting fetchAds reprocesses the last query.
   */
  private val mGetCategoryPublishSubject: BehaviorSubject<String> = BehaviorSubject.create()
  /**
   * Subscription created by fetchAds. getCurrentText creates a new one when this is disposed, and
   * onDetachedFromWindow disposes it.
   */
  private var mDisposable: Disposable? = null
  /**
   * Local fallback ads from PackageFilter. They pad the default strip when AppNext fails and are
   * prefix-matched in generateFilterList.
   */
  private var dummyAdData: MutableList<DummyAdData> =
    PackageFilter.getInstance().ads

  var placementId = ""
  var internalPlacementId = ""
  var smartPlacementId = ""
  private var parentView: View? = null

  /**
   * Overwritten from the active layout in getCategories; used to pick a dummy ad's name before
   * falling back to englishLangCode.
   */
  var languageCode: String = "en"
  var englishLangCode: String = "en"//for only english name or if other language not available

  var mCommitTextListener: CommitText? = null
  var mIsAppStore = false
  /**
   * Read from AdsPrefs per host type in init. Ad events report "A" when it is 2 and "B" otherwise.
   */
  var mVariant = 1 //1- vertical, 2- horizontal
  /**
   * When false, in variant 2, with nativeAds not empty, showSmartSuggestion passes 0 instead of -1
   * as the index to addUniqueData for the filter items.
   */
  var mIsCategoryNew = true
  /**
   * Set by onTextCommit so that the next getCurrentText call, which the commit itself triggers, is
   * skipped once.
   */
  private var mIsSearchedTextClick: Boolean = false
  /**
   * Filled asynchronously by fetchInstalledApps. Until that finishes, isInstalledApplication
   * returns false for every package.
   */
  var installedApps: ArrayList<AppNextCachedAds.AppInfo?> = ArrayList()
  /**
   * Part of the category dictionary link after its first separator; sent with every ad impression
   * and click.
   */
  private var mDictName = ""

  internal var mContext: Context
  private lateinit var mCurrentPackage: String
  lateinit var mWordComposer: WordComposer

  /**
   * Drops both category sources so that the next getCategories call reloads them for the current
   * layout. The text is pushed only if fetchAds has already subscribed to the subject; when smart
   * search is off, nothing happens.
   */
  fun checkForEnglishLang(currentInputText: String) {
    if (mIsAppNExtSmartSearchEnable) {
      categoriesSmartSearch = null
      categoriesDict = null

      if (mGetCategoryPublishSubject.hasObservers()) {
        mGetCategoryPublishSubject.onNext(currentInputText)
      }
    }
  }

  /**
   * Inflation constructor: the host package is an empty string, so init chooses its placement ids
   * for whichever host type PackageFilter gives that string.
   */
  @JvmOverloads
  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : super(
    context,
    attrs,
    defStyleAttr
  ) {
    mContext = context
    mCurrentPackage = ""
    mWordComposer = WordComposer()
    init()
  }

  /**
   * mCurrentPackage and mTextOnField are set before init, because init picks the placement ids and
   * variant from the package. The commit listener is attached only after init.
   */
  constructor(
    context: Context,
    currentPackageName: String,
    textOnField: String,
    wordComposer: WordComposer,
    commitTextListener: CommitText
  ) : super(context) {
    mContext = context
    mCurrentPackage = currentPackageName
    mTextOnField = textOnField
    mWordComposer = wordComposer
    init()
    checkForEnglishLang(mLastTypedText)
    mCommitTextListener = commitTextListener
  }

  /**
   * Inflates the layout and reads the kill switch, then stops early if mCanShowIt is false.
   * Otherwise it configures placements, the adapter, the dummy ads, the campaign-ad chain, the
   * colours and the collapse gesture.
   */
  private fun init() {
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    parentView = inflater.inflate(
      R.layout.layout_quicksearch, this,
      true
    )

    // Read before the early return, so the flag is set even when the strip is never shown.
    mIsAppNExtSmartSearchEnable = KillSwitchPref.getInstance().appnextSmartSearch
    if (!mCanShowIt) {
      return
    }
    theme = CurrentKeyboardTheme.getInstance().theme
    fetchInstalledApps()
    val stripLayout = findViewById<View>(R.id.stripLayout)

    // Store hosts are split into Play Store and other stores, launchers form their own case, and
    // every other package uses the browser placements. Each branch sets mVariant,
    // internalPlacementId and placementId.
    when {
      PackageFilter.getInstance().isStoreApp(mCurrentPackage) -> {
        if (PackageFilter.getInstance().isPlayStore(mCurrentPackage)) {
          mVariant =
            AdsPrefs.getInstance().getAdsVariantType(AppType.PLAY_STORE.name)
          internalPlacementId =
            AdIds.getAdId(
              "InternalAds",
              "quick_search",
              "quick_search_playstore",
              "internal",
              AppConstants2.ShareTarget.KEYBOARD
            )
          placementId = AdIds.getAdId(
            "AppNextSDK",
            "quick_search",
            "quick_search_playstore",
            "native",
            AppConstants2.ShareTarget.KEYBOARD
          )
        } else {
          mVariant =
            AdsPrefs.getInstance().getAdsVariantType(AppType.APP_STORE.name)
          internalPlacementId =
            AdIds.getAdId(
              "InternalAds",
              "quick_search",
              "quick_search_appstore",
              "internal",
              AppConstants2.ShareTarget.KEYBOARD
            )
          placementId = AdIds.getAdId(
            "AppNextSDK",
            "quick_search",
            "quick_search_appstore",
            "native",
            AppConstants2.ShareTarget.KEYBOARD
          )
        }
        // Makes getCategories prefer the Play Store category dictionary over the browser one.
        mIsAppStore = true
      }
      PackageFilter.getInstance().isLauncherApp(mCurrentPackage) -> {
        placementId = AdIds.getAdId(
          "AppNextSDK",
          "quick_search",
          "quick_search_launcher",
          "native",
          AppConstants2.ShareTarget.KEYBOARD
        )
        internalPlacementId =
          AdIds.getAdId(
            "InternalAds",
            "quick_search",
            "quick_search_launcher",
            "internal",
            AppConstants2.ShareTarget.KEYBOARD
          )
        mIsAppStore = false
        mVariant =
          AdsPrefs.getInstance().getAdsVariantType(AppType.LAUNCHER.name)
      }
      else -> {
        placementId = AdIds.getAdId(
          "AppNextSDK",
          "quick_search",
          "quick_search_browser",
          "native",
          AppConstants2.ShareTarget.KEYBOARD
        )
        internalPlacementId =
          AdIds.getAdId(
            "InternalAds",
            "quick_search",
            "quick_search_browser",
            "internal",
            AppConstants2.ShareTarget.KEYBOARD
          )
        mIsAppStore = false
        mVariant =
          AdsPrefs.getInstance().getAdsVariantType(AppType.BROWSER.name)
      }
    }
    setIconSize()
    // Used instead of placementId in ad events whenever a searched text is present, and handed to
    // the adapter for its rows.
    smartPlacementId = AdIds.getAdId(
      "AppNextSDK",
      "smart_search",
      "smart_search_pre_fetch",
      "native",
      AppConstants2.ShareTarget.KEYBOARD
    )
    findViewById<RecyclerView>(R.id.rv_smart_search).layoutManager =
      LinearLayoutManager(
          mContext
      )
    // The adapter starts with an empty list; showVerticalView fills it through updateList.
    mVerticalAdapter =
      SmartSearchAdapter(
          mContext, theme.isLightTheme, ArrayList(),
          this, mCurrentPackage, smartPlacementId,
          installedApps
      )
    findViewById<RecyclerView>(R.id.rv_smart_search).adapter = mVerticalAdapter
    findViewById<RecyclerView>(R.id.rv_smart_search).itemAnimator = null
    // The strip stays hidden until five default ads are ready. checkTopBars(false) brings back the
    // keyboard top bars for store and launcher hosts.
    parentView?.visibility = View.GONE
    checkTopBars(false)
    pattern = Pattern.compile("[-\\\\|:]")

    val jsonFilePath =
      AppPreferences.getInstance().getFilePath(File.separator + "resources" + File.separator +
              "ad_list.json")
    // The dummy list is requested only when it is empty and ad_list.json exists; on completion,
    // PackageFilter's ads are added to it.
    if (dummyAdData.isEmpty() && FileUtils2.isFileExisting(jsonFilePath)) {
      ResourceDownloader2.getInstance()
              .requestDummyAppAdList(jsonFilePath, object :
              DownloadListener {
                  override fun onDownloadComplete(resultCode: Long) {
                      dummyAdData.addAll(PackageFilter.getInstance().ads)
              }
              })
    }

    // Starts the default-ad chain: campaign ads, then AppNext ads for the remaining slots, then
    // dummy ads if AppNext errors.
    mHorizontalAds.clear()
    getCampaignAds()

    // The same text colour goes to both title views of all five slots; only the background colours
    // differ between light and dark themes.
    if (this::theme.isInitialized) {
      if (theme.isLightTheme) {
        setBackgroundColor(Color.WHITE)
        findViewById<View>(R.id.down_arrow).setBackgroundResource(R.drawable.down_arrow)
        stripLayout.setBackgroundColor(Color.parseColor("#f1f3f4"))
        findViewById<AdViewLayout>(R.id.adView1).findViewById<TextView>(R.id.iconTextView).setTextColor(
          Color.BLACK
        )
        findViewById<AdViewLayout>(R.id.adView2).findViewById<TextView>(R.id.iconTextView).setTextColor(
          Color.BLACK
        )
        findViewById<AdViewLayout>(R.id.adView3).findViewById<TextView>(R.id.iconTextView).setTextColor(
          Color.BLACK
        )
        findViewById<AdViewLayout>(R.id.adView4).findViewById<TextView>(R.id.iconTextView).setTextColor(
          Color.BLACK
        )
        findViewById<AdViewLayout>(R.id.adView5).findViewById<TextView>(R.id.iconTextView).setTextColor(
          Color.BLACK
        )
        findViewById<AdViewLayout>(R.id.adView1).findViewById<TextView>(R.id.iconTextView2).setTextColor(
          Color.BLACK
        )
        findViewById<AdViewLayout>(R.id.adView2).findViewById<TextView>(R.id.iconTextView2).setTextColor(
          Color.BLACK
        )
        findViewById<AdViewLayout>(R.id.adView3).findViewById<TextView>(R.id.iconTextView2).setTextColor(
          Color.BLACK
        )
        findViewById<AdViewLayout>(R.id.adView4).findViewById<TextView>(R.id.iconTextView2).setTextColor(
          Color.BLACK
        )
        findViewById<AdViewLayout>(R.id.adView5).findViewById<TextView>(R.id.iconTextView2).setTextColor(
          Color.BLACK
        )
      } else {
        setBackgroundColor(Color.parseColor("#233236"))
        findViewById<View>(R.id.down_arrow).setBackgroundResource(R.drawable.down_arrow)
        stripLayout.setBackgroundColor(Color.parseColor("#222c31"))
        findViewById<AdViewLayout>(R.id.adView1).findViewById<TextView>(R.id.iconTextView).setTextColor(
          Color.WHITE
        )
        findViewById<AdViewLayout>(R.id.adView2).findViewById<TextView>(R.id.iconTextView).setTextColor(
          Color.WHITE
        )
        findViewById<AdViewLayout>(R.id.adView3).findViewById<TextView>(R.id.iconTextView).setTextColor(
          Color.WHITE
        )
        findViewById<AdViewLayout>(R.id.adView4).findViewById<TextView>(R.id.iconTextView).setTextColor(
          Color.WHITE
        )
        findViewById<AdViewLayout>(R.id.adView5).findViewById<TextView>(R.id.iconTextView).setTextColor(
          Color.WHITE
        )
        findViewById<AdViewLayout>(R.id.adView1).findViewById<TextView>(R.id.iconTextView2).setTextColor(
          Color.WHITE
        )
        findViewById<AdViewLayout>(R.id.adView2).findViewById<TextView>(R.id.iconTextView2).setTextColor(
          Color.WHITE
        )
        findViewById<AdViewLayout>(R.id.adView3).findViewById<TextView>(R.id.iconTextView2).setTextColor(
          Color.WHITE
        )
        findViewById<AdViewLayout>(R.id.adView4).findViewById<TextView>(R.id.iconTextView2).setTextColor(
          Color.WHITE
        )
        findViewById<AdViewLayout>(R.id.adView5).findViewById<TextView>(R.id.iconTextView2).setTextColor(
          Color.WHITE
        )
      }
    }

    // Tapping the arrow plays the collapse transition. Its completion listener below hides the
    // strip.
    findViewById<View>(R.id.down_arrow).setOnClickListener {
      findViewById<MotionLayout>(R.id.frame_parent).setTransition(
        R.id.startQuickSearch,
        R.id.endQuickSearch
      )
      findViewById<MotionLayout>(R.id.frame_parent).transitionToEnd()
    }

    val listener = object : MotionLayout.TransitionListener {
      override fun onTransitionTrigger(
        motionLayout: MotionLayout?,
        triggerId: Int,
        positive: Boolean,
        progress: Float
      ) {
      }

      override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {
      }

      override fun onTransitionChange(
        motionLayout: MotionLayout,
        startId: Int,
        endId: Int,
        progress: Float
      ) {
      }

      override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
        // Progress 0 means the layout is back in its start state; any other completed position
        // hides the strip, logs the event and restores the top bars.
        if (findViewById<MotionLayout>(R.id.frame_parent).progress != 0f) {
          hideView()
        }
      }
    }

    findViewById<MotionLayout>(R.id.frame_parent).setTransitionListener(listener)
  }

  /**
   * Asks AppNext for remainingAdSize ads for the host package. Each onAdLoaded call is counted,
   * and the strip renders when the count equals the request. For example, 2 campaign ads lead to a
   * request of 3, and the third callback renders five items.
   */
  private fun loadDefaultAppNextAds(remainingAdSize: Int) {
    var totalAds = 0
    val timestamp = System.currentTimeMillis()
    AdLoader.getAdsByPackage(
        BobbleApp.getInstance().applicationContext, placementId,
        mCurrentPackage, NativeAdRequest(), object : NativeAdListener() {
      override fun onAdLoaded(ad: NativeAd?, adCreativeType: AppnextAdCreativeType?) {
        super.onAdLoaded(ad, adCreativeType)

        // Counts every callback, including one with a null ad, so a null still moves the strip
        // toward rendering.
        totalAds += 1
        ad?.let { mHorizontalAds.add(ad) }
        if (totalAds == remainingAdSize) {
          AdEventTracker.logAdsLoaded(timestamp, false, placementId)
          loadAds(mHorizontalAds, "")
          parentView?.visibility = View.VISIBLE
          checkTopBars(true)
          checkTopBars(true)
        }
      }

      override fun onError(ad: NativeAd?, error: AppnextError?) {
        super.onError(ad, error)
        when {
          // Enough ads have arrived before the error, so the strip is rendered from what is
          // already in mHorizontalAds.
          mHorizontalAds.isNotEmpty() && mHorizontalAds.size >= remainingAdSize -> {
            loadAds(mHorizontalAds, "")
          }
          // Dummy ads from the start of the list fill the strip up to five. With 2 ads in the
          // list, dummy items 0, 1 and 2 are appended.
          dummyAdData.isNotEmpty() && (dummyAdData.size + mHorizontalAds.size) >= HORIZONTAL_AD_COUNT -> {
            mHorizontalAds.addAll(
                dummyAdData.subList(
                    0,
                    HORIZONTAL_AD_COUNT - mHorizontalAds.size
                )
            )
            loadAds(mHorizontalAds, "")
          }
          else -> {
            // With too few ads, the strip stays hidden and the failure is logged with the AppNext
            // error message.
            parentView?.visibility = View.GONE
            checkTopBars(false)
            checkTopBars(false)
            AdEventTracker.logAdsFailed(timestamp, error?.errorMessage, false, placementId)
          }
        }
      }
    }, remainingAdSize)
  }

  /**
   * Store and launcher hosts get 44dp icons with radius 10 and hidden top bars; browser hosts get
   * 28dp icons with radius 6. Any other package keeps the layout's sizes.
   */
  private fun setIconSize() {
    when {
      PackageFilter.getInstance().isStoreApp(mCurrentPackage)
              || PackageFilter.getInstance().isLauncherApp(mCurrentPackage) -> {
        if (parentView != null) {
          changeIconSize(44, 10f)
        }
        KeyboardSwitcher.getInstance().hideTopBars()
      }

      PackageFilter.getInstance().isBrowserApp(mCurrentPackage) -> {
        if (parentView != null) {
          changeIconSize(28, 6f)
        }
      }
    }
  }

  /**
   * Requests internal campaign ads (the argument 5) on the TaskExecutor thread, parses the "ads"
   * array and filters each campaign against installedApps as loaded at that moment. The result is
   * handled on the main thread, where the remaining slots are requested from AppNext.
   */
  fun getCampaignAds() {
    Log.d("QuickSearchView", "internalPlacementId: $internalPlacementId")
    AdManager.buildAdRequest(mCurrentPackage, internalPlacementId, 5, null)
            .subscribeOn(Schedulers.from(TaskExecutor.getExecutor()))
            .map(object : Function<String, ArrayList<CampaignAdModel>> {
                override fun apply(t: String): ArrayList<CampaignAdModel> {
                    Log.d("QuickSearchView", "map: $t")
                    val jsonObj = JSONObject(t)
                    val list = ArrayList<CampaignAdModel>()
                    // A response without an "ads" array, or with an empty one, yields an empty
                    // list, so all five slots are requested from AppNext.
                    if (jsonObj.has("ads") && jsonObj.getJSONArray("ads").length() > 0) {
                        val listType = object : TypeToken<ArrayList<CampaignAdModel>>() {}.type
                        val campaigns = BobbleApp.getInstance().gson
                            .fromJson<ArrayList<CampaignAdModel>>(
                                jsonObj.getJSONArray("ads").toString(), listType
                            )
                        for (adModel in campaigns) {
                            // ads without any package filter are always shown
                            if (adModel.packageFilters?.blacklisted.isNullOrEmpty()
                                    && adModel.packageFilters?.whitelisted.isNullOrEmpty()
                            ) {
                                list.add(adModel)
                                continue
                            }
                            // A blacklisted campaign is added once when none of its listed
                            // packages is installed.
                            adModel.packageFilters?.blacklisted?.let { blacklisted ->
                                if (blacklisted.isNotEmpty()
                                        && blacklisted.none { isInstalledApplication(it) }) list.add(adModel)
                            }
                            // A whitelisted campaign is added once for each of its packages that
                            // is installed.
                            adModel.packageFilters?.whitelisted?.let { whitelisted ->
                                for (item in whitelisted) {
                                    if (isInstalledApplication(item)) list.add(adModel)
                                }
                            }
                        }
                    }
                    return list
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : MaybeObserver<List<CampaignAdModel>> {
                        override fun onComplete() {
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        // Campaigns go first in the strip. For example, 2 campaigns leave 5 - 2 =
                        // 3 slots for AppNext.
                        override fun onSuccess(data: List<CampaignAdModel>) {
                            if (data.isNotEmpty()) {
                                mHorizontalAds.addAll(data)
                                loadDefaultAppNextAds(5 - data.size)
                            } else {
                                loadDefaultAppNextAds(5)
                            }
                        }

                        // A failed or unparsable campaign request falls back to asking AppNext for
                        // all five slots.
                        override fun onError(e: Throwable) {
                            loadDefaultAppNextAds(5)
                        }
                    })
    }

    /**
     * Loads the recent app list on the io scheduler, turns a null list into an empty one, and
     * appends the result to installedApps on the main thread. Errors are only printed.
     */
    fun fetchInstalledApps() {
        AppNextCachedAds.getInstance().getRecentAppList(context, true)
                .map(Function<ArrayList<AppNextCachedAds.AppInfo>?, ArrayList<AppNextCachedAds.AppInfo?>> { appInfos ->
                    ArrayList<AppNextCachedAds.AppInfo?>(appInfos ?: emptyList())
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<ArrayList<AppNextCachedAds.AppInfo?>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(appList: ArrayList<AppNextCachedAds.AppInfo?>) {
                        installedApps.addAll(appList)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
    }

    /**
     * Runs when the collapse transition ends away from its start: it hides the strip, logs the
     * dismissal with a seconds timestamp and shows the top bars again.
     */
    private fun hideView() {
        parentView?.visibility = View.GONE
        EventTracker.getInstance().logEventAt(
            "kb_home",
            "feature", "quick_search_tool_disappeared",
            "", System.currentTimeMillis() / 1000
        )
        KeyboardSwitcher.getInstance().showTopBars()
    }

    /**
     * Only store and launcher hosts toggle the keyboard top bars; for other hosts the bars are
     * left as they are.
     */
    fun checkTopBars(parentViewVisible: Boolean) {
        val currentPackage = mCurrentPackage
        when {
            PackageFilter.getInstance().isStoreApp(currentPackage)
                    || PackageFilter.getInstance().isLauncherApp(currentPackage) -> {
                if (parentViewVisible) {
                    KeyboardSwitcher.getInstance().hideTopBars()
                } else {
                    KeyboardSwitcher.getInstance().showTopBars()
                }
            }
            else -> {
            }
        }
    }

    /**
     * With fewer than five items, nothing changes. Otherwise the first five fill adView1 to
     * adView5 and any extra items are ignored.
     */
    private fun loadAds(nativeAdList: ArrayList<Any>, searchedText: String?) {
        if (nativeAdList.size < 5) {
            return
        }
        parentView?.visibility = View.VISIBLE
        checkTopBars(true)

        showAd(nativeAdList[0], findViewById<AdViewLayout>(R.id.adView1), searchedText)
        showAd(nativeAdList[1], findViewById<AdViewLayout>(R.id.adView2), searchedText)
        showAd(nativeAdList[2], findViewById<AdViewLayout>(R.id.adView3), searchedText)
        showAd(nativeAdList[3], findViewById<AdViewLayout>(R.id.adView4), searchedText)
        showAd(nativeAdList[4], findViewById<AdViewLayout>(R.id.adView5), searchedText)

        // The first render with smart search enabled starts the typing pipeline and feeds it the
        // text already in the field.
        if (mIsAppNExtSmartSearchEnable && !mGetCategoryPublishSubject.hasObservers()) {
            fetchAds()
            getCurrentText(mTextOnField, mWordComposer)
        }
    }

    /**
     * Waits until 100 ms pass without new text, then runs the filter list and the category lookup
     * in parallel on io. switchMap drops work for an older query. The zip keeps only the category
     * pair and runs once both finish. Rendering takes the mFilterList lock so that a background
     * publishFilterLists cannot rewrite the lists mid-render.
     */
    private fun fetchAds() {
        mDisposable = mGetCategoryPublishSubject.debounce(100, TimeUnit.MILLISECONDS)
          .observeOn(Schedulers.io())
          .switchMap(Function<String, Observable<Pair<String, List<Any>?>>> { query ->
            generateFilterList(query)
              .zipWith(
                getCategories(mLastTypedText),
                BiFunction<ArrayList<Any>, Pair<String, List<Any>?>, Pair<String, List<Any>?>> { _, categories ->
                  categories
                })
          })
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
            Consumer<Pair<String, List<Any>?>> { t -> synchronized(mFilterList) { refreshSearchAds(t) } },
            Consumer<Throwable> { it.printStackTrace() })
    }

    /**
     * Fills one slot by ad type. An AppNext NativeAd uses the SDK ad view; dummy, installed-app
     * and campaign items hide that view and use the ll_dummy layout. Events use placementId when
     * searchedText is empty and smartPlacementId otherwise; campaign ads always use
     * internalPlacementId.
     */
    fun showAd(nativeAd: Any, adViewParent: View, searchedText: String?) {
        when (nativeAd) {
            is NativeAd -> {
                val isInstalled = isInstalledApplication(nativeAd.appPackageName)
                if (mTextOnField.isEmpty() || mTextOnField.length < 1)
                    AdEventTracker.logAdImpression(
                        nativeAd.appPackageName,
                        searchedText, "Horizontal",
                        nativeAd.categories, if (searchedText.isNullOrEmpty()) {
                            placementId
                        } else smartPlacementId,
                        "appNext",
                        !searchedText.isNullOrBlank(), mDictName,
                        if (mVariant == 2) "A" else "B"
                    )

                adViewParent.findViewById<NativeAdView>(R.id.adView).visibility = View.VISIBLE
                adViewParent.findViewById<LinearLayout>(R.id.ll_nativead_child).visibility =
                    View.VISIBLE
                adViewParent.findViewById<RoundCornerImageView>(R.id.iconImageView).visibility =
                    View.VISIBLE
                adViewParent.findViewById<TextView>(R.id.iconTextView).visibility = View.VISIBLE

                adViewParent.findViewById<LinearLayout>(R.id.ll_dummy).visibility = View.GONE

                adViewParent.findViewById<RoundCornerImageView>(R.id.iconImageView)?.let {
                    nativeAd.downloadAndDisplayImage(
                        mContext,
                        adViewParent.findViewById<RoundCornerImageView>(R.id.iconImageView), nativeAd.iconURL
                    )
                }
                // For example, "Maps - Navigate" is shown as "Maps ", because the title is cut
                // just before the first matched separator.
                matcher = pattern.matcher(nativeAd.adTitle)
                val title: String = if (matcher.find()) {
                    nativeAd.adTitle.subSequence(0, matcher.start()).toString()
                } else {
                    nativeAd.adTitle
                }
                adViewParent.findViewById<TextView>(R.id.iconTextView).text = title

                // For an installed app, a tap opens the app and logs the click; otherwise the SDK
                // handles the tap through registerClickableViews, and onAdClicked below logs it.
                if (isInstalled) {
                    adViewParent.findViewById<NativeAdView>(R.id.adView)
                            .setOnClickListener {
                                openTargetApplication(nativeAd)
                                AdEventTracker.logAdClick(
                                    nativeAd.appPackageName,
                                    searchedText, "Horizontal",
                                    nativeAd.categories, if (searchedText.isNullOrEmpty()) {
                                        placementId
                                    } else smartPlacementId,
                                    "appNext",
                                    !searchedText.isNullOrBlank(), mDictName,
                                    if (mVariant == 2) "A" else "B"
                                )
                            }
                } else {
                    nativeAd.registerClickableViews(adViewParent.findViewById<NativeAdView>(R.id.adView))
                }

                nativeAd.setPrivacyPolicyPosition(2)
                nativeAd.setPrivacyPolicyVisibility(1)
                nativeAd.setNativeAdView(adViewParent.findViewById<NativeAdView>(R.id.adView))
                nativeAd.setAdListener(object : NativeAdListener() {
                    override fun onAdClicked(p0: NativeAd?) {
                        super.onAdClicked(p0)
                        AdEventTracker.logAdClick(
                            nativeAd.appPackageName,
                            searchedText, "Horizontal",
                            nativeAd.categories, if (searchedText.isNullOrEmpty()) {
                                placementId
                            } else smartPlacementId,
                            "appNext",
                            !searchedText.isNullOrBlank(), mDictName,
                            if (mVariant == 2) "A" else "B"
                        )
                    }
                })
            }

            is DummyAdData -> {
                if (mTextOnField.isEmpty() || mTextOnField.length < 1)
                    AdEventTracker.logAdImpression(
                        nativeAd.appId,
                        searchedText, "Horizontal",
                        "", if (searchedText.isNullOrEmpty()) {
                            placementId
                        } else smartPlacementId,
                        "local",
                        !searchedText.isNullOrBlank(), mDictName, if (mVariant == 2) "A" else "B"
                    )

                val isInstalled = isInstalledApplication(nativeAd.appId)
                adViewParent.findViewById<NativeAdView>(R.id.adView).visibility = GONE
                adViewParent.findViewById<LinearLayout>(R.id.ll_nativead_child).visibility = GONE
                adViewParent.findViewById<RoundCornerImageView>(R.id.iconImageView).visibility =
                    GONE
                adViewParent.findViewById<TextView>(R.id.iconTextView).visibility = GONE

                adViewParent.findViewById<LinearLayout>(R.id.ll_dummy).visibility = VISIBLE

                if (ShareUtils2.isActivityAlive(mContext)) {
                    Glide.with(mContext).load(nativeAd.iconURL)
                            .placeholder(ColorDrawable(GeneralUtils.getRandomDrawableColor(mContext)))
                            .into(adViewParent.findViewById<RoundCornerImageView>(R.id.iconImageView2))
                }
                // Uses the name for the current language, falls back to English, and ends up empty
                // when neither exists.
                var title = nativeAd.name[languageCode] ?: ""
                if (title.isEmpty()) {
                    title = nativeAd.name[englishLangCode] ?: ""
                }
                matcher = pattern.matcher(title)
                if (matcher.find()) {
                    title = title.subSequence(0, matcher.start()).toString()
                }
                adViewParent.findViewById<TextView>(R.id.iconTextView2).text = title
                adViewParent.findViewById<LinearLayout>(R.id.ll_dummy).setOnClickListener {
                    // An installed app is launched; without an appId the clickURL opens in the
                    // host package; otherwise the Play Store listing opens.
                    when {
                        isInstalled -> openTargetApplication(nativeAd)
                        nativeAd.appId.isNullOrEmpty() -> ShareUtils2.openUrlInPackage(
                            mCurrentPackage,
                            mContext, nativeAd.clickURL
                        )
                        else -> ShareUtils2.openPlayStoreListing(nativeAd.appId, mContext)
                    }
                    AdEventTracker.logAdClick(
                        nativeAd.appId,
                        searchedText, "Horizontal",
                        "", if (searchedText.isNullOrEmpty()) {
                            placementId
                        } else smartPlacementId,
                        "local",
                        !searchedText.isNullOrBlank(), mDictName,
                        if (mVariant == 2) "A" else "B"
                    )
                }
            }
            is AppNextCachedAds.AppInfo -> {
                if (mTextOnField.isEmpty() || mTextOnField.length < 1)
                    AdEventTracker.logAdImpression(
                        nativeAd.pname,
                        searchedText, "Horizontal",
                        "", if (searchedText.isNullOrEmpty()) {
                            placementId
                        } else smartPlacementId,
                        "local",
                        !searchedText.isNullOrBlank(), mDictName,
                        if (mVariant == 2) "A" else "B"
                    )

                adViewParent.findViewById<NativeAdView>(R.id.adView).visibility = GONE
                adViewParent.findViewById<LinearLayout>(R.id.ll_nativead_child).visibility = GONE
                adViewParent.findViewById<RoundCornerImageView>(R.id.iconImageView).visibility =
                    GONE
                adViewParent.findViewById<TextView>(R.id.iconTextView).visibility = GONE

                adViewParent.findViewById<LinearLayout>(R.id.ll_dummy).visibility = VISIBLE
                // Any exception while loading the app icon, such as an uninstalled package, is
                // ignored and leaves the image the slot already had.
                try {
                    if (ShareUtils2.isActivityAlive(mContext)) {
                        val icon =
                            mContext.packageManager.getApplicationIcon(nativeAd.pname)
                        adViewParent.findViewById<RoundCornerImageView>(R.id.iconImageView2)
                            .setImageDrawable(icon)
                    }
                } catch (ex: Exception) {

                }

                var title = nativeAd.appname
                matcher = pattern.matcher(title)
                if (matcher.find()) {
                    title = title.subSequence(0, matcher.start()).toString()
                }
                adViewParent.findViewById<TextView>(R.id.iconTextView2).text = title
                adViewParent.findViewById<LinearLayout>(R.id.ll_dummy)
                        .setOnClickListener {
                            openTargetApplication(nativeAd)
                            AdEventTracker.logAdClick(
                                nativeAd.pname,
                                searchedText, "Horizontal",
                                "", if (searchedText.isNullOrEmpty()) {
                                    placementId
                                } else smartPlacementId,
                                "local",
                                !searchedText.isNullOrBlank(), mDictName,
                                if (mVariant == 2) "A" else "B"
                            )
                        }
            }

            is CampaignAdModel -> {
                adViewParent.findViewById<NativeAdView>(R.id.adView).visibility = GONE
                adViewParent.findViewById<LinearLayout>(R.id.ll_nativead_child).visibility = GONE
                adViewParent.findViewById<RoundCornerImageView>(R.id.iconImageView).visibility =
                    GONE
                adViewParent.findViewById<TextView>(R.id.iconTextView).visibility = GONE

                adViewParent.findViewById<LinearLayout>(R.id.ll_dummy).visibility = VISIBLE

                if (ShareUtils2.isActivityAlive(mContext)) {
                    Glide.with(mContext).load(nativeAd.iconURL)
                            .placeholder(ColorDrawable(GeneralUtils.getRandomDrawableColor(mContext)))
                            .into(adViewParent.findViewById<RoundCornerImageView>(R.id.iconImageView2))
                }
                // Campaign impressions are logged on every render, whatever the field text.
                AdEventTracker.logAdImpression(
                    nativeAd.title,
                    searchedText, "Horizontal",
                    "", internalPlacementId,
                    "internal_ad",
                    !searchedText.isNullOrBlank(), mDictName, if (mVariant == 2) "A" else "B"
                )
                // Title-cased with getTitleCase; for example "music player" becomes "Music
                // Player".
                adViewParent.findViewById<TextView>(R.id.iconTextView2).text =
                    nativeAd.title?.getTitleCase() ?: ""
                adViewParent.findViewById<LinearLayout>(R.id.ll_dummy)
                        .setOnClickListener {
                            AdEventTracker.logAdClick(
                                nativeAd.title,
                                searchedText, "Horizontal",
                                "", internalPlacementId,
                                "internal_ad",
                                !searchedText.isNullOrBlank(), mDictName,
                                if (mVariant == 2) "A" else "B"
                            )
                            ShareUtils2.openUrlInPackage(mCurrentPackage, mContext, nativeAd.clickURL)
                        }
            }
            else -> {

            }
        }
    }

    /**
     * Launches the app behind an AppNext, dummy or installed-app item through its launch intent. A
     * package without one is skipped; launch errors are logged. Any other type does nothing.
     */
    private fun openTargetApplication(ad: Any) {
        if (ad is NativeAd && !ad.appPackageName.isNullOrEmpty()) {
            try {
                context.packageManager.getLaunchIntentForPackage(ad.appPackageName)?.let {
                    context.startActivity(it)
                }
            } catch (ex: Exception) {
                Logger.logError("Error in opening app " + ad.appPackageName)
            }
        }
        if (ad is DummyAdData && !ad.appId.isNullOrEmpty()) {
            try {
                context.packageManager.getLaunchIntentForPackage(ad.appId)?.let {
                    context.startActivity(it)
                }
            } catch (ex: Exception) {
                Logger.logError("Error in opening app " + ad.appId)
            }
        }
        if (ad is AppNextCachedAds.AppInfo && !ad.pname.isNullOrEmpty()) {
            try {
                context.packageManager.getLaunchIntentForPackage(ad.pname)?.let {
                    context.startActivity(it)
                }
            } catch (ex: Exception) {
                Logger.logError("Error in opening app " + ad.pname)
            }
        }
    }

    /**
     * Linear scan of installedApps by pname; a null or empty name returns false.
     */
    fun isInstalledApplication(packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) {
            return false
        }

        for (app in installedApps) {
            if (packageName == app?.pname) {
                return true
            }
        }
        return false
    }

    fun changeIconSize(iconDP: Int, radius: Float?) {
        findViewById<AdViewLayout>(R.id.adView1).changeIconSizeTo(iconDP, radius)
        findViewById<AdViewLayout>(R.id.adView2).changeIconSizeTo(iconDP, radius)
        findViewById<AdViewLayout>(R.id.adView3).changeIconSizeTo(iconDP, radius)
        findViewById<AdViewLayout>(R.id.adView4).changeIconSizeTo(iconDP, radius)
        findViewById<AdViewLayout>(R.id.adView5).changeIconSizeTo(iconDP, radius)
    }

    /**
     * init has already run with mCanShowIt true, so an unallowed package is caught here after the
     * fact: the strip is hidden and the top bars return.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mCanShowIt = ShareUtils2.isPackageAllowed(mCurrentPackage)
        if (!mCanShowIt) {
            parentView?.let {
                it.setVisibility(GONE)
                checkTopBars(false)
            }
        }
    }

  /**
   * Checks run in order. It skips once after a commit, ignores a repeat of mLastTypedText (" Maps"
   * after "maps" is dropped), and ignores input while smart search is off. When
   * mCanShowSmartSearch is false, the default strip comes back. Otherwise it stores the text and,
   * only when a network is connected, pushes it to the pipeline; empty text restores the default
   * view.
   */
  fun getCurrentText(typedText: String, wordComposer: WordComposer) {
    if (mIsSearchedTextClick) {
      mIsSearchedTextClick = false
      return
    }

    if (mIsAppNExtSmartSearchEnable
      && typedText.trim().toString().equals(mLastTypedText.trim().toString(), true)) {
      return
    }
    if (!mIsAppNExtSmartSearchEnable) {
      return
    }

    if (!mCanShowSmartSearch) {
      showHorizontalView()
      return
    }
    mLastTypedText = typedText
    mTextOnField = typedText
    mWordComposer = wordComposer

    if (NetworkInfoHelper.isNetworkConnected(mContext)) {
      if (StringUtils2.isNotEmpty(mLastTypedText) && mLastTypedText.length >= 1) {
        // Resubscribes when the earlier subscription was disposed or never made, so the push below
        // has a receiver.
        if (mDisposable?.isDisposed() == true || !mGetCategoryPublishSubject.hasObservers()) {
          mDisposable?.dispose()
          fetchAds()
        }
        mGetCategoryPublishSubject.onNext(mLastTypedText)
      } else if (StringUtils2.isEmpty(mLastTypedText) || mLastTypedText.length < 1) {
        showHorizontalView()
      }
    }
  }

  /**
   * Lazily loads a category source for the active layout, turns the query into a comma-separated
   * list of categories, stores it in mLastCategory, and asks getMatchingAds for 3 ads (vertical)
   * or 5 ads (otherwise). Any exception gives the same matching call using the current
   * mLastCategory.
   */
  private fun getCategories(query: String): Observable<Pair<String, List<Any>?>> {
    return Observable.fromCallable(Callable<Pair<String, List<Any>?>> {
      var res = ""
      if (categoriesSmartSearch == null && categoriesDict == null && mIsAppNExtSmartSearchEnable) {
        layoutsModel = ActiveLanguagesHolder.getInstance().activeLayout
        languageCode = layoutsModel?.languageCode ?: "en"

        var link: String? = null
        // The category dictionary URI is preferred, with the mapping URI as the fallback: Play
        // Store links for store hosts and browser links for everything else.
        link = if (mIsAppStore) {
          layoutsModel?.appnextPlaystoreCategoryDictionaryURI ?:
          layoutsModel?.appnextPlaystoreCategoryMappingURI
        } else {
          layoutsModel?.appnextBrowserCategoryDictionaryURI ?:
          layoutsModel?.appnextBrowserCategoryMappingURI
        }

        // Without a link, smart search is switched off and the pair ("", null) is returned, which
        // refreshSearchAds answers by showing the default strip.
        if (!StringUtils2.isNotEmpty(link)) {
          categoriesSmartSearch = null
          mCanShowSmartSearch = false
          categoriesDict = null
          return@Callable Pair("", null)
        }

        // Drops everything up to and including the first separator; for example, "/a/b.dict" gives
        // "a/b.dict".
        mDictName = link!!.substring(link.indexOf(File.separator) + 1)

        if (link.endsWith(".dict")) {
          categoriesDict = ReadOnlyBinaryDictionary(
                  link, 0, FileUtils2.getFileLength(link),
                  false, LocaleUtils.constructLocaleFromString(languageCode),
                  "main"
          )
        } else {
          categoriesDict = null
          categoriesSmartSearch = BobbleTransliterator()
          categoriesSmartSearch?.init(link, "", "", "")
        }
        mCanShowSmartSearch = true
      }

      // Two lookups are made: suggestions following the cached word in the composer, and
      // suggestions following the whole query. The second, joined with commas, is the first
      // candidate category string.
      if (categoriesDict != null) {
        val personalisedTransliteration = getPersonalisedTransliteration(
                  mWordComposer, categoriesDict!!, PrevWordsInfo(
                  PrevWordsInfo.WordInfo(mWordComposer.actualWordCache)
          )
          )

        val suggestions = getPersonalisedTransliteration(
                  WordComposer(), categoriesDict!!, PrevWordsInfo(
                  PrevWordsInfo.WordInfo(query)
          )
          )
        mLastCategory.clear()
        res = if (suggestions.isNotEmpty()) {
          suggestions.joinToString(",")
        } else {
          ""
        }
        // Walks the first lookup's results from the end. It takes words that differ from the last
        // typed word and either start with it or are the first one visited, then adds each word's
        // top follow-up suggestion if it is not already present. The loop stops once three entries
        // are counted.
        if (personalisedTransliteration.isNotEmpty()) {
          var currentSize = 0
          if (res.isNotBlank()) {
            mLastCategory.add(res)
            currentSize++
          }
          val words = query.trim().toString().split(" ")
          var index = 0
          val iterator = personalisedTransliteration.reversed().iterator()
          while (iterator.hasNext()) {
            val info = iterator.next()
            if ((info != null && !info.mWord.equals(words[words.size - 1], true))
                && (info.mWord.startsWith(words[words.size - 1], true) || index == 0)) {
              val localSuggestions =
                      getPersonalisedTransliteration(
                              WordComposer(), categoriesDict!!, PrevWordsInfo(
                              PrevWordsInfo.WordInfo(info.mWord)
                      )
                      )
              val localString =
                      if (localSuggestions.isNotEmpty()) {
                        localSuggestions[0]?.mWord ?: ""
                      } else {
                        ""
                      }
              if (!mLastCategory.contains(localString)) {
                mLastCategory.add(localString)
              }
              // Counts the entry even when a duplicate was not added, so duplicates still use up
              // one of the three places.
              currentSize++
            }

            if (currentSize >= 3) {
              break
            }
            index++
          }
          res = mLastCategory.joinToString(",")
        }
      } else {
        res = categoriesSmartSearch?.getTransliteration(query) ?: ""
      }

      // Splits at commas and trims each piece; for example, "games, music" becomes ["games",
      // "music"].
      mLastCategory.clear()
      if (StringUtils2.isNotEmpty(res)) {
        val categories = res.split(",").joinToString(",") {
                    it.trim()
                }.split(",")
        mLastCategory.addAll(categories)
      }

      return@Callable when (mVariant) {
        1 -> {//vertical
          AppNextAdsData.getMatchingAds(
                  query, 3,
                  mHorizontalAds, mLastCategory, placementId,
                  if (mVariant == 2) "A" else "B",
                  mDictName
          )
        }
        else -> {//horizontal
          AppNextAdsData.getMatchingAds(
                  query, 5,
                  mHorizontalAds, mLastCategory, placementId,
                  if (mVariant == 2) "A" else "B",
                  mDictName
          )
        }
      }

    })
            .onErrorReturn(Function<Throwable, Pair<String, List<Any>?>> {
              when (mVariant) {
                1 -> {
                  AppNextAdsData.getMatchingAds(
                          query, 3,
                          mHorizontalAds, mLastCategory, placementId,
                          if (mVariant == 2) "A" else "B",
                          mDictName
                  )
                }
                else -> {
                  AppNextAdsData.getMatchingAds(
                          query, 5,
                          mHorizontalAds, mLastCategory, placementId,
                          if (mVariant == 2) "A" else "B",
                          mDictName)
                }
              }
            })
            .subscribeOn(Schedulers.io())
  }

  /**
   * Shows the default strip when smart search is off, the query is empty or no matching list came
   * back. Otherwise it rebuilds nativeAds with installed-app matches first, then category matches
   * through addUniqueData, and hands off to showSmartSuggestion.
   */
  private fun refreshSearchAds(result: Pair<String, List<Any>?>) {
    when {
      !mCanShowSmartSearch || StringUtils2.isEmpty(mLastTypedText) ||
              mLastTypedText.length < 1 || result.second == null -> {
        showHorizontalView()
      }
      mCanShowSmartSearch && mIsAppNExtSmartSearchEnable && result.second != null -> {
        result.second.let {
          nativeAds.clear()
          if (mAppList.isNotEmpty()) {
            nativeAds.addAll(mAppList)
          }

          if (it!!.isNotEmpty()) {
            AppNextAdsData.addUniqueData(nativeAds, it)
          }
          showSmartSuggestion()
        }
      }
      else -> showHorizontalView()
    }
  }

    /**
     * Applies only to variant 1 with results. The adapter gets the results, and if the list is
     * hidden while text is present, the view animates from the ad strip to the list.
     */
    private fun showVerticalView() {
        if (mVariant == 1 && nativeAds.isNotEmpty()) {//vertical
            mVerticalAdapter?.updateList(
                    nativeAds,
                    languageCode, mLastTypedText, mDictName
            )

      if (findViewById<RecyclerView>(R.id.rv_smart_search).visibility != View.VISIBLE
              && StringUtils2.isNotEmpty(mLastTypedText)
              && mLastTypedText.length >= 1) {
        // Both views are set up before the animation: the strip stays on screen and the list is
        // laid out invisibly, so resizeAnimation can measure the list and swap them at the end.
        findViewById<LinearLayout>(R.id.ll_adParent).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_smart_search).visibility = View.INVISIBLE
        resizeAnimation(findViewById<LinearLayout>(R.id.ll_adParent), findViewById<RecyclerView>(R.id.rv_smart_search))
      }
    }
  }

    /**
     * Merges the prefix filter items into nativeAds. In variant 2, fewer than five results are
     * topped up from the default ads and then shown in the slots. In variant 1, the list shows
     * only once at least three results exist.
     */
    private fun showSmartSuggestion() {
        AppNextAdsData.addUniqueData(
                nativeAds,
                mFilterList,
            if (!mIsCategoryNew && nativeAds.size > 0 && mVariant == 2) 0 else -1
        )

        if (mVariant == 2) {//horizontal
            if (nativeAds.size < 5) {
                AppNextAdsData.addUniqueData(nativeAds, mHorizontalAds)
            }
            loadAds(nativeAds, mLastTypedText)
        } else if (nativeAds.size >= 3) {
            showVerticalView()
        }
    }

  /**
   * For launcher hosts in variant 2, installed apps whose names start with the query are taken
   * first, and five of them end the search. Dummy ads whose names start with any query word
   * follow, capped at 3 (vertical) or 5. Vertical results below three are padded with web
   * suggestions. An error returns the current mFilterList.
   */
  private fun generateFilterList(query: String): Observable<ArrayList<Any>> {
    return Observable.fromCallable(Callable<ArrayList<Any>> {
      val filterList = ArrayList<Any>()
      val appList = ArrayList<Any>()
      val forLauncher: ArrayList<String> = ArrayList()

      if (mVariant == 2 &&
      PackageFilter.getInstance().isLauncherApp(mCurrentPackage)) {
        for (app in installedApps) {
          val appname = app?.appname
          if (app != null && appname != null && appname.startsWith(query, true)) {
            if (!appList.contains(app)) {
              appList.add(app)
            }
            forLauncher.add(app.pname)
            if (appList.size >= 5) {
              publishFilterLists(filterList, appList)
              // The published filter list is still empty here, so the render builds the result
              // from mAppList alone.
              return@Callable appList
            }
          }
        }
      }

      // Words are lower-cased and tried longest first; for example, "Free Music Player" gives
      // ["player", "music", "free"].
      val list = query.lowercase(Locale.getDefault()).trim().toString().split(" ")
        .sortedByDescending { it.length }

      for (ad in dummyAdData) {
        for (index in list) {
          var title = ad.name[languageCode] ?: ""
          if (title.isEmpty()) {
            title = ad.name[englishLangCode] ?: ""
          }
          // Each word is matched against the start of the title. A dummy ad for an app already
          // listed from installedApps is left out.
          if (title.trim().toString().startsWith(index.trim().toString(), true)) {
            if (!filterList.contains(ad)
                    && !forLauncher.contains(ad.appId)) {
              filterList.add(ad)
            }
            if (mVariant == 1 && filterList.size >= 3) {
              return@Callable publishFilterLists(filterList, appList)
            }

            if (filterList.size >= 5) {
              return@Callable publishFilterLists(filterList, appList)
            }
          }
        }
      }

        if (mVariant == 1 && filterList.size < 3) {
            // Pads the list to three; for example, one dummy match allows up to two web
            // suggestions, which are added as plain strings.
            filterList.addAll(getAutoFillSuggestion(query).take(3 - filterList.size))
            return@Callable publishFilterLists(filterList, appList)
        }

        return@Callable publishFilterLists(filterList, appList)
    }).onErrorReturn(Function<Throwable, ArrayList<Any>> {
            mFilterList
    }).subscribeOn(Schedulers.io())
    }

    /**
     * Copies the built lists into mFilterList and mAppList under the lock held while rendering.
     */
    private fun publishFilterLists(filterList: ArrayList<Any>, appList: ArrayList<Any>): ArrayList<Any> {
        synchronized(mFilterList) {
            mFilterList.clear()
            mFilterList.addAll(filterList)
            mAppList.clear()
            mAppList.addAll(appList)
        }
        return filterList
    }

    /**
     * Collects up to three "searchString" values from the response. A failed request gives "",
     * which fails JSON parsing, so the handler returns an empty list.
     */
    private fun getAutoFillSuggestion(query: String): ArrayList<Any> {
        // blockingGet at the end holds the calling thread, the io callable in generateFilterList,
        // until the request finishes.
        return ApiRequests.searchWeb(mCurrentPackage, query)
                .onErrorReturn(Function<Throwable, String> { "" })
                .map(Function<String, ArrayList<Any>> {
                    val jsonObject = JSONObject(it)
                    val jsonArray = jsonObject.getJSONArray("suggestions")
                    val suggestions = ArrayList<Any>()
          for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val searchedString = jsonObject.get("searchString")
            suggestions.add(searchedString)
            if (suggestions.size >= 3) {
              break
            }
          }
          return@Function suggestions
        })
        .onErrorReturn(Function<Throwable, ArrayList<Any>> {
          ArrayList<Any>()
        })
        .blockingGet() as ArrayList<Any>
    }

  /**
   * In variant 1, if the ad strip is not visible, the view animates from the list back to the
   * strip. Then it shows the default ads again when five are available and clears the search
   * results.
   */
  private fun showHorizontalView() {
    if (mVariant == 1) {//vertical
      if (findViewById<LinearLayout>(R.id.ll_adParent).visibility != View.VISIBLE) {
        findViewById<LinearLayout>(R.id.ll_adParent).visibility = View.INVISIBLE
        findViewById<RecyclerView>(R.id.rv_smart_search).visibility = View.VISIBLE
        resizeAnimation(findViewById<RecyclerView>(R.id.rv_smart_search), findViewById<LinearLayout>(R.id.ll_adParent))
      }
    }

    if (mHorizontalAds.size >= 5) {
      loadAds(mHorizontalAds, "")
    }

    nativeAds.clear()
  }

  /**
   * Animates the target's height from the source's current height to the target's measured height
   * over 100 ms, with an accelerate-decelerate curve.
   */
  private fun resizeAnimation(fromView: View, toView: View) {
    val initialHeight = fromView.height
    // Measured before the animation starts, because the target may not have been laid out yet.
    val finalHeight: Int = getExpectedHeight(toView)
    val valueAnimator: ValueAnimator = ValueAnimator.ofInt(initialHeight, finalHeight)
            .setDuration(100)

      // grows the target view and swaps the two views once the animation ends
      valueAnimator.addUpdateListener(
          ValueAnimator.AnimatorUpdateListener { animation ->
              toView.layoutParams.height = animation.animatedValue as Int
              toView.requestLayout()
              // Only the final frame swaps visibility, so during the animation both views keep
              // their current visibility.
              if (animation.animatedFraction == 1f) {
                  toView.visibility = View.VISIBLE
                  fromView.visibility = View.GONE
              }
          }
      )

    val animatorSet = AnimatorSet()
    animatorSet.interpolator = AccelerateDecelerateInterpolator()
    animatorSet.play(valueAnimator)
    animatorSet.start()
  }

  /**
   * Measures at exactly the width of frame_parent with unlimited height, which gives the height
   * the content needs.
   */
  private fun getExpectedHeight(v: View): Int {
    v.measure(
            MeasureSpec.makeMeasureSpec(findViewById<MotionLayout>(R.id.frame_parent).width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
    )
    return v.measuredHeight
  }

  /**
   * Runs a dictionary lookup with the current keyboard's proximity info, prediction settings built
   * from the empty feature array, and the fixed weight array.
   */
  private fun getPersonalisedTransliteration(
          wordComposer: WordComposer,
          readOnlyBinaryDictionary: ReadOnlyBinaryDictionary,
          previousWordInfo: PrevWordsInfo
  ): ArrayList<SuggestedWords.SuggestedWordInfo> {
    val settingsValues = SettingsValuesForSuggestion(
            true,
            false, mAdditionalFeaturesSettingValues
    )

      return readOnlyBinaryDictionary.getSuggestions(
              wordComposer,
              previousWordInfo,
              KeyboardSwitcher.getInstance().keyboard.proximityInfo, settingsValues, 0,
              languageWeight
      )
  }

  /**
   * Suppresses the getCurrentText call caused by this commit, switches smart search off and hides
   * the strip before the top bars return.
   */
  override fun onTextCommit(text: String) {
    mIsSearchedTextClick = true
    mCommitTextListener?.onTextCommit(text)
    mCanShowSmartSearch = false
    parentView?.visibility = View.GONE
    checkTopBars(false)
  }

    /**
     * Splits on the separator and capitalizes the first character of each piece; for example,
     * "music player" becomes "Music Player".
     */
    fun String.getTitleCase(separator: String = " ") = this.split(separator)
        .joinToString(separator) { it.capitalize() }

    /**
     * Drops the category sources, the subscription, the lists and the parent view. After this,
     * isVisible returns false and calls that change the strip's visibility have no effect.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        categoriesSmartSearch = null
        categoriesDict = null
        mDisposable?.dispose()
        nativeAds.clear()
        mCommitTextListener = null
        mFilterList.clear()
        mAppList.clear()
        layoutsModel = null
        parentView = null
  }

  /**
   * True only while the inflated strip exists and is VISIBLE; GONE or INVISIBLE both count as
   * hidden.
   */
  fun isVisible(): Boolean {
    return (parentView != null && parentView?.visibility == View.VISIBLE)
  }

}
