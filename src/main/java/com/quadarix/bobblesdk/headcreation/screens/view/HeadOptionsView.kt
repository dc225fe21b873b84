/*
 * Hosts a horizontal RecyclerView grid of head options fed by RelationsAdapter. The owner calls
 * initAdapter first, then updateSpanCount once the container height is known, and sets data
 * whenever the options change. Both span and data feed updateGridSpan, which can lower the row
 * count when the option count is a perfect square. Each span change installs a new
 * GridLayoutManager, so the grid is rebuilt rather than adjusted in place.
 */
package com.quadarix.bobblesdk.headcreation.screens.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.headcreation.R
import com.quadarix.bobblesdk.headcreation.adapter.RelationsAdapter
import com.quadarix.bobblesdk.headcreation.binding.ScreenHeadOptionsBinding
import com.quadarix.bobblesdk.headcreation.state.HeadOptions

internal class HeadOptionsView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private var adapter: RelationsAdapter? = null

    /**
     * Non-null data reaches the adapter only if initAdapter has already run. The square-grid rule
     * is reapplied only once span is known, and null is stored without touching the grid.
     */
    var data: HeadOptions? = null
        set(value) {
            field = value
            if (value != null) {
                adapter?.relationsData = value
                span?.also { updateGridSpan(value.count) }
            }
        }

    var listener : ((String, String)-> Any)?=null
    /**
     * Row count of the horizontal grid. It is null until updateSpanCount runs, and while it is
     * null setOrientation and the data setter leave the layout manager alone.
     */
    var span: Int? = null

    var binding: ScreenHeadOptionsBinding
    var recyclerView: RecyclerView

    init {
        binding = ScreenHeadOptionsBinding.inflate(LayoutInflater.from(context), this)
        recyclerView = findViewById(R.id.recycler_view)


    }

    fun initAdapter(isF2k: Boolean, isAnimated: Boolean){
        adapter = RelationsAdapter(context, isF2k, isAnimated)
        recyclerView.setHasFixedSize(true)
        recyclerView.setAdapter(adapter)
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
    }

    fun setOptionSelectedListener(relationListener: (String, String)-> Any){
        listener=relationListener
        // Only an adapter already created by initAdapter gets the listener. A later initAdapter
        // builds a new adapter without copying it.
        adapter?.listener = relationListener
    }

    fun updateSpanCount(parentHeight: Int){
        val requiredHeight = context.resources.getDimension(R.dimen.bobble_head_options_height) +
                (context.resources.getDimension(R.dimen.bobble_head_options_margin)*2)
        // Rows are the number of option cells that fit with half a cell to spare, clamped to 1..2.
        // For example, with a cell plus margins of 200 and a parent of 500, 2.5 - 0.5 gives 2
        // rows. A parent of 450 gives 2.25 - 0.5 = 1.75, truncated to 1 row.
        span = ((parentHeight / requiredHeight) - 0.5).toInt().coerceIn(1, 2)
        data?.also { updateGridSpan(it.count) }
        // updateGridSpan may already have lowered span, and this manager uses that lowered value.
        setLayoutManager(GridLayoutManager(context, span!!, RecyclerView.HORIZONTAL, false))
    }

    fun setOrientation(orientation: Int) {
        span?.let { span -> setLayoutManager(GridLayoutManager(context, span, orientation, false)) }
    }

    // A square number of options is laid out as a square grid, capped at two rows
    private fun updateGridSpan(numElements: Int) {
        // Precondition: span must be set, since span!! below would throw on null. For example, 4
        // options give at most 2 rows and 1 option gives 1 row. 9 options are still capped at 2
        // rows, while 6 or 0 options leave span unchanged.
        val sqrtNumElements = kotlin.math.sqrt(numElements.toDouble())
        if (numElements > 0 && sqrtNumElements == kotlin.math.floor(sqrtNumElements)) {
            span = span?.coerceAtMost(minOf(sqrtNumElements.toInt(), 2))
            setLayoutManager(GridLayoutManager(context, span!!, RecyclerView.HORIZONTAL, false))
        }
    }
}
