/*
 * The contract for the splash presenter: SplashActivity calls loadSplash on start, resume on
 * resume, the deep-link and launch-URI handlers at creation, and onSplashFinished after language
 * setup.
 */
package com.quadarix.bobbleapp.ui.splash;

import android.app.Activity;
import android.net.Uri;

import com.quadarix.bobbleapp.ui.base.Presenter;

public interface SplashPresenter<V extends SplashView> extends Presenter<V> {
    void loadSplash();
    void acceptPrivacyPolicy();

    void resume();

    void handleDeepLink(String selfieDeepLinkEntryActivity);

    void handleLaunchUri(Uri launchUri);

    void onSplashFinished();

    void attachActivity(Activity splashActivity);
}
