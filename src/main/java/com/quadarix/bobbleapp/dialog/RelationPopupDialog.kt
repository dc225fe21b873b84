/*
 * A dialog for choosing a relation for a BobbleHead. On construction it titles itself with the
 * head's name and loads the head image with Glide. It fills a two-row horizontal grid from
 * HeadOptionsAdapter, whose options depend on whether the head is male. Picking an option sets the
 * relation on the local object, logs it, sends it to the head manager by characterId and
 * dismisses. The remove button only cancels. show and dismiss discard exceptions silently.
 */
package com.quadarix.bobbleapp.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.binding.DialogRelationPopupBinding
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.headcreation.logger.HeadCreationLogger
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.headcreation.sdk.adapters.HeadOptionsAdapter

class RelationPopupDialog(context: Context, val bobbleHead: BobbleHead, val screenName: String, val headSection: String) : Dialog(context) {

    private val binding = DialogRelationPopupBinding.inflate(layoutInflater)

    init {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        } catch (e: Exception) {
            Logger.logError(e)
        }
        //Window Configuration
        this.window?.let {
            it.setGravity(Gravity.CENTER)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCanceledOnTouchOutside(true)
        setContentView(binding.root)
        setCancelable(true)

        showHeadName()
        loadHeadImage()
        setupRelationList()
        // cancel() closes the dialog without sending any relation update.
        binding.removeRelationButton.setOnClickListener { cancel() }
    }

    private fun setupRelationList() {
        // With HORIZONTAL orientation, a span count of 2 gives two rows that scroll sideways.
        val gridLayoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
        binding.relationshipList.layoutManager = gridLayoutManager
        // The last argument is true only when Gender.from returns MALE; any other result passes
        // false.
        val options = HeadOptionsAdapter(context, false, 0, (Gender.from(bobbleHead.gender) == Gender.MALE))
        // The local bobbleHead.relation is set before logging, so the logged head already carries
        // the new relation.
        options.listener = { id, _ ->
            bobbleHead.relation = id
            HeadCreationLogger.logChangeRelation(screenName, false, bobbleHead, headSection)
            BobbleHeadSDK.getHeadManager().updateRelation(bobbleHead.characterId, id)
            dismiss()
        }
        binding.relationshipList.adapter = options
    }

    /**
     * Load the head on display
     */
    private fun loadHeadImage() {
        Glide.with(context)
            .load(bobbleHead.headPath)
            .into(binding.characterHeadImage)
    }

    /**
     * When the character name is not set show <b>who's this</b>
     * or <b>Who's this ##</b>>
     */
    private fun showHeadName() {
        // A null or empty name shows the plain prompt; otherwise the name is formatted into the
        // string resource.
        binding.characterHeadName.text = if (bobbleHead.name.isNullOrEmpty()) {
            context.getText(R.string.whos_this)
        } else {
            context.getString(R.string.whos_this_with_name, bobbleHead.name)
        }
    }

    /**
     * Exceptions are discarded without logging, unlike in NameEditDialog, which logs them.
     */
    override fun show() {
        try {
            super.show()
        } catch (e: Exception) { }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) { }
    }
}
