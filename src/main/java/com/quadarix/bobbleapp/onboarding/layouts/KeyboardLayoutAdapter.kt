/*
 * Shows keyboard layouts during onboarding in a RecyclerView, each as a name and a Glide-loaded
 * icon, and always appends one full-width footer row after the list given to setLayouts. Clicking
 * a layout row shows its check mark and saves that layout plus every other listed layout id
 * through the repository on an IO thread. It then records the layout as current in the language
 * and user preferences, switches the app locale in applyLayout, logs analytics and finally calls
 * the listener from setOnLayoutSelectedListener. Each entry's type picks the view type: the
 * footer's type inflates a separate layout whose holder looks up no child views.
 */
package com.quadarix.bobbleapp.onboarding.layouts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder
import com.quadarix.bobbleapp.languages.LanguageDownloadManager
import com.quadarix.bobbleapp.languages.LanguagePrefs
import com.quadarix.bobbleapp.languages.LanguageUtils
import com.quadarix.bobbleapp.languages.data.repository.LanguageRepository
import com.quadarix.bobbleapp.managers.LocaleContextWrapper
import com.quadarix.bobbleapp.onboarding.OnboardingAnalytics
import com.quadarix.bobbleapp.prefs.KillSwitchPref
import com.quadarix.bobbleapp.prefs.UserPrefs
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel
import com.quadarix.bobbleapp.util.Logger
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class KeyboardLayoutAdapter(
    private val context: Context,
    private val fromSplash: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * After setLayouts this is the caller's own list object with the footer entry added at its
     * end, so entries are nullable and the last one is always the footer.
     */
    private var layouts: ArrayList<LayoutsModel?> = ArrayList()

    /**
     * Compared against the clicked position; the adapter never changes it from 0, so only a click
     * on row 0 skips the scroll-and-reset branch.
     */
    var selectedPosition: Int = 0
        private set
    private val itemSpacing = context.resources.getDimension(R.dimen._18sdp).toInt()

    private val languageViewType = 0
    private val madeByIndiaViewType = 1
    /**
     * Read once at construction; getLanguageCodeFor compares each layout's languageId against it.
     */
    private val languageId = LanguagePrefs.getInstance().defaultEnglishLanguageId
    private val defaultLanguageCode = "en"
    private val fallbackLanguageCode = "si"

    private var listener: ((LayoutsModel) -> Unit)? = null

    // Type of the trailing placeholder item shown as the "made by India" footer
    private val dummyType = "dummy"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createLayoutViewHolder(parent, viewType)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The click handler reads this lateinit field, so the adapter must be attached before any
        // row is clicked.
        this.recyclerView = recyclerView
    }

    private lateinit var recyclerView: RecyclerView

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createLayoutViewHolder only ever builds LayoutViewHolder
        // instances.
        bindItem(holder as LayoutViewHolder, position)
    }

    fun createLayoutViewHolder(parent: ViewGroup, viewType: Int): LayoutViewHolder {
        val view = when (viewType) {
            madeByIndiaViewType -> LayoutInflater.from(parent.context)
                .inflate(R.layout.made_by_india_layout, parent, false)

            else -> LayoutInflater.from(parent.context)
                .inflate(R.layout.item_language_layout, parent, false)
        }
        // The view type is passed on so the holder can skip child view lookups for the footer
        // layout.
        return LayoutViewHolder(view, viewType)
    }

    override fun getItemCount() = layouts.size

    fun bindItem(holder: LayoutViewHolder, position: Int) {
        val model = layouts[position]
        val layoutName = model?.fullName
        if (getItemViewType(position) == madeByIndiaViewType) {
            // Footer rows are forced to full width whatever size the layout manager gives other
            // items.
            val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            holder.itemView.layoutParams = layoutParams
        } else {
            // Reset on each bind because holders are reused across positions.
            holder.itemView.visibility = View.VISIBLE
            holder.nameView?.text = layoutName
            holder.imageView?.let {
               // The icon is chosen from the layout's language code and type; the placeholder
               // shows until the image loads.
               val requestBuilder = Glide.with(context)
                    .load(
                        LanguageUtils.getLayoutIcon(context, model?.languageCode, model?.type)
                    ).placeholder(R.drawable.default_layout)

                requestBuilder.into(it)
            }
            val check = holder.itemView.findViewById<AppCompatImageView>(R.id.check)
            // Hidden on each bind so a reused row does not keep an earlier check; only the clicked
            // row's check is shown again.
            check.visibility = View.GONE

            // The handler captures this bind's position and model, so it acts on the entry that
            // was at this position when bound.
            holder.itemView.setOnClickListener {
                if (position == selectedPosition) {
                    it.findViewById<AppCompatImageView>(R.id.check).visibility = View.VISIBLE
                } else {
                    // Other rows are scrolled into view and restored to normal scale before the
                    // check is shown.
                    recyclerView.scrollToPosition(position)
                    holder.itemView.scaleX = 1f
                    holder.itemView.scaleY = 1f
                    it.findViewById<AppCompatImageView>(R.id.check).visibility = View.VISIBLE
                }
                val layoutIdsSelected = ArrayList<Long?>()
                layoutIdsSelected.add(model?.id)
                if (model != null) {
                    // Example: with entries A(id 1), B(id 2) and the footer, clicking B calls
                    // saveLanguages(2, [1]).
                    saveLanguages(model.id, getOtherLayoutIds(model.id))
                }
                UserPrefs.getInstance().run {
                    setHaveUserSelectedKeyboardLayouts(true)
                }
                if (model?.id != null) {
                    LanguagePrefs.getInstance().run {
                        setCurrentLanguage(model.id)
                        // apply() persists the current-language change made just above.
                        apply()
                    }
                }
                if (model != null) {
                    // Locale and regional prefs are updated before analytics and the listener run,
                    // so the listener sees the new state.
                    applyLayout(model)
                    OnboardingAnalytics.trackLayoutSelected(model, position)
                }
                if (model != null) {
                    listener?.invoke(model)
                }
            }
        }
    }

    fun getOtherLayoutIds(layoutId: Long): ArrayList<Long> {
        val layoutIdSavedList =
            ArrayList<Long>()
        // Keeps list order. Example: ids 5, 269, 7 plus the footer with layoutId 5 give [7].
        for (layoutsModel in layouts) {
            // Skips the footer item, the selected layout and layout 269
            if (layoutsModel != null && layoutsModel.type != dummyType && layoutsModel.id != layoutId && layoutsModel.id != 269L
            ) {
                layoutIdSavedList.add(layoutsModel.id)
            }
        }
        return layoutIdSavedList
    }

    class LayoutViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        /**
         * Matches the footer view type; for that type nameView and imageView stay null, and
         * bindItem never reads them on that path.
         */
        private val layoutType = 1
        var nameView: AppCompatTextView? = null
            private set
        var imageView: AppCompatImageView? = null
            private set

        init {
            if (viewType != layoutType) {
                imageView = itemView.findViewById(R.id.layout_image_view)
                nameView = itemView.findViewById(R.id.layout_name)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val model = layouts[position]
        // Null entries and every type except the footer's map to the normal layout row.
        return when(model?.type) {
            dummyType -> madeByIndiaViewType
            else -> languageViewType
        }
    }

    /**
     * Example: with the kill switch on, every layout gets the fallback code; otherwise a
     * "macaronic" layout, or one whose languageId equals the default English id, gets "en" and the
     * rest get the fallback.
     */
    fun getLanguageCodeFor(layoutsModel: LayoutsModel?): String {
        val killSwitchPrefs = KillSwitchPref.getInstance()
        if (killSwitchPrefs.getUseRegionalLocaleForApp()) {
            return fallbackLanguageCode
        }
        return if (layoutsModel?.type == "transliteration" || layoutsModel?.type == "macaronic" || (layoutsModel != null && layoutsModel.languageId == languageId.toLong())) {
            defaultLanguageCode
        } else {
            fallbackLanguageCode
        }
    }

    private fun applyLayout(layoutsModel: LayoutsModel) {
        val code = getLanguageCodeFor(layoutsModel)
        // The locale is switched first, then the regional language id, code and name are stored.
        LocaleContextWrapper.updateLocale(context, code)
        // The Long languageId is narrowed to Int for the preference.
        LanguagePrefs.getInstance().setCurrentRegionalLanguageUid(layoutsModel.languageId.toInt())
        LanguagePrefs.getInstance().setCurrentRegionalLanguageId(layoutsModel.languageCode)
        BobbleApp.getInstance().settings.languageSettings.languageCode = layoutsModel.languageCode
        LanguagePrefs.getInstance().setCurrentRegionalLanguageName(layoutsModel.languageName)
        UserPrefs.getInstance().setHaveUserSelectedAppLanguage(true)
        com.quadarix.bobbleapp.adtracking.OnboardingAnalytics.trackLanguageSelected(
            layoutsModel.languageId.toString(),
            layoutsModel.languageCode
        )

    }

    fun setLayouts(layoutsModelList: List<LayoutsModel>) {
        val oldList = layouts
        // The argument is cast rather than copied, so it must already be an ArrayList, and the
        // footer is added into that same list.
        val newList = layoutsModelList as ArrayList<LayoutsModel?>
        // The diff is computed on the calling thread, comparing the previous list (footer
        // included) with the new one.
        val diffResult = DiffUtil.calculateDiff(LayoutDiffCallback(oldList, newList))
        layouts = newList
        // The diff's notices come first, as it ends at the caller's list; the footer is then
        // appended and notified, so it stays the last entry after every update.
        diffResult.dispatchUpdatesTo(this)
        addDummyItem()
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnLayoutSelectedListener(listener: (LayoutsModel) -> Unit) {
        this.listener = listener
    }

    private fun addDummyItem() {
        layouts.add(LayoutsModel().apply { type = dummyType })
        // The footer's index is notified so it appears as the last row.
        notifyItemInserted(layouts.size - 1)
    }

    class LayoutDiffCallback(private var oldList: ArrayList<LayoutsModel?>, private var newList: ArrayList<LayoutsModel?>) :
        DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Items match by id, so two null entries also count as the same item.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition]?.id == newList[newItemPosition]?.id

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            // Relies on LayoutsModel equality; a null on either side counts as changed, so that
            // row is rebound.
            return oldItem != null && newItem != null && oldItem == newItem
        }
    }

    private fun saveLanguages(layoutId: Long, layoutIds: List<Long>) {
        // Saves on an IO thread and delivers the result on the main thread; the click flow
        // continues without waiting.
        LanguageRepository.getInstance().saveLanguages(layoutId, layoutIds)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LayoutSaveObserver(layoutId))
    }
    
    class LayoutSaveObserver(private val layoutId: Long) : SingleObserver<List<LayoutsModel>>{

        override fun onSubscribe(d: Disposable) {
        }

        override fun onSuccess(layoutsModelList: List<LayoutsModel>) {
            // The saved layouts go to the active-languages holder with the chosen id marked, then
            // to the download manager for processing.
            ActiveLanguagesHolder.getInstance().setLayoutsWithSelectedId(layoutsModelList, layoutId)
            LanguageDownloadManager.getInstance().processLayouts(layoutsModelList)
        }

        override fun onError(e: Throwable) {
            // Failures are only logged; the prefs and locale changes made on click stay in place.
            Logger.logError("OnboardingKeyboardLayoutAdapter", e.message, e)
        }
    }

}
