package com.quadarix.bobbleapp.share;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.gifshare.GifShareHelper;
import com.quadarix.bobbleapp.sticker2.GifRenderListener;
import com.quadarix.bobbleapp.util.AppConstants2;

/**
 * Fetches the file of a GIF that the keyboard shares straight to an app: the GIF is built with the
 * user's head and the typed text by GifShareHelper, and the listener gets its path on the main
 * thread, or null when it could not be built in time.
 */
public class GifShareApi {
    private static final long TIMEOUT_SECONDS = 10;

    public static void fetchGif(GifEntity gif, long tabId, String query, String targetPackage, final GifRenderListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        GifShareHelper.shareGif(gif, (int) tabId, query, TIMEOUT_SECONDS, new GifShareHelper.ShareCallback() {
            @Override
            public void onSuccess(final Pair<String, Integer> result) {
                mainHandler.post(() -> listener.onResult(result.first, true));
            }

            @Override
            public void onError(Pair<String, Integer> result) {
                mainHandler.post(() -> listener.onResult(null, true));
            }
        }, AppConstants2.ShareTarget.KEYBOARD);
    }
}
