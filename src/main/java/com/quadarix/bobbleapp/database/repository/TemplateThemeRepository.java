/*
 * Saves and loads template themes through the template-theme DAO. No timestamp is set on save, and
 * both calls throw if getDatabase returns null.
 */
package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.TemplateTheme;
import com.quadarix.bobbleapp.database.TemplateThemeDao;

public class TemplateThemeRepository {

    public static void saveTemplateTheme(TemplateTheme templateTheme) {
        getTemplateThemeDao().insertOrReplace(templateTheme);
    }

    public static TemplateTheme findTemplateThemeById(long id) {
        // load returns null when no theme has this id.
        return getTemplateThemeDao().load(id);
    }

    public static TemplateThemeDao getTemplateThemeDao(){
        return BobbleApp.getInstance().getDatabase().getTemplateThemeDao();
    }

}
