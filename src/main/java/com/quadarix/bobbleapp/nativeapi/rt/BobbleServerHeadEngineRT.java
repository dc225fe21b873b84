// Stand-in for the native real-time head engine (a renderer outside this tree). It reads the head
// image and hands it back unchanged: accessories and expressions are only recorded, and the
// feature points come back as given, with the face rect spanning the whole image.
package com.quadarix.bobbleapp.nativeapi.rt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;

import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BobbleServerHeadEngineRT {

    private int width;
    private int height;
    private Bitmap head;
    private ArrayList<Point> featurePoints = new ArrayList<>();
    private String accessory;
    private String expression;

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setHeadImageLayer(String path, ArrayList<Point> points, String gender) {
        try (InputStream in = new FileInputStream(path)) {
            head = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            head = null; // an unreadable head, as one that doesn't decode
        }
        featurePoints = new ArrayList<>();
        if (points != null) {
            for (Point point : points) {
                featurePoints.add(point == null ? null : new Point(point));
            }
        }
    }

    public void setAccessory(String accessoryJson) {
        accessory = accessoryJson;
    }

    public void setExpression(String expressionJson) {
        expression = expressionJson;
    }

    /**
     * The head image, or null when none could be read.
     */
    public BobbleMat getImage() {
        return head == null ? null : new BobbleMat(head);
    }

    public ArrayList<Point> getUpdatedFeaturePoints() {
        return featurePoints;
    }

    public Rect getUpdatedFaceRect() {
        return head == null ? new Rect(0, 0, width, height) : new Rect(0, 0, head.getWidth(), head.getHeight());
    }
}
