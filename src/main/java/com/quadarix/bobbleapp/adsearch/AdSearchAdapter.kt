/*
 * Shows up to five search-result ads in a horizontal RecyclerView strip, mixing native SDK ads
 * with locally supplied DummyAdData items. The constructor starts a background load of recent apps
 * into appInfoList and reads the language, host package and screen width. setAdItems then supplies
 * the items. Each bind sizes the cell, fills the icon and a shortened title, and logs a view
 * event. isAppInstalled checks appInfoList, and the cell of an installed app shares a store link
 * instead of following the ad. searchQuery, category and trackingSource are set from outside and
 * are read only for logging and the query flag.
 */
package com.quadarix.bobbleapp.adsearch

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.appnext.AppNextCachedAds
import com.android.inputmethod.keyboard.veve.DummyAdData
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.util.DimensionUtils
import com.quadarix.bobbleapp.util.ShareUtils2
import com.quadarix.bobbleapp.custom.RoundCornerImageView
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder
import com.quadarix.bobbleapp.prefs.KeyboardPreferences
import com.quadarix.bobbleapp.adtracking.AdEventTracker
import com.quadarix.bobblesdk.core.utils.GeneralUtils

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.regex.Matcher
import java.util.regex.Pattern

class AdSearchAdapter() : RecyclerView.Adapter<AdSearchAdapter.AdViewHolder>() {
    /**
     * Set only by the (Context, Boolean) constructor; an adapter built with the no-arg primary
     * constructor leaves it unset, and onBindViewHolder would throw on reading it.
     */
    lateinit var context: Context
    private var nativeViewType = 0
    /**
     * Filled asynchronously by the constructor's load, so it stays empty, and isAppInstalled
     * returns false, until that load succeeds.
     */
    var appInfoList = ArrayList<AppNextCachedAds.AppInfo?>()
        private set
    private val adItems = ArrayList<Any>()
    /**
     * Read once from KeyboardSwitcher at construction; used as the target package when a
     * DummyAdData without an appId opens its clickURL.
     */
    var currentPackageName: String = ""
        private set
    private var languageCode = "en"
    /**
     * Second lookup key for DummyAdData names; nothing in this class reassigns it, so it stays
     * "en".
     */
    private var secondaryLanguage = "en"
    private var lightMode = false
    var category: String = ""
    // Titles are shortened to the text before the first separator
    private var titlePattern = Pattern.compile("[-\\\\|:]")
    /**
     * Reused across binds and overwritten with a fresh matcher for each title, so it holds no
     * state between items.
     */
    private var matcher: Matcher? = null
    var searchQuery = ""
    var trackingSource: String = ""

    /**
     * Placeholder until the constructor derives a fifth of the device width.
     */
    private var adWidth = 300
    /**
     * setAdItems keeps only this many items from the front of the list.
     */
    private val maxAdCount = 5
    private val dummyViewType = 1

    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconImageView = itemView.findViewById<RoundCornerImageView>(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.iconImageView)
        val iconTextView = itemView.findViewById<TextView>(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.iconTextView)
        val shareLogo = itemView.findViewById<AppCompatImageView>(R.id.shareLogo)
    }

    constructor(context: Context, isLightMode: Boolean) : this() {
        this.context = context
        lightMode = isLightMode
        val activeLanguages = ActiveLanguagesHolder.getInstance()
        val activeLayout = activeLanguages.activeLayout
        languageCode = activeLayout.languageCode
        // Runs the filtering map on the io scheduler and appends the result on the main thread, so
        // appInfoList is only mutated on the UI thread alongside binding.
        AppNextCachedAds.getInstance().getRecentAppList(context, false)
            .map {
                // Skip entries whose name is a package name and Android system packages
                if (it != null) {
                    try {
                        val appInstalledList = ArrayList<AppNextCachedAds.AppInfo?>()
                        for (i in it) {
                            if (!i.appname.startsWith(
                                    "com."
                                ) && !i.pname.startsWith("com.android")
                            ) {
                                appInstalledList.add(i)
                            }
                        }
                        // An exception part way through the loop skips this return and falls
                        // through to the empty list below, discarding entries already collected.
                        return@map appInstalledList
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                ArrayList<AppNextCachedAds.AppInfo?>()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<ArrayList<AppNextCachedAds.AppInfo?>> {
                override fun onSubscribe(d: Disposable) {

                }

                // Appends rather than replaces, and then refreshes all rows so share logos reflect
                // the newly known installed apps.
                override fun onSuccess(appInfos: ArrayList<AppNextCachedAds.AppInfo?>) {
                    appInfoList.addAll(appInfos)
                    notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
        val keyboardSwitcher = KeyboardSwitcher.getInstance()
        currentPackageName = keyboardSwitcher.currentPackageName
        val keyboardPreferences = KeyboardPreferences.getInstance()
        val screenWidth = keyboardPreferences.deviceWidth
        // Five cells fill the strip; for example, a 1080 px width gives 216, and if 4 dp converts
        // to 11 px, each cell is 205 px wide.
        adWidth = screenWidth / 5 - DimensionUtils.dpToPx(4f, context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdViewHolder {
        // Both view types inflate the same layout and holder, so the type only separates native
        // ads from dummy items for recycling.
        return if (viewType == nativeViewType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_appnxt_adview, parent, false)
            AdViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_appnxt_adview, parent, false)
            AdViewHolder(view)
        }
    }

    /**
     * Linear scan of appInfoList by package name; null or empty input returns false without
     * scanning.
     */
    fun isAppInstalled(packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) {
            return false
        }
        for (i in appInfoList) {
            if (packageName == i?.pname) {
                return true
            }
        }
        return false
    }

    fun shareAppUrl(url: String) {
        KeyboardSwitcher.getInstance().shareInstalledAppInfo(url)
    }

    override fun onBindViewHolder(holder: AdViewHolder, position: Int) {
        val currentAd = adItems[position]

        // Fixed width with full height so every cell is the same size regardless of content.
        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        layoutParams.width = adWidth
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        holder.itemView.layoutParams = layoutParams


        if (currentAd is NativeAd) {
            val isAppInstalled = isAppInstalled(currentAd.appPackageName)
            val shareAppUrl =
                "Check out this amazing app: https://play.google.com/store/apps/details?id=${currentAd.appPackageName}"
            // For an installed app, a tap shares the store link; otherwise the SDK takes over
            // clicks on the cell through registerClickableViews.
            if (isAppInstalled) {
                holder.shareLogo.visibility = View.VISIBLE
                holder.itemView.setOnClickListener {
                    shareAppUrl(shareAppUrl)
                }
            } else {
                holder.shareLogo.visibility = View.GONE
                currentAd.registerClickableViews(holder.itemView)
            }
            currentAd.downloadAndDisplayImage(context, holder.iconImageView, currentAd.iconURL)
            // Example: the title "Maps - Navigate" matches at the hyphen and shows "Maps " with
            // the trailing space kept; a title without a hyphen, backslash, pipe or colon is shown
            // whole.
            matcher = titlePattern.matcher(currentAd.adTitle)
            val title = matcher?.let {
                if (it.find()) {
                    currentAd.adTitle.subSequence(0, it.start()).toString()
                } else {
                    currentAd.adTitle
                }
            } ?: currentAd.adTitle
            holder.iconTextView.text = title
            if (lightMode) {
                holder.iconTextView.setTextColor(Color.BLACK)
            } else {
                holder.iconTextView.setTextColor(Color.WHITE)
            }
            // A new listener is attached on each bind; it logs a click with the SDK's categories
            // and a flag that is true only when searchQuery has non-blank text.
            currentAd.setAdListener(object : NativeAdListener() {

                override fun onAdClicked(ad: NativeAd) {
                    super.onAdClicked(ad)
                    AdEventTracker.logAdClickedWithOrientation(
                        (currentAd as NativeAd).appPackageName,
                        searchQuery.toString(),
                        "Horizontal",
                        currentAd.categories,
                        category,
                        "appNext",
                        if (searchQuery.isBlank())
                        {
                            false
                        }
                        else
                        {
                            true
                        },
                        trackingSource,
                        "A"
                    )
                }
            })
            // Logged on every bind, so an item that scrolls back into view and is rebound is
            // logged again.
            AdEventTracker.logAdViewedWithOrientation(
                currentAd.appPackageName,
                searchQuery,
                "Horizontal",
                currentAd.categories,
                category,
                "appNext",
                if (searchQuery.isBlank())
                {
                    false
                }
                else
                {
                    true
                },
                trackingSource,
                "A"
            )
        } else if (currentAd is DummyAdData) {
            // Dummy items log the source as "local" with empty categories, and their clicks are
            // handled entirely by the listener below rather than by an SDK.
            val shareAppUrl =
                "Check out this amazing app: https://play.google.com/store/apps/details?id=${currentAd.appId}"
            val isAppInstalled = isAppInstalled(currentAd.appId)
            if (isAppInstalled) {
                holder.shareLogo.visibility = View.VISIBLE
            } else {
                holder.shareLogo.visibility = View.GONE
            }
            AdEventTracker.logAdViewedWithOrientation(
                currentAd.appId,
                searchQuery,
                "Horizontal",
                "",
                category,
                "local",
                if (searchQuery.isBlank())
                {
                    false
                }
                else
                {
                    true
                },
                trackingSource,
                "A"
            )
            // The icon is loaded only when ShareUtils2.isActivityAlive accepts the context;
            // otherwise the load is skipped and the holder's image view is left as it is.
            if(ShareUtils2.isActivityAlive(context))
            {
                Glide.with(context)
                    .load(currentAd.iconURL)
                    .placeholder(
                        ColorDrawable(
                            GeneralUtils.getRandomDrawableColor(
                                context
                            )
                        )
                    )
                    .into(holder.iconImageView)
            }

            // Fall back to the secondary language when there is no name in the current one
            var name = currentAd.name[languageCode] ?: ""
            if (name.isEmpty()) {
                name = currentAd.name[secondaryLanguage] ?: ""
            }
            // Same shortening as for native titles; an empty name from both language lookups stays
            // empty.
            matcher = titlePattern.matcher(name)
            matcher?.let {
                if (it.find()) {
                    name = name.subSequence(0, it.start()).toString()
                }
            }
            holder.iconTextView.text = name
            if (lightMode) {
                holder.iconTextView.setTextColor(Color.BLACK)
            } else {
                holder.iconTextView.setTextColor(Color.WHITE)
            }
            // Click order: share if installed, else open the store listing by appId, else open
            // clickURL in currentPackageName; a click is logged in every branch.
            holder.itemView.setOnClickListener {
                if (isAppInstalled) {
                    shareAppUrl(shareAppUrl)
                } else {
                    if (!(currentAd as DummyAdData).appId.isNullOrEmpty())
                    {
                        ShareUtils2.openPlayStoreListing(currentAd.appId,context)
                    }
                    else
                    {
                        ShareUtils2.openUrlInPackage(currentPackageName, context, currentAd.clickURL)
                    }
                }
                AdEventTracker.logAdClickedWithOrientation(
                    (currentAd as DummyAdData).appId,
                    searchQuery.toString(),
                    "Horizontal",
                    "",
                    category,
                    "local",
                    if (searchQuery.isBlank())
                    {
                        false
                    }
                    else
                    {
                        true
                    },
                    trackingSource,
                    "A"
                )
            }
        }
    }

    /**
     * Native ads map to 0, dummy items to 1, and any other object to -1.
     */
    override fun getItemViewType(position: Int): Int {
        return when (adItems[position] is NativeAd) {
            true -> {
                nativeViewType
            }
            else -> {
                if (adItems[position] is DummyAdData) {
                    dummyViewType
                } else {
                    -1
                }
            }
        }
    }


    override fun getItemCount(): Int {
        return adItems.size
    }

    fun setAdItems(itemsList: ArrayList<Any>) {
        // Example: a list of eight items keeps items 0 to 4; five or fewer are copied whole, and
        // an empty list clears the strip. The previous items are always replaced, followed by a
        // full refresh.
        if (itemsList.isNotEmpty() && itemsList.size > maxAdCount)
        {
            adItems.clear()
            adItems.addAll(itemsList.subList(0,maxAdCount))
        }
        else
        {
            adItems.clear()
            adItems.addAll(itemsList)
        }
        notifyDataSetChanged()
    }

}
