package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateDao;

import java.util.Date;
import java.util.List;

public class TemplateRepository {

    public static void saveTemplate(Template template) {
        // updatedAt is overwritten on every save, before e runs.
        template.setUpdatedAt(new Date());
        getTemplateDao().e(template);
    }

    public static List<Template> getAllTemplates(){
        return getTemplateDao().e();
    }

    public static Template findTemplateById(long id) {
        return getTemplateDao().c(id);
    }

    /**
     * No null check. Throws if the database session is null.
     */
    public static TemplateDao getTemplateDao(){
        return BobbleApp.getInstance().getDatabase().getTemplateDao();
    }

}
