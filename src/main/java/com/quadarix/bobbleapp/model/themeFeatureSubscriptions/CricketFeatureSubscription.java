package com.quadarix.bobbleapp.model.themeFeatureSubscriptions;

import com.quadarix.bobbleapp.prefs.CricketPrefs;

/**
 * A theme's subscription to the live cricket score bar for one team: selecting the theme follows
 * that team, leaving it stops following.
 */
public class CricketFeatureSubscription extends FeatureSubscription {

    public static final String IDENTIFIER = "live_cricket_score_bar";

    public String teamId;

    public CricketFeatureSubscription(String teamId) {
        this.identifier = IDENTIFIER;
        this.teamId = teamId;
    }

    @Override
    public void subscribe() {
        CricketPrefs.getInstance().setSubscriptionTeamId(teamId);
        CricketPrefs.getInstance().applyChanges();
    }

    @Override
    public void unsubscribe() {
        CricketPrefs.getInstance().setSubscriptionTeamId("");
        CricketPrefs.getInstance().applyChanges();
    }
}
