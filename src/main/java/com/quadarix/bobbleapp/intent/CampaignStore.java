package com.quadarix.bobbleapp.intent;

import android.content.Context;

import com.google.gson.Gson;
import com.quadarix.bobbleapp.database.Campaign;
import com.quadarix.bobbleapp.database.repository.CampaignRepository;

/**
 * Stores the campaigns of a JSON array, each object holding the fields of Campaign
 * ({"id":1,"text":"...","action":"https://...",...}).
 */
public class CampaignStore {

    public static void saveCampaigns(Context context, String json) {
        Campaign[] campaigns = new Gson().fromJson(json, Campaign[].class);
        if (campaigns == null) {
            return;
        }
        for (Campaign campaign : campaigns) {
            CampaignRepository.save(campaign);
        }
    }
}
