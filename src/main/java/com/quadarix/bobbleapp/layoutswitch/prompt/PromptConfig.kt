/*
 * Holds a prompt's colours, per-key text, on/off flag and count limit, plus a two-value trigger
 * mode.
 */
package com.quadarix.bobbleapp.layoutswitch.prompt

class PromptConfig(
    val backgroundColor: String,
    private val enable: Boolean,
    private val maxCount: Int,
    val promptText: HashMap<String, String>,
    private val textColor: String
) {


    enum class TriggerMode {
        LONG_PRESS, TOGGLE
    }
}
