/*
 * Carries everything a render of an animated sticker needs and receives the render's outcome. The
 * result and the listener can arrive in either order. Each side records itself under the object's
 * lock and checks for the other, and whichever arrives second triggers delivery. The listener
 * itself is called outside the lock. The first frame is passed straight through and is not kept.
 */
package com.quadarix.bobbleapp.sticker2;

import android.content.Context;
import android.graphics.Bitmap;

import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobblesdk.core.model.BobbleHead;

/**
 * An animated sticker to render through GifRenderRunnable (queued by StickerQueue). The outcome
 * goes to the listener; one that arrives before the listener is set is kept and handed on when it
 * is.
 */
public class AnimationRequest {

    public enum OutputFormat {ANIMATION_GIF, ANIMATION_WEBP, ANIMATION_WEBM}

    private final long id;
    private final long offlineTextAnimation;
    private final String outputPath;
    private final GifEntity gifEntity;
    private final String text;
    private final BobbleHead bobbleHead;
    private final AppConstants2.ShareTarget shareTarget;
    private final Context context;
    private final boolean highResolution;
    private final OutputFormat outputFormat;
    private final boolean alphaChannel;
    public final String packageName;

    private GifRenderListener listener;
    private volatile boolean cancelled;
    private volatile boolean renderFinished;
    private boolean resultReady;
    private String resultPath;
    private String resultStatus;
    private double[] resultFigures;

    public AnimationRequest(long id, long offlineTextAnimation, String outputPath, GifEntity gifEntity, String text,
                            BobbleHead bobbleHead, AppConstants2.ShareTarget shareTarget, Context context,
                            GifRenderListener listener, boolean highResolution, OutputFormat outputFormat,
                            boolean alphaChannel, String packageName) {
        this.id = id;
        this.offlineTextAnimation = offlineTextAnimation;
        this.outputPath = outputPath;
        this.gifEntity = gifEntity;
        this.text = text;
        this.bobbleHead = bobbleHead;
        this.shareTarget = shareTarget;
        this.context = context;
        this.listener = listener;
        this.highResolution = highResolution;
        // A null format falls back to ANIMATION_GIF, so getOutputFormat never returns null.
        this.outputFormat = outputFormat == null ? OutputFormat.ANIMATION_GIF : outputFormat;
        this.alphaChannel = alphaChannel;
        this.packageName = packageName;
    }

    public AnimationRequest setListener(GifRenderListener listener) {
        GifRenderListener target;
        synchronized (this) {
            this.listener = listener;
            // The new listener is handed the result only when one is already stored. Every later
            // setListener call after a result delivers that same result again.
            target = resultReady ? listener : null;
        }
        if (target != null) {
            // Delivery runs outside the lock, so the listener's code never runs while this object
            // is locked.
            deliver(target);
        }
        return this;
    }

    /**
     * The outcome: the file (null on failure), the engine status and the rendering figures.
     */
    public void onResult(String path, String status, double total, double load, double render, double decode,
                         double encode, double init) {
        GifRenderListener target;
        synchronized (this) {
            // The result is stored even when no listener is set yet, so setListener can hand it on
            // later.
            resultReady = true;
            resultPath = path;
            resultStatus = status;
            // The figures are kept in argument order and passed to setLogData in that same order.
            resultFigures = new double[]{total, load, render, decode, encode, init};
            target = listener;
        }
        if (target != null) {
            deliver(target);
        }
    }

    private void deliver(GifRenderListener target) {
        target.setLogData(resultStatus, resultFigures[0], resultFigures[1], resultFigures[2], resultFigures[3],
                resultFigures[4], resultFigures[5]);
        // fromApi is always false for a rendered result.
        target.onResult(resultPath, false);
    }

    public void onRenderComplete(String path, String status, long total, long load, long render, long decode,
                                 long encode, long init, boolean transformed) {
        // The long timings are widened to double and stored like any other result.
        onResult(path, status, total, load, render, decode, encode, init);
    }

    public void onFirstFrameRendered(Bitmap bitmap) {
        // Unlike the result, a frame that arrives while no listener is set is dropped, not kept.
        GifRenderListener target = listener;
        if (target != null) {
            target.onFirstFrameResult(bitmap);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setRenderFinished(boolean renderFinished) {
        this.renderFinished = renderFinished;
    }

    public boolean isFromKeyboard() {
        // True only for the KEYBOARD share target; a null target gives false.
        return shareTarget == AppConstants2.ShareTarget.KEYBOARD;
    }

    public boolean isAlphaChannel() {
        return alphaChannel;
    }

    public BobbleHead getBobbleHead() {
        return bobbleHead;
    }

    public Context getContext() {
        return context;
    }

    public GifEntity getGifEntity() {
        return gifEntity;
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

    public String getText() {
        return text;
    }
}
