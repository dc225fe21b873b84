package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;

import com.quadarix.bobbleapp.database.TemplateActor;
import com.quadarix.bobbleapp.model.BobbleData;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import java.util.List;

/**
 * The render data of a head made with the head SDK: its image and the chin point (feature
 * point 11), where the head sits on the neck.
 */
public class HeadBobblificationUtils {

    private static final int CHIN_POINT = 11;

    public static BobbleData createBobbleData(Context context, TemplateActor templateActor, BobbleHead bobbleHead,
                                              String expressionKey, AppConstants2.ShareTarget shareTarget, String wigKey) {
        long start = SystemClock.elapsedRealtime();
        BobbleData bobbleData = new BobbleData();
        if (bobbleHead != null) {
            bobbleData.path = bobbleHead.getHeadPath();
            List<Point> points = BobblificationUtils.getFacePoints(bobbleHead.getFacePointMap(), 1.0, 1.0, 0f, 0f);
            // The renderers read the chin as fractions of the head's image, its height up from the bottom.
            if (points.size() > CHIN_POINT) {
                bobbleData.faceOverNeckX = points.get(CHIN_POINT).x / (float) bobbleHead.getWidth();
                bobbleData.faceOverNeckY = 1f - points.get(CHIN_POINT).y / (float) bobbleHead.getHeight();
            }
        }
        bobbleData.headRenderingTime = SystemClock.elapsedRealtime() - start;
        return bobbleData;
    }
}
