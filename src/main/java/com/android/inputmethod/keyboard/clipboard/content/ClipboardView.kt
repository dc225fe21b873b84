/*
 * Builds the clipboard list screen. Each constructor inflates clipboard_view, looks up
 * clipboard_parent_layout and adds a new RecyclerViewContent to it, so every instance gets its own
 * list.
 */
package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.quadarix.bobbleapp.R

class ClipboardView: LinearLayout {

    private lateinit var mContext: Context
    private lateinit var mParentLayout: RelativeLayout
    private lateinit var mRecyclerViewContent: RecyclerViewContent

    constructor(context: Context): super(context){
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        mContext = context
        init()
    }

    /**
     * mParentLayout must be found before initRecyclerView runs, because the list is added to it as
     * a child.
     */
    private fun init() {
        val inflater =
            mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if (inflater != null) {
            inflater.inflate(R.layout.clipboard_view, this)
            mParentLayout = findViewById(R.id.clipboard_parent_layout)
            initRecyclerView()
        }
    }

    /**
     * The list view is created in code with this view's context, not declared in the layout.
     */
    private fun initRecyclerView() {
        mRecyclerViewContent = RecyclerViewContent(mContext)
        mParentLayout.addView(mRecyclerViewContent)
    }
}
