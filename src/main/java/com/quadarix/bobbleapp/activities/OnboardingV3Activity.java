/*
 * Shows a looping animated loader while keyboard layouts load, then swaps in a language-picker
 * fragment and sends the user onward once a language is chosen. onCreate builds the looping
 * scale-and-fade animator and the two frame animations. onResume starts the animator, whose start
 * callback starts the frame animations, and calls loadLanguages. On the main thread, loaded
 * layouts are matched against a resource list of language ids to fill languageManager, and
 * showLanguageSelection runs no sooner than three seconds after loading began. onLanguageSelected
 * stores the choice in preferences and picks the next activity from onboardingV4Shown and
 * isFromSplash.
 */
package com.quadarix.bobbleapp.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.adtracking.OnboardingAnalytics;
import com.quadarix.bobbleapp.fragment.AppLanguageFragment;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.languages.data.repository.LanguageRepository;
import com.quadarix.bobbleapp.managers.LocaleContextWrapper;
import com.quadarix.bobbleapp.model.AppLanguageItem;
import com.quadarix.bobbleapp.model.OnboardingAppLanguageItem;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.prompts.AppLanguageProvider;
import com.quadarix.bobbleapp.prefs.UserPrefs;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements the fragment's selection listener, so a pick made in AppLanguageFragment arrives in
 * onLanguageSelected.
 */
public class OnboardingV3Activity extends BobbleBaseActivity implements AppLanguageFragment.AppLanguageSelectionListener {
    private AnimationDrawable loaderIconDrawable;
    private AnimationDrawable loaderColorDrawable;
    private ImageView loaderColorView;
    private ImageView loaderIconView;
    private Handler handler;
    private ObjectAnimator scaleAnimator;
    /**
     * Set when each load starts and read in bindLanguages to work out how long the loader has
     * already been visible.
     */
    private long startTime = 0L;
    /**
     * Chooses the analytics screen name and the next activity, and is passed on to whichever
     * activity is started.
     */
    private boolean isFromSplash = false;
    private CardView loaderCard;
    /**
     * Cleared and refilled on every bindLanguages, and its languages list is copied into the
     * picker fragment.
     */
    private final AppLanguageProvider languageManager = new AppLanguageProvider();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_v3);
        Intent intent = getIntent();
        if (intent != null) {
            isFromSplash = getIntent().getBooleanExtra("isFromSplash", false);
        }
        // The no-argument Handler binds to the looper of the thread that runs onCreate (the main
        // thread), which runs the delayed showLanguageSelection.
        handler = new Handler();

        loaderIconView = findViewById(R.id.onboarding_image_loader_icon);
        loaderColorView = findViewById(R.id.onboarding_image_loader_color);
        loaderCard = findViewById(R.id.onboarding_image_loader);
        loaderIconView.setImageResource(R.drawable.onboarding_image_loader);
        loaderColorView.setImageResource(R.drawable.onboarding_color_loader);
        // The casts need both drawable resources to be frame animations; the 300 ms enter and exit
        // fades cross-fade between frames.
        loaderIconDrawable = (AnimationDrawable) loaderIconView.getDrawable();
        loaderIconDrawable.setEnterFadeDuration(300);
        loaderIconDrawable.setExitFadeDuration(300);
        loaderColorDrawable = (AnimationDrawable) loaderColorView.getDrawable();
        loaderColorDrawable.setEnterFadeDuration(300);
        loaderColorDrawable.setExitFadeDuration(300);
        // The four evenly spaced keyframes over 600 ms scale from 0.3 to 0.7 by 200 ms, reach 1 at
        // 400 ms and hold until 600 ms, while alpha rises from 0 to 1 over the whole cycle.
        scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(loaderIconView,
                PropertyValuesHolder.ofFloat("scaleX", 0.3f, 0.7f, 1f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.3f, 0.7f, 1f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        scaleAnimator.setDuration(600);
        scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Ties the frame animations to this animator: starting it starts them, and cancelling it
        // in onPause stops them.
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                startLoaderAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                stopLoaderAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        TextView textView = (TextView) findViewById(R.id.textViewds5);
        String text = getString(R.string.splash_welcome_text);
        textView.setText(text);
        // An empty welcome string hides the view instead of leaving a blank gap.
        textView.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }


    /**
     * Runs on every onResume, so each resume reloads the layouts, resets startTime and schedules
     * another showLanguageSelection.
     */
    private void loadLanguages() {
        startTime = System.currentTimeMillis();
        LanguageRepository.getInstance().getLayouts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<LayoutsModel> layoutsModels) {
                        prepareLanguageItems(layoutsModels);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the empty list leaves no languages matched, so the picker still
                        // appears after the delay, with an empty list.
                        prepareLanguageItems(new ArrayList<>());
                    }
                });
    }

    /**
     * The resource array fixes which languages are offered and in what order; each item starts
     * with an empty native name and icon URL.
     */
    private void prepareLanguageItems(List<LayoutsModel> layouts) {
        int[] onboardingLanguageIds = getResources().getIntArray(R.array.onboarding_language_ids);
        List<OnboardingAppLanguageItem> languageItems = new ArrayList<>();
        for (int id : onboardingLanguageIds) {
            languageItems.add(new OnboardingAppLanguageItem(id, "", ""));
            ApiRequests.fetchLanguageLayouts(id);
        }
        bindLanguages(layouts, languageItems);
    }

    /**
     * For each onboarding id, the inner loop takes the first layout with the same language id, and
     * break prevents duplicates. Ids with no layout are dropped. The reset before init keeps
     * entries from an earlier resume from piling up.
     */
    private void bindLanguages(List<LayoutsModel> layouts, List<OnboardingAppLanguageItem> languageItems) {
        languageManager.reset();
        languageManager.init(this);
        for (OnboardingAppLanguageItem currentLanguage : languageItems) {
            for (LayoutsModel layout : layouts) {
                if (currentLanguage.languageId == layout.getLanguageId()) {
                    int color = languageManager.getColor(currentLanguage.languageId);
                    // No predefined color for this language: pick a random opaque one
                    if (color == -1) {
                        Random random = new Random();
                        color = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
                    }
                    int loggedInIcon = languageManager.getIcon(currentLanguage.languageId);
                    String nativeName = currentLanguage.nativeName;
                    // The native name is always empty when it comes from prepareLanguageItems, so
                    // it is built from the layout name: the text after the first slash, trimmed.
                    // "Foo / Bar" gives "Bar", "Foo" gives "Foo", and "A/B/C" gives "B".
                    if (StringUtils2.isEmpty(nativeName)) {
                        String[] prefix = layout.getLanguageName().split("/");
                        String languageNativeName = prefix.length > 1 ? prefix[1] : prefix[0];
                        nativeName = languageNativeName.trim();

                    }
                    AppLanguageItem item = new AppLanguageItem(
                            currentLanguage.languageId, layout.getLanguageCode(),
                            nativeName, loggedInIcon, currentLanguage.iconImageURL, color);
                    languageManager.addLanguage(item);
                    break;
                }
            }
        }
        // Keep the loader on screen for at least three seconds
        long endTime = System.currentTimeMillis();
        // If loading took 1200 ms, the picker is posted 1800 ms later. If it took 3500 ms, the
        // picker is shown at once. Exactly 3000 ms posts it with a delay of 0.
        long difference = endTime - startTime;
        if (difference > 3000) {
            showLanguageSelection();
        } else {
            handler.postDelayed(this::showLanguageSelection, 3000 - difference);
        }
    }

    /**
     * Called from the looping animator's start callback, not directly by the activity.
     */
    public void startLoaderAnimation() {
        loaderColorDrawable.start();
        loaderIconDrawable.start();
    }


    public void stopLoaderAnimation() {
        loaderColorDrawable.stop();
        loaderIconDrawable.stop();
    }


    @Override
    protected void onResume() {
        // Starting the animator first makes its start callback run the frame animations before the
        // load begins.
        scaleAnimator.start();
        loadLanguages();
        super.onResume();
    }


    @Override
    protected void onPause() {
        // Cancelling fires onAnimationCancel, which stops both frame animations.
        scaleAnimator.cancel();
        super.onPause();
    }

    private void showLanguageSelection() {
        // A delayed callback can arrive after onPause. It is skipped then, and the next onResume
        // reloads and schedules it again.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        loaderColorView.clearAnimation();
        // This local animator hides the looping field of the same name. It blows the loader card
        // up to three times its size while fading it to 0.1 alpha over 400 ms, as an exit effect.
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(loaderCard,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 2f, 3f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 2f, 3f),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0.1f));
        scaleAnimator.setDuration(400);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // Replaces everything in the root content view with the picker, which gets its own copy of
        // the matched languages.
        transaction.replace(android.R.id.content,
                AppLanguageFragment.newInstance(1, new ArrayList<>(languageManager.languages)), null);
        transaction.commit();

        String screenName = isFromSplash ? "onboarding" : "home_screen";
        OnboardingAnalytics.Tracker.trackLanguageSelectionLanded(screenName);
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                loaderCard.clearAnimation();
                loaderIconView.clearAnimation();
                // The qualified this reaches the looping field animator, and cancelling it also
                // stops the frame animations through its cancel callback.
                OnboardingV3Activity.this.scaleAnimator.cancel();
            }
        });
        scaleAnimator.start();
    }


    @Override
    public void onLanguageSelected(AppLanguageItem item) {
        LocaleContextWrapper.setLocale(this, item.code);
        LanguagePrefs.getInstance().setCurrentRegionalLanguageUid(item.languageId);
        LanguagePrefs.getInstance().setCurrentRegionalLanguageId(item.code);
        BobbleApp.getInstance().getSettings().appLanguageCode().put(item.code);
        LanguagePrefs.getInstance().setCurrentRegionalLanguageName(item.language);
        UserPrefs.getInstance().setHaveUserSelectedAppLanguage(true);

        String onboardingLanguageId = String.valueOf(item.languageId);
        OnboardingAnalytics.Tracker.trackLanguageSelected(onboardingLanguageId, item.code);
        if (BobbleApp.getInstance().getSettings().onboardingV4Shown().get()) {
            if (!isFromSplash) {
                Intent intent = new Intent(this, SelectKeyboardLanguageActivity.class);
                intent.putExtra("isFromSplash", isFromSplash);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClassName(BobbleApp.getInstance().getPackageName(), ShareUtils2.getHomeActivityClassName(this));
                intent.putExtra("isFromSplash", isFromSplash);
                startActivity(intent);
                if (UserPrefs.getInstance().isHaveUserSelectedKeyboardLayouts()) {
                    finish();
                }
            }
        } else {
            Intent intent = new Intent();
            intent.setClassName(this, "com.quadarix.bobbleapp.onboarding.OnboardingV4Activity");
            intent.putExtra("isFromSplash", isFromSplash);
            startActivity(intent);
        }
    }

}
