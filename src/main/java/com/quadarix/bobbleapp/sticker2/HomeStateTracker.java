package com.quadarix.bobbleapp.sticker2;

/**
 * Whether the home screen has been destroyed, for work that outlives it.
 */
public class HomeStateTracker {

    private static final HomeStateTracker INSTANCE = new HomeStateTracker();

    private volatile boolean destroyed;

    public static HomeStateTracker getInstance() {
        return INSTANCE;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }
}
