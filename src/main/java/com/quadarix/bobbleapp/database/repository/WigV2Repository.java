package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.WigV2Dao;
import com.quadarix.bobbleapp.database.HeadRecord;

/**
 * Static access to the wig v2 DAO. BobbleApp's database must be ready, since getDao does no null
 * check.
 */
public class WigV2Repository {

    public static void save(HeadRecord head) {
        WigV2Repository.getDao().e(head);
    }

    public static HeadRecord findById(long id){
        return WigV2Repository.getDao().c(id);
    }

    public static WigV2Dao getDao() {
        return BobbleApp.getInstance().getDatabase().getWigV2Dao();
    }
}
