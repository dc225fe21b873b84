package com.quadarix.bobbleapp.model;

/**
 * Posted on the event bus to show (with the number of new stories) or hide the stories tab badge.
 */
public class StoryBadgeEvent {

    public boolean visibility;
    public int count;
}
