/*
 * Shows the rows of one quick-reply tab in a RecyclerView and inserts banner ads between them,
 * using the caller's list as both data and layout. Each row is either a DynamicTabData or the
 * placeholder string "banner", and mAdManagerList is kept index-aligned with items so a banner
 * row's position also finds its AdManager. Ad requests start at construction, and each successful
 * banner load inserts one placeholder row plus its AdManager at the next interval slot, then calls
 * notifyItemInserted. Binding, attach, scroll and resource-ready callbacks all record or report
 * the Bobble banner position, and a displayed event is sent only for positions beyond the last one
 * reported.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.keyboard.clipboard.QuickReplyEventUtil
import com.android.inputmethod.keyboard.clipboard.interfaces.ListnerOnTap
import com.android.inputmethod.keyboard.clipboard.interfaces.ShortcutsInterface
import com.android.inputmethod.keyboard.clipboard.model.DynamicTabData
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.nativead.AdLoadListener
import com.quadarix.bobbleapp.nativead.AdManager
import com.quadarix.bobbleapp.nativead.BannerAdViewHolder
import com.quadarix.bobbleapp.nativead.BannerBobbleAdViewHolder
import com.quadarix.bobbleapp.nativead.ResourceReadyListener
import com.quadarix.bobbleapp.util.AppConstants2.AdFormat
import com.quadarix.bobbleapp.util.AppConstants2.AdProvider
import com.quadarix.bobbleapp.util.AppConstants2.AdRequestState
import com.quadarix.bobbleapp.util.AppConstants2.ShareTarget
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobbleapp.util.StringUtils2

/**
 * The adapter changes items in place, so the caller's list gains "banner" strings as ads arrive;
 * tabPosition, tabId and tabName are passed only to tap analytics and the shortcut callback.
 */
class DynamicPhraseAdapter(
    private val mContext: Context,
    private val items: MutableList<Any>,
    private val mShortcutInterface: ShortcutsInterface?,
    private val tabPosition: Int,
    private val tabId: Int,
    private val tabName: String,
    private val shouldEmbedUrl: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AdLoadListener, ResourceReadyListener {

    companion object {
        const val ITEM = 0
        const val ITEM_BOBBLE_BANNER_AD = 2
        const val ITEM_APPNEXT_BANNER_AD = 3
    }

    /**
     * Parallel to items: index i holds the AdManager for row i, with an unloaded AdManager for
     * each content row and the loaded one for each banner row.
     */
    private var mAdManagerList: ArrayList<AdManager> = java.util.ArrayList()
    /**
     * The spacing between banner slots, read from settings for the keyboard quick-reply placement.
     */
    private var mAdsIndexInterval: Int = (BobbleApp.getInstance().settings.getAdsInterval(
        ShareTarget.KEYBOARD,
        "quick_reply"
    ).get() as Number).toInt()
    /**
     * The index where the next loaded banner goes, starting one before the interval, so with an
     * interval of 3 the first banner lands at index 2.
     */
    private var adsListCurrentPos = (BobbleApp.getInstance().settings.getAdsInterval(
        ShareTarget.KEYBOARD,
        "quick_reply"
    ).get() as Number).toInt() - 1
    /**
     * Set by a failed banner load and cleared by a successful one, then handed to the holders'
     * bindAd calls.
     */
    private var didBannerLoadFail = false
    private var countBannerAds = 0
    /**
     * The highest banner position already reported as displayed, so an event is sent only when a
     * banner further down becomes eligible.
     */
    private var previousAdPosition = 0
    private var isResourceReady = false
    /**
     * The position of the last bound or attached Bobble banner; -1 means none yet, so the scroll
     * check cannot match.
     */
    private var BANNER_AD_POSITION = -1


    init {
        addAdManagers()
    }

    /**
     * Rebuilds the aligned manager list with one fresh AdManager per current item, then fires the
     * banner requests; results come back through onAdLoadSuccess and onAdLoadFailure because this
     * adapter is passed as the listener.
     */
    private fun addAdManagers() {
        for (adManager in mAdManagerList) {
            adManager.destroy()
        }
        mAdManagerList.clear()
        for (i in items) {
            mAdManagerList.add(AdManager())
        }
        // An interval of zero or less would break the division below, so it is forced to 1 and the
        // first slot becomes index 0.
        if (mAdsIndexInterval <= 0) {
            mAdsIndexInterval = 1
            adsListCurrentPos = mAdsIndexInterval - 1
        }
        // One banner request per interval of items; loaded banners arrive via onAdLoadSuccess
        val count = ((items.size / mAdsIndexInterval) + 1)
        Logger.d("AdDebugDynamic", "count:${count}")
        // The range is inclusive, so for 10 items and an interval of 3 the count is 10/3+1 = 4 and
        // the loop issues 5 requests.
        for (i in 0..count) {
            val adManager = AdManager()
            adManager.initAds(
                -1, "quick_reply",
                "QuickReplyTab", "",
                ShareTarget.KEYBOARD, this, false, true, false
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            ITEM -> {
                val itemViewHolder = holder as ViewHolder
                // Reads by adapterPosition rather than the bound position, which can lag behind
                // after banner rows are inserted.
                val item = items[itemViewHolder.adapterPosition]
                itemViewHolder.bind(item as DynamicTabData, itemViewHolder.adapterPosition)
            }
            ITEM_BOBBLE_BANNER_AD -> {
                if (holder is BannerBobbleAdViewHolder) {
                    if (isBannerAdPosition(holder.adapterPosition)){
                        setUpBannerBobbleAdViewHolder(holder, holder.adapterPosition)
                        // Recorded here so the scroll listener and onResourceReady can later
                        // report this banner.
                        BANNER_AD_POSITION = holder.adapterPosition
                        sendAdsEvents(isResourceReady, holder.adapterPosition)
                    }
                }
            }
            ITEM_APPNEXT_BANNER_AD -> {
                if (holder is BannerAdViewHolder) {
                    if (isBannerAdPosition(holder.adapterPosition)){
                        setUpBannerAppNextViewHolder(holder, holder.adapterPosition)
                    }
                }
            }
            else -> {}
        }
    }
    /**
     * Shared by all row holders: the row last tapped, read by onContentTap for the analytics
     * event.
     */
    var positionT = 0
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ListnerOnTap {
        val colorView: TextView? = itemView.findViewById(R.id.colorView)
        val tvMaincontent: TextView? = itemView.findViewById(R.id.tv_mainContent)
        val tvName: TextView? = itemView.findViewById(R.id.tv_name)
        val rlContainer: View? = itemView.findViewById(R.id.rl_container)

        fun bind(item: DynamicTabData, position: Int) {
            // Runs before any text is read, so text and finalText reflect the current embed-URL
            // setting.
            item.editEmbedShareUrl(shouldEmbedUrl)
            colorView?.setBackgroundColor(item.safeColor)
            tvMaincontent?.text = item.text
            // With no author name the name view is hidden, so assigning the main text to it has no
            // visible effect.
            tvName?.text = if (item.isNameAvailable) item.getAuthorName else item.text
            tvName?.visibility = if (item.isNameAvailable) View.VISIBLE else View.GONE
            rlContainer?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    if (event?.action == MotionEvent.ACTION_UP) {
                        val duration = event.eventTime - event.downTime
                        // Only a release within 200 ms of the press counts as a tap; a longer hold
                        // or drag is ignored.
                        if (duration < 200) {
                            positionT = adapterPosition
                            onContentTap(
                                item.finalText + item.getAuthorNameForShare,
                                item.id
                            )
                        }
                    }
                    // Returns true for every event, so the container consumes all touches,
                    // including the down event needed to receive ACTION_UP.
                    return true
                }
            })
        }

        /**
         * Logs the click with the tab's identity and the tapped row, then passes the text to the
         * shortcut interface if one was supplied.
         */
        override fun onContentTap(content: String, id: Int) {
            QuickReplyEventUtil.onClickOtherTabContent(tabPosition, tabId.toString(), tabName, id.toString(),positionT)
            mShortcutInterface?.onClickOnShortcut(content, true, tabName)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ITEM_BOBBLE_BANNER_AD -> {
                val v = inflater.inflate(R.layout.layout_banner_ad, parent, false)
                BannerBobbleAdViewHolder(
                    mContext,
                    v,
                    ShareTarget.KEYBOARD,
                    "quick_reply",
                    this
                )
            }
            ITEM_APPNEXT_BANNER_AD -> {
                val designView = inflater.inflate(R.layout.layout_banner_ad, parent, false)
                BannerAdViewHolder(
                    mContext,
                    designView,
                    ShareTarget.KEYBOARD,
                    "quick_reply"
                )
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.dynamic_tab_content, parent, false)
                ViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        var viewType = ITEM
        // A banner row whose provider is neither BOBBLE_API nor APPNEXT uses the APPNEXT banner type.
        if (isBannerAdPosition(position)) {
            // Valid only while mAdManagerList stays aligned with items, since the same position
            // indexes both.
            val adManager = mAdManagerList[position]
            when (adManager.bannerDistributor) {
                AdProvider.BOBBLE_API -> {
                    viewType = ITEM_BOBBLE_BANNER_AD
                }
                AdProvider.APPNEXT -> {
                    viewType = ITEM_APPNEXT_BANNER_AD
                }
                else -> {
                    viewType = ITEM_APPNEXT_BANNER_AD
                }
            }
        }
        return viewType
    }

    override fun onAdLoadSuccess(adManager: AdManager?, adType: AdFormat) {
        if (adType == AdFormat.BANNER) {
            Logger.d(
                "AdDebugDynamic",
                "adsCurrent:${adsListCurrentPos}:itemSize:${items.size}:adsSize:${mAdManagerList.size}"
            )
            // Slots past the end are skipped: with 10 items and an interval of 3, banners go in at
            // 2, 5, 8 and 11, growing the list to 14, and the next slot, 14, is not less than 14.
            if (adsListCurrentPos < items.size) {
                if (adManager != null)
                    mAdManagerList.add(adsListCurrentPos, adManager)
                items.add(adsListCurrentPos, "banner")
                didBannerLoadFail = false
                countBannerAds++
                notifyItemInserted(adsListCurrentPos)
            }
            // Advances even when no row was inserted, so later successes target later slots.
            adsListCurrentPos += mAdsIndexInterval
        }
    }

    override fun onAdLoadFailure(adManager: AdManager?, adType: AdFormat) {
        if (adType == AdFormat.BANNER) {
            // Only the flag changes; no row is added and the slot index does not advance.
            didBannerLoadFail = true
        }
    }

    // Banner slots are marked in the item list by the placeholder string "banner"
    private fun isBannerAdPosition(position: Int): Boolean {
        return !items.isNullOrEmpty() && position >= 0 &&
                position < items.size && items[position] is String &&
                items[position] == "banner"
    }

    private fun setUpBannerBobbleAdViewHolder(holder: BannerBobbleAdViewHolder, i: Int) {
        val adManager = mAdManagerList[i]
        // A banner row is bound only once its manager holds a recommendation; otherwise the holder
        // is left as it was.
        if (adManager.bannerRecommendation != null) {
            holder.bindAd(adManager, didBannerLoadFail)
        }
    }

    private fun setUpBannerAppNextViewHolder(holder: BannerAdViewHolder, i: Int) {
        val adManager = mAdManagerList[i]
        if (adManager.bannerView != null) {
            holder.bindAd(adManager, didBannerLoadFail)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is BannerBobbleAdViewHolder) {
            // Also set on attach, so a recycled banner that scrolls back into view becomes the
            // position the scroll listener checks.
            BANNER_AD_POSITION = holder.adapterPosition
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The cast and the !! assume the list uses a LinearLayoutManager and already has a
                // layout manager.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val firstVisiblePosition = layoutManager!!.findFirstCompletelyVisibleItemPosition()
                val lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()
                // Fires only while the banner row is completely visible, not just partly on
                // screen.
                if (firstVisiblePosition <= BANNER_AD_POSITION && BANNER_AD_POSITION <= lastVisiblePosition
                ) {
                    sendAdsEvents(isResourceReady, BANNER_AD_POSITION)
                }
            }
        })
    }

    fun sendAdsEvents(isResourceReady: Boolean, position: Int) {
        if (items == null) {
            return
        }
        // A banner at position 0, which is the first slot when the interval is 1, is never
        // reported.
        if (position > 0) {
            val adManager: AdManager? = mAdManagerList[position]
            Log.e("PhraseAdapter", "sendAdsEvents: position :-$position")
            // All checks must pass: the row is still a banner, lies below the last reported one,
            // and the ad resources are ready.
            if (StringUtils2.isListNotEmpty(items) && isBannerAdPosition(position) && position > previousAdPosition
                && isResourceReady && adManager != null
            ) {

                // Only Bobble API banners with a recommendation send a DISPLAYED event; banners
                // from other providers still advance previousAdPosition below.
                if (adManager.bannerRecommendation != null && adManager.bannerDistributor == AdProvider.BOBBLE_API) {
                    Log.e("PhraseAdapter", "NativeAd Displayed: true")
                    val requestId = adManager.bannerRequestId
                    val bannerRecommendation = adManager.bannerRecommendation
                    adManager.trackMonetizationEvent(
                        "ExampleAPI",
                        "native",
                        requestId,
                        bannerRecommendation!!.title,
                        AdRequestState.DISPLAYED,
                        bannerRecommendation.previewResourceType,
                        bannerRecommendation.recommendationIdentifier,
                        "",
                        bannerRecommendation.source
                    )
                }
                previousAdPosition = position
            }
        }
    }

    override fun onResourceReady(isResourceReady: Boolean) {
        // Stores the readiness and retries the report for the last known Bobble banner, covering a
        // banner that was shown before its resources finished loading.
        this.isResourceReady = isResourceReady
        sendAdsEvents(isResourceReady, BANNER_AD_POSITION)
    }
}
