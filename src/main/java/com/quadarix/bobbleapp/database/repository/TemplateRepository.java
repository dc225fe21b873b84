/*
 * Saves, lists and loads templates through a DAO taken from the app's database session, stamping
 * updatedAt on each save. No method checks for a missing session, so each throws if getDatabase
 * returns null.
 */
package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateDao;

import java.util.Date;
import java.util.List;

public class TemplateRepository {

    public static void saveTemplate(Template template) {
        // updatedAt is overwritten on every save, before insertOrReplace runs.
        template.setUpdatedAt(new Date());
        getTemplateDao().insertOrReplace(template);
    }

    public static List<Template> getAllTemplates(){
        return getTemplateDao().loadAll();
    }

    public static Template findTemplateById(long id) {
        // load goes by primary key and returns null when no template has this id.
        return getTemplateDao().load(id);
    }

    public static TemplateDao getTemplateDao(){
        return BobbleApp.getInstance().getDatabase().getTemplateDao();
    }

}
