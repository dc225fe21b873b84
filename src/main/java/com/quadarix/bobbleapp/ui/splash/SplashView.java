/*
 * The callbacks through which the splash presenter drives SplashActivity: navigation to main, a
 * landing, the web view, the head creator, home or language onboarding, plus the privacy popup,
 * the permission-gated launch and a context.
 */
package com.quadarix.bobbleapp.ui.splash;

import android.content.Context;

import com.quadarix.bobbleapp.ui.base.HasPresenter;

public interface SplashView extends HasPresenter {
    void openMainWithTarget(long stickerId, long bobbleAnimationId, long storyId, String referalCharacterShareKey, String referalCharacterShareId);

    void openLanding(String type, long id);

    void openWebView(String deepURL);

    void openHeadCreator();

    Context getContext();

    void openHomeScreen();

    void loadLanguageAndProceed();

    void showPrivacyPolicy();

    void startAppLaunch();
}
