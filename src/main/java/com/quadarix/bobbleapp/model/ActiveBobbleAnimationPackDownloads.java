package com.quadarix.bobbleapp.model;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * An animation pack download in progress and the progress bar that shows it, held weakly so a
 * closed screen is not kept alive.
 */
public class ActiveBobbleAnimationPackDownloads {

    private final long bobbleAnimationPackId;
    private final WeakReference<View> progressView;

    public ActiveBobbleAnimationPackDownloads(long bobbleAnimationPackId, WeakReference<View> progressView) {
        this.bobbleAnimationPackId = bobbleAnimationPackId;
        this.progressView = progressView;
    }

    public long getBobbleAnimationPackId() {
        return bobbleAnimationPackId;
    }

    public WeakReference<View> getProgressView() {
        return progressView;
    }
}
