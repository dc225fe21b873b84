/*
 * Builds the view named by the required odwClass attribute through reflection and adds it to fill
 * the wrapper. If the lookup or construction throws an Exception, the wrapper stays empty. Callers
 * fetch the child through getDependentView, as whatever type it implements.
 */
package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.getStringOrThrow
import com.quadarix.bobblesdk.core.R

class OptionalDependencyWrapperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var dependentView: View? = null

    init {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.OptionalDependencyWrapperView)
        val className = arr.getStringOrThrow(R.styleable.OptionalDependencyWrapperView_odwClass)
        // The wrapped view's class may be absent at runtime; in that case the wrapper stays empty
        try {
            // Only a public (Context, AttributeSet) constructor is found, and the wrapper's own
            // attrs are passed on to it.
            dependentView = (Class.forName(className)
                .getConstructor(Context::class.java, AttributeSet::class.java)
                .newInstance(context, attrs) as View).apply {
                addView(this)
                layoutParams?.height = LayoutParams.MATCH_PARENT
                layoutParams?.width = LayoutParams.MATCH_PARENT
            }
        } catch (e: Exception) {
        }
        arr.recycle()
    }

    fun <T> getDependentView(interfaceType: Class<T>): T? {
        return try {
            // Yields null when no view was built or it is not an instance of interfaceType.
            interfaceType.cast(dependentView)
        } catch (t: Throwable) {
            null
        }
    }
}
