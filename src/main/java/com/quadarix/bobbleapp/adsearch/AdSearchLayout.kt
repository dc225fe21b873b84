/*
 * Shows a search panel of app ads inside the keyboard and narrows the ads as the user types. Setup
 * inflates and wires the views, applies dark-mode tinting and picks the ad placement, then fills a
 * default row from the locally cached ad list and starts a native ad request. Text of two or more
 * characters goes to onSearchTextChanged, which feeds a debounced subject. Each value it emits
 * runs a name-prefix match over the cached list and a category lookup on the io scheduler, and the
 * merged result is shown on the main thread. mHorizontalAds is the fallback row whenever search is
 * cleared, disabled or finds too few ads, and mAdRequestId lets only the latest native request
 * change it.
 */
package com.quadarix.bobbleapp.adsearch

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo
import com.android.inputmethod.indic.WordComposer
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.clipboard.utill.BobbleEditText
import com.android.inputmethod.keyboard.veve.AppNextAdsData
import com.android.inputmethod.latin.PrevWordsInfo
import com.android.inputmethod.latin.PrevWordsInfo.WordInfo
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary
import com.android.inputmethod.latin.utils.LocaleUtils
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.nativeads.AdLoader
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.appnext.nativeads.NativeAdRequest
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.adtracking.AdEventTracker
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme
import com.quadarix.bobbleapp.analytics.PackageFilter
import com.quadarix.bobbleapp.callbacks.DownloadListener
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder
import com.quadarix.bobbleapp.model.Theme
import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleTransliterator
import com.quadarix.bobbleapp.network.ResourceDownloader2
import com.quadarix.bobbleapp.prefs.AppPreferences
import com.quadarix.bobbleapp.prefs.AppPreferences2
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel
import com.quadarix.bobbleapp.util.AppConstants2
import com.quadarix.bobbleapp.util.AdIds
import com.quadarix.bobbleapp.util.FileUtils2
import com.quadarix.bobbleapp.util.NetworkInfoHelper
import com.quadarix.bobbleapp.util.StringUtils2
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.TimeUnit

class AdSearchLayout : ConstraintLayout {
    /**
     * Target row size: the native request asks for this many ads, the row is shown once this many
     * callbacks arrive, and fallbacks only fill when at least this many are available.
     */
    val STATIC_AD_MAX_COUNT = 5
    lateinit var theme: Theme
    lateinit var adsAdapter: AdSearchAdapter
    lateinit var adsRecyclerView: RecyclerView
    lateinit var rlSearchContainer: RelativeLayout
    lateinit var bobbleEditText: BobbleEditText
    lateinit var ivBackIcon: AppCompatImageView
    lateinit var mWordComposer: WordComposer

    /**
     * Only the value 2 is checked, in refreshNativeAds, when deciding where name-filtered ads are
     * inserted.
     */
    var mVariant = 2
    var placementId = ""
    var smartPlacementId = ""

    var mAdsList: ArrayList<Any> = arrayListOf()
    var mTextOnField = ""
    private var mIsLightTheme = false
    var categoriesDict: ReadOnlyBinaryDictionary? = null
    var categoriesSmartSearch: BobbleTransliterator? = null
    var mLastCategory: ArrayList<String> = arrayListOf()
    var mLastTypedText = ""
    /**
     * Set false when the active layout has no category file; from then on every search input only
     * restores the default row.
     */
    var mCanShowSmartSearch = true
    var mIsAppNExtSmartSearchEnable = false

    var mBobblePrefs: WeakReference<AppPreferences2?> =
        WeakReference(BobbleApp.getInstance().settings)
    val nativeAds: ArrayList<Any> = arrayListOf()
    val mHorizontalAds: ArrayList<Any> = arrayListOf()
    val mFilterList: ArrayList<Any> = arrayListOf()

    private var searchDisposable: Disposable? = null
    /**
     * Incremented by each loadNativeAds call; callbacks compare the id they captured with it, so a
     * superseded request cannot change mHorizontalAds.
     */
    private var mAdRequestId = 0
    private var mLayoutsModel: LayoutsModel? = null
    private val minQueryLength = 1
    val languageWeight = floatArrayOf(-1.0f)

    /**
     * A BehaviorSubject replays its last value to a new subscription, but that replay and the
     * following onNext fall inside the same 100 ms debounce window, so only the new text is
     * searched.
     */
    private val typedTextSubject: BehaviorSubject<String> = BehaviorSubject.create()

    var languageCode = "en"
    var englishLangCode = "en"
    val mAdditionalFeaturesSettingValues = intArrayOf()
    var mIsAppStore = false
    var mIsCategoryNew = true
    private var mCategory = ""
    /**
     * Cached ads whose name map is keyed by language code; queryAds matches against it, and it
     * fills the default row when native ads fall short.
     */
    private var dummyAdDataList = PackageFilter.getInstance().ads
    /**
     * Read once when the view is constructed and sent with every native ad request.
     */
    private var currentPackageName: String = KeyboardSwitcher.getInstance().currentPackageName

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
            : super(context, attrs, defStyle) {
        initViews(context)
    }

    fun setLightTheme(lightTheme: Boolean) {
        mIsLightTheme = lightTheme
    }

    /**
     * The text listener reads adsAdapter, which is only assigned further down, so the field must
     * not receive text before this method finishes.
     */
    fun initViews(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.app_search_layout, this)
        bobbleEditText = findViewById(R.id.app_search)
        adsRecyclerView = findViewById(R.id.ad_recycler)
        ivBackIcon = findViewById(R.id.iv_backIcon)
        rlSearchContainer = findViewById(R.id.rl_searchContainer)
        (CurrentKeyboardTheme.getInstance().theme).run {
            mIsLightTheme = isLightTheme
        }
        // Any failure while reaching the keyboard's input logic is swallowed, leaving
        // mWordComposer unassigned; only the dictionary branch of queryCategories reads it.
        try {
            mWordComposer = KeyboardSwitcher.getInstance().bobbleKeyboard.let { keyboard ->
                keyboard.inputLogic.mWordComposer
            }
        } catch (e: Exception) {
        }

        bobbleEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                text.toString().run {
                    // The adapter receives every value, including single characters, before the
                    // length check.
                    adsAdapter.searchQuery = this
                    // Empty text resets the last query and reloads the default row, one character
                    // matches neither branch and does nothing, and two or more start a search,
                    // e.g. "ab" calls onSearchTextChanged("ab").
                    when {
                        isEmpty() -> {
                            mLastTypedText = ""
                            loadNativeAds()
                        }
                        length >= 2 -> {
                            mTextOnField = text.toString()
                            onSearchTextChanged(text.toString())
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

        })
        ivBackIcon.setOnClickListener(BackIconClickListener)
        // mIsLightTheme here comes from CurrentKeyboardTheme; setLightTheme can only run after
        // construction, so it does not affect this styling.
        if (!mIsLightTheme) {
            val backgroundDrawable: Drawable? =
                ContextCompat.getDrawable(context, R.drawable.app_search_background)
            val arrow_back: Drawable? =
                ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_black_24dp)
            // Both branches tint with SRC_IN, so each drawable keeps its shape but takes a solid
            // colour; API 29+ uses BlendModeColorFilter and older versions use the PorterDuff
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                backgroundDrawable?.colorFilter =
                    BlendModeColorFilter(
                        ContextCompat.getColor(context, R.color.appnxt_searchbar_dark_mode),
                        BlendMode.SRC_IN
                    )
                arrow_back?.colorFilter =
                    BlendModeColorFilter(
                        ContextCompat.getColor(context, R.color.eighty_percent_white),
                        BlendMode.SRC_IN
                    )
            } else {
                backgroundDrawable?.setColorFilter(
                    ContextCompat.getColor(context, R.color.appnxt_searchbar_dark_mode),
                    PorterDuff.Mode.SRC_IN
                )
                arrow_back?.setColorFilter(
                    ContextCompat.getColor(context, R.color.eighty_percent_white),
                    PorterDuff.Mode.SRC_IN
                )
            }
            bobbleEditText.setTextColor(ContextCompat.getColor(context, R.color.white))
            bobbleEditText.setHintTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.appnxt_text_dark_mode
                )
            )

            rlSearchContainer.background = backgroundDrawable
            ivBackIcon.setImageDrawable(arrow_back)
            this.findViewById<LinearLayout>(R.id.container).setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.background_dark
                )
            )
        }
        adsAdapter = AdSearchAdapter(context, mIsLightTheme)
        adsRecyclerView.adapter = adsAdapter
        // The same placement id also goes to the adapter as its category and is used by every
        // native request and tracker call.
        placementId = AdIds.getAdId("AppNextSDK", "ad_search", "", "native", AppConstants2.ShareTarget.KEYBOARD)
        adsAdapter.category = placementId
        val path = AppPreferences.getInstance().getFilePath(
            File.separator + "resources" + File.separator + "ad_list.json"
        )
        // The list file is only requested when the cached list is empty and the file exists; its
        // callback appends PackageFilter's ads to the cached list.
        if (dummyAdDataList.isEmpty() && FileUtils2.fileExists(path)) {
            ResourceDownloader2.getInstance().requestDummyAppAdList(
                path,
                object : DownloadListener {
                    override fun onDownloadComplete(token: Long) {
                        dummyAdDataList.addAll(PackageFilter.getInstance().ads)
                    }
                }
            )
        }
        // The cached row is shown first; loadNativeAds then clears mHorizontalAds and refills it
        // with native ads.
        fillHorizontalAds()
        loadNativeAds()
    }

    /**
     * Acts only while the row is empty; for example, with seven cached ads, subList(0, 5) copies
     * the first five and shows them.
     */
    fun fillHorizontalAds() {
        if (mHorizontalAds.isEmpty()) if (dummyAdDataList.isNotEmpty() && dummyAdDataList.size + mAdsList.size >= STATIC_AD_MAX_COUNT) {
            mHorizontalAds.addAll(dummyAdDataList.subList(mHorizontalAds.size, STATIC_AD_MAX_COUNT))
            showAds(mHorizontalAds)
        }
    }

    /**
     * Requests up to STATIC_AD_MAX_COUNT ads for the current package; results arrive one per
     * callback into mHorizontalAds.
     */
    fun loadNativeAds() {
        var count = 0
        val requestId = ++mAdRequestId
        if (mHorizontalAds.isNotEmpty()) {
            mHorizontalAds.clear()
        }
        //track Ad request
        val adsRequestTimeStamp = System.currentTimeMillis()
        AdLoader.getAdsByPackage(
            BobbleApp.getInstance().appContext,
            placementId,
            currentPackageName,
            NativeAdRequest(),
            object : NativeAdListener() {
                override fun onAdLoaded(nativeAd: NativeAd?, appnextAdCreativeType: AppnextAdCreativeType?) {
                    super.onAdLoaded(nativeAd, appnextAdCreativeType)
                    // Drops callbacks from a request that a newer loadNativeAds call has replaced.
                    if (requestId != mAdRequestId) return
                    // count includes callbacks with a null ad, so the row is shown at the fifth
                    // callback even if fewer ads were added.
                    count++
                    if (count == 1) {
                        AdEventTracker.logAdAtLeastOneResultReceived(
                            adsRequestTimeStamp.toString(),
                            "kb_smart_suggestions",
                            "",
                            AdEventTracker.TYPE_SECOND,
                            placementId,
                            "appNext"
                        )
                    }
                    if (nativeAd != null) {
                        mHorizontalAds.add(nativeAd)
                    }
                    // The row is shown from here only at exactly the fifth callback; with fewer,
                    // onError handles any fallback.
                    if (count == STATIC_AD_MAX_COUNT) {
                        AdEventTracker.logAdApiResultReceived(
                            adsRequestTimeStamp.toString(),
                            "kb_smart_suggestions",
                            "",
                            AdEventTracker.TYPE_SECOND,
                            placementId,
                            "appNext"
                        )
                        AdEventTracker.logAdApiRequestCalledHorizontal(
                            adsRequestTimeStamp,
                            false,
                            placementId
                        )
                        showAds(mHorizontalAds)
                    }
                }

                // For the current request only: show the row if it is already full, otherwise top
                // it up from the cache, for example two native ads give subList(2, 5) and five
                // items, or else log the failure.
                override fun onError(nativeAd: NativeAd?, error: AppnextError?) {
                    if (requestId == mAdRequestId) when {
                        mHorizontalAds.isNotEmpty() && mHorizontalAds.size >= STATIC_AD_MAX_COUNT -> {
                            showAds(mHorizontalAds)
                        }
                        dummyAdDataList.isNotEmpty() && (dummyAdDataList.size + mAdsList.size) >= STATIC_AD_MAX_COUNT -> {
                            mHorizontalAds.addAll(
                                dummyAdDataList.subList(mHorizontalAds.size, STATIC_AD_MAX_COUNT)
                            )
                            showAds(mHorizontalAds)
                        }
                        else -> {
                            AdEventTracker.logAdApiRequestFailedWithPlacement(
                                adsRequestTimeStamp,
                                error?.errorMessage,
                                false,
                                placementId
                            )
                        }
                    }
                    super.onError(nativeAd, error)
                }

            }, STATIC_AD_MAX_COUNT)
    }

    fun showAds(list: ArrayList<Any>) {
        adsAdapter.setAdItems(list)
    }

    /**
     * Pipeline: a 100 ms debounce, then switchMap drops any search still running for older text,
     * zips the name query with the category query (which reads mLastTypedText at switchMap time),
     * and delivers on the main thread.
     */
    private fun subscribeToSearch() {
        // drop the previous subscription so results are not delivered once per keystroke
        searchDisposable?.dispose()
        searchDisposable = typedTextSubject.debounce(100, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .switchMap { inputString ->
                queryAds(inputString).zipWith(
                    queryCategories(mLastTypedText),
                    CategoryResultCombiner
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { list ->
                    updateResults(list)
                },
                SearchErrorLogger
            )
    }

    /**
     * Case-insensitive, trimmed repeats are ignored, e.g. "Cab " after "cab"; without a network
     * connection the query is recorded but nothing is searched or cleared.
     */
    fun onSearchTextChanged(typedText: String) {
        if (typedText.trim().equals(mLastTypedText.trim(), ignoreCase = true)) {
            return
        }
        if (!mCanShowSmartSearch) {
            clearNativeAds()
            return
        }
        mLastTypedText = typedText
        mTextOnField = typedText
        if (NetworkInfoHelper.isNetworkConnected(context)) {
            if (StringUtils2.isNotEmpty(mLastTypedText) && mLastTypedText.length >= minQueryLength) {
                subscribeToSearch()
                typedTextSubject.onNext(mLastTypedText)
            } else if (StringUtils2.isEmpty(mLastTypedText) || mLastTypedText.length < minQueryLength) {
                clearNativeAds()
            }
        }
    }

    /**
     * Asks the dictionary for suggestions from the composer and the previous-word context, using
     * the current keyboard's proximity info.
     */
    fun getCategorySuggestions(
        composer: WordComposer,
        ds: ReadOnlyBinaryDictionary,
        prevWordsInfo: PrevWordsInfo
    ): ArrayList<SuggestedWordInfo> {
        val settingsValuesForSuggestion =
            SettingsValuesForSuggestion(true, false, mAdditionalFeaturesSettingValues)
        val keyboard = KeyboardSwitcher.getInstance().keyboard

        return ds.getSuggestions(
            composer, prevWordsInfo,
            keyboard.proximityInfo, settingsValuesForSuggestion, 0, languageWeight
        )
    }

    /**
     * Runs on io and builds the category source lazily on first use, then returns the matching ads
     * as the pair's second value.
     */
    private fun queryCategories(query: String): Observable<Pair<String, List<Any>?>> {
        return Observable.fromCallable<Pair<String, List<Any>?>> {
            var categories = ""
            // Setup runs only while both sources are null and smart search is enabled; if it is
            // disabled, categories stays empty and matching uses only the query and
            // mHorizontalAds.
            if (this.categoriesSmartSearch == null && this.categoriesDict == null && mIsAppNExtSmartSearchEnable) {
                mLayoutsModel =
                    ActiveLanguagesHolder.getInstance().activeLayout
                languageCode = mLayoutsModel?.languageCode ?: "en"
                // App store mode prefers the play store dictionary and falls back to its mapping;
                // otherwise the browser dictionary is preferred, with its mapping as fallback.
                val categoryFileUrl =
                    if (mIsAppStore) mLayoutsModel?.appnextPlaystoreCategoryDictionaryURI
                        ?: mLayoutsModel?.appnextPlaystoreCategoryMappingURI else mLayoutsModel?.appnextBrowserCategoryDictionaryURI
                        ?: mLayoutsModel?.appnextBrowserCategoryMappingURI
                // With no file, smart search is turned off and Pair("", null) is returned, which
                // updateResults treats as a signal to clear.
                if (!StringUtils2.isNotEmpty(categoryFileUrl)) {
                    categoriesSmartSearch = null
                    mCanShowSmartSearch = false
                    return@fromCallable Pair("", null)
                } else {
                    // Keeps the text after the last separator, e.g. "/data/cat/apps.dict" gives
                    // "apps.dict", which is used as the adapter's tracking source and passed to
                    // getMatchingAds.
                    mCategory = categoryFileUrl!!.substring(
                        categoryFileUrl.lastIndexOf(File.separator) + 1
                    )
                    adsAdapter.trackingSource = mCategory
                }
                // A ".dict" file is opened as a binary dictionary over its whole size; any other
                // file initialises a transliterator.
                if (categoryFileUrl.endsWith(".dict")) {
                    categoriesDict = ReadOnlyBinaryDictionary(
                        categoryFileUrl, 0,
                        FileUtils2.getFileSize(categoryFileUrl),
                        false, LocaleUtils.constructLocaleFromString(languageCode), "main"
                    )
                } else {
                    categoriesDict = null
                    categoriesSmartSearch = BobbleTransliterator()
                    categoriesSmartSearch?.init(categoryFileUrl, "", "", "")

                }
                mCanShowSmartSearch = true
            }
            if (this.categoriesDict != null) {
                val composer = mWordComposer

                // w0 holds suggestions for the word being composed on the keyboard, with its
                // cached word as the previous word.
                val w0Suggestions =
                    this.getCategorySuggestions(
                        composer,
                        this.categoriesDict!!, PrevWordsInfo(WordInfo(composer.actualWordCache))
                    )

                // w1 holds next-word suggestions that follow the query, using an empty composer;
                // all of them are joined with commas.
                val w1Suggestions =
                    this.getCategorySuggestions(
                        WordComposer(),
                        this.categoriesDict!!,
                        PrevWordsInfo(WordInfo(query))
                    )
                mLastCategory.clear()
                var w1Word = if (w1Suggestions.isNotEmpty()) {
                    w1Suggestions.joinToString(",")
                } else ""
                var evalatedOrder = 0
                if (w0Suggestions.isNotEmpty()) {
                    if (!w1Word.isBlank()) {
                        mLastCategory.add(w1Word)
                        evalatedOrder++
                    }
                    val words = query.trim().split(" ")
                    // Walks w0 in reverse and skips a suggestion equal to the last typed word; it
                    // takes suggestions that extend that word, or the first one regardless, and
                    // adds the top word that follows each. For example, last word "bo" and
                    // suggestion "book" look up the word after "book".
                    for ((index, w0Sug) in w0Suggestions.reversed().withIndex()) {
                        w0Sug?.let {
                            Log.d(
                                "QuickSearchView",
                                "for Input word  -> ${words[words.size - 1]} ,  suggestion->${it.mWord}"
                            )
                            if (!it.mWord.equals(words[words.size - 1], true)) {
                                if (it.mWord.startsWith(words[words.size - 1], true) || index == 0) {
                                    val w2Suggestions = this.getCategorySuggestions(
                                        WordComposer(),
                                        this.categoriesDict!!,
                                        PrevWordsInfo(WordInfo(it.mWord))
                                    )
                                    val w2Word =
                                        if (w2Suggestions.isNotEmpty()) w2Suggestions[0]?.mWord
                                            ?: "" else ""
                                    // A repeated follower is not added again but still counts
                                    // toward the limit of three, and an empty string is added when
                                    // no follower exists.
                                    if (!mLastCategory.contains(w2Word)) {
                                        mLastCategory.add(w2Word)
                                    }
                                    evalatedOrder++

                                }
                            }
                        }
                        if (evalatedOrder >= 3) {
                            break
                        }
                    }
                    // The result replaces w1Word only when w0 had suggestions; otherwise w1's
                    // joined suggestions are used directly.
                    w1Word = mLastCategory.joinToString(",")
                }
                categories = w1Word

            } else if (this.categoriesSmartSearch != null) {
                // The transliterator maps the query straight to a comma-separated category string.
                categories = categoriesSmartSearch?.getTransliteration(query) ?: ""
            }
            mLastCategory.clear()
            // Each category is trimmed, has underscores replaced by spaces and is lower-cased,
            // e.g. " Food_Delivery,Travel" gives "food delivery" and "travel".
            if (StringUtils2.isNotEmpty(categories)) {
                categories.split(",").joinToString(",") {
                    it.trim().replace("_", " ").lowercase(Locale.ROOT)
                }.split(",")
                    .apply {
                        mLastCategory.addAll(this)
                    }
            }
            val listAdData = AppNextAdsData.getMatchingAds(
                query,
                5,
                mHorizontalAds,
                mLastCategory,
                placementId,
                "A", mCategory
            )
            return@fromCallable listAdData
        }.onErrorReturn {
            AppNextAdsData.getMatchingAds(
                query,
                5,
                mHorizontalAds,
                mLastCategory,
                placementId,
                "A", mCategory
            )
        }.subscribeOn(Schedulers.io())

    }

    /**
     * Words are sorted longest first and matched case-insensitively against the start of the
     * localized name, falling back to English. For example, "cab book" matches "Book My Cab"
     * through "book" but not "City Cab". Each ad is added once, with at most five results.
     */
    private fun queryAds(query: String): Observable<ArrayList<Any>> {
        return Observable.fromCallable {
            // This local list shadows the field of the same name, which is filled only in doOnNext
            // below.
            val mFilterList: ArrayList<Any> = arrayListOf()
            val listofWords =
                query.lowercase(Locale.getDefault()).trim().split(" ").sortedWith(LengthDescComparator())
            for (listAdData in dummyAdDataList) {
                for (searchedWord in listofWords) {
                    var adName = listAdData.name[languageCode]
                    if (adName.isNullOrEmpty()) {
                        adName = listAdData.name[englishLangCode]
                    }
                    val tmpAdName = adName?.trim() ?: ""
                    if (tmpAdName.trim().startsWith(searchedWord.trim(), true)) {
                        if (!mFilterList.contains(listAdData)) {
                            mFilterList.add(listAdData)
                            // The inner break stops checking words for this ad; the check after
                            // the loop stops the scan of ads.
                            if (mFilterList.size >= 5) {
                                break
                            }
                        }
                    }
                }
                if (mFilterList.size >= 5) {
                    break
                }
            }
            return@fromCallable mFilterList
        }.onErrorReturn {
            arrayListOf()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                mFilterList.clear()
                mFilterList.addAll(it)
            }

    }

    /**
     * Clears when smart search is off, the query is empty or too short, or the category lookup
     * returned null; otherwise nativeAds is rebuilt from the matches without duplicates.
     */
    private fun updateResults(result: Pair<String, List<Any>?>) {
        if (!mCanShowSmartSearch || StringUtils2.isEmpty(mLastTypedText) || mLastTypedText.length < minQueryLength || result.second == null) {
            clearNativeAds()
            return
        }
        if (!mCanShowSmartSearch || result.second == null) {
            clearNativeAds()
            return
        }
        result.second?.let { list ->
            nativeAds.clear()
            if (list.isNotEmpty()) {
                AppNextAdsData.addUniqueData(nativeAds, list)
            }
            refreshNativeAds()
        }
    }

    /**
     * Merge order: category matches, then name-filtered ads inserted at index 0 when the category
     * is not new, nativeAds is non-empty and the variant is 2, with -1 passed otherwise, then the
     * default row only while under five.
     */
    private fun refreshNativeAds() {
        AppNextAdsData.addUniqueData(
            nativeAds,
            mFilterList,
            if (!mIsCategoryNew && nativeAds.size > 0 && mVariant == 2) 0 else -1
        )
        if (nativeAds.size < STATIC_AD_MAX_COUNT) AppNextAdsData.addUniqueData(
            nativeAds,
            mHorizontalAds
        )
        showAds(nativeAds)
    }

    /**
     * The default row is shown again only when it is full; nativeAds is emptied in every case.
     */
    private fun clearNativeAds() {
        if (mHorizontalAds.size >= STATIC_AD_MAX_COUNT) {
            showAds(mHorizontalAds)
        }
        nativeAds.clear()
    }
}
