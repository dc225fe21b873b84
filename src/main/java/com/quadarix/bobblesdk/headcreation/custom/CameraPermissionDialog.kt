/*
 * Shows a title-less, centred dialog asking for camera permission, with its confirm label and
 * message chosen by shouldRedirectToSettings. Each button notifies the optional callback and then
 * dismisses, and show() drops any exception from displaying the window.
 */
package com.quadarix.bobblesdk.headcreation.custom

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager.LayoutParams
import android.widget.Button
import android.widget.TextView
import com.quadarix.bobblesdk.headcreation.R

class CameraPermissionDialog(context: Context, private val shouldRedirectToSettings: Boolean) :
    Dialog(context) {

    /**
     * Read at click time, so it can be set after construction; if null, a button press only
     * dismisses.
     */
    var callback: Callback? = null

    init {
        try {
            // Has to precede setContentView, as window features can't be requested after content
            // is added; failures are only printed.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        window?.let {
            it.setGravity(Gravity.CENTER)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(true)
            setContentView(R.layout.dialog_camera_permission_denied)

            it.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

            val okBtn = findViewById<Button>(R.id.done_button)
            val cancelBtn = findViewById<Button>(R.id.cancel_button)
            val dialogBody = findViewById<TextView>(R.id.dialogBody)

            // Both messages take the app name as format argument; onDone fires either way, so the
            // caller decides whether confirming opens settings.
            if (shouldRedirectToSettings) {
                okBtn.setText(R.string.settings)
                dialogBody.text = context.getString(
                    R.string.dialog_camera_permission_text_alt,
                    context.getString(R.string.app_name)
                )
            } else {
                dialogBody.text = context.getString(
                    R.string.dialog_camera_permission_text,
                    context.getString(R.string.app_name)
                )
            }

            okBtn.setOnClickListener {
                callback?.onDone()
                dismiss()
            }

            cancelBtn.setOnClickListener {
                callback?.onCancel()
                dismiss()
            }
            setCancelable(true)
        }
    }

    override fun show() {
        try {
            // Callers get no signal if the dialog fails to appear.
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface Callback {
        fun onDone()
        fun onCancel()
    }
}
