package com.quadarix.bobbleapp.bls;

import com.quadarix.bobbleapp.prefs.SurveyPreferences;
import com.quadarix.bobbleapp.util.Logger;

import java.util.List;

/** The brand-lift surveys the app shows: the active one, and what it counts. */
public final class BLSHelper {
    private static final BLSHelper INSTANCE = new BLSHelper();

    private BLSHelper() {
    }

    public static BLSHelper getInstance() {
        return INSTANCE;
    }

    /** The first stored active survey, or null. */
    public ActiveSurvey getActiveSurvey() {
        List<ActiveSurvey> surveys = SurveyPreferences.getInstance().getActiveSurveys();
        return surveys == null || surveys.isEmpty() ? null : surveys.get(0);
    }

    /** The survey the keyboard offers now: the first stored one not taken yet, or null. */
    public ActiveSurvey fetchSurvey() {
        List<ActiveSurvey> surveys = SurveyPreferences.getInstance().getActiveSurveys();
        if (surveys == null) return null;
        for (ActiveSurvey survey : surveys) {
            if (!SurveyPreferences.getInstance().isSurveyTaken(survey.getSurveyId())) return survey;
        }
        return null;
    }

    /** Counts a share towards the running campaign. */
    public void onContentShared(long contentId) {
        BlsManager.getInstance().onContentShared(contentId);
    }

    public void logBls(String blsId) {
        Logger.log("BLSHelper", "survey shown: " + blsId);
    }
}
