/*
 * Stores and reads GifEntity animation rows. getDao yields null until both the app context and the
 * database session exist, and findAll returns null in that case. findMapByIds checks each row it
 * finds against AnimationPackRepository, so only animations whose pack is still stored come back,
 * keyed by id.
 */
package com.quadarix.bobbleapp.database.repository;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.database.BobbleAnimationDao;
import com.quadarix.bobbleapp.database.GifEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class AnimationRepository {
    private static final String TAG = "c";

    public static void save(GifEntity animation) {
        getDao().insertOrReplace(animation);
    }

    public static void deleteById(long id) {
        GifEntity task = findById(id);
        if (task != null)
            getDao().delete(task);
    }

    public static List<GifEntity> findAll() {
        if (getDao() != null)
            return getDao().loadAll();
        return null;
    }

    public static GifEntity findById(long id){
        return getDao().load(id);
    }

    public static BobbleAnimationDao getDao() {
        if(BobbleApp.getInstance().getAppContext() == null || BobbleApp.getInstance().getDatabase() == null)
            return null;
        return BobbleApp.getInstance().getDatabase().getBobbleAnimationDao();
    }

    /**
     * Builds a LinkedHashMap, so entries keep the order in which the query returned them. A
     * missing context, a missing DAO or any exception returns the map built so far, which may be
     * empty. Ids with no row are simply absent from the map.
     */
    public static HashMap<Long, GifEntity> findMapByIds(List<Long> gifIds) {
        HashMap<Long, GifEntity> gifMap = new LinkedHashMap<>();
        try {
            Context context = BobbleApp.getInstance().getAppContext();
            if (!StringUtils2.isNotNull(context))
                return gifMap;
            BobbleAnimationDao animationDao = getDao();
            if (!StringUtils2.isNotNull(animationDao))
                return gifMap;
            List<GifEntity> list = animationDao.queryBuilder()
                    .where(BobbleAnimationDao.Properties.Id.in(gifIds))
                    .list();
            // keep only animations whose pack is still stored
            for (GifEntity entity : list)
                if (AnimationPackRepository.findById(entity.getPackId()) != null)
                    gifMap.put(entity.getId(), entity);
        } catch (Exception e) {
            ShareUtils2.logException(TAG, e);
        }
        return gifMap;
    }
}
