/*
 * Reads and clears keyboard language rows. getDao yields null without an app context or database
 * session, and each other method then returns null or does nothing.
 */
package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.BobbleKeyboardLanguageDao;
import com.quadarix.bobbleapp.database.KeyboardLanguage;

import java.util.List;

public class KeyboardLanguageRepository {
    public static BobbleKeyboardLanguageDao getDao() {
        return BobbleApp.getInstance().getAppContext() == null || BobbleApp.getInstance().getDatabase() == null ? null : BobbleApp.getInstance().getDatabase().getBobbleKeyboardLanguageDao();
    }

    /**
     * Returns only rows that are both Enabled and Active. Returns null, not an empty list, when no
     * DAO exists.
     */
    public static List<KeyboardLanguage> findActive() {
        BobbleKeyboardLanguageDao dao = getDao();
        if (dao == null)
            return null;
        return dao.queryBuilder()
                .where(BobbleKeyboardLanguageDao.Properties.Enabled.eq(true))
                .where(BobbleKeyboardLanguageDao.Properties.Active.eq(true))
                .list();
    }

    /**
     * Removes every language row, with no filter.
     */
    public static void deleteAll() {
        BobbleKeyboardLanguageDao dao = getDao();
        if (dao == null)
            return;
        dao.deleteAll();
    }

    public static KeyboardLanguage findById(long id) {
        BobbleKeyboardLanguageDao dao = getDao();
        if (dao == null)
            return null;
        return dao.load(id);
    }
}
