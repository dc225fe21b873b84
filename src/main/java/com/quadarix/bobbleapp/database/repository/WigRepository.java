/*
 * Saves and loads MaskRecord rows through the WigDao, which is fetched from the database session
 * on each call; save inserts or replaces by key.
 */
package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.WigDao;
import com.quadarix.bobbleapp.database.MaskRecord;

public class WigRepository {

    public static void save(MaskRecord maskRecord) {
        WigRepository.getDao().insertOrReplace(maskRecord);
    }

    public static MaskRecord findById(long id){
        return WigRepository.getDao().load(id);
    }

    public static WigDao getDao() {
        return BobbleApp.getInstance().getDatabase().getWigDao();
    }

}
