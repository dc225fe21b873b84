/*
 * Saves and loads HeadRecord rows through the WigV2Dao, which is fetched from the database session
 * on each call; save replaces any row with the same key.
 */
package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.WigV2Dao;
import com.quadarix.bobbleapp.database.HeadRecord;

public class WigV2Repository {

    public static void save(HeadRecord head) {
        WigV2Repository.getDao().insertOrReplace(head);
    }

    public static HeadRecord findById(long id){
        return WigV2Repository.getDao().load(id);
    }

    public static WigV2Dao getDao() {
        return BobbleApp.getInstance().getDatabase().getWigV2Dao();
    }
}
