/*
 * Runs a keyboard onboarding screen with three parts: a ViewPager2 of intro pages that walks the
 * user through top-bar keyboard features, an EditText where each feature is tried with the
 * keyboard open, and a horizontal row of themes to apply. Page changes and feature-unlock
 * callbacks from KeyboardSwitcher share a set of per-page flags (hasText, introShown,
 * actionSucceeded, hasEmoji, locationPending). applyTopBarType reports those flags to
 * OnboardingAnalytics and then resets them before the next page starts. Themes load from
 * preferences into the row at once, and a network suggestion call may later rebuild the row with
 * merged results. Every way of choosing a theme (stored, remote or newly created from a gallery
 * image) ends in applyThemeId, and showProgress/hideProgress switch the loader and keyboard focus
 * around that work.
 */
package com.quadarix.bobbleapp.activities

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.reflect.TypeToken
import com.rx2androidnetworking.Rx2AndroidNetworking
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.adapters.KeyboardIntroAdapter
import com.quadarix.bobbleapp.adapters.ThemeSuggestionAdapter
import com.quadarix.bobbleapp.adtracking.OnboardingAnalytics
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme
import com.quadarix.bobbleapp.analytics.PackageFilter
import com.quadarix.bobbleapp.api.ThemeSuggestionModel
import com.quadarix.bobbleapp.binding.KeyboardIntroductionBinding
import com.quadarix.bobbleapp.callbacks.ThemeCallback
import com.quadarix.bobbleapp.callbacks.UnlockFeatureListener
import com.quadarix.bobbleapp.executor.TaskExecutor
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder
import com.quadarix.bobbleapp.model.Theme
import com.quadarix.bobbleapp.network.ApiRequests
import com.quadarix.bobbleapp.network.ThemeDownloader
import com.quadarix.bobbleapp.prefs.AppPreferences
import com.quadarix.bobbleapp.prefs.AppPreferences2
import com.quadarix.bobbleapp.prefs.CampaignInfo
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs
import com.quadarix.bobbleapp.prefs.KeyboardPreferences
import com.quadarix.bobbleapp.prefs.UiPrefs
import com.quadarix.bobbleapp.topbar.TopBarFeature
import com.quadarix.bobbleapp.util.AppUtils
import com.quadarix.bobbleapp.util.DimensionUtils
import com.quadarix.bobbleapp.util.ImageUtils
import com.quadarix.bobbleapp.util.InputMethodUtils
import com.quadarix.bobbleapp.util.LocationUtils
import com.quadarix.bobbleapp.util.NetworkInfoHelper
import com.quadarix.bobbleapp.util.ThemeImageRequests
import com.quadarix.bobbleapp.util.ToastHelper
import com.quadarix.bobbleapp.util.Utils
import com.quadarix.bobbleapp.util.ShareUtils
import com.quadarix.bobbleapp.util.ShareUtils2
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class KeyboardIntroductionActivity: BobbleBaseActivity(), ThemeSuggestionAdapter.OnItemClickListener,
    UnlockFeatureListener {

    /**
     * Resolved on first access, which is the loadThemes call in onCreate.
     */
    val appPrefs: AppPreferences2 by lazy { BobbleApp.getInstance().bobblePrefs }

    /** Appends the suggested themes that are not already in [list] and returns the list. */
    private class ThemeSuggestionMapper(private val list: ArrayList<Any>) : Function<Any, Any> {
        /**
         * Parses the "themes" array of the response into ThemeSuggestionModel objects with Gson
         * and keeps a suggestion only when no Theme already in the list has the same themeId. For
         * example, with stored Themes 5 and 7 and suggestions 5 and 9, only 9 is appended. It runs
         * before observeOn switches to the main thread, and it mutates the themeList that
         * loadThemes also handed to the first adapter.
         */
        override fun apply(response: Any): Any {
            val json = response as JSONObject
            val themesJson = json.getJSONArray("themes").toString()
            // The anonymous TypeToken subclass keeps the generic element type, which Gson needs
            // because the type of ArrayList is erased at runtime.
            val listType = object : TypeToken<java.util.ArrayList<ThemeSuggestionModel>>() {}.type
            val suggestedTheme = BobbleApp.getInstance().gson.fromJson<java.util.ArrayList<ThemeSuggestionModel>>(themesJson, listType)
            val updateList = list
            val mergedList = ArrayList<Any>()
            for (models in suggestedTheme) {
                var isUsed = true
                for (theme in updateList) {
                    // Only Theme entries are compared, so the ThemeSuggestionModel placeholder
                    // with id -1 at index 0 never blocks a suggestion.
                    if (theme is Theme && theme.themeId == models.themeId) {
                        isUsed = false
                    }
                }
                if (isUsed) mergedList.add(models)
            }
            updateList.addAll(mergedList)
            return updateList
        }
    }

    // Binding
    lateinit var binding: com.quadarix.bobbleapp.binding.KeyboardIntroductionBinding
    /**
     * One string per intro page, loaded in initViews and passed to the pager adapter.
     */
    lateinit var introItems: Array<String>

    // Other Resources & State
    private val handler = Handler()
    /**
     * Tab backgrounds used by updateTabIndicators to mark pages up to the current one.
     */
    private var selectedDot: Drawable? = null
    private var defaultDot: Drawable? = null
    /**
     * Starts at -1 so that the first onPageSelected(0) differs from it and runs the page setup.
     */
    var currentPage: Int = -1
    private var themeAdapter: ThemeSuggestionAdapter? = null
    var introAdapter: KeyboardIntroAdapter? = null
    /**
     * The feature of the page being shown. It is reassigned only after applyTopBarType has
     * reported the previous value.
     */
    var currentType: TopBarFeature? = null
    /**
     * Per-page outcome flags that are read by applyTopBarType and cleared after each report.
     */
    var actionSucceeded = false
    var hasText = false
    var introShown = false
    var hasEmoji = false
    /**
     * Set when a location unlock arrives on the location page, whether or not the unlock animation
     * runs.
     */
    private var locationPending = false
    /**
     * Holds the theme suggestion subscription so that onDestroy can dispose it.
     */
    var disposable: Disposable? = null
    /**
     * Every use goes through a safe call, so a null instance turns each keyboard action into a
     * no-op.
     */
    val keyboardSwitcher = KeyboardSwitcher.getInstance()

    // Data Lists
    val introStringIds = listOf(
        R.string.party, R.string.hello, R.string.thank_you, R.string.loc, R.string.birthday
    )
    /**
     * Analytics keys of features not yet completed. A key moves to completedKeys when its page
     * ends with actionSucceeded. completedKeys can receive the same key twice (language), so the
     * explore button sends completedKeys.distinct().
     */
    val pendingKeys = arrayListOf(
        "sticker_gif", "bigmoji", "poptext", "language", "smart_shortcut_loc"
    )
    val completedKeys= ArrayList<String>()

    // Views are accessed directly from the binding object.
    // Callbacks & Listeners
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        // The order matters: applyTopBarType(currentType) runs before currentType is reassigned,
        // so the report covers the page being left. For example, moving from page 1 to page 2
        // reports STICKERS, resets the flags, and only then sets BIGMOJI. position must stay below
        // 5, the size of introStringIds.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Any intro from the previous page is dismissed on every selection, including a
            // reselection of the same page.
            keyboardSwitcher?.dismissKBIntro()
            if (currentPage != position) {
                introAdapter?.setSelectedPosition(position)
                updateTabIndicators(position)
                currentPage = position
                applyTopBarType(currentType)
                binding.editText.setHint(introStringIds[position])
                // Clearing the text fires the text watcher with an empty editable, so hasText
                // stays false for the new page.
                binding.editText.setText("")
                currentType = when (position) {
                    0 -> TopBarFeature.POPTEXT
                    1 -> TopBarFeature.STICKERS
                    2 -> TopBarFeature.BIGMOJI
                    3 -> TopBarFeature.LOCATION_SHARE
                    4 -> TopBarFeature.LANGUAGE_SWITCH
                    else -> null
                }
                // Only the language page shows its intro as soon as it appears. The other pages
                // wait for typed text in the text watcher.
                if (position == 4 && currentType != null) {
                    keyboardSwitcher?.showIntro(this@KeyboardIntroductionActivity, currentType)
                }
            }
        }
    }

    /**
     * The tabs carry no text or icon, because updateTabIndicators styles them only through their
     * background drawables.
     */
    private object NoOpTabConfigurator : TabLayoutMediator.TabConfigurationStrategy {
        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) { /* No-op */ }
    }

    /**
     * Posted by updateKeyboardFocus(true) and removed in onPause (through
     * updateKeyboardFocus(false)) and in onDestroy.
     */
    private val centerRunnable = object : Runnable {
        override fun run() {
            InputMethodUtils.centerView(binding.editText)
        }
    }

    // Lifecycle Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize the binding
        binding = KeyboardIntroductionBinding.inflate(layoutInflater)

        // Runs before setContentView. That works because binding.rvTheme already exists once the
        // binding has been inflated.
        loadThemes()

        // Status Bar Color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.personalized_keyboard_setting_background)
        }
        setContentView(binding.root)

        // getInputExtras(true) creates the bundle if it is missing. Its contents reach the input
        // method through EditorInfo extras, so the flag is visible to the keyboard while this
        // field has focus.
        val inputBundle = binding.editText.getInputExtras(true)
        inputBundle?.putBoolean("allowBobbleIntro", true)

        initViews()
        initTextWatcher()
        initMainButton()
        // Registers this activity so that KeyboardSwitcher delivers onFeatureUnlock here.
        keyboardSwitcher?.setUnlockFeatureListener(this)
    }

    // Initialization Methods
    private fun initViews() {
        introItems = resources.getStringArray(R.array.kb_intro_item)
        selectedDot = ContextCompat.getDrawable(this, R.drawable.selected_dot)
        defaultDot = ContextCompat.getDrawable(this, R.drawable.default_dot)

        introAdapter = KeyboardIntroAdapter(this, introItems)
        updateTabIndicators(0)

        // Binding provides direct access to views, no need for findViewById.
        binding.viewPager2.adapter = introAdapter
        binding.viewPager2.registerOnPageChangeCallback(pageChangeListener)
        // Creates one tab per pager page and keeps the selected tab in step with swipes.
        TabLayoutMediator(binding.tabIndicatorLayout, binding.viewPager2, NoOpTabConfigurator).attach()

        // The listener is never removed, so it runs after every layout pass and hides the theme
        // row whenever the row gets within 8dp of the tab dots.
        binding.tabIndicatorLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.rvTheme.visibility = if (isGapTooSmall(binding.rvTheme, binding.tabIndicatorLayout)) View.INVISIBLE else View.VISIBLE
            }
        })

        // Lets the user dismiss the loader by tapping it.
        binding.progressLoader.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                binding.progressLoader.visibility = View.GONE
            }
        })
    }

    /**
     * While the loader is visible, back only hides it and the activity stays open.
     */
    override fun onBackPressed() {
        if (binding.progressLoader.visibility == View.VISIBLE) {
            binding.progressLoader.visibility = View.GONE
        }
        else{
            super.onBackPressed()
        }
    }

    private fun initMainButton() {
        binding.explore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Sends the feature lists, then clears the task so that MainActivity becomes the
                // new root and this screen cannot be returned to.
                OnboardingAnalytics.trackPersonalizationTutorialCompleted(completedKeys.distinct(),pendingKeys)
                val intent = Intent(this@KeyboardIntroductionActivity, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                intent.putExtra("fromActivity", "kb_personalisation_screen")
                intent.putExtra("landing", "sticker")
                startActivity(intent)
                finishAffinity()
            }
        })

    }

    private fun initTextWatcher() {
        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    // POPTEXT needs more than 2 characters, and the other features need more than
                    // 1. For example, "hi" (length 2) is enough on the sticker page but not on the
                    // poptext page. In both cases the keyboard must be enabled and currently open.
                    if ((if (currentType==TopBarFeature.POPTEXT) (editable.length > 2) else editable.length > 1)
                        && InputMethodUtils.isBobbleEnabled(applicationContext)
                        &&  KeyboardSwitcher.getInstance().isKeyboardOpen
                    ) {
                        // With no current feature the method returns early, so hasText and
                        // hasEmoji are not updated for this change.
                        if(currentType != null) {
                            // The location page shows its intro only when the text matches a
                            // location keyword, and the poptext page only when it does not. If
                            // neither holds on one of these two pages, the intro is dismissed. The
                            // remaining features show their intro for any text long enough.
                            if(currentType==TopBarFeature.LOCATION_SHARE && PackageFilter.getInstance()
                                .matchesLocationKeyword(
                                    editable.toString()
                                )){
                                introShown = true
                                keyboardSwitcher?.showIntro(this@KeyboardIntroductionActivity, currentType)
                            }
                            else if(currentType==TopBarFeature.POPTEXT && !PackageFilter.getInstance()
                                    .matchesLocationKeyword(
                                        editable.toString()
                                    )){
                                introShown = true
                                keyboardSwitcher?.showIntro(this@KeyboardIntroductionActivity, currentType)
                            }
                            else if (currentType==TopBarFeature.LOCATION_SHARE || currentType==TopBarFeature.POPTEXT) {
                                keyboardSwitcher?.dismissKBIntro()
                            }
                            else{
                                introShown = true
                                keyboardSwitcher?.showIntro(this@KeyboardIntroductionActivity, currentType)
                            }
                        } else return
                    } else {
                        // The language page keeps the intro it showed on entry, so short text or a
                        // closed keyboard does not dismiss it.
                        if (currentType != TopBarFeature.LANGUAGE_SWITCH) {
                            keyboardSwitcher?.dismissKBIntro()
                        }
                    }
                    // hasText is only ever set true here, and applyTopBarType clears it when the
                    // page changes.
                    if(editable.isNotEmpty()){
                        hasText = true
                    }
                    // Recomputed on each change, so hasEmoji reflects whether the latest text on
                    // the bigmoji page contains an emoji.
                    if(currentType==TopBarFeature.BIGMOJI && editable.isNotEmpty()) {
                        hasEmoji =
                            EmojiPersonalizationUtils.extractEmojisFromText(editable.toString())
                                .isNotEmpty()
                    }
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    // Lifecycle
    override fun onPause() {
        super.onPause()
        // Hides the keyboard and cancels any pending centering while the activity is not in front.
        updateKeyboardFocus(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the suggestion result from reaching onSuccess after the views are gone.
        disposable?.dispose()
        binding.rvTheme.adapter = null
        binding.viewPager2.adapter = null
        // Reports the feature of the page that was showing when the screen closed.
        applyTopBarType(currentType)
        binding.viewPager2.unregisterOnPageChangeCallback(pageChangeListener)
        handler.removeCallbacks(centerRunnable)
    }


    /**
     * Each branch sends its feature's flags and, on success, moves the feature's key from
     * pendingKeys to completedKeys. The language report passes true for the intro flag because
     * that intro appears when the page is entered. A null type reports nothing but still resets
     * the flags.
     */
    private fun applyTopBarType(type: TopBarFeature?) {
        when (type) {
            TopBarFeature.STICKERS -> {
                OnboardingAnalytics.trackStickerGifTutorial(hasText, introShown,actionSucceeded,actionSucceeded)
                if(actionSucceeded){
                    pendingKeys.remove("sticker_gif")
                    completedKeys.add("sticker_gif")
                }
            }
            TopBarFeature.BIGMOJI ->{
                OnboardingAnalytics.trackBigmojiTutorial(actionSucceeded,hasEmoji,hasText,introShown,actionSucceeded)
                if(actionSucceeded){
                    pendingKeys.remove("bigmoji")
                    completedKeys.add("bigmoji")
                }
            }
            TopBarFeature.LOCATION_SHARE ->{
                // The reason is chosen in order: success, then missing location permission, then
                // GPS off, then "other". For example, with actionSucceeded false, permission
                // granted and GPS off, the reason is "GPS disable".
                OnboardingAnalytics.trackSmartShortcutLocationTutorial(hasText,introShown,didWork = actionSucceeded,locationPending, reason = if(actionSucceeded) "Success" else if(!ShareUtils2.hasLocationPermission(this, true)) "Location permission not granted" else if(!ShareUtils.isGpsEnabled(this)) "GPS disable" else "other")
                if(actionSucceeded){
                    pendingKeys.remove("smart_shortcut_loc")
                    completedKeys.add("smart_shortcut_loc")
                }
            }
            TopBarFeature.POPTEXT ->{
                OnboardingAnalytics.trackPoptextTutorial(actionSucceeded,hasText,introShown,actionSucceeded)
                if(actionSucceeded){
                    pendingKeys.remove("poptext")
                    completedKeys.add("poptext")
                }
            }
            TopBarFeature.LANGUAGE_SWITCH ->{
                OnboardingAnalytics.trackLanguageTutorial(hasText,true,actionSucceeded,actionSucceeded)
                if(actionSucceeded){
                    pendingKeys.remove("language")
                    completedKeys.add("language")
                }
            }
            else -> {}
        }
        // The reset runs for every type so that each page starts with clean flags.
        actionSucceeded = false
        hasText = false
        introShown = false
        locationPending = false
        hasEmoji = false
    }

    /**
     * Fills every dot up to and including position. For example, with 5 tabs and position 2, tabs
     * 0–2 get selectedDot and tabs 3–4 get defaultDot.
     */
    fun updateTabIndicators(position: Int) {
        for (index in 0 until binding.tabIndicatorLayout.tabCount) {
            if (index <= position) {
                binding.tabIndicatorLayout.getTabAt(index)?.view?.background = selectedDot
            } else {
                binding.tabIndicatorLayout.getTabAt(index)?.view?.background = defaultDot
            }
        }
    }

    // Theme Handling
    fun loadThemes() {
        val themeList = ArrayList<Any>()
        val jsonString = appPrefs.customThemes().get()
        val listType = object : TypeToken<java.util.ArrayList<Theme>>() {}.type
        val mGson = BobbleApp.getInstance().gson
        // Falls back to an empty list when Gson returns null for a missing or empty preference
        // string.
        val storedThemes: ArrayList<Theme> = mGson.fromJson<ArrayList<Theme>>(jsonString, listType) ?: ArrayList()
        // Existing stored themes go to mergeSavedThemes. Otherwise the seeded themes are added and
        // saved one by one, and the contains check skips a seeded theme that repeats.
        if (!storedThemes.isNullOrEmpty()) {
            ShareUtils2.mergeSavedThemes(storedThemes, appPrefs)
        } else {
            val seededThemes = Utils.loadSeededThemes()
            for (theme in seededThemes) {
                if (!storedThemes!!.contains(theme)) {
                    storedThemes.add(theme)
                    ShareUtils2.saveThemeToList(theme, appPrefs)
                }
            }
        }

        // The placeholder with id -1 always sits at index 0, and onItemClick treats it as the
        // create-custom-theme entry.
        themeList.add(0, ThemeSuggestionModel(-1, "dummyTheme"))
        themeList.addAll(storedThemes!!)

        // The row is shown from local data first, so the screen does not wait on the network.
        initThemeRecycler(themeList)

        // Handle network call for new themes
        if (NetworkInfoHelper.isNetworkConnected(this) && ShareUtils2.shouldShowPrivacyPopup()) {
            val mBobbleApplication = BobbleApp.getInstance()
            val context = mBobbleApplication.applicationContext
            val params = HashMap<String, String>()
            params["deviceId"] = DeviceInfoPrefs.getInstance().deviceId
            params["clientId"] = AppPreferences.getInstance().appClientId
            params["appVersion"] = AppUtils.versionCode(context).toString()
            params["sdkVersion"] = Build.VERSION.RELEASE
            params["deviceType"] = "android"
            // The location parameters are sent only when location data could be built.
            val locationData = LocationUtils.buildLocationData(context, true)
            if (locationData != null) {
                params["geoLocationCountryCode"] = locationData.getGeoLocationCountryCode()
                params["geoLocationAdmin1"] = locationData.getGeoLocationAdmin1()
                params["geoipLocationCountryCode"] = locationData.getGeoipLocationCountryCode()
                params["geoipLocationAdmin1"] = locationData.getGeoipLocationAdmin1()
            }
            params["utmCampaign"] = CampaignInfo.getInstance().utmCampaign
            params["locale"] = ActiveLanguagesHolder.getInstance().currentActiveLayout.languageLocale
            val api = "https://api.suggestions-host.example/v4/keyboardThemes/suggestions"

            // A derived client with 2-second connect and read timeouts, so a slow suggestion call
            // fails quickly and leaves the local list in place.
            val client = BobbleApp.getInstance().okHttpClient.newBuilder()
                .connectTimeout(2, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.SECONDS)
                .build()
            val request = Rx2AndroidNetworking.get(api)
                .addQueryParameter(params)
                .setPriority(Priority.HIGH)
                .setOkHttpClient(client)
                .build()
                .getJSONObjectSingle()
            // Fetches on the network executor, merges in ThemeSuggestionMapper, then rebuilds the
            // row on the main thread. onError does nothing, so a failure keeps the local list.
            request
                .subscribeOn(Schedulers.from(TaskExecutor.networkExecutor()))
                .map(ThemeSuggestionMapper(themeList))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Any> {
                    override fun onSuccess(themes: Any) {
                        initThemeRecycler(themes as ArrayList<Any>)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onError(e: Throwable) {}
                })
        }
    }
    /**
     * Creates a new adapter and layout manager on every call. This happens once for local themes
     * and again when suggestions arrive.
     */
    private fun initThemeRecycler(themeList: ArrayList<Any>) {
        themeAdapter =
            ThemeSuggestionAdapter(this,themeList,this)

        binding.rvTheme.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rvTheme.adapter = themeAdapter
    }

    // Theme Click Listener
    override fun onItemClick(item: Any?) {
        // Theme clicks act only when the keyboard is enabled. Otherwise a toast asks the user to
        // enable it.
        if (InputMethodUtils.isBobbleEnabled(this)) {
            // Both item types carry a themeId. Any other item maps to -1 and therefore takes the
            // create path.
            val themeId = when(item) {
                is ThemeSuggestionModel -> item.themeId
                is Theme -> item.themeId
                else -> -1
            }
            when {
                // The -1 placeholder starts custom theme creation: with storage allowed it opens
                // the gallery, and otherwise it launches the storage permission screen.
                themeId == -1 -> {
                    if (ShareUtils2.isStorageAllowed(this)) {
                        ShareUtils2.createShareFolder("external", this)
                        openGallery()
                        OnboardingAnalytics.trackThemeTutorial(
                            isLightTheme = false,
                            createTheme = true,
                            hasText = false,
                            applySuccess = false,
                            themeId = ""
                        )
                        KeyboardPreferences.getInstance().setIsUserTapOnCreateCustomThemeButton(true)
                        KeyboardPreferences.getInstance().applyEdits()
                    } else {
                        ShareUtils2.launchStoragePermissionActivity(this)
                    }
                }
                // A stored Theme is applied directly without any network call.
                item is Theme ->{
                    showProgress()
                    KeyboardPreferences.getInstance().setIsUserChooseTheDefaultTheme(true)
                    KeyboardPreferences.getInstance().applyEdits()
                    applyThemeId(themeId)
                    OnboardingAnalytics.trackThemeTutorial(
                        isLightTheme =item.isLightTheme,
                        createTheme = false,
                        hasText = false,
                        applySuccess = true,
                        themeId = "$themeId"
                    )
                }
                else -> {
                    // Any other item is a suggestion, whose details must be fetched before it can
                    // be applied.
                    showProgress()
                    applyRemoteTheme(themeId)
                }
            }
        } else {
            ToastHelper.getInstance().showMessage(getString(R.string.enable_bobble_keyboard_first))
        }
    }

    /**
     * Fetches the theme details. Image themes need their images downloaded through ThemeDownloader
     * before they are saved and applied, while other types are saved and applied at once. Both
     * error callbacks hide the loader, and the analytics event uses the requested themeId.
     */
    private fun applyRemoteTheme(themeId: Int) {
        ApiRequests.fetchThemeDetails(this, themeId.toLong(), object : ThemeCallback {
            override fun onThemeDownloaded(fetchedTheme: Theme) {
                val map = HashMap<String, Any>()
                if (fetchedTheme.themeType.equals("image", ignoreCase = true)) {
                    ThemeDownloader.getInstance().downloadTheme(fetchedTheme, ThemeImageRequests.getImageRequests(fetchedTheme), object : ThemeCallback {
                        override fun onThemeDownloaded(theme: Theme) {
                            try {
                                ShareUtils2.saveThemeToList(theme, appPrefs)
                                applyThemeId(theme.themeId)
                                OnboardingAnalytics.trackThemeTutorial(
                                    isLightTheme = theme.isLightTheme,
                                    createTheme = false,
                                    hasText = false,
                                    applySuccess = true,
                                    themeId = "$themeId"
                                )
                            } catch (e: Exception) {
                                // An exception while saving or applying is only printed, so the
                                // loader stays up until onResume or a tap hides it.
                                e.printStackTrace()
                            }
                        }
                        override fun onThemeError(theme: Theme, anError: ANError) {
                            hideProgress()
                        }
                    })
                } else {
                    ShareUtils2.saveThemeToList(fetchedTheme, appPrefs)
                    applyThemeId(fetchedTheme.themeId)
                    OnboardingAnalytics.trackThemeTutorial(
                        isLightTheme = fetchedTheme.isLightTheme,
                        createTheme = false,
                        hasText = false,
                        applySuccess = true,
                        themeId = "$themeId"
                    )
                }
            }

            override fun onThemeError(theme: Theme, anError: ANError) {
                hideProgress()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Also runs after returning from the gallery, the editor or the permission dialog, which
        // hides any loader left from that flow and restores keyboard focus.
        hideProgress()
    }

    private fun showProgress() {
        // Hides the keyboard so that it does not cover the loader.
        updateKeyboardFocus(false)
        binding.progressLoader.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        binding.progressLoader.visibility = View.GONE
        // Posting to the EditText restores focus after the pending view work has run, rather than
        // in the middle of the current event.
        binding.editText.post(object : Runnable {
            override fun run() {
                updateKeyboardFocus(true)
            }
        })
    }

    /**
     * Saves the selection to preferences and CurrentKeyboardTheme, tells the keyboard to reload
     * its theme, refreshes the row and hides the loader. This order means the keyboard reads the
     * new id when it updates.
     */
    private fun applyThemeId(themeId: Int) {
        appPrefs.themeSelection().setThemeSelected(true)
        appPrefs.themeIdPrefs().setThemeId(themeId)
        CurrentKeyboardTheme.getInstance().saveTheme(this, themeId)
        keyboardSwitcher?.let { it.updateKeyboardTheme() }
        themeAdapter?.notifyDataSetChanged()
        hideProgress()
    }

    // File and Permissions
    private fun openGallery() {
        // The loader is shown first and stays up during the permission and picker steps. A missing
        // permission is requested with code 2033, and onRequestPermissionsResult calls this method
        // again once it is granted.
        showProgress()
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE),
                2033
            )
        } else {
            try {
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                // ACTION_PICK_ACTIVITY only returns the app the user chose, under code 2044.
                // onActivityResult then launches that choice itself.
                val chooserIntent = Intent(Intent.ACTION_PICK_ACTIVITY)
                chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.select_app))
                chooserIntent.putExtra(Intent.EXTRA_INTENT, intent)
                if (canHandleIntent(this, intent)) {
                    startActivityForResult(chooserIntent, 2044)
                } else {
                    // Thrown on purpose so that the catch below falls back to the document picker
                    // when no app handles ACTION_PICK.
                    throw ActivityNotFoundException("Activity not found")
                }
            } catch (e: ActivityNotFoundException) {
                openDocumentPicker()
            }
        }
    }

    private fun openDocumentPicker() {
        try {
            // ACTION_OPEN_DOCUMENT is used from API 19 (KITKAT), and older versions fall back to
            // ACTION_GET_CONTENT.
            val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                Intent(Intent.ACTION_OPEN_DOCUMENT)
            else
                Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(intent, 2022)
        } catch (e: ActivityNotFoundException) {
            ToastHelper.getInstance().showMessage(R.string.no_app_found_to_images_display)
            hideProgress()
        } catch (e: Exception) {
            ToastHelper.getInstance().showMessage(R.string.some_error_occured)
            hideProgress()
        }
    }

    /**
     * Accepts the chosen component only if it is an exported activity that answers the same
     * ACTION_PICK image intent, and then returns that pick intent aimed at it. For example, a
     * component that is not in queryIntentActivities gives null, which leads to the error toast.
     */
    private fun resolvePickerChoice(data: Intent): Intent? {
        val component = data.component ?: return null
        val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        val matches = try {
            packageManager.queryIntentActivities(pickIntent, 0).any {
                it.activityInfo != null && it.activityInfo.exported &&
                    it.activityInfo.packageName == component.packageName &&
                    it.activityInfo.name == component.className
            }
        } catch (t: RuntimeException) {
            false
        }
        return if (matches) pickIntent.setComponent(component) else null
    }

    private fun canHandleIntent(context: Context, intent: Intent): Boolean {
        return try {
            // A query failure is treated as "no handler", which sends openGallery to the document
            // picker.
            val resolveInfoList = context.packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
            resolveInfoList != null && resolveInfoList.isNotEmpty()
        } catch (t: RuntimeException) {
            false
        }
    }

    // Activity Results
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 2033) {
            // The gallery is reopened only when the single requested permission was granted.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no data returns here without hiding the loader, and onResume hides it
        // afterwards.
        if (data == null) return

        // The picker choice (code 2044) is handled whatever its resultCode, because only the
        // chosen component in data is used.
        if (requestCode == 2044) {
            try {
                val pickIntent = resolvePickerChoice(data) ?: throw ActivityNotFoundException("Activity not found")
                startActivityForResult(pickIntent, 2022)
            } catch (e: Exception) {
                ToastHelper.getInstance().showMessage(R.string.error_choose_another_app)
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2022) {
            val uri = data.data
            // A valid image goes to CustomThemeActivity with code 2011. A missing or non-image uri
            // ends the flow with an error toast.
            if (uri != null && ImageUtils.isImageUri(uri, this)) {
                val editorIntent = Intent(this, CustomThemeActivity::class.java)
                editorIntent.data = uri
                editorIntent.putExtra("from", 2)
                startActivityForResult(editorIntent, 2011)
            } else {
                hideProgress()
                ToastHelper.getInstance().showMessage(R.string.some_error_occured)
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2011) {
            // The editor returns the created theme as JSON. It is inserted at index 1, directly
            // after the create placeholder, and then applied.
            val themeString = data.getStringExtra("customTheme")
            val customTheme = BobbleApp.getInstance().gson.fromJson<Theme>(themeString, object : TypeToken<Theme>() {}.type)
            themeAdapter?.addTheme(customTheme,1)
            applyThemeId(customTheme.themeId)
            OnboardingAnalytics.trackThemeTutorial(
                isLightTheme = customTheme.isLightTheme,
                createTheme = true,
                hasText = true,
                applySuccess = true,
                themeId = customTheme.themeId.toString()
            )
            UiPrefs.getInstance().setCustomThemeCreated(true)
            UiPrefs.getInstance().apply()
            hideProgress()
        } else {
            hideProgress()
        }
    }


    // Utility Methods
    private fun isGapTooSmall(view1: View, view2: View): Boolean {
        // Compares view2's top with view1's bottom. For example, if dpToPx gives 16 for 8f, then a
        // gap of 910 − 900 = 10 pixels counts as too small.
        return (view2.top - view1.bottom) < DimensionUtils.dpToPx(8f, this)
    }


    /**
     * Clearing the text fires the watcher, which dismisses the intro. After 3 seconds the unlock
     * view fades out. If the unlocked type matches a non-language current page, success is set and
     * the pager advances, so onPageSelected reports that page as succeeded. On the language page
     * the key is recorded directly and success is set for any unlocked type.
     */
    override fun onFeatureUnlock(type: TopBarFeature, doAnim: Boolean) {
        if (doAnim) {
            binding.uvUnlockView.setView(type)
            showView(binding.uvUnlockView)
            keyboardSwitcher?.dismissKBIntro()
            binding.editText.setText(
                ""
            )
            binding.uvUnlockView.postDelayed(object : Runnable {
                override fun run() {
                    hideView(binding.uvUnlockView)
                    if(currentType!=null) {
                        if(currentType!=TopBarFeature.LANGUAGE_SWITCH && currentType==type) {
                            actionSucceeded=true
                            binding.viewPager2.setCurrentItem(currentPage+1)
                        }
                        if(currentType==TopBarFeature.LANGUAGE_SWITCH){
                            pendingKeys.remove("language")
                            completedKeys.add("language")
                            actionSucceeded=true
                        }
                    }
                }
            }, 3000)
        }
        // Runs whether or not the animation runs, and at once rather than after the 3-second
        // delay.
        if(currentType!=null && currentType==TopBarFeature.LOCATION_SHARE && currentType==type){
            locationPending=true
        }
    }


    private fun hideView(view: View) {
        // Fades over 500 ms and sets GONE only when the fade ends, so the view stays visible while
        // it fades.
        view.animate()
            .alpha(0f)
            .setDuration(500)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                }
            })
    }

    private fun showView(view: View) {
        // Makes the view VISIBLE as the fade-in starts so that the alpha change can be seen.
        view.animate()
            .alpha(1f)
            .setDuration(500)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    view.visibility = View.VISIBLE
                }
            })
    }

    private fun updateKeyboardFocus(isVisible: Boolean) {
        // Removing first keeps at most one centering task queued, and it cancels centering when
        // the keyboard is being hidden.
        handler.removeCallbacks(centerRunnable)
        if (isVisible) {
            handler.post(centerRunnable)
        } else {
            InputMethodUtils.hideKeyboard(this)
        }
    }
}
