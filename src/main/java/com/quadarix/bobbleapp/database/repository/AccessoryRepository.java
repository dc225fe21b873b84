/*
 * Stores and loads Accessory2 rows. Each call fetches the DAO afresh from the app's database
 * session, so nothing is cached here.
 */
package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Accessory2;
import com.quadarix.bobbleapp.database.AccessoryDao;

public class AccessoryRepository {
    public static void insert(Accessory2 accessory) {
        getDao().insertOrReplace(accessory);
    }

    /**
     * Returns null when no row has this id.
     */
    public static Accessory2 findById(long id) {
        return getDao().load(id);
    }


    public static AccessoryDao getDao() {
        return BobbleApp.getInstance().getDatabase().getAccessoryDao();
    }
}
