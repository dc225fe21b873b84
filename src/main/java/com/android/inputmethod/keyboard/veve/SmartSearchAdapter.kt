/*
 * Feeds a RecyclerView with at most three rows that mix plain text suggestions, NativeAd ads and
 * other ad items, picking the row kind from each item's runtime type. Binding styles every row for
 * the light or dark theme, then wires a click path per kind and logs a view event through
 * AdEventTracker. updateList must run before binding to set langCode, mTypeText and mDictName,
 * because every bind and click log reads them. updateList and addData change itemList in place,
 * and installedApps decides whether an ad's click opens the installed app instead of its ad
 * target.
 */
package com.android.inputmethod.keyboard.veve

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.keyboard.appnext.AppNextCachedAds
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.appnext.nativeads.NativeAdView
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.adtracking.AdEventTracker
import com.quadarix.bobbleapp.custom.RoundCornerImageView
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobbleapp.util.ShareUtils2
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import java.util.regex.Pattern

/**
 * itemList is the caller's ArrayList held by reference, so updateList and addData change the same
 * list the caller passed in.
 */
class SmartSearchAdapter(
    private val mContext: Context,
    private val lightTheme: Boolean,
    private var itemList: ArrayList<Any>,
    private val mCommitTextListener: CommitText,
    private val mPackage: String,
    private val smartPlacementId: String,
    var installedApps: ArrayList<AppNextCachedAds.AppInfo?>
) : RecyclerView.Adapter<SmartSearchAdapter.SearchViewHolder>() {

     /**
      * Every row inflates the same layout holding both the ad view and the dummy click overlay;
      * binding shows or hides viewDummyClick to choose which one takes taps.
      */
     class SearchViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        val ivArrow: AppCompatImageView = item.findViewById(R.id.iv_arrow)
        val tvName: TextView = item.findViewById(R.id.tv_name)
        val ivIcon: RoundCornerImageView = item.findViewById(R.id.iv_icon)
        val viewDummyClick: View = item.findViewById(R.id.view_dummyClick)
        val nativeAdView: NativeAdView = item.findViewById(R.id.nativeAdView)
    }

    /**
     * The character class matches a hyphen, a backslash, a pipe or a colon, and is used to cut
     * item titles at the first such separator.
     */
    val pattern: Pattern = Pattern.compile("[-\\\\|:]")
    /**
     * These three values stay at their defaults until updateList runs, so rows bound earlier log
     * an "en" language and empty typed text and dictionary name.
     */
    var langCode: String = "en"
    var mTypeText: String = ""
    var mDictName =""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return SearchViewHolder(
            inflater.inflate(
                R.layout.item_smart_search,
                parent,
                false
            )
        )
    }
    /**
     * Theme icons, text colour and alpha are reset on every bind because holders are recycled
     * across row kinds; any exception, such as a failed cast, is printed and leaves the row partly
     * bound.
     */
    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        try {
            val item = itemList[position]
            holder.ivArrow.setImageResource(if (lightTheme) R.drawable.arrow_top_left_dark else R.drawable.arrow_top_left_light)
            holder.tvName.setTextColor(
                if (lightTheme
                ) ContextCompat.getColor(mContext, com.stories.R.color.black) else ContextCompat.getColor(mContext, com.stories.R.color.white)
            )
            holder.ivIcon.setImageResource(if (lightTheme) R.drawable.ic_search_black_24dp else R.drawable.ic_search_white)
            holder.tvName.alpha = 0.8f
            // The numbers come from getItemViewType: 1 is a NativeAd, 2 is a String, and 3 is any
            // other item.
            when (getItemViewType(position)) {
                1 -> {
                    item as NativeAd
                    val appInstalled = isInstalledApplication(item.appPackageName)
                    item.downloadAndDisplayImage(mContext, holder.ivIcon, item.iconURL)
                    item.setPrivacyPolicyVisibility(1)
                    holder.tvName.text = item.adTitle
                    // Hiding the overlay lets taps reach nativeAdView itself.
                    holder.viewDummyClick.visibility = View.GONE
                    // When the advertised package is already installed, a plain click listener
                    // launches it and logs a click; otherwise the SDK takes the view's clicks
                    // through registerClickableViews.
                    if (appInstalled) {
                        holder.nativeAdView.setOnClickListener {
                            openTargetApplication(item)
                            AdEventTracker.logAdClickedWithOrientation(
                                item.appPackageName,
                                mTypeText,
                                "Vertical",
                                item.categories,
                                smartPlacementId,
                                "appNext",
                                true,
                                mDictName, "B"
                            )
                        }
                    } else {
                        item.registerClickableViews(holder.nativeAdView)
                    }
                    item.setNativeAdView(holder.nativeAdView)
                    // The listener is attached on every bind whether or not the app is installed,
                    // and it logs the click that the SDK reports.
                    item.setAdListener(object : NativeAdListener() {
                        override fun onAdClicked(nativeAd: NativeAd) {
                            super.onAdClicked(nativeAd)
                            AdEventTracker.logAdClickedWithOrientation(
                                item.appPackageName,
                                mTypeText,
                                "Vertical",
                                item.categories,
                                smartPlacementId,
                                "appNext",
                                true,
                                mDictName, "B"
                            )
                        }
                    })
                    // A view is logged on each bind, so a row that is rebound or scrolled back is
                    // logged again.
                    AdEventTracker.logAdViewedWithOrientation(
                        item.appPackageName,
                        mTypeText,
                        "Vertical",
                        item.categories,
                        smartPlacementId,
                        "appNext",
                        true,
                        mDictName, "B"
                    )
                }
                3 -> {
                    // Any item that is neither a String nor a NativeAd is cast here, so other
                    // types throw and end in the catch below.
                    item as DummyAdData
                    val appInstalled = isInstalledApplication(item.appId)
                    // The icon is loaded only while ShareUtils2 reports the context alive, and a
                    // random colour shows until Glide finishes.
                    if (ShareUtils2.isActivityAlive(mContext)) {
                        Glide.with(mContext)
                            .load(item.iconURL)
                            .placeholder(ColorDrawable(GeneralUtils.getRandomDrawableColor(mContext))).into(holder.ivIcon)
                    }
                    // If the name for langCode is missing or empty, the English name is used; if
                    // that is also missing, the template turns null into the text "null".
                    var title = item.name[langCode]
                    title = if (title.isNullOrEmpty()) {
                        "${item.name["en"]}"
                    } else {
                        title
                    }

                    // Show only the part of the title before the first separator
                    val m = pattern.matcher(title)
                    // For example, "Maps - Navigation" shows "Maps " with its trailing space, and
                    // "A:B|C" shows "A".
                    if (m.find()) {
                        holder.tvName.text = title.subSequence(0, m.start())
                    } else {
                        holder.tvName.text = title
                    }
                    holder.viewDummyClick.requestFocus()
                    holder.viewDummyClick.visibility = View.VISIBLE
                    // The click tries three targets in order: launch the installed app, open the
                    // Play Store listing when appId is set, and otherwise open clickURL in
                    // mPackage.
                    holder.viewDummyClick.setOnClickListener {
                        if (appInstalled) {
                            openTargetApplication(item)
                        } else {
                            if (!item.appId.isNullOrEmpty()) {
                                ShareUtils2.openPlayStoreListing(item.appId, mContext)
                            } else {
                                ShareUtils2.openUrlInPackage(
                                    mPackage,
                                    mContext,
                                    item.clickURL
                                )
                            }
                        }
                        // These ads are logged with source "local" and empty categories, unlike
                        // NativeAd rows, which pass the SDK's categories.
                        AdEventTracker.logAdClickedWithOrientation(
                            item.appId,
                            mTypeText,
                            "Vertical",
                            "",
                            smartPlacementId,
                            "local",
                            true,
                            mDictName, "B"
                        )
                    }
                    AdEventTracker.logAdViewedWithOrientation(
                        item.appId,
                        mTypeText,
                        "Vertical",
                        "",
                        smartPlacementId,
                        "local",
                        true,
                        mDictName, "B"
                    )
                }
                else -> {
                    // The position used in these logs is captured at bind time and is not read
                    // again when the row is clicked.
                    item as String
                    holder.tvName.text = item
                    holder.itemView.setOnClickListener {
                        mCommitTextListener.onTextCommit(item)
                        AdEventTracker.logSearchSuggestionClicked(langCode, mTypeText, item, position)
                    }
                    AdEventTracker.logSearchSuggestionViewed(langCode, mTypeText, item, position)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Type 2 is checked first, so a String is never treated as an ad.
     */
    override fun getItemViewType(position: Int): Int {
        return when (itemList[position]) {
            is String -> {
                2
            }
            is NativeAd -> {
                1
            }
            else -> {
                3
            }
        }
    }

    /**
     * The app starts only when the package manager returns a launch intent for a non-empty
     * package; a thrown exception is only logged, and any other item type does nothing.
     */
    fun openTargetApplication(ad: Any) {
        if (ad is NativeAd) {
            if(ad.appPackageName.isNullOrEmpty().not())
            try {
                val launchIntent: Intent? =
                    mContext.packageManager.getLaunchIntentForPackage(ad.appPackageName);
                if (launchIntent != null)
                    mContext.startActivity(launchIntent)
            } catch (e: Exception) {
                Logger.log("Error in opening app " + ad.appPackageName);
            }
        }
        if (ad is DummyAdData) {
            if(ad.appId.isNullOrEmpty().not())
                try {
                    val launchIntent: Intent? =
                        mContext.packageManager.getLaunchIntentForPackage(ad.appId);
                    if (launchIntent != null)
                        mContext.startActivity(launchIntent)
                } catch (e: Exception) {
                    Logger.log("Error in opening app " + ad.appId);
                }
        }
    }

    /**
     * This is a linear scan of installedApps by package name. A null or empty package returns
     * false, and null entries cannot match because app?.pname yields null.
     */
    fun isInstalledApplication(appPackage: String?): Boolean =
        if (appPackage.isNullOrEmpty()) false
        else {
            var flag = false
            for (app in installedApps) {
                if (appPackage == app?.pname) {
                    flag = true
                    break
                }
            }
            flag
        }

    override fun getItemCount(): Int {
        // The adapter never shows more than three rows, even when itemList holds more.
        return if (itemList.size <= 3) itemList.size else 3
    }

    /**
     * The three fields are set before any notify call, so rows rebound as a result already use the
     * new language, typed text and dictionary name.
     */
    fun updateList(adList: ArrayList<Any>, langCode: String, typedText: String, dictName: String) {
        this.langCode = langCode
        mTypeText = typedText
        mDictName=dictName
        // With fewer than three new items, each slot is replaced only when its item is not already
        // in the list. For example, itemList [a,b,c] and adList [d,b] give [d,b,c]. itemList must
        // already hold at least adList.size entries, or removeAt throws.
        if (adList.size < 3) {
            for ((index, ad) in adList.withIndex()) {
                if (itemList.contains(ad).not()) {
                    itemList.removeAt(index)
                    itemList.add(index, ad)
                }
            }
            notifyItemRangeChanged(0, adList.size)
        } else {
            // Three or more items replace the whole list, and getItemCount still shows only the
            // first three.
            itemList.clear()
            itemList.addAll(adList)
            notifyDataSetChanged()
        }
    }

    fun addData(item: Any, position: Int) {
        // The item is matched by package name for a NativeAd and by toString() for anything else;
        // a result other than -1 is used as the index of an existing equal entry.
        val containsAd = AppNextAdsData.containsAd(
            itemList,
            if (item is NativeAd) item.appPackageName else item.toString()
        )
        // A found duplicate is moved rather than copied. For example, [x,y,z] with the duplicate
        // at 0 and position 2 becomes [y,z,item]; with no duplicate, the entry at position is
        // overwritten, so position must be a valid index.
        if (containsAd != -1) {
            itemList.removeAt(containsAd)
        } else {
            itemList.removeAt(position)
        }
        itemList.add(position, item)
        if (containsAd != -1 && containsAd != position) {
            // The refreshed range spans both indices, so the example above refreshes rows 0 to 2
            // with a count of 3.
            notifyItemRangeChanged(minOf(containsAd, position), Math.abs(containsAd - position) + 1)
        } else {
            notifyItemChanged(position)
        }
    }
}
