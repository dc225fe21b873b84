package com.quadarix.bobblesdk.content.common

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapContentGridLayoutManager : GridLayoutManager {
    protected constructor() : super(null, 0) {}

    // Inconsistent adapter updates can make the layout pass throw; it is swallowed instead of crashing
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // Catches only IndexOutOfBoundsException. When one is caught, that layout pass is skipped
        // and the crash is avoided.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (exception: IndexOutOfBoundsException) {
            exception.printStackTrace()
        }
    }

    /**
     * Returning false turns off predictive animations, so RecyclerView skips the pre-layout pass
     * for removed items.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
