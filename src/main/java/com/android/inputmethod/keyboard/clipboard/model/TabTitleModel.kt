package com.android.inputmethod.keyboard.clipboard.model

/** A tab of the quick reply panel: its title, its id on the server, and the content's provider. */
data class TabTitleModel(var name: String, var id: Int, var providerName: String?)
