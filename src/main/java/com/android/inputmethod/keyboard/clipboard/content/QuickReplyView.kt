/*
 * Shows a keyboard panel with a row of tabs. The first tab shows fonts and every other tab shows
 * quick replies for a category fetched from the server. The six-argument constructor stores the
 * listeners and calls init. init inflates and themes the layout, starts a background refresh of
 * the category list, builds the tabs from the category JSON cached in prefs, and restores the last
 * selected tab. Selecting a tab runs setCurrentTabData, which either loads a FontsViewLoader into
 * the font container or requests that category's replies and binds them to the RecyclerView
 * through setDynamicData. tabList is indexed like the TabLayout's tab positions, and currentTab
 * decides whether a late replies response is still shown.
 */
package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.os.Build
import android.os.Handler
import android.text.Html
import android.util.AttributeSet
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.inputmethod.keyboard.clipboard.QuickReplyEventUtil
import com.android.inputmethod.keyboard.clipboard.interfaces.ShortcutsInterface
import com.android.inputmethod.keyboard.clipboard.model.DynamicTabData
import com.android.inputmethod.keyboard.clipboard.model.TabTitleModel
import com.android.inputmethod.keyboard.clipboard.ui.DynamicPhraseAdapter
import com.android.inputmethod.keyboard.clipboard.ui.QuickReplyTabAdapter
import com.android.inputmethod.keyboard.fonts.FontsViewLoader
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder
import com.quadarix.bobbleapp.languages.LanguageUtils
import com.quadarix.bobbleapp.network.ErrorResponseParseUtil
import com.quadarix.bobbleapp.prefs.AppPreferences
import com.quadarix.bobbleapp.prefs.CustomisationPrefs
import com.quadarix.bobbleapp.prefs.FontRepliesPrefs
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs
import com.quadarix.bobbleapp.util.AppConstants2
import com.quadarix.bobbleapp.util.ExceptionLogger
import com.quadarix.bobbleapp.util.LocationUtils
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobbleapp.util.NetworkingConstants
import com.quadarix.bobbleapp.util.StringUtils2

import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.UninitializedPropertyAccessException

import org.json.JSONArray
import org.json.JSONObject

class QuickReplyView : LinearLayout, QuickReplyTabAdapter.OnTabItemClick, FontsViewLoader.FontChangedListener {
    /**
     * Null until the fonts tab is first shown. After that it is replaced by a new loader each time
     * that tab's data is set, and the back button asks the current one to destroy its content in
     * fontContainer.
     */
    private var mFontsViewLoader: FontsViewLoader? = null
    private var layoutInflater: LayoutInflater? = null
    /**
     * Text handed to every FontsViewLoader this view creates.
     */
    private var allTextForFont: CharSequence? = null
    /**
     * Receives the font callbacks this view forwards. It stays null when the view is built through
     * the two attribute-set constructors, and then every forward does nothing.
     */
    private var fontListener: FontsViewLoader.FontChangedListener? = null
    /**
     * Passed on to each DynamicPhraseAdapter, so reply items can report back through it.
     */
    private var mShortcutsInterface: ShortcutsInterface? = null

    /**
     * Set only by the six-argument constructor. init, the tab colour code and the tab listener
     * dereference it with !!, so those paths need it to be non-null.
     */
    private var mContext: Context? = null
    private var isLight: Boolean = true
    private var mPreviousView = ""
    /**
     * Entry i describes TabLayout tab i. setTabData always puts the fonts entry at index 0 and the
     * parsed categories after it. The list is rebuilt on every setTabData call and emptied on
     * detach.
     */
    private var tabList: MutableList<TabTitleModel> = ArrayList()
    /**
     * Name of the category tab last opened. A replies response whose tab name differs from it is
     * dropped.
     */
    private var currentTab = ""
    /**
     * Category list as JSON array text. It is read from prefs in every constructor and replaced
     * when the server returns a different array. An empty value leaves only the fonts tab.
     */
    var mQuicReplyTabs: String? = ""
    /**
     * Passed as the previous screen to the other-tab landing event. setCurrentTabData sets it to
     * "font" or "quick_reply_other_tab" depending on the branch taken.
     */
    private var previousScreen: String? = "kb_home"
    /**
     * While true, onTabSelected skips the other-tab click event and opening the fonts tab skips
     * onLandOnFont. It becomes false when the fonts tab's data is first set.
     */
    private var firstTimeLanded = true
    /**
     * Sent as embedShareURL "1" or "0" with each replies request, and the adapter receives its
     * negation.
     */
    private var shouldEmbedShareUrl: Boolean = false
    /**
     * The two attribute-set constructors only read the cached categories. They never call init, so
     * no layout is inflated and mContext stays null.
     */
    constructor(mContext: Context?, attrs: AttributeSet?) : super(mContext, attrs) {
        mQuicReplyTabs = FontRepliesPrefs.getInstance().quickReplyTabs
    }

    constructor(
        mContext: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(mContext, attrs, defStyleAttr) {
        mQuicReplyTabs = FontRepliesPrefs.getInstance().quickReplyTabs
    }

    /**
     * All fields are assigned before init because init reads mContext, isLight and the listeners.
     */
    constructor(
        mContext: Context?,
        isLight: Boolean,
        allTextForFont: CharSequence,
        fontListener: FontsViewLoader.FontChangedListener,
        mShortcutsInterface: ShortcutsInterface,
        previousScreen: String
    ) : super(mContext) {
        mQuicReplyTabs = FontRepliesPrefs.getInstance().quickReplyTabs
        this.mContext = mContext
        this.isLight = isLight
        this.allTextForFont = allTextForFont
        this.fontListener = fontListener
        this.mShortcutsInterface = mShortcutsInterface
        mPreviousView = previousScreen
        init()
    }

    /**
     * Tab index to restore. init loads it from prefs, a category refresh resets it to the current
     * selection, and tabSelectionRunnable selects it.
     */
    private var currentTabPosition: Int = 0

    /**
     * The order matters here. The layout must be inflated before any findViewById. getTabList only
     * starts an asynchronous request, so the tabs are first built from the cached string, and a
     * different server result rebuilds them later.
     */
    fun init() {
        firstTimeLanded = true
        FontRepliesPrefs.getInstance().setRepliesInitialised(true)
        // Inflating through a clone of the inflater bound to this wrapper makes the inflated views
        // resolve attributes from TabAppTheme instead of the caller's theme.
        val contextThemeWrapper: Context = ContextThemeWrapper(mContext, R.style.TabAppTheme)

        // A null mContext makes this cast fail, so init needs a real context.
        layoutInflater = mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val cloneInContext = (layoutInflater?.cloneInContext(contextThemeWrapper))
        // Inflates into this view and attaches the children to it, which is what lets the later
        // findViewById calls work.
        cloneInContext?.inflate(R.layout.common_quick_replies, this)
        if (isLight) {
            findViewById<RelativeLayout>(R.id.common_quick_replies_bg).setBackgroundColor(
                ContextCompat.getColor(
                    mContext!!, R.color.light_theme_bg
                )
            )
            findViewById<LinearLayout>(R.id.tab_layout_l).setBackgroundColor(
                ContextCompat.getColor(
                    mContext!!, R.color.heading_bg_colorLight
                )
            )
            findViewById<TextView>(R.id.tvPoweredBy).setTextColor(
                ContextCompat.getColor(
                    mContext!!, R.color.dark_theme_bg
                )
            )

        } else {
            findViewById<RelativeLayout>(R.id.common_quick_replies_bg).setBackgroundColor(
                ContextCompat.getColor(
                    mContext!!, R.color.background_dark
                )
            )
            findViewById<LinearLayout>(R.id.tab_layout_l).setBackgroundColor(
                ContextCompat.getColor(
                    mContext!!, R.color.heading_bg_colorDark
                )
            )
            findViewById<TextView>(R.id.tvPoweredBy).setTextColor(
                ContextCompat.getColor(
                    mContext!!, R.color.light_theme_bg
                )
            )
        }
        findViewById<ImageView>(R.id.backToKeyboardButton).visibility = VISIBLE
        // The back button removes the font loader's content, tells the listener to return to the
        // keyboard, and logs the keyboard-icon event.
        findViewById<ImageView>(R.id.backToKeyboardButton).setOnClickListener { view: View? ->
            mFontsViewLoader?.selfDestroy(findViewById(R.id.fontContainer))
            if (fontListener != null) {
                this@QuickReplyView.fontListener!!.onKeyboardClickFromFontAndGif()
            }
            QuickReplyEventUtil.onKeybordIconClick("")
        }
        // Starts the category refresh. Its response arrives later and may rebuild the tabs created
        // just below.
        getTabList()
        findViewById<TabLayout>(R.id.tab_layout).tabRippleColor = null

        findViewById<TextView>(R.id.no_internet).visibility = View.GONE

        // Index saved by onTabSelected, so the panel reopens on the tab used last time.
        currentTabPosition = FontRepliesPrefs.getInstance().currentTabPosition
        setTabData(true)

        // getTabAt returns null when the saved index is beyond the current tab count, and then no
        // tab data is set here. Otherwise the data is set directly and select() also notifies the
        // listener when that tab is not already selected.
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(currentTabPosition)?.let {
            setCurrentTabData(it)
            findViewById<TabLayout>(R.id.tab_layout).getTabAt(currentTabPosition)?.select()
        }
    }

    /**
     * Created with the looper of the thread that builds the view, so the runnable runs on that
     * same thread.
     */
    private val tabSelectionHandler: Handler = Handler()

    /**
     * Index 0 is skipped because the first tab added by setTabData is already selected. Clearing
     * the handler afterwards drops any duplicate posts left by repeated setTabData calls.
     */
    private val tabSelectionRunnable = Runnable {
        if (currentTabPosition > 0) {
            findViewById<TabLayout>(R.id.tab_layout).getTabAt(currentTabPosition)?.select()
        }
        tabSelectionHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Removing before adding keeps the listener from being registered twice when this is called
     * again.
     */
    private fun setTabListener() {
        findViewById<TabLayout>(R.id.tab_layout).removeOnTabSelectedListener(tabListener)
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(tabListener)
    }

    /**
     * Position of the tab whose data was last set through the category branch of
     * setCurrentTabData.
     */
    private var selectedTabPosition: Int = 0

    private val tabListener = object : TabLayout.OnTabSelectedListener {
        // Logs the click event for a category tab once the first landing is over, then shows the
        // tab's data and saves its position for the next init. Any exception, such as an index
        // past the end of tabList, is logged; the position is then not saved.
        override fun onTabSelected(tab: TabLayout.Tab) {
            try {
                if (tab.position != 0 && !firstTimeLanded) {
                    QuickReplyEventUtil.onClickOtherTab(
                        findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition,
                        "${tabList[tab.position].id}",
                        tabList[tab.position].name, 0
                    )
                } else if (tab.position != 0 && !firstTimeLanded) {
                    QuickReplyEventUtil.onClickOtherTab(
                        findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition,
                        "${tabList[tab.position].id}",
                        tabList[tab.position].name, 0
                    )
                }
                setCurrentTabData(tab)
                FontRepliesPrefs.getInstance().currentTabPosition = tab.position
            } catch (e: Exception) {
                ExceptionLogger.logException("", e)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            // Every tab gets a custom view with tv_tabtext in setTabData. The cast needs that
            // view, and it restores the unselected text colour for the current theme.
            val tabText: TextView = tab.customView?.findViewById<TextView>(R.id.tv_tabtext) as TextView
            if (isLight) tabText.setTextColor(ContextCompat.getColor(mContext!!, R.color.dark_theme_bg))
            else tabText.setTextColor(ContextCompat.getColor(mContext!!, R.color.light_theme_bg))
        }

        // Reselecting a tab only writes a debug log, so the content is not reloaded.
        override fun onTabReselected(tab: TabLayout.Tab) {
            Log.d("TAG", "onTabReselected: ")
        }
    }


    /**
     * Shows either the fonts panel (position 0) or a category's replies (any other position), and
     * highlights the tab text.
     */
    private fun setCurrentTabData(tab: TabLayout.Tab) {
        // In setTabData a tab gets its custom view only after addTab. Adding the first tab selects
        // it and can notify the listener while the view is still missing, and this return ignores
        // that call.
        if (tab.customView == null) return
        if (tab.position == 0) {
            if (!firstTimeLanded) QuickReplyEventUtil.onLandOnFont("quick_reply_other_tab")
            firstTimeLanded = false
            previousScreen = "font"
            findViewById<FrameLayout>(R.id.fontContainer).visibility = VISIBLE
            findViewById<TextView>(R.id.tvPoweredBy).visibility = GONE
            findViewById<RecyclerView>(R.id.recyclerView_replies_common).visibility = GONE
            (tab.customView?.findViewById<TextView>(R.id.tv_tabtext) as TextView).setTextColor(
                ContextCompat.getColor(
                    mContext!!, R.color.primary_color
                )
            )
            // The fonts branch leaves currentTab unchanged. A replies response still in flight
            // would therefore pass its name check and show the list, and cancelling the tagged
            // request here keeps that from happening.
            AndroidNetworking.cancel("QuickReplyView")
            // Any language code containing "en" hides swipeContainerFonts. For example "en_IN"
            // hides it, while "hi" shows it and logs the denial event with the layout's language
            // id. A failure while reading the layout is printed and the fonts still load.
            try {
                val activeLanguagesHolder = ActiveLanguagesHolder.getInstance()
                val activeLayout = activeLanguagesHolder.activeLayout
                val languageCode = activeLayout.languageCode
                if (StringUtils2.isNonEmpty(languageCode)) {
                    if (languageCode.contains("en")) {
                        findViewById<FrameLayout>(R.id.swipeContainerFonts).visibility = GONE
                    } else {
                        findViewById<FrameLayout>(R.id.swipeContainerFonts).visibility = VISIBLE
                        QuickReplyEventUtil.onFontDenialMsgShown(activeLayout.languageId.toString())
                    }
                } else {
                    findViewById<FrameLayout>(R.id.swipeContainerFonts).visibility = GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A new loader is created on every visit to this tab, with this view as its listener.
            mFontsViewLoader = FontsViewLoader(mContext, this, allTextForFont)
            mFontsViewLoader?.loadView(findViewById<FrameLayout>(R.id.fontContainer))
        } else {
            findViewById<FrameLayout>(R.id.fontContainer).visibility = GONE
            findViewById<FrameLayout>(R.id.swipeContainerFonts).visibility = GONE

            try {
                // The provider name is placed inside HTML markup. FROM_HTML_MODE_COMPACT is used
                // from Android N on, and the single-argument fromHtml on older versions.
                if (StringUtils2.isNonEmpty(tabList[tab.position].providerName)) {
                    val htmlText = "Powered by <font color='#FF9800'>${tabList[tab.position].providerName}</font>"
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        findViewById<TextView>(R.id.tvPoweredBy).text =
                            Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        findViewById<TextView>(R.id.tvPoweredBy).text = Html.fromHtml(htmlText)
                    }

                    findViewById<TextView>(R.id.tvPoweredBy).visibility = VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvPoweredBy).visibility = GONE
                }
                (tab.customView?.findViewById<TextView>(R.id.tv_tabtext) as TextView).setTextColor(
                    ContextCompat.getColor(
                        mContext!!, R.color.selected_tab_color
                    )
                )
                // Cancels the previous replies request, which carries this tag. The category
                // request is tagged with an empty string, so it is not affected.
                AndroidNetworking.cancel("QuickReplyView")

                // Starts the replies request for this category and records where the user came
                // from for the landing event.
                if (tab.position > 0) {
                    getItemForSelectedTab(tabList[tab.position].id, tabList[tab.position].name)
                    selectedTabPosition = tab.position
                    previousScreen = "quick_reply_other_tab"
                } else {
                    if (!firstTimeLanded) {
                        if (tab.position == 0) {
                            QuickReplyEventUtil.onClickOnFontTab(false)
                        } else {
                            QuickReplyEventUtil.onClickMyShortCutsFromOther(
                                selectedTabPosition, tabList[selectedTabPosition].id.toString(), currentTab, 0
                            )
                        }
                    }
                    firstTimeLanded = false
                    previousScreen = "quick_reply"
                    findViewById<TextView>(R.id.no_internet).visibility = GONE
                    findViewById<ProgressBar>(R.id.progressBar).visibility = GONE
                    findViewById<RecyclerView>(R.id.recyclerView_replies_common).visibility = VISIBLE
                }
                // The response callback runs later, so currentTab already holds this tab's name
                // when the response compares against it.
                selectedTabPosition = tab.position
                currentTab = tabList[tab.position].name
            } catch (e: UninitializedPropertyAccessException) {

            }
        }
    }


    /**
     * Requests the category list with device, language, location and client parameters. When the
     * result differs from the cached list, it is stored and the tabs are rebuilt.
     */
    private fun getTabList() {
        val commaSeparatedLanguageIds = StringBuilder("1")
        // language id 1 is always sent first
        commaSeparatedLanguageIds.apply {
            // Installed language ids are appended after the leading 1. For example, ids [2, 5]
            // give "1,2,5". Duplicates are not removed, so an installed id 1 would appear twice.
            for (languageId in LanguageUtils.getLanguageIds()) {
                append(",")
                append(languageId)
            }
        }

        var countryCode: String
        var geoLocationCountryCode: String
        var geoLocationAdmin1: String
        var geoLocationAdmin2: String
        var geoIpLocationCountryCode: String
        var geoIpLocationAdmin1: String
        var geoIpLocationAdmin2: String
        var latitude: String
        var longitude: String
        var locationAccuracy: String
        var locationPermissionStatus: String
        var clientId: String

        BobbleApp.getInstance().settings.let { bobblePrefs ->

            val queryParamsMap = hashMapOf<String, String?>(
                NetworkingConstants.DEVICE_ID to DeviceInfoPrefs.getInstance().deviceId,
                NetworkingConstants.DEVICE_TYPE to "android",
                NetworkingConstants.APP_VERSION to bobblePrefs.appVersion.get().toString(),
                NetworkingConstants.SDK_VERSION to Build.VERSION.RELEASE,
                "keyboardLanguageId" to ActiveLanguagesHolder.getInstance().activeLayout.languageId.toString(),
                "keyboardLanguageIds" to commaSeparatedLanguageIds.toString(),
            )

            // When no location data is built, none of the location parameters are added to the
            // query.
            LocationUtils.buildLocationData(mContext, true)?.let {
                countryCode = it.countryCode.also { queryParamsMap["countryCode"] = it }
                geoLocationCountryCode =
                    it.geoLocationCountryCode.also { queryParamsMap["geoLocationCountryCode"] = it }
                geoLocationAdmin1 = it.geoLocationAdmin1.also { queryParamsMap["geoLocationAdmin1"] = it }
                geoLocationAdmin2 = it.geoLocationAdmin2.also { queryParamsMap["geoLocationAdmin2"] = it }
                geoIpLocationCountryCode =
                    it.geoipLocationCountryCode.also { queryParamsMap["geoipLocationCountryCode"] = it }
                geoIpLocationAdmin1 = it.geoipLocationAdmin1.also { queryParamsMap["geoipLocationAdmin1"] = it }
                geoIpLocationAdmin2 = it.geoipLocationAdmin2.also { queryParamsMap["geoipLocationAdmin2"] = it }
                latitude = it.latitude.also { queryParamsMap["latitude"] = it }
                longitude = it.longitude.also { queryParamsMap["longitude"] = it }
                locationAccuracy = it.locationAccuracy.also { queryParamsMap["locationAccuracy"] = it }
                locationPermissionStatus =
                    it.locationPermissionStatus.also { queryParamsMap["locationPermissionStatus"] = it }
            }

            // The client id from AppPreferences is always added.
            clientId = AppPreferences.getInstance().appClientId.also { queryParamsMap["clientId"] = it }

            // The bearer token comes from settings. Responses may be cached for 365 seconds. The
            // empty tag keeps this request out of reach of cancel("QuickReplyView").
            AndroidNetworking.get("https://api.app.example/v4/quickReplyCategories")
                .addHeaders("Authorization", "Bearer " + bobblePrefs.accessToken().get())
                .addQueryParameter(queryParamsMap)
                .setTag("")
                .setPriority(Priority.IMMEDIATE)
                .setMaxAgeCacheControl(365, TimeUnit.SECONDS)
                .build()
                .setAnalyticsListener { timeTakenInMillis, bytesSent, bytesReceived, isFromCache ->
                    Logger.log(
                        "UserProfileNetworking",
                        "api_call_https://api.app.example/v4/quickReplyCategories timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache
                    )
                    // The fourth value joins bytes sent, bytes received and the cache flag with
                    // underscores, for example "120_3400_false". The time is logged in whole
                    // seconds.
                    EventTracker.getInstance().logEvent(
                        "api_call",
                        "https://api.app.example/v4/quickReplyCategories",
                        timeTakenInMillis.toString(),
                        "${bytesSent}_${bytesReceived}_${isFromCache}",
                        System.currentTimeMillis() / 1000,
                        AppConstants2.Count.THREE
                    )
                }.getAsJSONObject(object : JSONObjectRequestListener {
                    // An absent or empty categories array is ignored. Both sides are compared as
                    // JSONArray text, so a cached string that differs only in whitespace is not
                    // treated as a change.
                    override fun onResponse(response: JSONObject) {
                        try {
                            if (response.has("categories") && response.getJSONArray("categories").length() > 0) {
                                val mNewQuickReplyTab = response.getJSONArray("categories")
                                if (StringUtils2.isEmpty(mQuicReplyTabs) || mNewQuickReplyTab.toString() != JSONArray(
                                        mQuicReplyTabs
                                    ).toString()
                                ) {
                                    // A changed list is stored in both prefs. The cached replies
                                    // are cleared and the reply order is rebuilt, so nothing built
                                    // from the old categories is kept.
                                    bobblePrefs.quickReplyCategories.put(mNewQuickReplyTab.toString())
                                    FontRepliesPrefs.getInstance().setQuickReplyTabs(mNewQuickReplyTab.toString())
                                    FontRepliesPrefs.getInstance().clearRepliesCache()
                                    CustomisationPrefs.getInstance().buildQuickReplyOrder()
                                    mQuicReplyTabs = mNewQuickReplyTab.toString()
                                    // The current selection is read before setTabData removes all
                                    // tabs. The delayed runnable then reselects the same index,
                                    // for example tab 3, even if a different category now sits
                                    // there.
                                    currentTabPosition = findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition
                                    // false is passed because init already registered the
                                    // listener, and registering it again is not needed.
                                    setTabData(false)
                                }
                            }
                        } catch (error: JsonParseException) {
                            Log.d("error while parsing", " $error")

                        }
                    }

                    // On failure the cached tabs stay as they are and the error is only logged.
                    override fun onError(error: ANError) {
                        ErrorResponseParseUtil.logError(error, "QuickReplyView")
                    }
                })
        }

    }


    /**
     * Shows the progress bar, requests all replies of one category in bulk mode, and binds them
     * when the user is still on that tab.
     */
    private fun getItemForSelectedTab(selectedID: Int, name: String) {
        findViewById<TextView>(R.id.no_internet).visibility = GONE
        findViewById<ProgressBar>(R.id.progressBar).visibility = VISIBLE
        findViewById<RecyclerView>(R.id.recyclerView_replies_common).visibility = GONE

        val commaSeparatedLanguageIds = StringBuilder("1")
        // language id 1 is always sent first
        commaSeparatedLanguageIds.apply {
            for (languageId in LanguageUtils.getLanguageIds()) {
                append(",")
                append(languageId)
            }
        }

        var countryCode: String
        var geoLocationCountryCode: String
        var geoLocationAdmin1: String
        var geoLocationAdmin2: String
        var geoIpLocationCountryCode: String
        var geoIpLocationAdmin1: String
        var geoIpLocationAdmin2: String
        var latitude: String
        var longitude: String
        var locationAccuracy: String
        var locationPermissionStatus: String
        var clientId: String

        BobbleApp.getInstance().settings.let { bobblePrefs ->

            val queryParamsMap = hashMapOf<String, String?>(
                NetworkingConstants.DEVICE_ID to DeviceInfoPrefs.getInstance().deviceId,
                NetworkingConstants.DEVICE_TYPE to "android",
                NetworkingConstants.APP_VERSION to bobblePrefs.appVersion.get().toString(),
                NetworkingConstants.SDK_VERSION to Build.VERSION.RELEASE,
                "keyboardLanguageId" to ActiveLanguagesHolder.getInstance().activeLayout.languageId.toString(),
                "keyboardLanguageIds" to commaSeparatedLanguageIds.toString(),
                "categoryId" to selectedID.toString(),
                "fetchMode" to "bulk",
                "embedShareURL" to (if (shouldEmbedShareUrl) "1" else "0")
            )

            LocationUtils.buildLocationData(mContext, true)?.let {
                countryCode = it.countryCode.also { queryParamsMap["countryCode"] = it }
                geoLocationCountryCode =
                    it.geoLocationCountryCode.also { queryParamsMap["geoLocationCountryCode"] = it }
                geoLocationAdmin1 = it.geoLocationAdmin1.also { queryParamsMap["geoLocationAdmin1"] = it }
                geoLocationAdmin2 = it.geoLocationAdmin2.also { queryParamsMap["geoLocationAdmin2"] = it }
                geoIpLocationCountryCode =
                    it.geoipLocationCountryCode.also { queryParamsMap["geoipLocationCountryCode"] = it }
                geoIpLocationAdmin1 = it.geoipLocationAdmin1.also { queryParamsMap["geoipLocationAdmin1"] = it }
                geoIpLocationAdmin2 = it.geoipLocationAdmin2.also { queryParamsMap["geoipLocationAdmin2"] = it }
                latitude = it.latitude.also { queryParamsMap["latitude"] = it }
                longitude = it.longitude.also { queryParamsMap["longitude"] = it }
                locationAccuracy = it.locationAccuracy.also { queryParamsMap["locationAccuracy"] = it }
                locationPermissionStatus =
                    it.locationPermissionStatus.also { queryParamsMap["locationPermissionStatus"] = it }
            }

            clientId = AppPreferences.getInstance().appClientId.also { queryParamsMap["clientId"] = it }

            // The "QuickReplyView" tag is what lets setCurrentTabData cancel this request when
            // another tab is chosen. Unlike the category request, no cache age is set.
            AndroidNetworking.get("https://api.app.example/v4/quickReplies")
                .addHeaders("Authorization", "Bearer " + bobblePrefs.accessToken().get())
                .addQueryParameter(queryParamsMap)
                .setTag("QuickReplyView")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .setAnalyticsListener { timeTakenInMillis, bytesSent, bytesReceived, isFromCache ->
                    Logger.log(
                        "UserProfileNetworking",
                        "api_call_https://api.app.example/v4/quickReplies timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache
                    )
                    EventTracker.getInstance().logEvent(
                        "api_call",
                        "https://api.app.example/v4/quickReplies",
                        timeTakenInMillis.toString(),
                        "${bytesSent}_${bytesReceived}_${isFromCache}",
                        System.currentTimeMillis() / 1000,
                        AppConstants2.Count.THREE
                    )
                }
                .getAsJSONObject(object : JSONObjectRequestListener {
                    // Drops stale results. For example, if the user taps Jokes and then Quotes, a
                    // late Jokes response fails this check and the list waits for the Quotes
                    // response.
                    override fun onResponse(response: JSONObject) {
                        if (name == currentTab) {

                            val gson = Gson()
                            val newResponse = response.getJSONArray("replies").toString()
                            // Replaces each three-character sequence of two backslashes and n in
                            // the serialized array with a real newline character before Gson
                            // parses it.
                            val newStringResponse = newResponse.replace("\\\\n", "\n")
                            val dataList: Array<DynamicTabData> =
                                gson.fromJson(newStringResponse, Array<DynamicTabData>::class.java)
                            // The adapter takes the TabLayout's current selection as its position
                            // and the negated embed flag.
                            setDynamicData(
                                findViewById(R.id.recyclerView_replies_common),
                                dataList.toList(),
                                findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition,
                                selectedID,
                                name,
                                !shouldEmbedShareUrl
                            )
                            QuickReplyEventUtil.onLandOnOtherTab(
                                findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition,
                                "$selectedID",
                                name,
                                previousScreen ?: ""
                            )
                            findViewById<ProgressBar>(R.id.progressBar).visibility = GONE
                            findViewById<RecyclerView>(R.id.recyclerView_replies_common).visibility = VISIBLE
                        }
                    }

                    // Unlike onResponse, this path has no currentTab check. It replaces the
                    // progress bar and list with the connection message.
                    override fun onError(error: ANError) {
                        ErrorResponseParseUtil.logError(error, "QuickReplyView")
                        findViewById<TextView>(R.id.no_internet).text =
                            context.resources.getString(R.string.check_your_internet_connection)
                        findViewById<TextView>(R.id.no_internet).visibility = VISIBLE
                        findViewById<ProgressBar>(R.id.progressBar).visibility = GONE
                        findViewById<RecyclerView>(R.id.recyclerView_replies_common).visibility = GONE
                    }
                })
        }
    }

    /**
     * Maps three category names to localized strings, ignoring case in the default locale. For
     * example, "JOKES" becomes R.string.jokes, while "News" is returned unchanged.
     */
    private fun getLocalTabName(tabName: String): String {
        var name = tabName
        if (tabName.lowercase(Locale.getDefault()) == "quotes") {
            name = context.resources.getString(R.string.quotes)
        } else if (tabName.lowercase(Locale.getDefault()) == "shayari") {
            name = context.resources.getString(R.string.shayari)
        } else if (tabName.lowercase(Locale.getDefault()) == "jokes") {
            name = context.resources.getString(R.string.jokes)
        }
        return name
    }

    /**
     * Rebuilds every tab from mQuicReplyTabs, so the earlier tabs and their custom views are
     * discarded. Only the fonts tab, at index 0, gets the primary colour; the others get the theme
     * text colour.
     */
    private fun setTabData(addListener: Boolean) {
        findViewById<TabLayout>(R.id.tab_layout).removeAllTabs()
        tabList.clear()
        tabList.add(0, TabTitleModel(context.resources.getString(R.string.fonts), -7, ""))
        if (StringUtils2.isNonEmpty(mQuicReplyTabs)) {
            // The TypeToken keeps the element type, so Gson builds TabTitleModel objects. A
            // malformed string makes fromJson throw.
            val listType: Type = object : TypeToken<List<TabTitleModel?>?>() {}.type
            val tabsList = Gson().fromJson<List<TabTitleModel>>(
                mQuicReplyTabs, listType
            )
            tabList.addAll(tabsList)
        }
        // i walks alongside tabList, so getTabAt(i) returns the tab just added for tabItem.
        var i = 0
        for (tabItem in tabList) {
            findViewById<TabLayout>(R.id.tab_layout).addTab(
                findViewById<TabLayout>(R.id.tab_layout).newTab().setText(
                    getLocalTabName(
                        tabItem.name
                    )
                )
            )
            // Inflated without a parent, so the view's layout params come from the tab when it is
            // set as the custom view.
            val tabView = layoutInflater?.inflate(R.layout.custome_tab_textview, null)
            val tabTextView = tabView?.findViewById<TextView>(R.id.tv_tabtext) as TextView
            tabTextView.text = getLocalTabName(tabItem.name)
            if (i == 0) tabTextView.setTextColor(ContextCompat.getColor(mContext!!, R.color.primary_color))
            else {
                if (isLight) tabTextView.setTextColor(ContextCompat.getColor(mContext!!, R.color.dark_theme_bg))
                else tabTextView.setTextColor(ContextCompat.getColor(mContext!!, R.color.light_theme_bg))
            }


            // Called after addTab, which is why the listener can briefly see a tab with no custom
            // view.
            findViewById<TabLayout>(R.id.tab_layout).getTabAt(i++)?.setCustomView(tabView)
        }
        // In init the listener is added only after all tabs exist, so the automatic selection of
        // the first tab does not reach it.
        if (addListener) setTabListener()
        // The 10 ms delay makes the reselection run after this call and its pending UI work.
        tabSelectionHandler.postDelayed(tabSelectionRunnable, 10)
    }

    /**
     * Removing the callbacks keeps a queued reselection from running on a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        tabList.clear()
        tabSelectionHandler.removeCallbacksAndMessages(null)
    }


    /**
     * These four callbacks pass FontsViewLoader events on to fontListener and do nothing when it
     * is null. setCurrentTabData registers this view as the loader's listener.
     */
    override fun onFontChanged(textToBeCommited: CharSequence?) {
        if (fontListener != null) fontListener!!.onFontChanged(textToBeCommited)
    }

    override fun onKeyboardClickFromFontAndGif() {
        if (fontListener != null) fontListener!!.onKeyboardClickFromFontAndGif()
    }

    override fun onTellAFriend() {
        if (fontListener != null) fontListener!!.onTellAFriend()
    }

    override fun updateFont() {
        if (fontListener != null) fontListener!!.updateFont()
    }

    /**
     * Builds a new adapter on every call from a copy of the list. A null mContext leaves the
     * adapter null, which clears the list shown.
     */
    fun setDynamicData(
        recyclerView: RecyclerView,
        list: List<DynamicTabData>,
        tabPosition: Int,
        tabId: Int,
        tabName: String,
        shouldEmbedUrl: Boolean
    ) {
        var adapter: DynamicPhraseAdapter? = null
        if (mContext != null) adapter = DynamicPhraseAdapter(
            mContext!!,
            ArrayList<Any>(list),
            mShortcutsInterface,
            tabPosition,
            tabId,
            tabName,
            shouldEmbedUrl
        )

        // A new vertical LinearLayoutManager is set each time together with the adapter.
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
    }

    override fun getItem(tabTitleModel: TabTitleModel) {
    }
}
