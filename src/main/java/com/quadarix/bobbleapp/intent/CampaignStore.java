package com.quadarix.bobbleapp.intent;

import android.content.Context;

import com.google.gson.Gson;
import com.quadarix.bobbleapp.database.Campaign;
import com.quadarix.bobbleapp.database.repository.CampaignRepository;
import com.quadarix.bobbleapp.prefs.IntentCampaignStore;

import java.util.ArrayList;
import java.util.List;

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
        List<String> ids = new ArrayList<>();
        for (Campaign campaign : campaigns) {
            CampaignRepository.save(campaign);
            ids.add(String.valueOf(campaign.getId()));
        }
        // The keyboard offers the stored campaigns by these ids.
        IntentCampaignStore.getInstance().setCampaignIds(ids);
        IntentCampaignStore.getInstance().save();
    }
}
