package com.quadarix.bobblesdk.headcreation.database;

import androidx.room.t;
import androidx.room.u;

import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

public abstract class HeadDB extends u {

    private static HeadDB instance = null;

    /**
     * Built on first call from the SDK application context; later calls return that same instance
     * of the "bobble-head" database.
     */
    public static HeadDB getInstance()
    {
        if (instance == null) {
            instance = t.a(BobbleHeadSDK.applicationContext, HeadDB.class, "bobble-head")
                    .a()
                    .c();
        }
        return instance;
    }

    public abstract HeadCharacterDao headDao();

}
