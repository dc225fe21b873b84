/*
 * Binds the views of one row in the phrase list and colours them for a light or dark theme.
 * viewType 1 is a phrase row: it looks up its foreground, background and action views and sets
 * their colours and edit and delete icons. viewType 0 is the add-shortcut row: it sets its label,
 * icon and card colour and handles taps itself. A short tap logs an event, then either calls
 * phraseItemAddItem in portrait or shows a toast in landscape. Any other viewType only stores the
 * number and binds nothing.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.content.Context
import android.content.res.Configuration
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.android.inputmethod.keyboard.clipboard.QuickReplyEventUtil
import com.android.inputmethod.keyboard.clipboard.interfaces.PhrasesInterface
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.util.ToastHelper

/**
 * isLightColor is dereferenced with !! for both handled view types, so callers must pass a
 * non-null flag for them.
 */
class PhraseViewHolder(itemView: View, viewType: Int, phrasesInterface: PhrasesInterface,isLightColor: Boolean?,context: Context) : RecyclerView.ViewHolder(itemView) {

    private var mAddItemImageView: ImageView? = null
    lateinit var mPhraseTextView: TextView
    lateinit var mPhraseTextView_demo: TextView
    /**
     * The row kind as passed in. It is assigned in init only after the phrase-row branch has
     * already run.
     */
    var viewType = 0
    /**
     * These lateinit views are assigned only for viewType 1. Reading them on an add row throws
     * UninitializedPropertyAccessException.
     */
    lateinit var foregroundView:RelativeLayout
    lateinit var backgroundView:LinearLayout
    lateinit var demoBg:LinearLayout
    lateinit var tvTitle: TextView

    init {
        // Inside init, viewType names the constructor parameter, which shadows the property. This
        // branch therefore sees the real value even though the property is still 0.
        if (viewType == 1) {
            foregroundView = itemView.findViewById(R.id.rl_foreground)
            backgroundView = itemView.findViewById(R.id.ll_phraseBg)
            demoBg = itemView.findViewById(R.id.ll_phraseBgAction)
            tvTitle = itemView.findViewById(R.id.tv_title)
            mPhraseTextView = itemView.findViewById(R.id.phrases_textView)
            mPhraseTextView_demo = itemView.findViewById(R.id.tv_phrases_textView_view)
            // Light theme: the light bottom-menu colour with dark icons, a black title and black
            // separators, so they stand out against the light background.
            if (isLightColor!!){
                demoBg.setBackgroundColor(ContextCompat.getColor(context, R.color.bottomMenuColorLight))
                itemView.findViewById<LinearLayout>(R.id.ll_phraseBg).setBackgroundColor(ContextCompat.getColor(context, R.color.bottomMenuColorLight))
                itemView.findViewById<ImageView>(R.id.edit_icon_view).setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.edit_icon_dark, null))
                itemView.findViewById<View>(R.id.view_separator).setBackgroundColor(ContextCompat.getColor(context, R.color.black))
                itemView.findViewById<View>(R.id.view_separator_demo).setBackgroundColor(ContextCompat.getColor(context, R.color.black))
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.black))
                itemView.findViewById<ImageView>(R.id.delete_icon_view).setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.delete_dark_icon, null))
                itemView.findViewById<ImageView>(R.id.edit_icon).setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.edit_icon_dark, null))
                itemView.findViewById<ImageView>(R.id.delete_icon).setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.delete_dark_icon, null))
            }else{
                demoBg.setBackgroundColor(ContextCompat.getColor(context, R.color.bottomMenuColorDark))
                itemView.findViewById<LinearLayout>(R.id.ll_phraseBg).setBackgroundColor(ContextCompat.getColor(context, R.color.bottomMenuColorDark))
                itemView.findViewById<ImageView>(R.id.edit_icon_view).setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.edit_icon_light, null))
                itemView.findViewById<View>(R.id.view_separator).setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.white))
                itemView.findViewById<View>(R.id.view_separator_demo).setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                itemView.findViewById<ImageView>(R.id.delete_icon_view).setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.delete_white_icon, null))
                itemView.findViewById<ImageView>(R.id.edit_icon).setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.edit_icon_light, null))
                itemView.findViewById<ImageView>(R.id.delete_icon).setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.delete_white_icon, null))
            }

        }
        this.viewType = viewType
        if (this.viewType == 0) {
            mAddItemImageView = itemView.findViewById(R.id.add_phrase_item)
            // The add row reuses the phrases_textView id for its label and replaces the text with
            // the add_new_shortcut string.
            val mAddItemTV = itemView.findViewById<TextView>(R.id.phrases_textView)
            mAddItemTV.text = context.resources.getString(R.string.add_new_shortcut)
            if (isLightColor!!) {
                mAddItemImageView!!.setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.ic_list_icon_add, null))
                itemView.findViewById<TextView>(R.id.phrases_textView).setTextColor(ContextCompat.getColor(context, R.color.bottomMenuColorDark))
                itemView.findViewById<CardView>(R.id.card_add_shortcut).setCardBackgroundColor(ContextCompat.getColor(context, R.color.heading_bg_colorLight))
            } else {
                mAddItemImageView!!.setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.ic_add_dark, null))
                itemView.findViewById<TextView>(R.id.phrases_textView).setTextColor(ContextCompat.getColor(context, R.color.white))
                itemView.findViewById<CardView>(R.id.card_add_shortcut).setCardBackgroundColor(ContextCompat.getColor(context, R.color.heading_bg_colorDark))
            }
            // The listener consumes every event, so it is the only tap handling on this row.
            itemView.setOnTouchListener { v: View, event: MotionEvent ->
                if (event.action == MotionEvent.ACTION_UP) {
                    // Only a quick tap counts. With down at 1000 ms and up at 1150 ms, 150 < 200
                    // and the action runs. An up at 1250 ms is consumed and ignored.
                    if (event.eventTime - event.downTime < 200) {
                        // The event is logged before the orientation check, so it is recorded in
                        // landscape too.
                        QuickReplyEventUtil.onAddShorCutClick()
                        val configuration = context.resources.configuration
                        // Adding is blocked in landscape; a toast asks the user to switch to
                        // portrait instead.
                        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            ToastHelper.getInstance().showToast(context.resources.getString(R.string.switch_portait_add_reply))
                        } else {
                            phrasesInterface.phraseItemAddItem()
                        }
                    }
                }
                // Returning true keeps the row from handling the gesture any further.
                true
            }
        }
    }
}
