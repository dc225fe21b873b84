/*
 * Feeds a RecyclerView with a fixed "add new" tile followed by the user's FNF and SELF heads. The
 * heads are streamed from the head SDK on an IO thread and applied on the main thread. The items
 * list holds a string marker at index 0 and BobbleHead objects after it, and view type, holder
 * inflation and binding all branch on that difference. Clicks go to the optional listener, and the
 * owner calls dispose to end the head subscription.
 */
package com.quadarix.bobbleapp.headpicker

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.binding.ItemAddNewBobbleStoryBinding
import com.quadarix.bobbleapp.binding.ItemStoryHeadBinding
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class HeadAdapter(private val context: Context) :
    RecyclerView.Adapter<HeadAdapter.HeadViewHolder>() {
    var listener: HeadClickListener? = null
    /**
     * Holds mixed types: index 0 is always the ADD_HEAD string and every later entry is a
     * BobbleHead, which onBindViewHolder relies on when it casts by position.
     */
    private val items = arrayListOf<Any>()
    private val disposable = CompositeDisposable()
    /**
     * Stays true until the first emission, so the initial list never fires onHeadSelected.
     */
    private var loading = true

    companion object {
        private const val VIEWTYPE_ADD_NEW = 0
        const val VIEWTYPE_HEAD = 1
        private const val ADD_HEAD = "add_head"
    }

    init {
        items.add(ADD_HEAD)
        disposable.add(
            BobbleHeadSDK
                .getHeadManager()
                .getBobbleHeads(
                    BobbleHeadManager.Config()
                        .withHeadCategories(HeadCategory.FNF, HeadCategory.SELF)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { heads ->
                    // After the first load, a head that was not listed before is reported as selected
                    if (loading.not() && heads.isNotEmpty() && heads[0] !in items) {
                        listener?.onHeadSelected(heads[0])
                    }
                    loading = false
                    // The list is rebuilt whole, and only the size change is notified as an insert
                    // or remove at the tail. Example: 3 items (marker plus 2 heads) replaced by 4
                    // heads gives 5 items and diff 2, so 2 items are inserted at 3; shrinking to 1
                    // head gives 2 items and diff -1, so 1 item is removed at 2.
                    val oldSize = items.size
                    items.clear()
                    items.add(ADD_HEAD)
                    items.addAll(heads)
                    val diff = items.size - oldSize
                    when {
                        diff > 0 -> {
                            notifyItemRangeInserted(oldSize, diff)
                        }
                        diff < 0 -> {
                            notifyItemRangeRemoved(items.size, -diff)
                        }
                    }

                    // Heads at surviving positions may differ after the rebuild, so every head row
                    // is rebound; position 0, the marker, is left alone.
                    notifyItemRangeChanged((1), items.size - 1)
                }
        )
    }

    fun dispose() {
        disposable.dispose()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only the marker equals ADD_HEAD, so only position 0 gets VIEWTYPE_ADD_NEW.
        return if (items[position] == ADD_HEAD) VIEWTYPE_ADD_NEW else VIEWTYPE_HEAD
    }

    override fun onBindViewHolder(holder: HeadViewHolder, position: Int) {
        // Branches on the binding class, which onCreateViewHolder chose from the view type, so the
        // cast to BobbleHead only runs for head rows.
        when (holder.binding) {
            is ItemAddNewBobbleStoryBinding -> {
                bindAddItem(holder.binding)
            }
            is ItemStoryHeadBinding -> {
                bindHeadItem(holder.binding, items[position] as BobbleHead)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeadViewHolder {
        return when (viewType) {
            VIEWTYPE_ADD_NEW -> {
                val binding = ItemAddNewBobbleStoryBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                HeadViewHolder(binding)
            }
            VIEWTYPE_HEAD -> {
                val binding = ItemStoryHeadBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                HeadViewHolder(binding)
            }
            else -> throw Exception("Unknown view type")
        }
    }

    /**
     * The listener is read when the click happens, so a listener set after binding still receives
     * it.
     */
    private fun bindHeadItem(itemAddNewBobbleStoryBinding: ItemStoryHeadBinding, head: BobbleHead) {
        Glide.with(context).load(head.headPath)
            .into(itemAddNewBobbleStoryBinding.imageViewHead)
        itemAddNewBobbleStoryBinding.root.setOnClickListener {
            listener?.onHeadSelected(head)
        }
        itemAddNewBobbleStoryBinding.textViewHead.text = head.name
    }

    private fun bindAddItem(binding: ItemAddNewBobbleStoryBinding) {
        binding.root.setOnClickListener {
            listener?.onAddNewClicked()
        }
    }

    inner class HeadViewHolder(val binding: ViewBinding) :
        RecyclerView.ViewHolder(binding.root)

    interface HeadClickListener {
        fun onHeadSelected(head: BobbleHead)
        fun onAddNewClicked()
    }
}
