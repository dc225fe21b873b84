/*
 * Defines a pluggable item that subclasses must allow through canInject before it is used. Its
 * view is built once by onCreateView, and it reports back to the host through callbacks.
 */
package com.quadarix.bobblesdk.content.sdk.interfaces

import android.content.Context
import android.view.View
import android.view.ViewGroup

abstract class ItemInjector {
    lateinit var context: Context
    lateinit var injectorCallbacks: InjectorCallbacks
    /**
     * Filled on the first getView call. After that, onCreateView is not called again.
     */
    private var view: View? = null

    var lockedStickerPackCount: Int = 0

    open val position: Int = -1

    abstract fun canInject(): Boolean

    abstract fun onCreateView(parent: ViewGroup): View

    // The view is created once and reused on later calls
    fun getView(parent: ViewGroup): View {
        return view ?: onCreateView(parent).also { view = it }
    }

    open fun onCreate() {
    }

    open fun onDestroy() {
    }

    open fun shouldRunCanInjectOnWorkerThread() = false

    interface InjectorCallbacks {
        fun createHead()
        fun removeItem(itemInjector: ItemInjector)
    }
}
