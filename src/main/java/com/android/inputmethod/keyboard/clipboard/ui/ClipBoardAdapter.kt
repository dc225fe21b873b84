/*
 * Feeds a RecyclerView that shows saved clipboard entries first and then a block of default tips,
 * with a banner ad slot appended to the tips once a banner loads. Adapter positions map onto the
 * two lists by offset: positions below the clip count index mClipboardTexts, and the rest index
 * mDefaultTipsInClipboard after subtracting that count. Swiping a clip goes through
 * pendingRemoval, which shows an undo row and schedules deletion on a Handler; undoDeleteOperation
 * cancels it, while remove or removeWhilePressBack finish it in the list and in the Room database
 * on an IO thread. As its own AdManager listener, the adapter tracks banner load state and reports
 * the banner display event at most once.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import com.quadarix.bobbleapp.util.StringUtils2

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.keyboard.clipboard.ClipboardEventUtil
import com.android.inputmethod.keyboard.clipboard.interfaces.ClipboardInterface
import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs
import com.android.inputmethod.keyboard.clipboard.utill.ClipboardUtils
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme
import com.quadarix.bobbleapp.nativead.AdLoadListener
import com.quadarix.bobbleapp.nativead.AdManager
import com.quadarix.bobbleapp.nativead.BannerAdViewHolder
import com.quadarix.bobbleapp.nativead.BannerBobbleAdViewHolder
import com.quadarix.bobbleapp.nativead.ResourceReadyListener
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import com.quadarix.bobbleapp.util.AppConstants2
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * clipRemovalTime is passed straight to Handler.postDelayed, so it is the undo window in
 * milliseconds before a swiped clip is really deleted.
 */
class ClipBoardAdapter(
    private var mClipboardTexts: ArrayList<Any>,
    private val clipboardInterface: ClipboardInterface,
    internal var mContext: Context,
    clipRemovalTime: Long
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AdLoadListener, ResourceReadyListener {
    /**
     * Passed to the banner view holders on bind; set on a failed banner load and cleared on a
     * successful one.
     */
    private var didBannerLoadFail = false
    /**
     * Default tips built in init, plus the "banner" string marker added by onAdLoadSuccess; these
     * rows always follow the clips.
     */
    private var mDefaultTipsInClipboard = ArrayList<Any>()
    private val mRemovalTime: Long = clipRemovalTime
    /**
     * Created with the no-argument constructor, so delayed removals run on the looper of the
     * thread that built the adapter.
     */
    private val handler: Handler = Handler()
    // maintain a map with object and associated runnable
    // to remove the callbacks for pending deletes
    private var pendingRunnable: HashMap<ClipboardModel, Runnable> =
        HashMap()
    /**
     * Clips currently showing the undo row; pendingRemoval keeps at most one entry by deleting any
     * earlier one first.
     */
    private var itemsPendingRemoval =
        ArrayList<ClipboardModel>()
    private var mAdManager: AdManager = AdManager()
    /**
     * Banner index within the tips list, not an adapter position; stays -1 until a Bobble banner
     * holder is attached, so event checks fail until then.
     */
    private var BANNER_AD_POSITION = -1
    private var isResourceReady = false
    /**
     * Latches to true once the display event path has run, so the event is reported no more than
     * once per adapter.
     */
    private var isBannerAdDisplayedEvent = false


    /**
     * Tips must exist before ads load, because onAdLoadSuccess appends the banner marker after
     * them.
     */
    init {
        mDefaultTipsInClipboard.addAll(ClipboardUtils.defaultClips(mContext))
        addAdManagers()
    }

    override fun onAdLoadStart(
        adManager: AdManager?,
        adType: AppConstants2.AdFormat
    ) {
        super.onAdLoadStart(adManager, adType)
    }

    override fun onAdLoadSuccess(
        adManager: AdManager?,
        adType: AppConstants2.AdFormat
    ) {
        if (adType == AppConstants2.AdFormat.BANNER) {
            mDefaultTipsInClipboard.add("banner")
            didBannerLoadFail = false
            // The marker was just added at the end of the tips, so its adapter position is the
            // total count minus one; with 3 clips and 4 tips after the add, row 6 is inserted.
            notifyItemInserted(mDefaultTipsInClipboard.size + mClipboardTexts.size - 1)
        }
    }

    /**
     * Replaces the clip list reference and redraws everything; the tips and banner keep their
     * place after the new clips.
     */
    fun updateList(strings: ArrayList<Any>) {
        mClipboardTexts = strings
        notifyDataSetChanged()
    }

    override fun onAdLoadFailure(
        adManager: AdManager?,
        adType: AppConstants2.AdFormat
    ) {
        if (adType == AppConstants2.AdFormat.BANNER) {
            didBannerLoadFail = true
        }
    }

    /**
     * Destroys any earlier ad state before initialising, and registers this adapter as the load
     * listener.
     */
    private fun addAdManagers() {
        mAdManager.destroy()
        mAdManager.initAds(
            -1, "clipboard", "ClipboardTab",
            "", AppConstants2.ShareTarget.KEYBOARD,
            this, false, true, false
        )
    }

    /**
     * Both banner providers reuse the banner layout; any type not matched, including -1, falls
     * through to a tip row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        val inflater =
            LayoutInflater.from(parent.context)
        when (viewType) {
            ITEM_BOBBLE_BANNER_AD -> {
                val v =
                    inflater.inflate(R.layout.layout_banner_ad, parent, false)
                holder =
                    BannerBobbleAdViewHolder(
                        mContext, v, AppConstants2.ShareTarget.KEYBOARD,
                        "clipboard", this
                    )
            }
            ITEM_APPNEXT_BANNER_AD -> {
                val v =
                    inflater.inflate(R.layout.layout_banner_ad, parent, false)
                holder = BannerAdViewHolder(
                    mContext,
                    v,
                    AppConstants2.ShareTarget.KEYBOARD,
                    "clipboard"
                )
            }
            ITEM_CLIPBOARD_TYPE -> {
                val view: View =
                    inflater.inflate(R.layout.clipboard_single_item, parent, false)
                holder =
                    ClipboardViewholder(
                        view,
                        viewType,
                        mContext,
                        CurrentKeyboardTheme.getInstance().theme.isLightTheme
                    )
            }
            else -> {
                val view: View =
                    inflater.inflate(R.layout.tip_single_item, parent, false)
                holder = TipsViewHolder(view)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            ITEM_BOBBLE_BANNER_AD -> {
                if (holder is BannerBobbleAdViewHolder) {
                    run {
                        // The holder type says banner, but the position is still checked against
                        // the tips list so a stale holder does not bind an ad into a non-banner
                        // slot.
                        if (isBannerAdPosition(position - mClipboardTexts.size)) {
                            setUpBannerBobbleAdViewHolder(holder)
                        }
                    }
                }
            }
            ITEM_APPNEXT_BANNER_AD -> {
                if (holder is BannerAdViewHolder) {
                    run {
                        if (isBannerAdPosition(position - mClipboardTexts.size)) {
                            setUpBannerAppNextViewHolder(holder)
                        }
                    }
                }
            }
            ITEM_CLIPBOARD_TYPE -> {
                // Clip rows occupy adapter positions 0 up to the clip count, so the adapter
                // position indexes mClipboardTexts directly.
                val clipboardModel =
                    mClipboardTexts[holder.adapterPosition] as ClipboardModel
                val viewholder = holder as ClipboardViewholder
                // The title acts as a section header and appears only above the first clip.
                if (position == 0) {
                    viewholder.tvTitle.visibility = View.VISIBLE
                } else {
                    viewholder.tvTitle.visibility = View.GONE
                }

                // The flag is written before animating, so the swipe hint plays at most once
                // across sessions.
                if (position == 0 && !ClipboardPrefs.getInstance().isSwipedOnceClipboard) {
                    ClipboardPrefs.getInstance().putSwiped(true)
                    ClipboardPrefs.getInstance().apply()
                    showSwipTuts(viewholder.foregroundView)
                }
                // A row awaiting deletion hides its content and shows only the undo view, whose
                // click restores the clip.
                if (itemsPendingRemoval.contains(clipboardModel)) {
                    viewholder.undoView.visibility = View.VISIBLE
                    viewholder.foregroundView.visibility = View.GONE
                    viewholder.backgroundView.visibility = View.GONE
                    // we need to show the "undo" state of the row

                    viewholder.undoView.setOnClickListener {
                        undoDeleteOperation(
                            clipboardModel
                        )
                    }
                } else {
                    viewholder.undoView.visibility = View.GONE
                    viewholder.foregroundView.visibility = View.VISIBLE
                    viewholder.backgroundView.visibility = View.VISIBLE
                    viewholder.clipTextView.text = clipboardModel.clipboard
                    viewholder.mClipboardToggleButton.visibility = View.VISIBLE
                    viewholder.clipboardMark.visibility = View.INVISIBLE
                    if (clipboardModel.isMarked) {
                        viewholder.clipboardMark.visibility = View.INVISIBLE
                        viewholder.mClipboardToggleButton.isChecked = true
                    } else {
                        viewholder.clipboardMark.visibility = View.INVISIBLE
                        viewholder.mClipboardToggleButton.isChecked = false
                    }

                    // Reads the adapter position at click time rather than the bound position, so
                    // the index stays current after rows shift.
                    viewholder.mClipboardToggleButton.setOnClickListener {
                        clipboardModel.temp = Clipboard.SELECTED
                        clipboardInterface.itemSelected(mClipboardTexts, holder.getAdapterPosition())
                    }

                    viewholder.clipTextView.setOnClickListener {
                        // Clip events use 1-based positions.
                        ClipboardEventUtil.onClipShare(position + 1, clipboardModel.clipboard)
                        clipboardInterface.itemClick(clipboardModel)
                    }
                }
            }
            ITEM_TIP_TYPE -> {
                // Converts the adapter position into an index in the tips list; with 3 clips,
                // adapter row 3 is tip 0 and shows the Tips header.
                val defaultPosition = position - mClipboardTexts.size
                val tipsViewHolder = holder as TipsViewHolder
                if (defaultPosition == 0) {
                    tipsViewHolder.tvTitle.visibility = View.VISIBLE
                } else {
                    tipsViewHolder.tvTitle.visibility = View.GONE
                }
                tipsViewHolder.tvTitle.text = mContext.resources.getString(R.string.Tips)
                if (CurrentKeyboardTheme.getInstance().theme.isLightTheme) {
                    tipsViewHolder.tvTitle.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            com.stories.R.color.black
                        )
                    )
                } else {
                    tipsViewHolder.tvTitle.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            com.stories.R.color.white
                        )
                    )
                }
                // The tips list can hold the banner string as well as models, so only model
                // entries set text.
                if (mDefaultTipsInClipboard[defaultPosition] is ClipboardModel) {
                    val clipboardModel = mDefaultTipsInClipboard[defaultPosition] as ClipboardModel
                    tipsViewHolder.tipTextView.text = clipboardModel.clipboard
                }
            }
        }
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Reports the banner display event when the banner row is completely on screen.
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager =
                    recyclerView.layoutManager as LinearLayoutManager
                val firstVisiblePosition =
                    layoutManager.findFirstCompletelyVisibleItemPosition()
                val lastVisiblePosition =
                    layoutManager.findLastCompletelyVisibleItemPosition()
                // BANNER_AD_POSITION is relative to the tips, the visible positions are adapter positions
                val bannerAdapterPosition = BANNER_AD_POSITION + mClipboardTexts.size

                // With BANNER_AD_POSITION still -1 and 3 clips, this checks row 2; sendAdsEvents
                // then gets -1, fails isBannerAdPosition and does nothing.
                if (firstVisiblePosition <= bannerAdapterPosition
                    && bannerAdapterPosition <= lastVisiblePosition
                ) {
                    sendAdsEvents(isResourceReady, BANNER_AD_POSITION)
                }
            }
        })
    }

    /**
     * Only Bobble banner holders record the position, stored relative to the tips by subtracting
     * the clip count.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is BannerBobbleAdViewHolder) {
            BANNER_AD_POSITION = holder.adapterPosition - mClipboardTexts.size
        }
    }

    /**
     * Index is relative to the tips list; out-of-range or negative values return false instead of
     * throwing, and only the exact "banner" string counts.
     */
    private fun isBannerAdPosition(position: Int): Boolean {
        return !(mDefaultTipsInClipboard.size == 0 || position < 0 || position >= mDefaultTipsInClipboard.size) && (mDefaultTipsInClipboard[position] is String && mDefaultTipsInClipboard[position] == "banner")
    }

    /**
     * Binds only once the manager holds a recommendation; otherwise the holder stays unbound.
     */
    private fun setUpBannerBobbleAdViewHolder(e: BannerBobbleAdViewHolder) {
        if (mAdManager.bannerRecommendation != null)
            e.bindAd(mAdManager, didBannerLoadFail)
    }

    private fun setUpBannerAppNextViewHolder(d: BannerAdViewHolder) {
        if (mAdManager.bannerView != null)
            d.bindAd(mAdManager, didBannerLoadFail)
    }

    /**
     * After 1000 ms the row slides right by a third of its width over 600 ms, e.g. 300 px for a
     * 900 px row, then slides back; the listener is cleared before the return so onAnimationEnd
     * does not restart the cycle.
     */
    private fun showSwipTuts(view: View) {
        Handler().postDelayed({
            view.animate()
                .translationX(((view.width / 3).toFloat()))
                .setDuration(600)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(p0: Animator?) {
                    }

                    override fun onAnimationEnd(p0: Animator?) {
                        view.animate().translationX(0F).setListener(null)
                    }

                    override fun onAnimationCancel(p0: Animator?) {
                    }

                    override fun onAnimationStart(p0: Animator?) {
                    }
                })
        }, 1000)
    }

    /**
     * Clips plus tips, the banner marker included.
     */
    override fun getItemCount(): Int {
        return 0 + mClipboardTexts.size + mDefaultTipsInClipboard.size
    }

    /**
     * Example with 3 clips and tips [tip, tip, tip, "banner"]: position 1 gives
     * ITEM_CLIPBOARD_TYPE, 4 maps to tip 1 and ITEM_TIP_TYPE, and 6 maps to the marker, so the
     * banner distributor picks the type.
     */
    override fun getItemViewType(position: Int): Int {
        val clipListSize = mClipboardTexts.size
        val tipsClipListSize = mDefaultTipsInClipboard.size

        return if (position in 0 until clipListSize) {
            if (mClipboardTexts[position] is ClipboardModel) {
                ITEM_CLIPBOARD_TYPE
            } else {
                -1
            }
        } else {
            // A banner slot from an unrecognised distributor falls back to a tip row, which binds
            // no text because the entry is a string.
            if (isBannerAdPosition(position - clipListSize)) {
                when (mAdManager.bannerDistributor) {
                    AppConstants2.AdProvider.BOBBLE_API -> ITEM_BOBBLE_BANNER_AD
                    AppConstants2.AdProvider.APPNEXT -> ITEM_APPNEXT_BANNER_AD
                    else -> if (position in clipListSize until clipListSize + tipsClipListSize) {
                        ITEM_TIP_TYPE
                    } else {
                        -1
                    }
                }
            } else if (position in clipListSize until clipListSize + tipsClipListSize) {
                ITEM_TIP_TYPE
            } else {
                -1
            }
        }
    }

    /**
     * mark item pending to delete
     */
    fun pendingRemoval(position: Int) {
        // position is an adapter position inside the clip range, since the item is cast to
        // ClipboardModel.
        ClipboardPrefs.getInstance().putSwiped(true)
        val item = mClipboardTexts[position] as ClipboardModel

        ClipboardEventUtil.onClipSwip(position + 1, item.clipboard)

        // Only one clip may await deletion; an earlier pending clip is deleted now so a second
        // swipe does not leave two undo rows.
        if (itemsPendingRemoval.isNotEmpty()) {
            /**
            some item is under deleting transaction in background
             */
            val pendingRemoveItem = itemsPendingRemoval[0]
            // Cancelling the earlier runnable keeps it from running remove later for a clip
            // already deleted here.
            pendingRunnable.remove(pendingRemoveItem)?.let { handler.removeCallbacks(it) }
            // delete it immediately
            itemsPendingRemoval.clear()
            itemsPendingRemoval.remove(pendingRemoveItem)
            if (mClipboardTexts.contains(pendingRemoveItem)) {
                deleteData(mClipboardTexts.indexOf(pendingRemoveItem), pendingRemoveItem)
                notifyDataSetChanged()
                mClipboardTexts.remove(pendingRemoveItem)
            }
        }

        if (!itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.add(item)
            // this will redraw row in delete state
            notifyDataSetChanged()
            //performing delete action in background after time elapsed.
            val pendingRemovalRunnable = Runnable {
                remove(item)
            }
            // The runnable is stored per clip so undo or the next swipe can cancel it with
            // removeCallbacks.
            handler.postDelayed(pendingRemovalRunnable, mRemovalTime)
            pendingRunnable[item] = pendingRemovalRunnable
        }
    }


    /**
     * Runs when the undo window ends; a clip already deleted by another path is just dropped from
     * the pending list, with no second database delete.
     */
    fun remove(data: ClipboardModel) {
        ClipboardPrefs.getInstance().deleteClipboard()
        ClipboardPrefs.getInstance().apply()
        // Clearing the pending mark first means a redraw will not show an undo row for a clip that
        // is gone.
        if (itemsPendingRemoval.contains(data)) {
            itemsPendingRemoval.remove(data)
        }
        if (mClipboardTexts.contains(data)) {
            deleteData(mClipboardTexts.indexOf(data), data)
            mClipboardTexts.remove(data)
            notifyDataSetChanged()
        }
    }

    /**
     * Observable.just emits the database companion on the IO scheduler, so the event call and DAO
     * delete run off the calling thread; i is the clip's list index, sent 1-based.
     */
    private fun deleteData(i: Int, item: ClipboardModel): Disposable {
        return Observable.just(BobbleRoomDB).subscribeOn(Schedulers.io())
            .subscribe(Consumer<BobbleRoomDB.Companion> {
                ClipboardEventUtil.onDeleteClip(i + 1, item.clipboard)
                it.getInstance().clipboardDao().delete(item)
            })
    }

    /**
     * Takes the runnable out of the map and cancels it before clearing the pending mark, so the
     * delayed remove never runs for a restored clip.
     */
    private fun undoDeleteOperation(customer: ClipboardModel) {
        val pendingRemovalRunnable: Runnable? = pendingRunnable[customer]
        pendingRunnable.remove(customer)
        if (pendingRemovalRunnable != null)
            handler.removeCallbacks(pendingRemovalRunnable)
        itemsPendingRemoval.remove(customer)
        // this will restore view in undone state
        notifyItemChanged(mClipboardTexts.indexOf(customer))
        // Reports the clip's restored position as 1-based.
        ClipboardEventUtil.onUndoDeleteClick(mClipboardTexts.indexOf(customer)+1, customer.clipboard)
    }

    /* Deletes the item pending removal right away instead of waiting for the removal delay,
    used when back is pressed
     */
    fun removeWhilePressBack() {
        // Deletes the pending clip at once through the same path as a new swipe, so nothing waits
        // in the undo state after leaving.
        if (itemsPendingRemoval.isNotEmpty()) {
            /**
            some item is under deleting transaction in background
             */
            val pendingRemoveItem = itemsPendingRemoval[0]
            // delete it immediately
            itemsPendingRemoval.clear()
            itemsPendingRemoval.remove(pendingRemoveItem)
            if (mClipboardTexts.contains(pendingRemoveItem)) {
                deleteData(mClipboardTexts.indexOf(pendingRemoveItem), pendingRemoveItem)
                notifyDataSetChanged()
                mClipboardTexts.remove(pendingRemoveItem)
            }
        }
    }

    /**
     * View types returned by getItemViewType; -1 is used for positions that match none of them.
     */
    companion object {
        const val ITEM_CLIPBOARD_TYPE = 0
        const val ITEM_TIP_TYPE = 1
        const val ITEM_BOBBLE_BANNER_AD = 2
        const val ITEM_APPNEXT_BANNER_AD = 3
    }

    /**
     * position is relative to the tips list, as used by isBannerAdPosition.
     */
    fun sendAdsEvents(isResourceReady: Boolean, position: Int) {
        if (!StringUtils2.isEmptyCollection(mDefaultTipsInClipboard)) {
            // All three must hold: a banner at that tip index, no earlier report, and a ready ad
            // resource.
            if (isBannerAdPosition(position) && !isBannerAdDisplayedEvent && isResourceReady) {
                if (mAdManager != null) {
                    if (mAdManager.bannerRecommendation != null && mAdManager.bannerDistributor == AppConstants2.AdProvider.BOBBLE_API) {
                        Log.e("ClipBoardAdapter", "NativeAd Banner Displayed: true")
                        mAdManager.trackMonetizationEvent(
                            "BobbleAPI", "banner", mAdManager.bannerRequestId,
                            mAdManager.bannerRecommendation.title,
                            AppConstants2.AdRequestState.DISPLAYED,
                            mAdManager.bannerRecommendation.previewResourceType,
                            mAdManager.bannerRecommendation.recommendationIdentifier,
                            "",
                            mAdManager.bannerRecommendation.source
                        )
                    }
                    // Set even when the distributor is not the Bobble API, so no event is ever
                    // sent for that adapter afterwards.
                    isBannerAdDisplayedEvent = true
                }
            }
        }
    }

    /**
     * Readiness may arrive after the banner has already scrolled into view, so the event check is
     * retried here with the last recorded banner position.
     */
    override fun onResourceReady(isReady: Boolean) {
        isResourceReady = isReady
        sendAdsEvents(isResourceReady, BANNER_AD_POSITION)
    }
}
