package com.quadarix.bobbleapp.sticker2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Renders animated stickers one at a time, in the order they are submitted.
 */
public class StickerQueue {

    private static final StickerQueue INSTANCE = new StickerQueue();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static StickerQueue getInstance() {
        return INSTANCE;
    }

    /**
     * Queues the request; its renderer is made on the main thread, whose Looper its timer needs.
     * Returns the request, so that the caller can set its listener.
     */
    public AnimationRequest submit(final AnimationRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                worker.execute(new GifRenderRunnable(request));
            }
        });
        return request;
    }
}
