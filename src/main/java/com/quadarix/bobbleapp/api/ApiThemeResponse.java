package com.quadarix.bobbleapp.api;

import com.quadarix.bobbleapp.model.ImpressionTracker;
import com.quadarix.bobbleapp.model.Theme;

import java.util.List;

/**
 * One theme category of the themes API ("themeCategories"), or a banner ad among them when it has
 * no themes.
 */
public class ApiThemeResponse {

    public int themeCategoryId;
    public String themeCategoryName;
    public List<Theme> themes;
    public int numPreviewThemes;
    public boolean displayExpandedView;
    public String bannerImageURL;
    public List<ImpressionTracker> impressionTrackers;
    public Integer brandCampaignId;
    public boolean isBannerAd;
}
