/*
 * Returns the sync-updated DAO from the app's database session, or null when no session exists, so
 * callers must check the result before using it.
 */
package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.SyncUpdatedDao;

public class SyncUpdatedRepository {

    public static SyncUpdatedDao getSyncUpdatedDao() {
        if (BobbleApp.getInstance().getDatabase() != null) {
            return BobbleApp.getInstance().getDatabase().getSyncUpdatedDao();
        }
        return null;
    }

}
