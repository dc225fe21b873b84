/*
 * Shows a list of BobbleHead items in a RecyclerView and refreshes each row piece by piece. Every
 * bind goes through the payload overload of onBindViewHolder into bindPayloads, which maps each
 * payload token to one part of the row: the selection background, the image, click handling, the
 * name or the red dot. When no payload is given, it uses the default set. updateHeads diffs the
 * old and new lists with HeadDiffCallback. setSelectedCharacter and the red-dot methods change
 * adapter state first, then notify only the rows whose characterId matches.
 */
package com.quadarix.bobbleapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.binding.ItemHomeHeadBinding
import com.quadarix.bobbleapp.util.SafeClickListener
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK

class HeadListAdapter(
    private val listener: OnHeadClickListener?,
    private val context: Context,
    val section: String,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class HeadViewHolder(val binding: ItemHomeHeadBinding) : RecyclerView.ViewHolder(binding.rootView)

    /**
     * Set when the adapter is attached and used only by updateHeads to scroll to the top; before
     * attachment the scroll is skipped.
     */
    private var recyclerView: RecyclerView? = null
    private var heads: List<BobbleHead> = ArrayList()
    /**
     * Stays -1 until setSelectedCharacter stores an id; male and female selections are tracked
     * independently.
     */
    private var maleSelectedId: Long = -1L
    private var femaleSelectedId: Long = -1L
    /**
     * Character ids whose rows show the red dot; addRedDot keeps this list free of duplicates.
     */
    private val redDotIds: MutableList<Long> = ArrayList<Long>()



    override fun onAttachedToRecyclerView(rv: RecyclerView) {
        super.onAttachedToRecyclerView(rv)
        recyclerView = rv
    }

    override fun getItemCount(): Int = heads.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateHolder(parent, viewType)
    }

    /**
     * The diff is computed against the list still held in heads, so heads must be replaced only
     * after calculateDiff. It must be replaced before dispatchUpdatesTo, because the binds that
     * follow read heads by position. Example: going from 4 heads to 5 scrolls to position 0, while
     * swapping 4 heads for 4 others does not.
     */
    fun updateHeads(newHeads: List<BobbleHead>) {
        val bobbleHeadDiffCallback = HeadDiffCallback(heads, newHeads)
        val diffResult = DiffUtil.calculateDiff(bobbleHeadDiffCallback)
        val hasItemCountChanged = newHeads.size != this.heads.size
        this.heads = newHeads
        diffResult.dispatchUpdatesTo(this)
        if (hasItemCountChanged) {
            recyclerView?.scrollToPosition(0)
        }
    }

    fun inflateHolder(
        parent: ViewGroup,
        viewType: Int
    ): HeadViewHolder {
        val binding = ItemHomeHeadBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HeadViewHolder(binding)
    }

    /**
     * This overload is not reached while the payload overload below is overridden, because
     * RecyclerView calls that one for every bind.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        onBindItem(holder as HeadViewHolder, position)
    }

    fun onBindItem(holder: HeadViewHolder, position: Int) {
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        bindPayloads(holder as HeadViewHolder, position, payloads)
    }

    /**
     * An empty payload list means a full bind, so every part listed by
     * HeadPayloads.defaultPayloads is applied. Payloads are matched with equals against the
     * HeadPayloads tokens. A list from HeadDiffCallback.getChangePayload is unpacked by recursing
     * on that list.
     */
    fun bindPayloads(
        holder: HeadViewHolder,
        position: Int,
        payloads: List<*>
    ) {
        val payloadsToConsider = if (payloads.isEmpty()) HeadPayloads.defaultPayloads() else payloads
        for (payload in payloadsToConsider) {
            val characterData = heads[position]
            when (payload) {
                HeadPayloads.selection() -> applySelectionBackground(holder, characterData)
                HeadPayloads.image() -> loadImage(holder, characterData)
                HeadPayloads.click() -> bindClickListener(holder, characterData)
                HeadPayloads.name() -> bindName(holder, characterData)
                HeadPayloads.redDot() -> updateRedDot(holder, characterData)
                // DiffUtil change payloads arrive as a nested list
                else -> if (payload is List<*>) bindPayloads(holder, position, payload)
            }
        }
    }

    /**
     * The dot is shown only while the row's characterId is in redDotIds. The red-dot methods
     * change that list and then rebind only the dot.
     */
    private fun updateRedDot(holder: HeadViewHolder, bobbleHead: BobbleHead){
        val removed = redDotIds.firstOrNull {
            it == bobbleHead.characterId
        }
        if (removed != null) {
            holder.binding.redDotIndicatorView.visibility = View.VISIBLE
        } else {
            holder.binding.redDotIndicatorView.visibility = View.GONE
        }
    }

    /**
     * A non-empty name wins. Otherwise the relation is resolved through the SDK head manager, and
     * the text ends up null when the relation is also null.
     */
    private fun bindName(holder: HeadViewHolder, bobbleHead: BobbleHead) {
        holder.binding.headName.text = bobbleHead.name.takeIf {
            !it.isNullOrEmpty()
        } ?: BobbleHeadSDK.getHeadManager().let { headManager ->
            bobbleHead.relation?.let { headManager.resolveRelation(it, context) }
        }
    }

    private fun loadImage(holder: HeadViewHolder, bobbleHead: BobbleHead) {
        val imageView = holder.binding.itemImageView
        // DiskCacheStrategy.DATA makes Glide cache the fetched source data rather than the resized
        // result.
        Glide.with(imageView)
            .load(bobbleHead.headPath)
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
            .into(imageView)
    }

    /**
     * The male background needs both a MALE gender and a matching maleSelectedId. The female
     * branch checks only the id against femaleSelectedId.
     */
    private fun applySelectionBackground(holder: HeadViewHolder, characterData: BobbleHead) {
        if (Gender.from(characterData.gender) == Gender.MALE
            && maleSelectedId == characterData.characterId) {
            holder.binding.itemImageView.setBackgroundResource(R.drawable.bobble_head_item_background_male_selected)
        } else if (femaleSelectedId == characterData.characterId) {
            holder.binding.itemImageView.setBackgroundResource(R.drawable.bobble_head_item_background_female_selected)
        } else {
            holder.binding.itemImageView.setBackgroundResource(R.drawable.head_item_background_default)
        }
    }

    private fun bindClickListener(holder: HeadViewHolder, bobbleHead: BobbleHead) {
        val itemView = holder.binding.rootView
        // The click clears this head's red dot before the listener is told, along with the section
        // this adapter was created for.
        itemView.setOnClickListener(object : SafeClickListener(){
            override fun onDebounceClick(v: View) {
                removeRedDot(bobbleHead)
                listener?.onHeadClicked(bobbleHead, section)
            }
        })
        // The share icon uses INVISIBLE rather than GONE, so it keeps its space in the layout.
        if(bobbleHead.isMascotHead.not() && bobbleHead.bobbleType >= 1000){
            holder.binding.shareHead.visibility = View.VISIBLE
        } else {
            holder.binding.shareHead.visibility = View.INVISIBLE
        }
    }


    /**
     * Any gender other than FEMALE is stored as the male selection. Rows holding either the new or
     * the previous id are rebound with the selection payload, so the old highlight is cleared.
     * Example: male selection 3 changed to 7 refreshes the rows for 3 and 7.
     */
    fun setSelectedCharacter(gender: Gender, characterId: Long){
        val prevSelectedId = if (gender == Gender.MALE) maleSelectedId else femaleSelectedId
        if (gender == Gender.FEMALE) {
            femaleSelectedId = characterId
        } else {
            maleSelectedId =  characterId
        }
        heads.forEachIndexed { index, characterData ->
            if (characterData.characterId == characterId || characterData.characterId == prevSelectedId) {
                notifyItemChanged(index, HeadPayloads.selection())
            }
        }
    }

    fun addRedDot(bobbleHead: BobbleHead) {
        if (bobbleHead.characterId !in redDotIds) redDotIds.add(bobbleHead.characterId)
        heads.forEachIndexed { index, characterData ->
            if (characterData.characterId == bobbleHead.characterId) {
                notifyItemChanged(index, HeadPayloads.redDot())
            }
        }
    }

    fun clearRedDots() {
        // The ids are copied before clearing, so each affected row can still be found and rebound;
        // updateRedDot then finds an empty list and hides the dot.
        val noRedDotIdList = redDotIds.toList()
        redDotIds.clear()
        for (id in noRedDotIdList) {
            heads.forEachIndexed { index, characterData ->
                if (characterData.characterId == id) {
                    notifyItemChanged(index, HeadPayloads.redDot())
                }
            }
        }
    }

    fun removeRedDot(bobbleHead: BobbleHead) {
        // The loop stops right after removeAt. Continuing to iterate a list changed during
        // iteration would throw ConcurrentModificationException.
        for (redDotId in redDotIds.withIndex()) {
            if (bobbleHead.characterId == redDotId.value) {
                redDotIds.removeAt(redDotId.index)
                heads.forEachIndexed { index, characterData ->
                    if (characterData.characterId == bobbleHead.characterId) {
                        notifyItemChanged(index, HeadPayloads.redDot())
                    }
                }
                break
            }
        }
    }

    interface OnHeadClickListener {
        fun onHeadClicked(bobbleHead: BobbleHead, source: String)
    }

    class HeadDiffCallback(
        private val oldList: List<BobbleHead>,
        private val newList: List<BobbleHead>
    ) :
        DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Rows are matched by characterId, so a head whose path or name changes keeps its row and
         * is only rebound.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].characterId == newList[newItemPosition].characterId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList[oldItemPosition]
            val new = newList[newItemPosition]
            return old.headPath == new.headPath && old.name == new.name && old.relation == new.relation
        }

        /**
         * Called only when areContentsTheSame is false, so at least one of headPath, name or
         * relation differs and the list is non-empty. Example: a new headPath alone yields only
         * the image payload.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val old = oldList[oldItemPosition]
            val new = newList[newItemPosition]
            val payloads = ArrayList<Any>()
            if (old.headPath != new.headPath)
                payloads.add(HeadPayloads.image())
            if (old.name != new.name || old.relation != new.relation)
                payloads.add(HeadPayloads.name())
            return payloads
        }
    }
}
