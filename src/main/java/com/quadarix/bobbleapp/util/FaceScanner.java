/*
 * Runs Android's FaceDetector once over a bitmap at construction, finding at most maxFaces faces,
 * and keeps only how many were found for later reads.
 */
package com.quadarix.bobbleapp.util;

import android.graphics.Bitmap;
import android.media.FaceDetector;

public class FaceScanner {

    private FaceDetector.Face [] faces;
    private FaceDetector detector ;
    private int faceCount=0;

    public FaceScanner(Bitmap bitmap, int maxFaces) {
        faces = new FaceDetector.Face[maxFaces];
        detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), maxFaces);
        faceCount = detector.findFaces(bitmap, faces);
    }

    public int getFaceCount(){
        return faceCount;
    }

}
