// Stand-in for the native 2D animation engine (a renderer outside this tree). It does not
// animate: it composes the first frame from the layers that the animation JSON names
// (animation_background, animation_foreground_character and its drawables, heads_assets, each by
// "path"), hands it to the first-frame listener and writes it as a still image to the output
// path (WebP for WebP output, PNG for GIF and WebM output).
package com.quadarix.bobbleapp.nativeapi.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BobbleAnimationEngine2D {

    public interface IFirstFrameListener {
        void onFirstFrame(Bitmap firstFrame);
    }

    private String outputPath;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
    private boolean alphaChannel = true;
    private int quality = 100;
    private float surfaceScaling = 1f;
    private String animationJson;
    private String errorMessage;
    private IFirstFrameListener firstFrameListener;
    private final List<Bitmap> layers = new ArrayList<>();
    private long initTime;
    private long renderTime;

    public void setOutputGIF(String path) {
        outputPath = path;
        format = Bitmap.CompressFormat.PNG;
    }

    public void setOutputWEBP(String path) {
        outputPath = path;
        format = Bitmap.CompressFormat.WEBP;
    }

    public void setOutputWEBM(String path) {
        outputPath = path;
        format = Bitmap.CompressFormat.PNG;
    }

    public void setAlphaChannelWEBP(boolean alphaChannel) {
        this.alphaChannel = alphaChannel;
    }

    public void setQuality(int quality) {
        this.quality = Math.max(0, Math.min(100, quality));
    }

    public void setSurfaceScaling(float scaling) {
        surfaceScaling = scaling;
    }

    public void setAnimationJsonData(String json) {
        animationJson = json;
    }

    public void setFirstFrameListener(IFirstFrameListener listener) {
        firstFrameListener = listener;
    }

    public void unRegisterFirstFrameListener() {
        firstFrameListener = null;
    }

    /**
     * Reads the layers; on a bad JSON, a missing output or no readable layer, hasError turns true.
     */
    public void init() {
        long start = System.currentTimeMillis();
        errorMessage = null;
        layers.clear();
        if (outputPath == null || outputPath.isEmpty()) {
            errorMessage = "no output path";
            return;
        }
        try {
            JSONObject json = new JSONObject(animationJson == null ? "" : animationJson);
            addLayer(json.optJSONObject("animation_background"));
            JSONObject foreground = json.optJSONObject("animation_foreground_character");
            addLayer(foreground);
            if (foreground != null) {
                addLayers(foreground.optJSONArray("drawable"));
            }
            addLayers(json.optJSONArray("heads_assets"));
        } catch (JSONException e) {
            errorMessage = "invalid animation json: " + e.getMessage();
            return;
        }
        if (layers.isEmpty()) {
            errorMessage = "no layer could be read";
        }
        initTime = System.currentTimeMillis() - start;
    }

    private void addLayers(JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            addLayer(array.optJSONObject(i));
        }
    }

    private void addLayer(JSONObject layer) {
        if (layer == null || !layer.has("path")) {
            return;
        }
        Bitmap bitmap = null;
        try (InputStream in = new FileInputStream(layer.optString("path"))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException ignored) {
            // an unreadable layer is left out, as one that doesn't decode
        }
        if (bitmap != null) {
            layers.add(bitmap);
        }
    }

    public boolean hasError() {
        return errorMessage != null;
    }

    public String getErrorMessage() {
        return errorMessage == null ? "" : errorMessage;
    }

    /**
     * Draws the layers over each other, scaled to the first one's size times the surface scaling,
     * and writes the frame.
     */
    public void render() {
        if (hasError()) {
            return;
        }
        long start = System.currentTimeMillis();
        Bitmap base = layers.get(0);
        int width = Math.max(1, Math.round(base.getWidth() * surfaceScaling));
        int height = Math.max(1, Math.round(base.getHeight() * surfaceScaling));
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        if (!alphaChannel) {
            canvas.drawColor(0xFFFFFFFF);
        }
        for (Bitmap layer : layers) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(layer, width, height, true), 0, 0, null);
        }
        if (firstFrameListener != null) {
            firstFrameListener.onFirstFrame(frame);
        }
        try (OutputStream out = new FileOutputStream(outputPath)) {
            frame.compress(format, quality, out);
        } catch (IOException e) {
            errorMessage = "cannot write " + outputPath;
        }
        renderTime = System.currentTimeMillis() - start;
    }

    public String getStatusJSON() {
        JSONObject status = new JSONObject();
        try {
            status.put("total_init_time", initTime);
            status.put("total_render_time", renderTime);
            status.put("frames", hasError() ? 0 : 1);
            status.put("error", getErrorMessage());
        } catch (JSONException ignored) {
        }
        return status.toString();
    }
}
