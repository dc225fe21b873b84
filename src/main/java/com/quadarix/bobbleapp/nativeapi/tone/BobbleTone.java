// Stand-in for the native skin-tone table of the head engine (outside this tree): the colours
// by slot (0 outline, 1 shade, 2 main, 3 highlight, 4 eye white, 5 skin tone).
package com.quadarix.bobbleapp.nativeapi.tone;

import android.util.SparseIntArray;

public class BobbleTone {

    private final SparseIntArray colors = new SparseIntArray();

    public void put(int slot, int color) {
        colors.put(slot, color);
    }

    /** The colour of a slot, 0 when none was put. */
    public int get(int slot) {
        return colors.get(slot);
    }
}
