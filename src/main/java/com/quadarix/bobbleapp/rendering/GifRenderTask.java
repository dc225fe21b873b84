/*
 * Starts one GIF render and guards its callbacks: execute marks the GIF's id active in
 * GifRenderRegistry, wraps the caller's listener and submits an AnimationRequest to the
 * StickerQueue. The wrapper posts the first frame and the finished file path to the main thread
 * and checks the registry there, at delivery time, so a GIF marked inactive after its render
 * finished still drops its result. Log data passes straight through. The getters let the caller
 * match a finished render back to its tile.
 */
package com.quadarix.bobbleapp.rendering;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.sticker2.AnimationRequest;
import com.quadarix.bobbleapp.sticker2.GifRenderListener;
import com.quadarix.bobbleapp.sticker2.StickerQueue;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import java.lang.ref.WeakReference;

/**
 * Renders one GIF of the GIF tab with the user's head and text into its file, through the sticker
 * render queue. The tile's view and its impression flag are held weakly. Results reach the
 * listener only while the GIF is still active in GifRenderRegistry.
 */
public class GifRenderTask {

    private final long id;
    private final long tabId;
    private final String path;
    private final GifEntity gif;
    private final String otfText;
    private final BobbleHead head;
    private final AppConstants2.ShareTarget tabType;
    private final Context context;
    /**
     * Weak so that a queued render does not keep the tile's view alive after the view is gone.
     */
    private final WeakReference<? extends View> imageViewRef;
    private boolean prefetch;
    private final boolean highResolution;
    private final WeakReference<Boolean> loggedRef;

    public GifRenderTask(long id, long tabId, String path, GifEntity gif, String otfText, BobbleHead head,
                         AppConstants2.ShareTarget tabType, Context context, WeakReference<? extends View> imageViewRef,
                         boolean prefetch, boolean highResolution, WeakReference<Boolean> loggedRef) {
        this.id = id;
        this.tabId = tabId;
        this.path = path;
        this.gif = gif;
        this.otfText = otfText;
        this.head = head;
        this.tabType = tabType;
        this.context = context;
        this.imageViewRef = imageViewRef;
        this.prefetch = prefetch;
        this.highResolution = highResolution;
        this.loggedRef = loggedRef;
    }

    /**
     * Queues the render and returns this task. The frame and the result reach the listener on the
     * main thread, where the tile is drawn.
     */
    public GifRenderTask execute(final GifRenderListener listener) {
        // Marked active before submitting, so callbacks that come back from the queue at once are
        // not dropped; the id stays active until something clears it in the registry.
        GifRenderRegistry.getInstance().setActive(id, true);
        final Handler main = new Handler(Looper.getMainLooper());
        GifRenderListener onlyWhileActive = new GifRenderListener() {
            @Override
            public void onFirstFrameResult(Bitmap bitmap) {
                // The check runs inside the posted block rather than before posting, so a GIF
                // deactivated between the post and its run also loses the frame.
                main.post(() -> {
                    if (GifRenderRegistry.getInstance().isActive(id)) {
                        listener.onFirstFrameResult(bitmap);
                    }
                });
            }

            @Override
            public void onResult(String filePath, boolean fromApi) {
                main.post(() -> {
                    if (GifRenderRegistry.getInstance().isActive(id)) {
                        listener.onResult(filePath, fromApi);
                    }
                });
            }

            @Override
            public void setLogData(String gifId, double versionCode, double gifPackId, double software,
                                   double displayFps, double systemTimeFps, double appNextFps) {
                // Neither posted nor filtered: log data reaches the listener on the calling thread
                // even for a GIF no longer on screen.
                listener.setLogData(gifId, versionCode, gifPackId, software, displayFps, systemTimeFps, appNextFps);
            }
        };
        // The request carries the wrapper, not the caller's listener, so every frame and result
        // passes the active check.
        StickerQueue.getInstance().submit(new AnimationRequest(id, 0L, path, gif, otfText, head, tabType,
                context, onlyWhileActive, highResolution, AnimationRequest.OutputFormat.ANIMATION_GIF, false,
                context.getPackageName()));
        // Returns this task so the call can be chained.
        return this;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public WeakReference<? extends View> getImageViewRef() {
        return imageViewRef;
    }

    public WeakReference<Boolean> getLoggedRef() {
        return loggedRef;
    }

    public void setPrefetch(boolean prefetch) {
        this.prefetch = prefetch;
    }
}
