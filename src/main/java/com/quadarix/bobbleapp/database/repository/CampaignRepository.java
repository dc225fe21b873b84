/*
 * Gives null-tolerant access to Campaign rows. getDao returns null when no database session
 * exists, and each other method checks for that before use.
 */
package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Campaign;
import com.quadarix.bobbleapp.database.CampaignDao;

public class CampaignRepository {
    public static void save(Campaign campaign) {
        CampaignDao campaignDao = getDao();
        if (campaignDao != null)
            campaignDao.insertOrReplace(campaign);
    }

    public static CampaignDao getDao() {
        if (BobbleApp.getInstance().getDatabase() != null)
            return BobbleApp.getInstance().getDatabase().getCampaignDao();
        return null;
    }

    public static Campaign findById(long id) {
        CampaignDao campaignDao = getDao();
        if (campaignDao != null)
            return campaignDao.load(id);
        return null;
    }

    /**
     * Returns true both when the table has no rows and when there is no database, so callers
     * cannot tell these two cases apart.
     */
    public static boolean isEmpty() {
        CampaignDao campaignDao = getDao();
        return (campaignDao == null || campaignDao.count() == 0);
    }
}
