package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quadarix.bobbleapp.database.Character;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.TemplateActor;
import com.quadarix.bobbleapp.model.BobbleData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Face data for rendering a head: colours, feature points and the data of a stored face.
 */
public class BobblificationUtils {

    /**
     * "FFE1C4" or "#FFE1C4" gives the opaque colour 0xFFFFE1C4.
     */
    public static int hexToColor(String hex) {
        return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
    }

    /**
     * The six colour digits of a stored face colour, without '#' and alpha: "#80FFE1C4" and
     * "#ffe1c4" give "FFE1C4".
     */
    public static String normaliseColor(String color) {
        String digits = color.startsWith("#") ? color.substring(1) : color;
        if (digits.length() > 6) {
            digits = digits.substring(digits.length() - 6);
        }
        return digits.toUpperCase();
    }

    /**
     * The feature points of a map such as {"0":{"x":10,"y":20},"1":...}, in the order of their
     * keys, each scaled and then moved: x * scaleX + offsetX. A map that cannot be read gives an
     * empty list.
     */
    public static List<Point> getFacePoints(String facePointMap, double scaleX, double scaleY, float offsetX, float offsetY) {
        ArrayList<Point> points = new ArrayList<>();
        if (TextUtils.isEmpty(facePointMap)) {
            return points;
        }
        try {
            JSONObject map = new JSONObject(facePointMap);
            TreeMap<Long, JSONObject> sorted = new TreeMap<>();
            Iterator<String> keys = map.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                sorted.put(Long.parseLong(key), map.getJSONObject(key));
            }
            for (JSONObject point : sorted.values()) {
                points.add(new Point((int) (point.getDouble("x") * scaleX + offsetX),
                        (int) (point.getDouble("y") * scaleY + offsetY)));
            }
        } catch (JSONException | NumberFormatException e) {
            points.clear();
        }
        return points;
    }

    /**
     * Expressions deform a face along its feature points, so a face without them keeps its plain
     * look.
     */
    public static boolean isBobblificationAllowed(Context context, Face face, String key) {
        return !TextUtils.isEmpty(face.getFaceFeaturesPoints());
    }

    /**
     * The render data of a stored face: its image, the point where it sits on the neck and the
     * middle between its eyes. The head engine draws it from these.
     */
    public static BobbleData createBobbleData(Context context, TemplateActor templateActor, Face face, Character character,
                                              String expressionKey, AppConstants2.ShareTarget shareTarget, String wigKey) {
        long start = SystemClock.elapsedRealtime();
        BobbleData bobbleData = new BobbleData();
        if (face != null) {
            bobbleData.path = face.getLocalImage();
            bobbleData.faceOverNeckX = face.getFaceOverNeckX();
            bobbleData.faceOverNeckY = face.getFaceOverNeckY();
            bobbleData.eyeCenterX = (face.getLeftEyeX() + face.getRightEyeX()) / 2;
            bobbleData.eyeCenterY = (face.getLeftEyeY() + face.getRightEyeY()) / 2;
        }
        bobbleData.headRenderingTime = SystemClock.elapsedRealtime() - start;
        return bobbleData;
    }
}
