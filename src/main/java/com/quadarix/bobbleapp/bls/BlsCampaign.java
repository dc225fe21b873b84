package com.quadarix.bobbleapp.bls;

import java.util.List;

/**
 * A brand-lift campaign shown as a banner in the GIF tabs it names.
 */
public class BlsCampaign {

    private String id;
    private Details details;

    public static class Details {
        private List<Long> tabIds;
        private List<BlsBanner> banners;
        private String link;

        public List<Long> getTabIds() {
            return tabIds;
        }

        public List<BlsBanner> getBanners() {
            return banners;
        }

        public String getLink() {
            return link;
        }
    }

    public String getId() {
        return id;
    }

    public Details getDetails() {
        return details;
    }
}
