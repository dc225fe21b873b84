package com.quadarix.bobbleapp.topbar;

/** The top-bar tutorials a prompt check can ask the keyboard to show. */
public enum TutorialType {
    NONE,
    EMOJI_AS_STICKER_TUTORIAL,
    LANGUAGE_SWITCH_TUTORIAL,
    VOICE_TUTORIAL
}
