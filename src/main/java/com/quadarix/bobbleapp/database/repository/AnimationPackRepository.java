/*
 * Saves, counts, looks up, updates and deletes AnimationPack rows, fetching the pack DAO from the
 * app's database session on every call. AnimationRepository calls findById here to drop animations
 * whose pack is no longer stored.
 */
package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.AnimationPack;
import com.quadarix.bobbleapp.database.BobbleAnimationPackDao;

import java.util.List;

public class AnimationPackRepository {
    public static void save(AnimationPack animationPack) {
        getDao().insertOrReplace(animationPack);
    }

    public static boolean isEmpty() {
        return getDao().count() == 0;
    }

    /**
     * Deletion goes ahead only when an app context and a DAO exist and the pack is found, so an
     * unknown id does nothing.
     */
    public static void deleteById(long id) {
        if (BobbleApp.getInstance().getAppContext() != null && getDao() != null) {
            AnimationPack animationPack = findById(id);
            if (animationPack != null) {
                getDao().delete(animationPack);
            }
        }
    }

    public static List<AnimationPack> findAll() {
        return getDao().loadAll();
    }

    public static void update(AnimationPack animationPack) {
        getDao().update(animationPack);
    }

    public static AnimationPack findById(long id){
        return getDao().load(id);
    }

    public static BobbleAnimationPackDao getDao() {
        return BobbleApp.getInstance().getDatabase().getBobbleAnimationPackDao();
    }
}
