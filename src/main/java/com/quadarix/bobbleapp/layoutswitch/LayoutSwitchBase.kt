package com.quadarix.bobbleapp.layoutswitch

/**
 * Declares no members, so subclasses inherit no behaviour or obligations from it.
 */
abstract class LayoutSwitchBase
