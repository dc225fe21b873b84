/*
 * Holds one brand-lift survey. The id and display settings are public fields, while the prompt
 * details and call to action are private and are read through getters. The nested classes are
 * plain holders whose fields can each be null when a survey lacks them.
 */
package com.quadarix.bobbleapp.bls;

import java.util.List;

/**
 * A brand-lift survey shown in the keyboard: as a top prompt (surveyDetails, cta) and as banners
 * in content packs (displaySettings).
 */
public class ActiveSurvey {

    public String id;
    public DisplaySettings displaySettings;
    private SurveyDetails surveyDetails;
    private Cta cta;

    /**
     * Its fields are public and unchecked, so a consumer has to handle null banner lists, links or
     * pack ids.
     */
    public static class DisplaySettings {
        public List<BlsBanner> banners;
        public String clickUrl;
        public List<Long> contentPackIds;
    }

    public static class SurveyDetails {
        private String id;
        private String text;
        private String textColor;
        private String backgroundColor;
        private String actionUrl;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getActionUrl() {
            return actionUrl;
        }
    }

    public static class Cta {
        private String text;
        private String url;

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Returns the same value as the public id field. BLSPrompt uses it as the prompt id unless the
     * survey details carry their own id.
     */
    public String getSurveyId() {
        return id;
    }

    public SurveyDetails getSurveyDetails() {
        return surveyDetails;
    }

    public Cta getCta() {
        return cta;
    }
}
