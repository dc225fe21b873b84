package com.quadarix.bobbleapp.recolor;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;

/**
 * A list of colours (red, green, blue by slot) for the recolour kernel, kept on the Java side and
 * copied into its allocation (one RGBA byte quad per slot) by upload().
 */
public class ColorStructBuffer {

    public static class ColorEntry {
        public int index;
        public int red;
        public int green;
        public int blue;
    }

    public final Allocation allocation;
    private final ColorEntry[] entries;

    public ColorStructBuffer(RenderScript rs, int count) {
        entries = new ColorEntry[count];
        allocation = Allocation.createSized(rs, Element.U8_4(rs), Math.max(1, count));
    }

    /**
     * Sets the slot; with copyNow the whole buffer goes to the allocation at once.
     */
    public void setEntry(ColorEntry entry, int index, boolean copyNow) {
        entries[index] = entry;
        if (copyNow) {
            upload();
        }
    }

    public void upload() {
        byte[] data = new byte[Math.max(1, entries.length) * 4];
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] != null) {
                data[i * 4] = (byte) entries[i].red;
                data[i * 4 + 1] = (byte) entries[i].green;
                data[i * 4 + 2] = (byte) entries[i].blue;
                data[i * 4 + 3] = (byte) 0xFF;
            }
        }
        allocation.copyFrom(data);
    }

    int size() {
        return entries.length;
    }

    ColorEntry get(int index) {
        return entries[index];
    }
}
