/*
 * Mirrors a ViewPager as a horizontal row of tabs and draws a divider and a selection indicator
 * under them. setViewPager registers a page listener that moves the selection and then passes each
 * event on to an optional outer listener. Taps go the other way: a tab sets the pager's page and
 * tells the TabListener. The tabs sit in one LinearLayout built from the pager's adapter, and
 * currentPosition indexes it both for drawing and for text colours.
 */
package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

/**
 * A scrolling row of tabs, one per page of a ViewPager, with an indicator under the selected
 * tab. Tapping a tab selects its page; selecting a page whose tab is tagged "new" asks the
 * red-dot listener to clear it.
 */
class PagerSlidingTabStrip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /** Supplies the view of each tab; without it a tab shows its page title. */
    interface TabCustomViewProvider {
        fun getPageTabCustomView(position: Int): View
    }

    interface RedDotImageRemoveListener {
        fun removeImage(actualPos: Int)
    }

    interface TabListener {
        fun clickedContentPack(position: Int)
    }

    private val tabsContainer = LinearLayout(context)
    /**
     * The indicator is green until setIndicatorColor is called. The divider is transparent, so it
     * draws nothing until it is given a colour.
     */
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GREEN }
    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.TRANSPARENT }
    private var pager: ViewPager? = null
    private var listener: TabListener? = null
    private var redDotListener: RedDotImageRemoveListener? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private var indicatorType = 0
    private var indicatorRadius = 0f
    /**
     * These stay null until setTabTextColors is called; until then applyTabTextColors leaves tab
     * colours as they are.
     */
    private var selectedTextColor: Int? = null
    private var tabTextColor: Int? = null
    private var currentPosition = 0

    init {
        isHorizontalScrollBarEnabled = false
        // Stretches the tab row to at least the strip's width when the tabs are narrower.
        isFillViewport = true
        // A ViewGroup skips onDraw by default; without this line the indicator and divider would
        // not be drawn.
        setWillNotDraw(false)
        addView(tabsContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setIndicatorColor(color: Int) {
        indicatorPaint.color = color
        invalidate()
    }

    fun setIndicatorColorResource(colorRes: Int) {
        setIndicatorColor(ContextCompat.getColor(context, colorRes))
    }

    /** Rounds the indicator's corners by this many pixels. */
    fun setIndicatorRadius(radius: Float) {
        indicatorRadius = radius
        invalidate()
    }

    /** Colours (resource ids) of the title of the selected tab and of the others. */
    fun setTabTextColors(selectedColorRes: Int, colorRes: Int) {
        selectedTextColor = ContextCompat.getColor(context, selectedColorRes)
        tabTextColor = ContextCompat.getColor(context, colorRes)
        applyTabTextColors()
    }

    private fun applyTabTextColors() {
        for (i in 0 until tabsContainer.childCount) {
            val tab = tabsContainer.getChildAt(i) as? TextView ?: continue
            (if (i == currentPosition) selectedTextColor else tabTextColor)?.let { tab.setTextColor(it) }
        }
    }

    fun setDividerColor(color: Int) {
        dividerPaint.color = color
        invalidate()
    }

    /** 0 draws a line under the selected tab; any other type fills the selected tab. */
    fun setIndicatorType(indicatorType: Int) {
        this.indicatorType = indicatorType
        invalidate()
    }

    fun setListener(listener: TabListener?) {
        this.listener = listener
    }

    fun setOnRedDotImageRemoveListener(listener: RedDotImageRemoveListener?) {
        redDotListener = listener
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener?) {
        pageChangeListener = listener
    }

    fun setViewPager(viewPager: ViewPager) {
        // Only a pager different from the current one gets the forwarding listener. Calling this
        // again with the same pager just rebuilds the tabs.
        if (pager !== viewPager) {
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
                    pageChangeListener?.onPageScrolled(position, offset, offsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    // The strip updates before the outer listener hears of the new page, so that
                    // listener already sees the new selection.
                    select(position)
                    pageChangeListener?.onPageSelected(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    pageChangeListener?.onPageScrollStateChanged(state)
                }
            })
        }
        pager = viewPager
        notifyDataSetChanged()
    }

    /** Rebuilds every tab from the pager's adapter. */
    fun notifyDataSetChanged() {
        tabsContainer.removeAllViews()
        val count = pager?.adapter?.count ?: 0
        for (position in 0 until count) {
            tabsContainer.addView(createTab(position))
        }
        currentPosition = pager?.currentItem ?: 0
        applyTabTextColors()
        invalidate()
    }

    /** Rebuilds the tab of one page. */
    fun notifyItemChanged(position: Int) {
        if (position !in 0 until tabsContainer.childCount) return
        tabsContainer.removeViewAt(position)
        tabsContainer.addView(createTab(position), position)
        applyTabTextColors()
    }

    private fun createTab(position: Int): View {
        val adapter = pager?.adapter
        // Custom tabs are used only when the adapter itself implements TabCustomViewProvider. A
        // returned view that still has a parent is detached first, because addView throws for a
        // child that already has one.
        val tab = (adapter as? TabCustomViewProvider)?.getPageTabCustomView(position)
            ?: TextView(context).apply { text = adapter?.getPageTitle(position) }
        (tab.parent as? ViewGroup)?.removeView(tab)
        tab.isFocusable = true
        tab.setOnClickListener {
            // When the page changes, the pager's onPageSelected runs select. TabListener hears
            // every tap, even on the tab that is already selected.
            pager?.currentItem = position
            listener?.clickedContentPack(position)
        }
        return tab
    }

    private fun select(position: Int) {
        currentPosition = position
        // The position is stored first, so a position with no tab still becomes the selection;
        // onDraw then finds no child and draws only the divider.
        val tab = tabsContainer.getChildAt(position) ?: return
        // The "new" tag is cleared when it is found, so removeImage runs once for each time a tab
        // is tagged.
        if (findTaggedNew(tab)) {
            redDotListener?.removeImage(position)
        }
        // Centres the tab: with a 200 px strip and an 80 px tab at left 300, it scrolls to 300 -
        // (200 - 80) / 2 = 240.
        smoothScrollTo(tab.left - (width - tab.width) / 2, 0)
        applyTabTextColors()
        invalidate()
    }

    private fun findTaggedNew(view: View): Boolean {
        // Checks the view itself, then its children depth first, and stops at the first match; any
        // other tagged child keeps its tag.
        if (view.tag == "new") {
            view.tag = null
            return true
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                if (findTaggedNew(view.getChildAt(i))) return true
            }
        }
        return false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bottom = height.toFloat()
        // A 1 px divider along the bottom, spanning the whole tab row, not only the part on
        // screen.
        canvas.drawRect(0f, bottom - 1, tabsContainer.width.toFloat(), bottom, dividerPaint)
        val tab = tabsContainer.getChildAt(currentPosition) ?: return
        val top = if (indicatorType == 0) bottom - 3 * resources.displayMetrics.density else 0f
        canvas.drawRoundRect(tab.left.toFloat(), top, tab.right.toFloat(), bottom, indicatorRadius, indicatorRadius, indicatorPaint)
    }
}
