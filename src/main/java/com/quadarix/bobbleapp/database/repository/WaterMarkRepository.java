/*
 * Keeps WatermarkEntity rows keyed by a source-app string rather than a number. It also asks
 * FileUtils2.isPackageInstalled about the package stored for a source app. save logs a
 * locked-database error; the other methods let exceptions through, except isSourceAppInstalled,
 * which catches them.
 */
package com.quadarix.bobbleapp.database.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabaseLockedException;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.database.WaterMarkDao;
import com.quadarix.bobbleapp.database.WatermarkEntity;

import java.util.List;

public class WaterMarkRepository {

    public static void save(WatermarkEntity watermarkEntity) {
        try{
            WaterMarkRepository.getDao().insertOrReplace(watermarkEntity);
        }catch(SQLiteDatabaseLockedException e) {
            ShareUtils2.logException("WaterMarkRepository",  e);

        }
    }
    public static void deleteByName(String sourceApp) {
        WatermarkEntity task = findByKey(sourceApp);
        getDao().delete(task);
    }

    /**
     * Returns false for a source app that StringUtils2.isEmpty rejects, an unknown key, a null
     * stored package name or any exception. Only a found row with a package name defers to
     * FileUtils2.isPackageInstalled.
     */
    public static boolean isSourceAppInstalled(Context context, String sourceApp){
        try {
            if (StringUtils2.isEmpty(sourceApp))
                return false;
            WatermarkEntity watermarkEntity = findByKey(sourceApp);
            if (watermarkEntity != null) {
                String packageName = watermarkEntity.getPackageName();
                return packageName != null && FileUtils2.isPackageInstalled(context, packageName);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }



    public static List<WatermarkEntity> findAll() {
        return WaterMarkRepository.getDao().loadAll();
    }

    /**
     * Loads by the string key itself, so the key must match exactly as it was saved.
     */
    public static WatermarkEntity findByKey(String sourceApp) {
        return WaterMarkRepository.getDao().load(sourceApp);
    }
    public static WaterMarkDao getDao() {
        return BobbleApp.getInstance().getDatabase().getWaterMarkDao();
    }
}
