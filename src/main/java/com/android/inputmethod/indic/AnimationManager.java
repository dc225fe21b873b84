package com.android.inputmethod.indic;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * The animations the keyboard's panels open and close with, loaded while the keyboard is shown
 * and dropped when it hides.
 */
public final class AnimationManager {
    private static final AnimationManager sInstance = new AnimationManager();

    private Animation mFadeIn;
    private Animation mFadeOut;

    private AnimationManager() {
    }

    public static AnimationManager getInstance() {
        return sInstance;
    }

    public synchronized void initAnimations(final Context context) {
        if (mFadeIn == null) mFadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        if (mFadeOut == null) mFadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
    }

    public synchronized void removeAnimations() {
        mFadeIn = null;
        mFadeOut = null;
    }
}
