/*
 * Stores, loads and deletes CloudBubbleForTemplate rows, fetching the DAO from the database
 * session each time.
 */
package com.quadarix.bobbleapp.database.repository;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.CloudBubbleForTemplate;
import com.quadarix.bobbleapp.database.CloudBubbleForTemplateDao;

import java.util.Date;

public class CloudBubbleForTemplateRepository {
    /**
     * Stamps modifiedAt with the current time before writing, so every save refreshes it, whether
     * it inserts or replaces, and any value the caller set is overwritten.
     */
    public static void save(CloudBubbleForTemplate cloudBubbleForTemplate) {
        cloudBubbleForTemplate.setModifiedAt(new Date());
        getDao().insertOrReplace(cloudBubbleForTemplate);
    }

    /**
     * Runs only when the app context and the DAO are present; the row is looked up by id and then
     * deleted.
     */
    public static void deleteById(Context context, long id) {
        if (BobbleApp.getInstance().getAppContext() != null && getDao() != null) {
            CloudBubbleForTemplate cloudBubbleForTemplate = findById(id);
            getDao().delete(cloudBubbleForTemplate);
        }
    }

    public static CloudBubbleForTemplate findById(long id){
        return getDao().load(id);
    }

    public static CloudBubbleForTemplateDao getDao() {
        return BobbleApp.getInstance().getDatabase().getCloudBubbleForTemplateDao();
    }
}
