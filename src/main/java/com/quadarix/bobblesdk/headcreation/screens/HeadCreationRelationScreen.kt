/*
 * Shows the relationship-choice step of head creation as a grid of options built by
 * HeadOptions.relationshipOptions. onStart creates the HeadOptionsView on first use and reloads
 * its data only when the male/non-male reading of the head model's ageId changes. It then sets the
 * title, shows the back button and hides loading on headCreationView. Picking an option reports
 * its id to the listener and then asks the listener to resolve the next screen.
 */
package com.quadarix.bobblesdk.headcreation.screens

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import com.quadarix.bobblesdk.headcreation.R
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView
import com.quadarix.bobblesdk.headcreation.state.HeadOptions
import com.quadarix.bobblesdk.headcreation.screens.view.HeadOptionsView

internal class HeadCreationRelationScreen(
    context: AppCompatActivity,
    headCreationView: HeadCreationView,
    listener: ScreenListener,
    private val editMode: Boolean
) : BaseScreen(context, headCreationView, listener, editMode) {

    override fun getScreenName(): String = "head_creation_relation_selection"

    private lateinit var headOptionsView: HeadOptionsView
    /**
     * Gender used for the last data load. It is null until the first onStart, so the first start
     * always loads options.
     */
    private var lastIsMale: Boolean? = null

    override fun getView() = headOptionsView

    override fun onStart() {
        if (!this::headOptionsView.isInitialized) {
            createHeadOptionsView()
        }
        val isMale = listener.getHeadModel().ageId == "male"
        // Skips rebuilding the option list when the gender is unchanged since the previous start,
        // so coming back to this screen keeps the adapter's current data.
        if (lastIsMale != isMale) {
            lastIsMale = isMale
            headOptionsView.data =
                HeadOptions.relationshipOptions(context, isMale, editMode)
        }
        headCreationView.setTitleText(R.string.screen_title_relation)
        headCreationView.showBackButton()
        headCreationView.hideLoading()
    }

    override fun onHide() = Unit

    /**
     * Runs before data is set in onStart. It must call initAdapter before
     * setOptionSelectedListener, because the selection listener only reaches an adapter that
     * already exists.
     */
    private fun createHeadOptionsView() {
        headOptionsView = HeadOptionsView(context)
        headOptionsView.initAdapter(
            editMode,
            false
        )
        // The span count depends on the container height, so it is set once the view is laid out
        if (ViewCompat.isLaidOut(headOptionsView) && !headOptionsView.isLayoutRequested) {
            headOptionsView.updateSpanCount(headCreationView.getScreenContainerHeight())
        } else {
            // When the view is not yet laid out, this listener removes itself on the first layout
            // change, so the span is computed only once.
            headOptionsView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    headOptionsView.updateSpanCount(headCreationView.getScreenContainerHeight())
                }
            })
        }
        headOptionsView.setOptionSelectedListener { id, _ ->
            listener.onItemSelected(id)
            listener.resolveNextScreen()
        }

    }
}
