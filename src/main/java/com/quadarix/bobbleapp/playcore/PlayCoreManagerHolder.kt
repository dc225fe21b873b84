package com.quadarix.bobbleapp.playcore

import android.content.Context

object PlayCoreManagerHolder {
    private var manager: com.google.android.play.core.f.a? = null
    @JvmStatic
    fun init(context: Context) {
        // Each call replaces the held instance with a new one built from context.
        manager = com.google.android.play.core.f.b.a(context)
    }
}
