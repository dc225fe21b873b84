/*
 * Loads ColorFilter2 rows by id from the face tone DAO, returning null instead of failing when the
 * app context or the database session is missing.
 */
package com.quadarix.bobbleapp.database.repository;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.ColorFilter2;
import com.quadarix.bobbleapp.database.FaceToneDao;

public class FaceToneRepository {
    public static ColorFilter2 findById(long id) {
        FaceToneDao faceToneDao = getDao();
        return faceToneDao != null ? faceToneDao.load(id) : null;
    }

    public static FaceToneDao getDao() {
        Context context = BobbleApp.getInstance().getAppContext();
        return context == null || BobbleApp.getInstance().getDatabase() == null ? null : BobbleApp.getInstance().getDatabase().getFaceToneDao();
    }
}
