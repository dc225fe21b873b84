/*
 * Reusable settings row that inflates an icon, title, description and switch into this
 * ConstraintLayout and keeps references to those four child views. The setters then change those
 * views directly. The row reports nothing on its own, so callers attach their own listener to
 * toggleSwitch.
 */
package com.quadarix.bobbleapp.views.settingViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.quadarix.bobbleapp.R

class SettingItemView : ConstraintLayout {
    /**
     * These are public and lateinit, and only the constructors assign them, so they are ready as
     * soon as the view exists.
     */
    lateinit var settingIcon: ImageView
    lateinit var titleTextView: TextView
    lateinit var descriptionTextView: TextView
    lateinit var toggleSwitch: SwitchCompat

    /**
     * Only XML-style constructors exist, both requiring an AttributeSet, and the two bodies are
     * identical apart from the super call.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot true, the layout's children are added to this view and the returned
        // root is this view itself, so the lookups below search this row.
        val parent = inflater.inflate(R.layout.layout_setting_item, this, true)
        settingIcon = parent.findViewById(R.id.settingIcon)
        titleTextView = parent.findViewById(R.id.titleTextView)
        descriptionTextView = parent.findViewById(R.id.descriptionTextView)
        toggleSwitch = parent.findViewById(R.id.toggleSwitch)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs,
        defStyle) {
        val inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val parent = inflater.inflate(R.layout.layout_setting_item, this, true)
        settingIcon = parent.findViewById(R.id.settingIcon)
        titleTextView = parent.findViewById(R.id.titleTextView)
        descriptionTextView = parent.findViewById(R.id.descriptionTextView)
        toggleSwitch = parent.findViewById(R.id.toggleSwitch)
    }

    fun setIconVisibility(shouldShow: Boolean) {
        if(shouldShow){
            settingIcon.visibility = View.VISIBLE
        }else{
            // GONE rather than INVISIBLE, so the icon also gives up its space in the row.
            settingIcon.visibility=View.GONE
        }
    }

    fun setTitle(title: String) {
        titleTextView.text = title
    }

    fun setDescription(description: String?) {

        // A null description hides the view instead of clearing its text.
        if(description != null)
            descriptionTextView.text = description
        else
            descriptionTextView.visibility=View.GONE
    }

    fun setButtonChecked(checked: Boolean){
        toggleSwitch.isChecked = checked
    }
}
