/*
 * Pairs each story action with a string kept in serverName, such as SHARE_STORY with shareStory.
 */
package com.quadarix.bobbleapp.storyOfTheDay.model2

enum class StoryAction(var serverName: String) {
    SHARE_STORY("shareStory"),
    STICKER_PACK("stickerPack"),
    GIF_PACK("gifPack"),
    KEYBOARD_THEME("keyboardTheme"),
    CREATE_HEAD("createHead"),
    KEYBOARD_SETTINGS("keyboardSettings"),
    KEYBOARD_LANGUAGES("keyboardLanguages"),
    WEBPAGE("webpage")
}
