/*
 * Settings panel holding two SettingItemView rows, one for recommended apps and one for search
 * suggestions. Each bind method first reads a server flag to decide whether its row is shown. It
 * then sets the row's text and sets the switch from the user's saved choice, or else from a server
 * default. Last, it attaches a switch listener that forwards changes to settingChangeListener. The
 * view writes no preferences itself and only reports toggles through that listener.
 */
package com.quadarix.bobbleapp.views.settingViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.prefs.ConfigKeys
import com.quadarix.bobbleapp.prefs.KeyboardSettingPref

class SmartServicesSettingView : ConstraintLayout {

    enum class SettingType {
        RECOMMENDED_APP,
        SEARCH_SUGGESTIONS
    }

    /**
     * Receives the row that changed and its new switch state. It is called on every checked change
     * of a bound switch, including changes made in code once a listener is attached.
     */
    interface SettingChangeListener {
        fun onSettingChanged(settingType: SettingType, enabled: Boolean)
    }

    private lateinit var smartServicesTextView: TextView
    private lateinit var recommendedSetting: SettingItemView
    private lateinit var searchSuggestionSetting: SettingItemView
    /**
     * Each switch lambda reads this when the change happens, so it may be assigned after
     * construction, and while it is null, toggles go unreported.
     */
    var settingChangeListener: SettingChangeListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val parent = inflater.inflate(R.layout.layout_smart_services_setting, this, true)

        // Initialize views
        recommendedSetting = parent.findViewById(R.id.recommendedSetting)
        searchSuggestionSetting = parent.findViewById(R.id.searchSuggestionSetting)
        smartServicesTextView = parent.findViewById(R.id.tv_smartServicesSetting)

        // Runs from both constructors while settingChangeListener is still null and before any
        // switch listener exists, so the initial switch states report nothing.
        initSettings()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs,
        defStyle) {
        val inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val parent = inflater.inflate(R.layout.layout_smart_services_setting, this, true)

        // Initialize views
        recommendedSetting = parent.findViewById(R.id.recommendedSetting)
        searchSuggestionSetting = parent.findViewById(R.id.searchSuggestionSetting)
        smartServicesTextView = parent.findViewById(R.id.tv_smartServicesSetting)

        initSettings()
    }

    private fun initSettings(){
        bindRecommendedAppSetting()
        bindSearchSuggestionSetting()
    }

     fun bindSearchSuggestionSetting() {

         // The row is hidden only when this server flag reads false, since it defaults to true. On
         // the early return, the row's text, switch state and listener are left as they were.
         if(!KeyboardSettingPref.getInstance().getServerPreference("enableShowSearchSuggestions", true)){
            searchSuggestionSetting.visibility=View.GONE
            return
        }else{
             searchSuggestionSetting.visibility=View.VISIBLE
        }

        searchSuggestionSetting.apply {
            setTitle(context.getString(R.string.smart_services_search_suggestions))
            setDescription(context.getString(R.string.smart_services_search_suggestions_description))
            setIconVisibility(false)
            // A stored user choice wins, and otherwise the server value is used, falling back to
            // ConfigKeys.SEARCH_SUGGESTIONS_VALUE.
            if(KeyboardSettingPref.getInstance().getUserPreference("showSearchSuggestions")!=null)
                setButtonChecked(KeyboardSettingPref.getInstance().getUserPreference("showSearchSuggestions"))
            else
                setButtonChecked(KeyboardSettingPref.getInstance().getServerPreference("showSearchSuggestions",
                    ConfigKeys.SEARCH_SUGGESTIONS_VALUE))
            // This is set after setButtonChecked, so the first bind reports nothing. When this
            // public method runs again, the earlier listener is still attached while the state is
            // set, so a changed value is reported.
            toggleSwitch.setOnCheckedChangeListener { _, isChecked ->
                settingChangeListener?.onSettingChanged(SettingType.SEARCH_SUGGESTIONS, isChecked)
            }
        }
    }

    fun bindRecommendedAppSetting() {

        // Same visibility rule as the search suggestion row, with its own server flag and early
        // return.
        if(!KeyboardSettingPref.getInstance().getServerPreference("enableRecommendedApps", true)){
            recommendedSetting.visibility=View.GONE
            return
        }else{
            recommendedSetting.visibility=View.VISIBLE
        }

        recommendedSetting.apply {
            setTitle(context.getString(R.string.smart_services_recommended_app))
            setDescription(context.getString(R.string.smart_services_recommended_app_description))
            setIconVisibility(false)
            if(KeyboardSettingPref.getInstance().getUserPreference("showRecommendedApps")!=null)
                setButtonChecked(KeyboardSettingPref.getInstance().getUserPreference("showRecommendedApps"))
            else
                setButtonChecked(KeyboardSettingPref.getInstance().getServerPreference("showRecommendedApps",
                    ConfigKeys.RECOMMENDED_APPS_VALUE))
            toggleSwitch.setOnCheckedChangeListener { _, isChecked ->
                settingChangeListener?.onSettingChanged(SettingType.RECOMMENDED_APP, isChecked)
            }
        }
    }
}
