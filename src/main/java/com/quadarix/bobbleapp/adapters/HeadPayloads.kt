package com.quadarix.bobbleapp.adapters

/**
 * The parts of a head item that a partial bind redraws: HeadListAdapter passes one of these as the
 * payload of notifyItemChanged, and a full bind redraws them all.
 */
object HeadPayloads {

    fun selection(): Any = "selection"

    fun image(): Any = "image"

    fun click(): Any = "click"

    fun name(): Any = "name"

    fun redDot(): Any = "redDot"

    fun defaultPayloads(): List<Any> = listOf(selection(), image(), click(), name(), redDot())
}
