/*
 * Saves and lists template actors through a DAO taken from the app's database session. Neither
 * method checks for a missing session, so both throw if getDatabase returns null.
 */
package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.TemplateActor;
import com.quadarix.bobbleapp.database.TemplateActorDao;

import java.util.Date;
import java.util.List;

public class TemplateActorRepository {

    public static void saveTemplateActor(TemplateActor templateActor) {
        // updatedAt is overwritten on every save, before insertOrReplace runs.
        templateActor.setUpdatedAt(new Date());
        // The object is stored with the fresh timestamp whether or not a row with its key already
        // exists.
        getTemplateActorDao().insertOrReplace(templateActor);
    }

    public static List<TemplateActor> getAllTemplateActors(){
        return getTemplateActorDao().loadAll();
    }

    public static TemplateActorDao getTemplateActorDao(){
        return BobbleApp.getInstance().getDatabase().getTemplateActorDao();
    }

}
