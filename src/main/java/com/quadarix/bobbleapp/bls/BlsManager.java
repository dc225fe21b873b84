package com.quadarix.bobbleapp.bls;

import com.quadarix.bobbleapp.prefs.SurveyPreferences;

/**
 * The brand-lift campaign the GIF tabs show, from the stored survey list, and the content shared
 * while it runs.
 */
public class BlsManager {

    private static final BlsManager INSTANCE = new BlsManager();

    private int sharesDuringCampaign;

    public static BlsManager getInstance() {
        return INSTANCE;
    }

    /**
     * The first stored campaign with banners, or null.
     */
    public BlsCampaign getActiveCampaign() {
        SurveyList list = SurveyPreferences.getInstance().getSurveyList();
        if (list == null || list.campaigns == null) {
            return null;
        }
        for (BlsCampaign campaign : list.campaigns) {
            if (campaign != null && campaign.getDetails() != null && campaign.getDetails().getBanners() != null
                    && !campaign.getDetails().getBanners().isEmpty()) {
                return campaign;
            }
        }
        return null;
    }

    public synchronized void onContentShared(long contentId) {
        if (getActiveCampaign() != null) {
            sharesDuringCampaign++;
        }
    }
}
