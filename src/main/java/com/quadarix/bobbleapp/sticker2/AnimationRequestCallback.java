/*
 * Holds the inputs of a GIF render and forwards the render's outcome to a listener. render stores
 * the listener and then posts to the main thread. From there a GifRequestRunnable built on this
 * object is queued on one background thread shared by all instances, so renders run one at a time
 * in the order they are posted. Results are not stored, so a result or first frame that arrives
 * while no listener is set is dropped.
 */
package com.quadarix.bobbleapp.sticker2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A GIF to render through GifRequestRunnable, reporting to a GifRenderListener.
 */
public class AnimationRequestCallback {

    public enum OutputFormat {ANIMATION_GIF, ANIMATION_WEBP, ANIMATION_WEBM}

    /**
     * This is one single-thread executor for the whole class, so a long render delays every later
     * one.
     */
    private static final ExecutorService RENDERER = Executors.newSingleThreadExecutor();

    private final long id;
    private final int offlineTextAnimation;
    private final String outputPath;
    private final GifEntity animationItem;
    private final String onTheFlyText;
    private final BobbleHead bobbleHead;
    private final AppConstants2.ShareTarget shareTarget;
    private final Context context;
    private GifRenderListener listener;
    private final boolean alphaChannel;
    private final boolean highResolution;
    private final OutputFormat outputFormat;
    private volatile boolean cancelled;
    private volatile boolean renderFinished;

    public AnimationRequestCallback(long id, int offlineTextAnimation, String outputPath, GifEntity animationItem,
                                    String onTheFlyText, BobbleHead bobbleHead, AppConstants2.ShareTarget shareTarget,
                                    Context context, GifRenderListener listener, boolean alphaChannel,
                                    boolean highResolution, OutputFormat outputFormat) {
        this.id = id;
        this.offlineTextAnimation = offlineTextAnimation;
        this.outputPath = outputPath;
        this.animationItem = animationItem;
        this.onTheFlyText = onTheFlyText;
        this.bobbleHead = bobbleHead;
        this.shareTarget = shareTarget;
        this.context = context;
        this.listener = listener;
        this.alphaChannel = alphaChannel;
        this.highResolution = highResolution;
        // A null format falls back to ANIMATION_GIF.
        this.outputFormat = outputFormat == null ? OutputFormat.ANIMATION_GIF : outputFormat;
    }

    /**
     * Renders in the background; the runnable is made on the main thread, whose Looper its timer
     * needs.
     */
    public void render(GifRenderListener listener) {
        // The listener is set before posting, so it is in place before the runnable exists.
        // Calling render again replaces it, including for any render of this object still pending.
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RENDERER.execute(new GifRequestRunnable(AnimationRequestCallback.this));
            }
        });
    }

    public void request(GifRenderListener listener) {
        // Same as render: each call posts another render of this request.
        render(listener);
    }

    /**
     * The outcome: the file (null on failure), the engine status and the rendering figures.
     */
    public void onAnimationResult(String path, String status, double total, double load, double decode,
                                  double encode, double merge, double init) {
        // The listener is read once into a local so that both calls below go to the same listener.
        GifRenderListener target = listener;
        if (target != null) {
            target.setLogData(status, total, load, decode, encode, merge, init);
            // fromApi is always false here.
            target.onResult(path, false);
        }
    }

    public void onAnimationRendered(String path, String status, long seconds, long load, long decode, long encode,
                                    long merge, long init, boolean transformed) {
        // The long timings are widened to double, and seconds is passed as the total.
        onAnimationResult(path, status, seconds, load, decode, encode, merge, init);
    }

    public void onFirstFrameReady(Bitmap frame) {
        GifRenderListener target = listener;
        if (target != null) {
            target.onFirstFrameResult(frame);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setRenderFinished(boolean renderFinished) {
        this.renderFinished = renderFinished;
    }

    public boolean isHighResolution() {
        return highResolution;
    }

    public boolean hasAlphaChannel() {
        return alphaChannel;
    }

    public boolean isServerAnimation() {
        // False when there is no item, so callers need no null check first.
        return animationItem != null && animationItem.isFromServer();
    }

    public GifEntity getAnimationItem() {
        return animationItem;
    }

    public BobbleHead getBobbleHead() {
        return bobbleHead;
    }

    public Context getContext() {
        return context;
    }

    public String getOnTheFlyText() {
        return onTheFlyText;
    }

    public OutputFormat getOutputFormat() {
        return outputFormat;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public AppConstants2.ShareTarget getShareTarget() {
        return shareTarget;
    }
}
