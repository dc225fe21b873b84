/*
 * Saves and reads UserProfile rows. findFirst returns the first row that loadAll yields, or null
 * when there are none.
 */
package com.quadarix.bobbleapp.database.repository;

import android.database.sqlite.SQLiteDatabaseLockedException;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.database.UserProfileDao;
import com.quadarix.bobbleapp.database.UserProfile;

import java.util.List;

public class UserProfileRepository {

    /**
     * Only a locked-database error is caught, and that write is dropped after logging. Other
     * exceptions reach the caller.
     */
    public static void save(UserProfile userProfile) {
        try {
            UserProfileRepository.getDao().insertOrReplace(userProfile);
        }catch(SQLiteDatabaseLockedException e) {
            ShareUtils2.logException("UserProfileRepository",  e);

        }
    }

    public static UserProfileDao getDao() {
        return BobbleApp.getInstance().getDatabase().getUserProfileDao();
    }

    /**
     * Loads every row just to pick the first, so the cost grows with the size of the table.
     */
    public static UserProfile findFirst() {
        List<UserProfile> list = UserProfileRepository.getDao().loadAll();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public static UserProfile findById(long id){
        return UserProfileRepository.getDao().load(id);
    }
}
