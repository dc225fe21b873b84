package com.quadarix.bobbleapp.recolor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

/**
 * The recolour kernel: each pixel whose red, green and blue equal a "from" colour takes the "to"
 * colour of the same slot, keeping its alpha; other pixels are copied unchanged. It runs on the
 * Java side over the bitmaps behind the allocations.
 */
public class ColorBlendScript {

    private final RenderScript rs;
    private ColorStructBuffer colorFrom;
    private ColorStructBuffer colorTo;
    private int count;
    private boolean launched;

    public ColorBlendScript(RenderScript rs) {
        this.rs = rs;
    }

    public void setColorFrom(ColorStructBuffer colorFrom) {
        this.colorFrom = colorFrom;
    }

    public void setColorTo(ColorStructBuffer colorTo) {
        this.colorTo = colorTo;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Readies the kernel with the colours set so far.
     */
    public void launch() {
        launched = colorFrom != null && colorTo != null;
    }

    public void forEachPixel(Allocation input, Allocation output) {
        Bitmap bitmap = Bitmap.createBitmap(input.getType().getX(), input.getType().getY(), Bitmap.Config.ARGB_8888);
        input.copyTo(bitmap);
        if (launched) {
            int slots = Math.min(count, Math.min(colorFrom.size(), colorTo.size()));
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            for (int p = 0; p < pixels.length; p++) {
                int pixel = pixels[p];
                for (int i = 0; i < slots; i++) {
                    ColorStructBuffer.ColorEntry from = colorFrom.get(i);
                    ColorStructBuffer.ColorEntry to = colorTo.get(i);
                    if (from != null && to != null && Color.red(pixel) == from.red
                            && Color.green(pixel) == from.green && Color.blue(pixel) == from.blue) {
                        pixels[p] = Color.argb(Color.alpha(pixel), to.red, to.green, to.blue);
                        break;
                    }
                }
            }
            bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        output.copyFrom(bitmap);
    }

    public void destroy() {
        colorFrom = null;
        colorTo = null;
        launched = false;
    }
}
