/*
 * Shows one removable tag. init inflates the layout into this RelativeLayout and finds the label
 * and cancel icon. A tap on the cancel icon clears the companion's shouldShowTagItem flag, then
 * passes the label text to the listener, if one is set.
 */
package com.android.inputmethod.keyboard.gifMovies.customView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quadarix.bobbleapp.R

class TaggedItemView : RelativeLayout {
    private lateinit var cleanText: ImageView
    private var mContext: Context? = null
    private var mTaggedItemViewListener: TaggedItemViewListener? = null
    private lateinit var taggedText: TextView

    companion object {
        /**
         * One value for the whole process, written by cancel taps both here and in
         * TaggedItemDummyView; reset() restores true.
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
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_single_tagged_item, this)
        taggedText = findViewById<View>(R.id.tagged_text) as TextView
        cleanText = findViewById<View>(R.id.cancel_tagged) as ImageView
        cleanText.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View?) {
                TaggedItemView.shouldShowTagItem = false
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
