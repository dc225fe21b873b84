/*
 * Builds a tagged-item row from its own layout, whose card is drawn fully transparent, and passes
 * taps on its cancel icon to a listener. Every constructor runs init, which inflates the layout,
 * finds the text and cancel views, and wires up the click. A tap writes the shared flag in
 * TaggedItemView's companion, then reports the row's current text.
 */
package com.android.inputmethod.keyboard.gifMovies.customView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.quadarix.bobbleapp.R

class TaggedItemDummyView : RelativeLayout {
    private lateinit var cleanText: ImageView
    private var mContext: Context? = null
    private var mTaggedItemViewListener: TaggedItemViewListener? = null
    private lateinit var taggedText: TextView

    companion object {
        /**
         * One value shared by every instance in the process, not one per view; reset() sets it
         * back to true.
         */
        var shouldShowTagItem = true
        fun reset() {
            shouldShowTagItem = true
        }
    }

    interface TaggedItemViewListener {
        fun clickOnDeleteTagItem(itemName: String)
    }

    fun setListener(taggedItemViewListener: TaggedItemViewListener?) {
        mTaggedItemViewListener = taggedItemViewListener
    }

    constructor(context: Context?) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        init()
    }

    fun init() {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_single_dummy_tagged_item, this)
        taggedText = findViewById<View>(R.id.tagged_text) as TextView
        cleanText = findViewById<View>(R.id.cancel_tagged) as ImageView
        // Alpha 0 only stops the card from drawing; it still takes layout space and still receives
        // touches.
        findViewById<CardView>(R.id.card_view).alpha = 0.0f
        cleanText.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View?) {
                // Deleting from the dummy view clears the flag of the real tagged item view.
                TaggedItemView.shouldShowTagItem = false
                // With no listener set, the tap only clears the flag; the name sent is the text
                // shown at tap time.
                mTaggedItemViewListener?.clickOnDeleteTagItem(
                    taggedText.text.toString()
                )
            }
        })
    }

    fun setTextInTaggedText(text: String) {
        taggedText.text = text
    }
}
