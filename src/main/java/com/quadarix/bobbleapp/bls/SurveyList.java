package com.quadarix.bobbleapp.bls;

import java.util.List;

/**
 * The stored brand-lift list: the surveys and the banner campaigns.
 */
public class SurveyList {

    public List<ActiveSurvey> surveys;
    public List<BlsCampaign> campaigns;
}
