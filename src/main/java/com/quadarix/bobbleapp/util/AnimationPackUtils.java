/*
 * Appends the packs marked available from one list to another, in their order, but only when the
 * animation sharing flag is on; otherwise the target list is left unchanged.
 */
package com.quadarix.bobbleapp.util;

import com.quadarix.bobbleapp.database.AnimationPack;
import com.quadarix.bobbleapp.prefs.AppPreferences2;

import java.util.List;

public class AnimationPackUtils {

    public static void addAvailablePacks(List<AnimationPack> animationList
            , List<AnimationPack> targetList, AppPreferences2 settings) {
        if (settings.getAnimationSharingFlag().getValue()) {
            for (AnimationPack animationPack : animationList) {
                if (animationPack.isAvailable()) {
                    targetList.add(animationPack);
                }
            }
        }
    }
}
