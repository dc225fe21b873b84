/*
 * Mirrors a RenderScript allocation of four-int structs (key, red, green, blue) with a Java array
 * of entries. Entries can be written to the allocation one element at a time or all together.
 * setEntry records an entry and can push it immediately. uploadEntries packs the whole array into
 * a reusable FieldPacker and copies it in one call. createElement defines the struct fields in the
 * same order that packEntry writes them, and both must stay aligned.
 */
package com.quadarix.bobblesdk.content.render.mask;

import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RenderScript;
import android.renderscript.Script;

import java.lang.ref.WeakReference;

public class ColorMapScript extends Script.FieldBase {
    private static WeakReference<Element> elementCache = new WeakReference<>(null);
    private ColorMapScript.ColorEntry[] entries = null;
    private FieldPacker packer = null;

    public ColorMapScript(RenderScript rs, int count) {
        // The element must be set before init, which allocates count elements of it;
        // getType().getX() later returns that count.
        mElement = createElement(rs);
        init(rs, count);
    }

    private void packEntry(ColorMapScript.ColorEntry entry, FieldPacker fieldPacker) {
        // Field order must match createElement, or values land in the wrong struct members.
        fieldPacker.addI32(entry.key);
        fieldPacker.addI32(entry.red);
        fieldPacker.addI32(entry.green);
        fieldPacker.addI32(entry.blue);
    }

    private void packEntryAt(ColorMapScript.ColorEntry entry, int index) {
        if(this.packer == null) {
            // Sized for the whole allocation: four 32-bit ints make 16 bytes per element, so 8
            // entries need 128 bytes.
            this.packer = new FieldPacker(this.mElement.getBytesSize() * this.getType().getX());
        }

        // Moves the write position to this element's byte offset, so index 2 starts at byte 32.
        this.packer.reset(index * this.mElement.getBytesSize());
        this.packEntry(entry, this.packer);
    }

    /**
     * The entries array is sized to the allocation's element count on first use, so index must be
     * below that count.
     */
    public synchronized void setEntry(ColorMapScript.ColorEntry entry, int index, boolean copyNow) {
        if(this.entries == null) {
            this.entries = new ColorMapScript.ColorEntry[this.getType().getX()];
        }

        this.entries[index] = entry;
        if(copyNow) {
            // Keeps the whole-array packer in step, then copies only this element through a
            // one-element packer.
            this.packEntryAt(entry, index);
            FieldPacker singlePacker = new FieldPacker(this.mElement.getBytesSize());
            this.packEntry(entry, singlePacker);
            this.mAllocation.setFromFieldPacker(index, singlePacker);
        }

    }

    ColorMapScript.ColorEntry getEntry(int index) {
        return this.entries[index];
    }

     /**
      * Each slot must already hold an entry, because every entry is packed by reading its fields
      * before the full buffer is copied from element 0.
      */
     public synchronized void uploadEntries() {
        for(int i = 0; i < this.entries.length; ++i) {
            this.packEntryAt(this.entries[i], i);
        }

        this.mAllocation.setFromFieldPacker(0, this.packer);
    }

    public static Element createElement(RenderScript rs) {
        Element.Builder builder = new Element.Builder(rs);
        builder.add(Element.I32(rs), "key");
        builder.add(Element.I32(rs), "red");
        builder.add(Element.I32(rs), "green");
        builder.add(Element.I32(rs), "blue");
        return builder.create();
    }

    public static class ColorEntry {
        int key;
        int red;
        int green;
        int blue;

        ColorEntry() {}
    }
}
