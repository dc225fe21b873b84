/*
 * Holds what a sticker render needs and passes the resulting image to an InviteCallback. When
 * rendering is switched off, execute answers at once with no image. Otherwise it queues a
 * StickerRenderer on one background thread shared by all requests. onStickerReady then forwards to
 * whichever callback is set at that moment.
 */
package com.quadarix.bobbleapp.sticker2;

import android.content.Context;
import android.net.Uri;

import com.quadarix.bobbleapp.database.Sticker2;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A sticker to render with a head and an optional caption ("normal" or "onTheFly" render type);
 * StickerRenderer reads it and reports the image through onStickerReady.
 */
public class InviteStickerRequest {

    /**
     * Shared by every request, so stickers render one at a time in the order execute is called.
     */
    private static final ExecutorService RENDERER = Executors.newSingleThreadExecutor();

    private final long id;
    private final Sticker2 sticker;
    private final String renderType;
    private final String caption;
    private final BobbleHead bobbleHead;
    private final String cacheKey;
    private final boolean staticSticker;
    private final boolean whatsAppSticker;
    private final Context context;
    private InviteCallback callback;
    /**
     * Starts true; only setShouldRender(false) makes execute skip the render.
     */
    private boolean shouldRender = true;

    public InviteStickerRequest(long id, Sticker2 sticker, String renderType, String caption, BobbleHead bobbleHead,
                                String cacheKey, boolean staticSticker, boolean whatsAppSticker, Context context) {
        this.id = id;
        this.sticker = sticker;
        this.renderType = renderType;
        this.caption = caption;
        this.bobbleHead = bobbleHead;
        this.cacheKey = cacheKey;
        this.staticSticker = staticSticker;
        this.whatsAppSticker = whatsAppSticker;
        this.context = context;
    }

    public void setCallback(InviteCallback callback) {
        this.callback = callback;
    }

    public void setShouldRender(boolean shouldRender) {
        this.shouldRender = shouldRender;
    }

    /**
     * Renders the sticker in the background and reports to the callback; a request told not to
     * render reports no image.
     */
    public void execute(InviteCallback callback) {
        // This replaces any callback given through setCallback.
        this.callback = callback;
        if (!shouldRender) {
            // The null image is reported synchronously on the caller's thread before execute
            // returns, and nothing is queued.
            onStickerReady(null);
            return;
        }
        RENDERER.execute(new StickerRenderer(this));
    }

    public void onStickerReady(Uri image) {
        // With no callback set, the image is dropped.
        if (callback != null) {
            callback.onResult(image);
        }
    }

    public boolean isWhatsAppSticker() {
        return whatsAppSticker;
    }

    public Context getContext() {
        return context;
    }

    public Sticker2 getSticker() {
        return sticker;
    }

    public String getRenderType() {
        return renderType;
    }

    public String getCaption() {
        return caption;
    }

    public BobbleHead getBobbleHead() {
        return bobbleHead;
    }

    public String getCacheKey() {
        return cacheKey;
    }
}
