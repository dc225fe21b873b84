/*
 * LinearLayout with only a three-argument constructor that inflates nothing, and nothing here
 * assigns its lateinit listener and mContext.
 */
package com.quadarix.bobbleapp.views.topViews

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.quadarix.bobbleapp.callbacks.TopViewListener

class NetworkRelationTopView : LinearLayout {
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    lateinit var listener: TopViewListener
    lateinit var mContext: Context
}
