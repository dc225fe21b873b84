// Stand-in for the native 2D animation engine (a renderer outside this tree). It does not
// animate: it composes the first frame from the layers that the animation JSON names
// (animation_background, animation_foreground_character and its drawables, heads_assets, each by
// "path"), hands it to the first-frame listener and writes it as a still image to the output
// path (a one-frame GIF for GIF output, WebP for WebP output, PNG for WebM output).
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
    private boolean gif;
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
        gif = true;
    }

    public void setOutputWEBP(String path) {
        outputPath = path;
        format = Bitmap.CompressFormat.WEBP;
        gif = false;
    }

    public void setOutputWEBM(String path) {
        outputPath = path;
        format = Bitmap.CompressFormat.PNG;
        gif = false;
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
            if (gif) {
                writeGif(frame, out);
            } else {
                frame.compress(format, quality, out);
            }
        } catch (IOException e) {
            errorMessage = "cannot write " + outputPath;
        }
        renderTime = System.currentTimeMillis() - start;
    }

    /**
     * The frame as a GIF of one image: a palette of 3 bits of red and green and 2 of blue, and
     * each pixel as its own 9-bit code, with a clear code often enough that the code size never
     * grows.
     */
    private static void writeGif(Bitmap frame, OutputStream out) throws IOException {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        out.write("GIF89a".getBytes("US-ASCII"));
        out.write(new byte[]{(byte) width, (byte) (width >> 8), (byte) height, (byte) (height >> 8), (byte) 0xF7, 0, 0});
        for (int i = 0; i < 256; i++) {
            out.write(new byte[]{(byte) ((i >> 5) * 255 / 7), (byte) (((i >> 2) & 7) * 255 / 7), (byte) ((i & 3) * 85)});
        }
        out.write(new byte[]{0x2C, 0, 0, 0, 0, (byte) width, (byte) (width >> 8), (byte) height, (byte) (height >> 8), 0, 8});
        java.io.ByteArrayOutputStream codes = new java.io.ByteArrayOutputStream();
        int[] pending = new int[2];
        putCode(codes, pending, 256);
        for (int i = 0; i < pixels.length; i++) {
            if (i > 0 && i % 250 == 0) putCode(codes, pending, 256);
            int p = pixels[i];
            putCode(codes, pending, ((p >> 16) & 0xE0) | (((p >> 8) & 0xE0) >> 3) | ((p & 0xC0) >> 6));
        }
        putCode(codes, pending, 257);
        if (pending[1] > 0) codes.write(pending[0] & 0xFF);
        byte[] data = codes.toByteArray();
        for (int offset = 0; offset < data.length; offset += 255) {
            int length = Math.min(255, data.length - offset);
            out.write(length);
            out.write(data, offset, length);
        }
        out.write(new byte[]{0, 0x3B});
    }

    /** Appends a 9-bit code, lowest bits first; pending holds the bits not yet written and their count. */
    private static void putCode(java.io.ByteArrayOutputStream codes, int[] pending, int code) {
        pending[0] |= code << pending[1];
        pending[1] += 9;
        while (pending[1] >= 8) {
            codes.write(pending[0] & 0xFF);
            pending[0] >>>= 8;
            pending[1] -= 8;
        }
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
