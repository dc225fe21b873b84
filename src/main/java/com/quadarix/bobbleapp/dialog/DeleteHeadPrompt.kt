/*
 * Shows a confirmation dialog for deleting one BobbleHead. Choosing yes logs the deletion through
 * HeadCreationLogger, then asks BobbleHeadSDK's head manager to delete the head by characterId.
 * Cancel only closes the dialog. Button colors are set in an OnShowListener because AlertDialog
 * buttons exist only once the dialog is shown. Failures while creating or showing the dialog are
 * logged, not thrown.
 */
package com.quadarix.bobbleapp.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import androidx.core.content.ContextCompat
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.headcreation.logger.HeadCreationLogger
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK

class DeleteHeadPrompt(val context: Context, val bobbleHead: BobbleHead, val screenName: String, private val headSection: String?) {

    /**
     * User wants to delete the head
     */
    fun showDeleteConfirmation() {
        val builder = AlertDialog.Builder(context, R.style.default_dialog_theme)
        val openDeepLinkDialog: AlertDialog
        // setCancelable(false) stops back presses and outside touches from dismissing the dialog,
        // so the user must pick one of the two buttons.
        builder.setMessage(R.string.delete_head_dialog)
            .setCancelable(false)
            .setTitle(R.string.delete_head)
            .setPositiveButton(context.getString(R.string.yes)) { dialog, id ->
                HeadCreationLogger.logDeleteHead(screenName, false, bobbleHead, headSection)
                BobbleHeadSDK.getHeadManager().delete(bobbleHead.characterId)
            }
            .setNegativeButton(context.getText(R.string.cancel_l), object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, id: Int) { }
            })
        // Any exception from creating or showing the dialog is logged and swallowed, so nothing
        // appears and the caller continues normally.
        try {
            openDeepLinkDialog = builder.create()
            openDeepLinkDialog.setOnShowListener {
                with(openDeepLinkDialog.getButton(DialogInterface.BUTTON_POSITIVE)) {
                    setTextColor(ContextCompat.getColor(context, R.color.content_cta))
                }
                with(openDeepLinkDialog.getButton(DialogInterface.BUTTON_NEGATIVE)) {
                    setTextColor(ContextCompat.getColor(context, R.color.content_cta))
                }
            }
            openDeepLinkDialog.show()
        } catch (e: Exception) {
            Logger.logError(e)
        }
    }
}
