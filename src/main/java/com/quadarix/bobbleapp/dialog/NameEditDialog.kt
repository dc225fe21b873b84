/*
 * A dialog for renaming a BobbleHead. It pre-fills the current name and shows the head image via
 * Glide. Tapping Done logs the change, sends the typed text to the head manager by characterId and
 * closes the dialog. The window is centered, has a transparent background and is 90% of the screen
 * width. show and dismiss are wrapped so that platform exceptions are logged instead of
 * propagating.
 */
package com.quadarix.bobbleapp.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.binding.DialogAddNameBinding
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.headcreation.logger.HeadCreationLogger
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK

class NameEditDialog(context: Context, var bobbleHead: BobbleHead, val screenName: String, val headSection: String) : Dialog(context){

    /**
     * The binding is inflated during construction, before the init block runs, which is why init
     * can use it.
     */
    val binding = DialogAddNameBinding.inflate(layoutInflater)

    init {
        try {
            // requestWindowFeature must be called before setContentView. A failure here is logged
            // and setup continues.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        } catch (e: Exception) {
            Logger.logError(e)
        }
        setContentView(binding.root)
        binding.nameEditText.setText(bobbleHead.name)
        window?.let {
            it.setGravity(Gravity.CENTER)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val metrics: DisplayMetrics = it.context.getResources().displayMetrics
            // Example: a 1080 px wide screen gives a 972 px wide dialog, and the height wraps the
            // content.
            val width = (metrics.widthPixels * .9f).toInt()
            it.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setContentView(binding.root)
        //Glide
        Glide.with(this.context).load(bobbleHead.headPath).into(binding.profileImageView)


        binding.doneButton.setOnClickListener {
            HeadCreationLogger.logAddName(screenName, false, bobbleHead, headSection)
            // The text is sent exactly as typed, even when empty. bobbleHead.name itself is not
            // updated here.
            BobbleHeadSDK.getHeadManager().updateName(bobbleHead.characterId, binding.nameEditText.text.toString())
            dismiss()
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            Logger.logError(e)
        }
    }

    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
            Logger.logError(e)
        }
    }
}
