/*
 * Finds faces in a bitmap with Android's FaceDetector, optionally shrinking the bitmap first, and
 * returns the faces together with the scale that was applied. detectFaces only wraps the work in a
 * Single, so nothing runs until it is subscribed, on the subscribing thread.
 */
package com.quadarix.bobblesdk.headcreation.custom;

import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.util.Pair;

import io.reactivex.Single;

public class FaceDetectionHelper {
    public static Single<Pair<FaceDetector.Face[], Float>> detectFaces(Bitmap bitmap, int maxNumOfFaces, boolean shouldFastProcess) {
        return Single.fromCallable(() -> scaleAndDetectFaces(bitmap, shouldFastProcess, maxNumOfFaces));
    }

    private static Pair<FaceDetector.Face[], Float> scaleAndDetectFaces(Bitmap bitmap, boolean shouldFastProcess, int maxNumOfFaces) {
        float scale = 1.0f;
        Bitmap scaledBitmap = bitmap;
        if (shouldFastProcess) {
            int height = bitmap.getHeight(), width = bitmap.getWidth();
            int biggerSide = Math.max(height, width);
            if (height > 600 || width > 600) {
                // The larger side becomes 600. A 1200x800 bitmap gets scale 0.5 and becomes
                // 600x400. Divide face positions by the returned scale to map them back.
                scale = 600f / biggerSide;
                int scaledWidth = (int) (width * scale);
                // FaceDetector needs an even bitmap width
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth % 2 == 1 ? scaledWidth + 1 : scaledWidth,
                        (int) (height * scale), false);
            }
        }
        // The width can be odd here only when nothing was downscaled. The original is then
        // stretched one pixel wider and scale stays 1.
        if (scaledBitmap.getWidth() % 2 == 1) {
            int scaledWidth = bitmap.getWidth() + 1;
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, bitmap.getHeight(), false);
        }
        // FaceDetector accepts only RGB_565 bitmaps.
        if (bitmap.getConfig() != Bitmap.Config.RGB_565) {
            scaledBitmap = scaledBitmap.copy(Bitmap.Config.RGB_565, false);
        }
        FaceDetector.Face[] faces = new FaceDetector.Face[maxNumOfFaces];
        int maxFacesDetected = new FaceDetector(scaledBitmap.getWidth(), scaledBitmap.getHeight(), maxNumOfFaces).findFaces(scaledBitmap, faces);
        // findFaces returns how many slots it filled, so the result is trimmed to that count.
        FaceDetector.Face[] processedFaces = new FaceDetector.Face[maxFacesDetected];
        if (maxFacesDetected >= 0) {
            System.arraycopy(faces, 0, processedFaces, 0, maxFacesDetected);
        }
        return new Pair<>(processedFaces, scale);
    }
}
