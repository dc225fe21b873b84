package com.android.inputmethod.keyboard.cricketScore;

import java.util.ArrayList;

/** The sponsor campaigns of the score bar, as CricketPrefs stores them: a JSON array of items. */
public class CricketCampaign extends ArrayList<CricketCampaignItem> {
}
