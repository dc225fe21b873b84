package com.quadarix.bobbleapp.topbar

import android.content.Context
import android.content.Intent

/**
 * A share started from the keyboard's top bar: while one is active, a GIF tap in the keyboard opens
 * the target app instead of sharing. Nothing in the app starts a top-bar share, so none is active.
 */
object TopBarShareHandler {

    fun isActive(): Boolean = false

    fun openFor(context: Context, packageName: String?) {
        val intent = packageName?.let { context.packageManager.getLaunchIntentForPackage(it) } ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
