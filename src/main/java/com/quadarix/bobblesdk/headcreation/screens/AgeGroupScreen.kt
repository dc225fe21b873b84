/*
 * Shows the age-group options as one step of head creation and moves on once an option is picked.
 * The options view is built on the first onStart, sized by span count against the container
 * height, and reused afterwards. Each onStart reloads options only when the male flag changes,
 * then sets the title and back button and hides loading.
 */
package com.quadarix.bobblesdk.headcreation.screens

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.headcreation.R
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView
import com.quadarix.bobblesdk.headcreation.state.HeadOptions
import com.quadarix.bobblesdk.headcreation.screens.view.HeadOptionsView

internal class AgeGroupScreen(
    override val context: AppCompatActivity,
    override val headCreationView: HeadCreationView,
    override val listener: ScreenListener,
    val isKeyboardTheme: Boolean,
) : BaseScreen(context, headCreationView, listener, isKeyboardTheme) {

    private lateinit var headOptionsView: HeadOptionsView
    /**
     * Null until the first onStart, so the first comparison always differs and the options load.
     */
    private var lastIsMale: Boolean? = null

    override fun getView(): View {
        return headOptionsView
    }

    override fun onStart() {
        if (!::headOptionsView.isInitialized) {
            setupHeadOptionsView()
        }
        val isMale = listener.getHeadModel().ageId == "male"
        // Reload the options only when the gender has changed
        if (isMale != lastIsMale) {
            lastIsMale = isMale
            headOptionsView.data = HeadOptions.ageOptions(context, isMale, isKeyboardTheme)
        }
        headCreationView.setTitleText(R.string.screen_title_age)
        headCreationView.showBackButton()
        headCreationView.hideLoading()
    }

    override fun onHide() {
    }

    private fun setupHeadOptionsView() {
        headOptionsView = HeadOptionsView(context)
        headOptionsView.initAdapter(isKeyboardTheme, false)

        // Span count needs a measured container, so an unlaid view waits for its first layout
        // pass.
        if (ViewCompat.isLaidOut(headOptionsView) && !headOptionsView.isLayoutRequested) {
            headOptionsView.updateSpanCount(headCreationView.getScreenContainerHeight())
            // More than one span switches to vertical scrolling; a null span counts as zero.
            if ((headOptionsView.span ?: 0) > 1) {
                headOptionsView.setOrientation(RecyclerView.VERTICAL)
            }
        } else {
            headOptionsView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldL: Int,
                    oldT: Int,
                    oldR: Int,
                    oldB: Int
                ) {
                    // Removed first so the span is worked out once, not on every later layout.
                    v.removeOnLayoutChangeListener(this)
                    headOptionsView.updateSpanCount(headCreationView.getScreenContainerHeight())
                    if ((headOptionsView.span ?: 0) > 1) {
                        headOptionsView.setOrientation(RecyclerView.VERTICAL)
                    }
                }
            })
        }

        // The id is reported to the listener before it resolves the next screen.
        headOptionsView.setOptionSelectedListener { id: String, _: String ->
            listener.onItemClicked(id)
            listener.resolveNextScreen()
        }
    }

    override fun getScreenName(): String = "head_creation_agegroup_selection"
}
