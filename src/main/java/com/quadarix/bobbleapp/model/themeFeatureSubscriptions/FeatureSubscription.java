package com.quadarix.bobbleapp.model.themeFeatureSubscriptions;

/**
 * A feature that a keyboard theme turns on while it is the current theme: subscribe() when the
 * theme is selected, unsubscribe() when it is left. The identifier names the feature.
 */
public abstract class FeatureSubscription {
    public String identifier;

    public abstract void subscribe();

    public abstract void unsubscribe();
}
