/*
 * Saves and loads ExpressionRecord rows through the ExpressionV2Dao, which is fetched from the
 * database session on each call.
 */
package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.ExpressionRecord;
import com.quadarix.bobbleapp.database.ExpressionV2Dao;

public class ExpressionV2Repository {

    public static ExpressionV2Dao getDao() {
        return BobbleApp.getInstance().getDatabase().getExpressionV2Dao();
    }

    public static ExpressionRecord findById(long id){
        return ExpressionV2Repository.getDao().load(id);
    }

    /**
     * insertOrReplace overwrites any stored record with the same key.
     */
    public static void save(ExpressionRecord record) {
        ExpressionV2Repository.getDao().insertOrReplace(record);
    }

}
