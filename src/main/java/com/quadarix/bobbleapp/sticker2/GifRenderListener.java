package com.quadarix.bobbleapp.sticker2;

import android.graphics.Bitmap;

/**
 * Hears how a GIF render went: the first frame, the rendering figures and the file (null on
 * failure).
 */
public interface GifRenderListener {

    void onFirstFrameResult(Bitmap bitmap);

    void onResult(String filePath, boolean fromApi);

    void setLogData(String gifId, double versionCode, double gifPackId, double software,
                    double displayFps, double systemTimeFps, double appNextFps);
}
