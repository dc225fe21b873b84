/*
 * Builds the layout switch panel: a list or grid of the current language's layouts, plus a button
 * that cycles through the downloaded languages. On construction it inflates the view, reads the
 * keyboard theme once, attaches a LayoutSwitchAdapter and starts an asynchronous load of the
 * downloaded languages. That result replaces multiLanguageList, and refreshLayoutList then picks
 * the layout manager and hands the language's layouts to the adapter. multiLanguageCounter indexes
 * the language on display and wraps to 0 past the end. Detaching from the window disposes the
 * pending load and turns layout switching off through LayoutSwitcher.
 */
package com.quadarix.bobbleapp.layoutswitch

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme
import com.quadarix.bobbleapp.layoutswitch.switcher.LayoutSwitcher
import com.quadarix.bobbleapp.roomDB.model.KeyboardLanguageModel
import com.quadarix.bobbleapp.util.DrawableTintUtils
import com.quadarix.bobbleapp.util.ShareUtils2
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class LayoutSwitchView : ConstraintLayout {
    private lateinit var viewContext: Context
    private lateinit var rootView: View
    private lateinit var layoutSwitchAdapter: LayoutSwitchAdapter
    private lateinit var layoutRecyclerView: RecyclerView
    private lateinit var multiLanguageButton: AppCompatImageButton
    /**
     * Index into multiLanguageList of the language whose layouts are shown; it starts at the first
     * language.
     */
    private var multiLanguageCounter = 0
    /**
     * Held so the language load can be cancelled on detach or once it finishes.
     */
    var disposable: Disposable? = null
    /**
     * Read once in setupViews. updateTheme recolors only the button and does not change this
     * field, so the adapter and background keep the theme read at construction.
     */
    private var lightTheme:Boolean = false
    private var multiLanguageList = ArrayList<KeyboardLanguageModel>()


    constructor(context: Context) : super(context) {
        this.viewContext = context
        setupViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        this.viewContext = context
        setupViews()
    }

    fun setupViews() {
        rootView = LayoutInflater.from(viewContext).inflate(R.layout.layout_switch_cl, this, true)
        lightTheme = CurrentKeyboardTheme.getInstance().isLightTheme()
        layoutRecyclerView = rootView.findViewById(R.id.layout_switch_recycler)
        multiLanguageButton = rootView.findViewById(R.id.multi_language_btn)
        // The adapter exists before setupListeners runs, because that method attaches it to the
        // recycler.
        layoutSwitchAdapter = LayoutSwitchAdapter(viewContext, lightTheme)
        setupListeners()
    }

    fun setupListeners() {
        updateTheme(lightTheme)
        layoutRecyclerView.adapter = layoutSwitchAdapter
        multiLanguageButton.setOnClickListener {
            val currentLanguageId = multiLanguageList[multiLanguageCounter].id

            if (multiLanguageList.size <= 0) {
                return@setOnClickListener
            }

            // Advances and wraps: with three languages, a counter of 2 becomes 3, fails
            // isCounterInRange and resets to 0.
            multiLanguageCounter++
            if (!isCounterInRange()) {
                multiLanguageCounter = 0
            }

            val newLanguageId = multiLanguageList[multiLanguageCounter].id
            // Logs the old and new language ids before the layouts are refreshed for the new
            // language.
            LayoutSwitchAnalytics.logLanguageChanged(
                currentLanguageId, newLanguageId, multiLanguageList
            )
            refreshLayoutList()
        }
        multiLanguageButton.setOnLongClickListener(LongClickListener)
        // Started last, after the adapter and listeners are in place, because its result calls
        // refreshLayoutList.
        loadLanguages()
    }

    /*
     *this method is used to update theme in the layout switch view
     */
    fun updateTheme(isLight: Boolean) {
        // The button icon is tinted black or white at 60% alpha, depending on isLight.
        multiLanguageButton.setColorFilter(
            ShareUtils2.applyAlpha(
                if (isLight) Color.BLACK else Color.WHITE, 0.6f
            )
        )
        // If the vector drawable cannot be created, the button keeps its existing background.
        val gradientDrawable: Drawable? = VectorDrawableCompat.create(
            viewContext.resources, R.drawable.rounded_shape_8dp, viewContext.theme
        )
        gradientDrawable?.let {
            DrawableTintUtils.applyTint(
                it,
                ContextCompat.getColor(
                    context,
                    if (isLight) R.color.layout_switch_multi_icon_light else R.color.layout_switch_multi_icon_dark
                )
            )
            multiLanguageButton.background = gradientDrawable
        }
    }

    private fun updateLanguages(list: List<KeyboardLanguageModel>) {
        // The counter is not reset here, so if it points past the new list's end,
        // refreshLayoutList returns early and the current rows stay as they are.
        multiLanguageList = ArrayList(list)
        refreshLayoutList()
        // The button is only ever made visible here, for two or more languages; nothing in this
        // class hides it.
        if (multiLanguageList.size > 1) {
            multiLanguageButton.visibility = View.VISIBLE
        }
    }

    private fun loadLanguages() {
        LayoutSwitcher.downloadedLayouts().subscribe(object : SingleObserver<List<KeyboardLanguageModel>> {
            override fun onSuccess(languageList: List<KeyboardLanguageModel>) {
                updateLanguages(languageList)
                // Both outcomes dispose the subscription; on error the language list stays as it
                // was.
                disposeSubscription()
            }

            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

            override fun onError(e: Throwable) {
                disposeSubscription()
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposeSubscription()
        // Layout switching through LayoutSwitcher is turned off whenever the panel leaves the
        // window.
        LayoutSwitcher.setSwitchEnabled(false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The background follows the theme captured at construction.
        setBackgroundColor(
            ContextCompat.getColor(
                viewContext,
                if (lightTheme) R.color.layout_switch_bg_light else R.color.layout_switch_bg_dark
            )
        )
    }

    private fun disposeSubscription() {
        // The check leaves a null or already disposed subscription alone.
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
    }

    /*
     * Whether the language counter points at an entry of the language list.
     */
    private fun isCounterInRange(): Boolean {
        // Returns false for an empty list; with two languages, only 0 and 1 pass.
        return multiLanguageCounter in 0..< multiLanguageList.size && multiLanguageList.size > 0
    }

    private fun refreshLayoutList() {
        if (!isCounterInRange()) {
            return
        }
        val selectedLanguage = multiLanguageList[multiLanguageCounter]
        val layoutList = selectedLanguage.layoutsModelList
        val selectedLayoutId = LayoutSwitchPreferences.getInstance().selectedLayoutId
        // Logs the stored selection against the layouts about to be shown.
        LayoutSwitchAnalytics.logLayoutSelectionLanded(
            selectedLayoutId,
            layoutList
        )
        // A single layout gets a one-column list, and any other count gets a two-column grid. The
        // layout manager is replaced on every refresh.
        if (layoutList.size == 1) {
            val layoutManager = LinearLayoutManager(viewContext)
            layoutRecyclerView.layoutManager = layoutManager

        }else{
            val layoutManager = GridLayoutManager(viewContext, 2)
            layoutRecyclerView.layoutManager = layoutManager
        }
        layoutSwitchAdapter.setLayouts(layoutList)
    }

    /**
     * A single stateless instance is shared by every view. A long press logs the globe tap and
     * opens the language screen through KeyboardSwitcher, and returning true consumes the event so
     * no click follows.
     */
    private object LongClickListener : View.OnLongClickListener {
        override fun onLongClick(view: View): Boolean {
            LayoutSwitchAnalytics.logLongPressGlobeIconTapped()
            val keyboardSwitcher = KeyboardSwitcher.getInstance()
            keyboardSwitcher.openLanguageActivity()
            return true
        }

    }
}
