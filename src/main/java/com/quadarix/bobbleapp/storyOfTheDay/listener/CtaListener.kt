package com.quadarix.bobbleapp.storyOfTheDay.listener

import com.quadarix.bobbleapp.storyOfTheDay.model2.StoryEntity

/**
 * Told by the story views when the call-to-action of a story is tapped. screenshot is the path of
 * the rendered story saved for sharing, or null when the story's own file is to be used.
 */
interface CtaListener {
    fun onCtaClick(story: StoryEntity?, screenshot: String?)

    fun pauseStories()

    fun resumeStories()
}
