/*
 * Logs special-offers tutorial display and click events on the keyboard home screen. Both send
 * identical fields and differ only in the event name.
 */
package com.quadarix.bobbleapp.analytics2

import com.quadarix.bobbleapp.analytics.EventTracker

object SpecialOffersTracker {
    fun trackTutorialDisplayed(tutorialId: Int?, tutorialText: String?){
        // Session id and package name are requested through builder flags rather than put
        // explicitly. A null tutorial id or text is passed to put unchanged.
        EventTracker.newBuilder()
            .event("kb_special_offers_tutorial_displayed")
            .feature("tutorial")
            .screen("kb_home")
            .withSessionId(true)
            .withPackageName(true)
            .put("tutorial_id",tutorialId)
            .put("tutorial_text",tutorialText)
            .logLocal()
    }

    fun trackTutorialClicked(tutorialId: Int?, tutorialText: String?){
        EventTracker.newBuilder()
            .event("kb_special_offers_tutorial_clicked")
            .feature("tutorial")
            .screen("kb_home")
            .withSessionId(true)
            .withPackageName(true)
            .put("tutorial_id",tutorialId)
            .put("tutorial_text",tutorialText)
            .logLocal()
    }
}
