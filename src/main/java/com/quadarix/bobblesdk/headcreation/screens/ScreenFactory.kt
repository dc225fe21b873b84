/*
 * Creates each screen on first request and caches it, so every index maps to one instance for the
 * factory's lifetime, all built with the same activity, host view, listener and theme flag.
 * Because screens are reused, anything they build lazily or keep in fields survives between
 * visits. Indices 0 to 6 map to CameraScreen, AgeGroupScreen, ErrorScreen, GenderScreen,
 * ProcessingScreen, HeadCreationRelationScreen and FinalScreen; any other index throws.
 */
package com.quadarix.bobblesdk.headcreation.screens

import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView

class ScreenFactory(
    private val context: AppCompatActivity,
    private val headCreationView: HeadCreationView,
    private val listener: ScreenListener,
    private val keyboardTheme: Boolean
) {

    // All screens as nullable
    private var introScreen: CameraScreen? = null
    /**
     * Each field stays null until its index is first requested, then holds that instance.
     */
    private var photoScreen: AgeGroupScreen? = null
    private var editScreen: HeadCreationRelationScreen? = null
    private var processingScreen: ProcessingScreen? = null
    private var completionScreen: FinalScreen? = null
    private var errorScreen: ErrorScreen? = null
    private var genderScreen: GenderScreen? = null

    /**
     * Get the corresponding screen object for the specified index
     *
     * @param index Screen Index
     * @return The related BaseScreen object
     */
    fun getScreen(index: Int) = when (index) {
        // For example, the first getScreen(2) builds an ErrorScreen and stores it, and a second
        // getScreen(2) returns that same object; getScreen(7) or getScreen(-1) throws "Unknown
        // Screen type".
        0 -> {
            if (introScreen == null) {
                introScreen = CameraScreen(
                    context,
                    headCreationView,
                    listener,
                    keyboardTheme
                )
            }
            // The field was assigned just above whenever it was null, so !! only asserts that.
            introScreen!!
        }
        1 -> {
            if (photoScreen == null) {
                photoScreen = AgeGroupScreen(
                    context,
                    headCreationView,
                    listener,
                    keyboardTheme
                )
            }
            photoScreen!!
        }
        2 -> {
            if (errorScreen == null) {
                errorScreen = ErrorScreen(
                    context, headCreationView,
                    listener,
                    keyboardTheme
                )
            }
            errorScreen!!
        }
        3 -> {
            if (genderScreen == null) {
                genderScreen = GenderScreen(
                    context,
                    headCreationView,
                    listener,
                    keyboardTheme
                )
            }
            genderScreen!!
        }
        4 -> {
            if (processingScreen == null) {
                processingScreen = ProcessingScreen(
                    context,
                    headCreationView,
                    listener,
                    keyboardTheme
                )
            }
            processingScreen!!
        }
        5 -> {
            if (editScreen == null) {
                editScreen = HeadCreationRelationScreen(
                    context,
                    headCreationView,
                    listener,
                    keyboardTheme
                )
            }
            editScreen!!
        }
        6 -> {
            if (completionScreen == null) {
                completionScreen = FinalScreen(
                    context,
                    headCreationView,
                    listener,
                    keyboardTheme
                )
            }
            completionScreen!!
        }
        else -> throw Exception("Unknown Screen type")
    }

    companion object
}
