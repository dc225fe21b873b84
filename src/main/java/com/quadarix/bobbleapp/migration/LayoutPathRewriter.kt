/*
 * Carries a directory move into stored references by running the same substring replacement over
 * three settings paths and a set of layout and language URIs. Each replacement is case-sensitive
 * and swaps every occurrence of fromPath anywhere in the string, not only a leading prefix. For
 * example, replacing "/a" with "/b" turns "/a/x" into "/b/x" and also "/ab" into "/bb".
 */
package com.quadarix.bobbleapp.migration

import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.languages.LanguagePrefs
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel

/**
 * Rewrites filesystem paths after a move.
 *
 * Two stores hold path-based references that must be kept in sync:
 *
 *  1. **String prefs** in the app settings.
 *  2. **`LayoutsModel` URI fields** in [LanguagePrefs].
 */
object LayoutPathRewriter {

    /**
     * Replace [fromPath] → [toPath] in every known path reference.
     */
    fun replacePaths(fromPath: String, toPath: String) {
        // The two stores are updated independently, so the settings are already rewritten even if
        // the layout step throws.
        replaceInStoredPaths(fromPath, toPath)
        replaceInLayouts(fromPath, toPath)
    }

    /** (1) Folder paths cached on the user's settings. */
    fun replaceInStoredPaths(fromPath: String, toPath: String) {
        val app = BobbleApp.getInstance()
        val settings = app.settings
        // getValue falls back to "" when unset; blank or empty values are skipped, so no empty
        // pref is written back.
        settings.getCustomPathPref().getValue("").takeIf { !it.isNullOrBlank() }?.let {
            settings.getCustomPathPref().setValue(it.replace(fromPath, toPath, ignoreCase = false))
        }
        settings.getLocalPathPref().getValue("").takeIf { !it.isNullOrBlank() }?.let {
            settings.getLocalPathPref().setValue(it.replace(fromPath, toPath, ignoreCase = false))
        }
        settings.getSharePathPref().getValue("").takeIf { !it.isNullOrBlank() }?.let {
            settings.getSharePathPref().setValue(it.replace(fromPath, toPath, ignoreCase = false))
        }
    }

    /**
     * (2) `dictionaryUri`, `keywordEmojiMappingUri`,
     * `latinKeywordEmojiMappingUri`, the per-layout transliteration and model
     * resource paths, and the merged word prediction URI.
     */
    fun replaceInLayouts(fromPath: String, toPath: String) {
        // A null layout list skips the layout rewrite and its save, while null entries inside the
        // list are stepped over but kept. Fields are changed on the loaded objects in place.
        LanguagePrefs.getInstance().loadEnabledLayouts()?.let { layouts: List<LayoutsModel?> ->
            for (entry in layouts) {
                entry?.let { layout ->
                    layout.dictionaryUri?.let { layout.dictionaryUri = it.replace(fromPath, toPath, ignoreCase = false) }
                    layout.keywordEmojiMappingUri?.let { layout.keywordEmojiMappingUri = it.replace(fromPath, toPath, ignoreCase = false) }
                    layout.latinKeywordEmojiMappingUri?.let { layout.latinKeywordEmojiMappingUri = it.replace(fromPath, toPath, ignoreCase = false) }
                    layout.transliterationRegexMappingUri?.let { layout.transliterationRegexMappingUri = it.replace(fromPath, toPath, ignoreCase = false) }
                    layout.transliterationMappingUri?.let { layout.transliterationMappingUri = it.replace(fromPath, toPath, ignoreCase = false) }
                    layout.transliterationCharacterMappingUri?.let { layout.transliterationCharacterMappingUri = it.replace(fromPath, toPath, ignoreCase = false) }
                    layout.wordPredictionModelResourcesFileUri?.let { layout.wordPredictionModelResourcesFileUri = it.replace(fromPath, toPath, ignoreCase = false) }
                    layout.combinedEmojiSuggestionModelResourcesFileUri?.let { layout.combinedEmojiSuggestionModelResourcesFileUri = it.replace(fromPath, toPath, ignoreCase = false) }
                    layout.emojiSuggestionModelResourcesFileUri?.let { layout.emojiSuggestionModelResourcesFileUri = it.replace(fromPath, toPath, ignoreCase = false) }
                }
            }
            // The whole list, including null entries, is saved even when no field matched
            // fromPath.
            LanguagePrefs.getInstance().saveEnabledLayouts(layouts)
        }
        // The merged prediction URI is kept apart from the layouts and is rewritten even when no
        // layouts are loaded.
        LanguagePrefs.getInstance().getMergedWordPredictionUri()?.let {
            LanguagePrefs.getInstance().setMergedWordPredictionUri(
                it.replace(fromPath, toPath, ignoreCase = false)
            )
        }
        // apply runs once after both writes, and also runs when there was nothing to rewrite.
        LanguagePrefs.getInstance().apply()
    }
}
