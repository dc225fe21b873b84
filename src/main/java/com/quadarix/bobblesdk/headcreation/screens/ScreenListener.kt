/*
 * Declares the callbacks a head-creation screen calls on its host: moving between screens, handing
 * over a picked or captured image as a Uri, reporting selections, and reading the host's shared
 * state, initial source and keyboard origin.
 */
package com.quadarix.bobblesdk.headcreation.screens

import android.net.Uri
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import com.quadarix.bobblesdk.headcreation.state.HeadCreationState

/**
 * What a head-creation screen asks of its host (HeadCreationActivity).
 */
interface ScreenListener {
    fun resetHeadModel()
    fun saveHead()
    fun startCameraCapture()
    fun openGalleryPicker()
    fun openCropScreen(fileUri: Uri)
    fun handleImageSelected(fileUri: Uri)
    fun resolveNextScreen()
    fun navigateBack()
    /**
     * A single Boolean carries the choice, so only two values can be reported.
     */
    fun onGenderSelected(isMale: Boolean)
    fun onItemSelected(personId: String)
    fun onItemClicked(relationId: String)
    fun finishScreen()
    fun onRetry()
    fun getHeadModel(): HeadCreationState
    fun getInitialSource(): BobbleHeadCreator.InitialSource
    fun isFromKeyboard(): Boolean
}
