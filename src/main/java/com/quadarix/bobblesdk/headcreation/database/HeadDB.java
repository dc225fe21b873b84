/*
 * Lazily builds one Room database file named bobble-head from BobbleHeadSDK.applicationContext,
 * which must be set first, with main-thread queries allowed; the synchronized getter keeps
 * concurrent first calls from building two.
 */
package com.quadarix.bobblesdk.headcreation.database;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

public abstract class HeadDB extends RoomDatabase {

    private static HeadDB instance = null;

    public static synchronized HeadDB getInstance()
    {
        if (instance == null) {
            instance = Room.databaseBuilder(BobbleHeadSDK.applicationContext, HeadDB.class, "bobble-head")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract HeadCharacterDao headDao();

}
