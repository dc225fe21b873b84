package com.quadarix.bobbleapp.util;

import com.quadarix.bobbleapp.database.AnimationPack;
import com.quadarix.bobbleapp.prefs.AppPreferences2;

import java.util.List;

/**
 * Puts the packs the user got later among the packs of the first install, each at its own
 * position: a pack at position 2 becomes the third pack. A pack without a position, or with one
 * past the end, goes last.
 */
public class PackMerger {

    public static void merge(List<AnimationPack> userPacks, List<AnimationPack> packs, AppPreferences2 settings) {
        for (AnimationPack pack : userPacks) {
            Integer position = pack.getPosition();
            if (position == null || position < 0 || position > packs.size()) {
                packs.add(pack);
            } else {
                packs.add(position, pack);
            }
        }
    }
}
