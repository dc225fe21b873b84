/*
 * Shows one row per intro string; each row normally shows only the first word of its HTML-decoded
 * string. The row at selectedPosition plays a typing effect instead: the first word appears, then
 * after a pause a coroutine on the main dispatcher reveals the rest one character at a time. Only
 * the latest job is kept in typingJob, so it is cancelled before a new effect starts and when the
 * adapter leaves its RecyclerView.
 */
package com.quadarix.bobbleapp.adapters

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.binding.ItemKbIntroductionBinding
import com.quadarix.bobbleapp.util.DimensionUtils
import com.quadarix.bobbleapp.util.ShareUtils2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KeyboardIntroAdapter(
    mContext: Context,
    private val stringList: Array<String>
) : RecyclerView.Adapter<KeyboardIntroAdapter.KeyboardIntroViewHolder>()
{
    private val blinkAnimation = ContextCompat.getDrawable(mContext, R.drawable.ic_blink_animation) as AnimationDrawable
    private val placeholderView = View(mContext)
    private val paddingPx = DimensionUtils.dpToPx(16.0f, mContext)
    private var selectedPosition = 0
    private var typingJob: Job? = null
    private val scope = CoroutineScope(Dispatchers.Main)

    class KeyboardIntroViewHolder(val binding: ItemKbIntroductionBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: KeyboardIntroViewHolder, position: Int) {
        try {
            // The HTML string is decoded and split on single spaces. A leading space gives an
            // empty first piece, so that row starts blank, and fullText, with the space removed,
            // is typed from its first character.
            val runningText = ShareUtils2.fromHtmlCompat(stringList[position])
            val splitTexts = runningText.split(" ").toTypedArray()
            val fullText = runningText.removePrefix(" ")
            if (selectedPosition == position) {
                // Cancelling the previous job first keeps a single animation writing to the rows.
                typingJob?.cancel()
                holder.binding.textView.runningTextEffect(splitTexts[0], fullText)
            } else {
                holder.binding.textView.text = splitTexts[0]
            }
        } catch (e: Exception) {
            ShareUtils2.logException("KeyboardIntroAdapter", e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyboardIntroViewHolder {
        val from = LayoutInflater.from(parent.context)
        return KeyboardIntroViewHolder(ItemKbIntroductionBinding.inflate(from, parent, false))
    }

    override fun getItemCount(): Int {
       return stringList.size
    }

    // Shows the first text, then after a pause types out the rest of the second text one character at a time
    fun AppCompatTextView.runningTextEffect(vararg text: CharSequence) {
        this.text = text[0]
        try {
            typingJob = scope.launch {
                delay(800)
                // Counts the characters still to reveal. For "Hi there" this is 8 - 2 = 6, so the
                // loop shows take(3) through take(8), adding one character every 25 ms (1000 /
                // 40).
                val length = text[1].length - text[0].length
                for (i in 0 until length) {
                    delay((1000 / 40).toLong())
                    this@runningTextEffect.text = text[1].take(text[0].length + 1 + i)
                }
            }
        } catch (e: java.lang.Exception) {

        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        typingJob?.cancel()
    }

    fun setSelectedPosition(position: Int) {
        // Nothing happens for the current position. Otherwise every row is rebound, so the new row
        // animates and the old one falls back to its first word.
        if (selectedPosition != position) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }
}
