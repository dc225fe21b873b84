/*
 * Looks up the head for the GIF's head type and variant, then derives a cache file name in
 * resources/highQualityGifs from the GIF id, head id, quality and text. A file already at that
 * path is reported at once. Otherwise AnimationRequestCallback renders it, and
 * GifRenderListener.onResult reports the outcome. Every outcome passes through Callback together
 * with the grid position the caller gave, so the caller can match an answer to its cell.
 */
package com.quadarix.bobbleapp.gif.quality;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.sticker2.AnimationRequestCallback;
import com.quadarix.bobbleapp.sticker2.GifRenderListener;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.MediaStorage;
import com.quadarix.bobblesdk.core.model.BobbleHead;

/**
 * Renders a GIF for sharing at the chosen quality (1 keeps the grid's resolution, 2 and above
 * render at the device's larger scale) and reports its file with the grid position it was asked
 * for.
 */
public class HighQualityGifLoader {

    /**
     * Every result pairs a file path with the requested position. On error the path is null when
     * no head was found, or the intended cache path when rendering produced no file.
     */
    public interface Callback {
        void onSuccess(Pair<String, Integer> result);

        void onError(Pair<String, Integer> result);
    }

    /**
     * The callback can fire before load returns (missing head or cached file) or later from the
     * renderer, so callers must handle both timings.
     */
    public static void load(GifEntity gif, final int position, String text, int quality, final Callback callback,
                            AppConstants2.ShareTarget target) {
        Context context = BobbleApp.getInstance().getApplicationContext();
        // The Long variant id is narrowed to an Integer, and null stays null when the GIF has no
        // variant.
        final Integer variantId = gif.getVariantId() == null ? null : gif.getVariantId().intValue();
        BobbleHead head = HeadStore.INSTANCE.findHead(gif.getHeadType(), variantId);
        // Without a head nothing is rendered, and the error carries no path.
        if (head == null) {
            callback.onError(new Pair<>(null, position));
            return;
        }
        // Example: GIF 7, head "h3", quality 2 and null text give "hq_7_h3_2_0". Any other text
        // adds its hashCode instead of 0, so each text gets its own cached file.
        String name = "hq_" + gif.getId() + "_" + head.getHeadId() + "_" + quality + "_"
                + (text == null ? 0 : text.hashCode());
        // The folder is created first so that both the existence check and the renderer work on a
        // folder that exists.
        MediaStorage.getOrCreateDir(context, "resources", "highQualityGifs");
        final String path = MediaStorage.getPathInDir(context, name + ".gif", "resources", "highQualityGifs");
        if (FileUtils2.fileExists(context, path)) {
            callback.onSuccess(new Pair<>(path, position));
            return;
        }
        // A null text is passed as "". A quality of 2 or more turns on the flag that selects the
        // larger render scale.
        new AnimationRequestCallback(gif.getId(), 0, path, gif, text == null ? "" : text, head, target, context,
                null, false, quality >= 2, AnimationRequestCallback.OutputFormat.ANIMATION_GIF)
                .render(new GifRenderListener() {
                    @Override
                    public void onFirstFrameResult(Bitmap bitmap) {
                    }

                    @Override
                    public void onResult(String filePath, boolean fromApi) {
                        // A null filePath from the renderer means the render failed.
                        if (filePath != null) {
                            callback.onSuccess(new Pair<>(filePath, position));
                        } else {
                            callback.onError(new Pair<>(path, position));
                        }
                    }

                    @Override
                    public void setLogData(String gifId, double versionCode, double gifPackId, double software,
                                           double displayFps, double systemTimeFps, double appNextFps) {
                    }
                });
    }
}
