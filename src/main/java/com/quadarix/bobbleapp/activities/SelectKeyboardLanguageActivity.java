/*
 * Lets a user pick keyboard layouts during onboarding, then records the choice and moves on.
 * onCreate reads the current regional language, fills a two-column grid through loadLayouts, and
 * wires the sound icon and next button. Pressing next runs saveSelectedLanguages, which first
 * marks the unselected layouts off when there are any, then marks the selected ones on. Only after
 * that second write succeeds are the layouts handed to ActiveLanguagesHolder, a current layout
 * chosen, downloads queued and navigation started. selectedLanguageId is shared by the loader, the
 * saver and the layout choice, while onResume, onPause and onDestroy drive the audio player's
 * play, stop and release.
 */
package com.quadarix.bobbleapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.adapters.LanguageLayoutAdapter;
import com.quadarix.bobbleapp.audio.AudioPlayer;
import com.quadarix.bobbleapp.audio.GrowthPreferences;
import com.quadarix.bobbleapp.adtracking.OnboardingAnalytics;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.languages.LanguageDownloadManager;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.languages.data.repository.LanguageRepository;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.UserPrefs;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.Logger;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class SelectKeyboardLanguageActivity extends BobbleBaseActivity {

    /**
     * Created with the activity, so loadLayouts and saveSelectedLanguages read and write the same
     * selection state.
     */
    private final LanguageLayoutAdapter languageAdapter = new LanguageLayoutAdapter();
    /**
     * True when the current regional language id is "en"; in that case the heading always ends up
     * as the add-keyboard-language string, even after layouts load.
     */
    private boolean isEnglishUi;
    private AudioPlayer soundPlayer;
    /**
     * Language uid that decides which layouts are loaded and which layout is activated; the
     * constructor seeds it with the default English id and onCreate overwrites it with the current
     * regional uid.
     */
    private int selectedLanguageId;

    private TextView wholeTextView;
    private AppCompatImageButton soundIcon;

    private Context context;
    private AppPreferences2 appComponent;

    public SelectKeyboardLanguageActivity() {
        selectedLanguageId = LanguagePrefs.getInstance().getDefaultEnglishLanguageId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_keyboard_language);
        appComponent = BobbleApp.getInstance().getSettings();

        // Track Onboarding Step
        OnboardingAnalytics.Tracker.trackKbLayoutLanded();

        RecyclerView languageRecyclerView = findViewById(R.id.selectedLanguagesRV);
        Button proceedButton = findViewById(R.id.nextButton);

        wholeTextView = findViewById(R.id.wholeText);
        soundIcon = findViewById(R.id.onboarding_sound_icon);
        context = this;

        // An "en" regional id hides the secondary title and swaps the heading text.
        isEnglishUi = LanguagePrefs.getInstance().getCurrentRegionalLanguageId().equals("en");
        if (isEnglishUi) {
            ((TextView) findViewById(R.id.textView7)).setVisibility(View.GONE);
            wholeTextView.setText(context.getResources().getString(R.string.add_keyboard_language));
        }

        // Must be set before loadLayouts runs, because that method picks the layout list from this
        // value.
        selectedLanguageId = LanguagePrefs.getInstance().getCurrentRegionalLanguageUid();

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
        languageRecyclerView.setLayoutManager(layoutManager);
        languageRecyclerView.setAdapter(languageAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(languageRecyclerView, 0);
        proceedButton.setOnClickListener(this::onNextClicked);
        loadLayouts();

        // Created before onResume, which calls updateSoundIcon and may start playback; onPause and
        // onDestroy also call into this player.
        soundPlayer = new AudioPlayer();
        setupSoundIcon();
    }

    private void onNextClicked(View view) {
        saveSelectedLanguages();
    }

    /**
     * Syncs the icon with the stored audio switch on each resume. When the switch is on it starts
     * playback; when it is off it logs a not-played event with zero duration and stops the player.
     */
    void updateSoundIcon() {
        boolean audioOn = GrowthPreferences.getInstance().isAudioSwitch();
        if (audioOn) {
            soundIcon.setImageResource(R.drawable.onboarding_unmute);
            playOnboardingSound();
        } else {
            com.quadarix.bobbleapp.onboarding.OnboardingAnalytics.INSTANCE.trackAudioPlayed("selectKBLayout", 0, false, "app_layout_selection_screen");
            soundIcon.setImageResource(R.drawable.onboarding_mute);
            soundPlayer.stop();
        }
    }

    /**
     * Only the ta_LK regional id gets its own clip; every other id, English included, falls
     * through to the default clip. The completion listener logs the clip's full duration once
     * playback ends.
     */
    void playOnboardingSound() {
        String languageId = LanguagePrefs.getInstance().getCurrentRegionalLanguageId();
        switch (languageId) {
            case "ta_LK":
                soundPlayer.playResource(R.raw.ta_v5);
                break;
            default:
                soundPlayer.playResource(R.raw.si_v5);
                break;
        }
        soundPlayer.setCompletionListener(mp -> {
            int audioDuration = mp.getDuration();
            com.quadarix.bobbleapp.onboarding.OnboardingAnalytics.INSTANCE.trackAudioPlayed("selectKBLayout", audioDuration, true, "app_layout_selection_screen");
        });
    }

    /**
     * Toggles only the stored switch and the icon. Turning sound on here does not start playback;
     * that happens at the next updateSoundIcon call on resume.
     */
    private void setupSoundIcon() {
        soundIcon.setVisibility(View.VISIBLE);
        soundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GrowthPreferences.getInstance().isAudioSwitch()) {
                    GrowthPreferences.getInstance().setAudioSwitch(false);
                    soundIcon.setImageResource(R.drawable.onboarding_mute);
                    soundPlayer.stop();
                } else {
                    GrowthPreferences.getInstance().setAudioSwitch(true);
                    soundIcon.setImageResource(R.drawable.onboarding_unmute);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSoundIcon();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides any soft keyboard still open from the previous screen; skipped when there is no
        // focused view or no input manager.
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (inputMethodManager != null && view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops audio whenever the screen leaves the foreground; onDestroy later releases the
        // player.
        soundPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPlayer.release();
    }

    private void navigateToNextScreen() {
        // From the splash, the next screen is KeyboardIntroductionActivity. Otherwise it is
        // MainActivity with landing "sticker". Both clear the task, so this screen is not kept in
        // the back stack.
        if (getIntent() != null && getIntent().getBooleanExtra("isFromSplash", false)) {
            AppPreferences.getInstance().getPersonalisationScreenVariant().equalsIgnoreCase("kb_feature_tutorials");
            Intent intent = new Intent(this, KeyboardIntroductionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("landing", "sticker");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Reached only from the layout-save success path, so both flags recording that layouts were
     * chosen are set after the database write.
     */
    private void finishOnboarding() {
        UserPrefs.getInstance().setHaveUserSelectedKeyboardLayouts(true);
        BobbleApp.getInstance().getSettings().keyboardLayoutsSelected().put(true);
        navigateToNextScreen();
    }

    /**
     * Returns without doing anything when nothing is selected, so pressing next with an empty
     * selection keeps the user on this screen. If some layouts are unselected, they are cleared
     * first and the selected ones are saved inside that call's success; otherwise the selected
     * ones are saved directly. Example: with three layouts shown and two ticked, one deselection
     * write runs and then one selection write.
     */
    private void saveSelectedLanguages() {
        List<Long> selectedIds = languageAdapter.getSelectedIds();

        if (selectedIds.size() <= 0) return;
        OnboardingAnalytics.Tracker.trackKbLayoutsSelected(languageAdapter.getSelectedLanguageIds(), selectedIds);

        List<Long> deselectedIds = languageAdapter.getUnselectedIds();
        if (deselectedIds.size() > 0) {
            saveLayoutsWithTransliteration(deselectedIds, selectedIds);
        } else {
            saveLayoutsWithVarnmala(selectedIds);
        }
        // Navigation happens only after the selection has been written.
    }

    /**
     * Writes selected=false for the given ids on the io scheduler, then continues on the main
     * thread with the selected ids. If this write fails, only a debug log is written and the
     * selection step never runs, so the user stays here.
     */
    private void saveLayoutsWithTransliteration(List<Long> layoutsIdsList, List<Long> selectedIds) {
        LanguageRepository.getInstance().updateLayoutsSelection(layoutsIdsList, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<LayoutsModel> layouts) {
                saveLayoutsWithVarnmala(selectedIds);
            }

            @Override
            public void onError(Throwable e) {
                Logger.debug("OnboardingDebug", "Layouts deselection failed: " + e.getMessage());
            }
        });
    }

    /**
     * Writes selected=true for the given ids and gets back the resulting layout list, which drives
     * the rest of onboarding in onLayoutsLoaded. On failure only a debug log is written.
     */
    private void saveLayoutsWithVarnmala(List<Long> selectedIds) {
        LanguageRepository.getInstance().updateLayoutsSelection(selectedIds, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<LayoutsModel> layouts) {
                onLayoutsLoaded(layouts);
            }

            @Override
            public void onError(Throwable e) {
                Logger.debug("OnboardingDebug", "Layouts selection failed: " + e.getMessage());
            }

            public void onLayoutsLoaded(List<LayoutsModel> layouts) {
                Logger.debug("OnboardingDebug", "LayoutsSize1:" + layouts.size());
                // Layouts are stored in the holder before the loop below, which reads them back
                // from the holder rather than from the list passed in.
                ActiveLanguagesHolder.getInstance().setLayouts(layouts, false);
                Logger.debug("OnboardingDebug", "LayoutsSize2:" + layouts.size());
                // Marks the user as onboarded and applies the preference before the current layout
                // is chosen.
                UserPrefs.getInstance().setUserOnboarded(true);
                UserPrefs.getInstance().apply();
                Logger.debug("OnboardingDebug", "LayoutsSize3:" + layouts.size());
                Logger.debug("OnboardingDebug", "LayoutsSize4:" + layouts.size());
                // English activates the holder's default language; any other language scans the
                // stored layouts for its own.
                if (selectedLanguageId == LanguageUtils.getEnglishLanguageId())
                    ActiveLanguagesHolder.getInstance().activateDefaultLanguage();
                else {
                    LayoutsModel activeLayout = null;
                    LayoutsModel defaultLayout = null;
                    // Among the selected language's layouts, the last transliteration layout
                    // becomes the fallback and the last layout in the preferred mode becomes the
                    // active one. If neither matches, the current language is left unchanged.
                    for (LayoutsModel layout : ActiveLanguagesHolder.getInstance().getLayouts()) {
                        if (layout.getLanguageId() == selectedLanguageId) {
                            if (layout.isTransliterationMode())
                                defaultLayout = layout;
                            // Language 182 prefers its inscript layout, others their varnmala layout
                            if (selectedLanguageId == 182 ? layout.isInscriptMode() : layout.isVarnmalaMode())
                                activeLayout = layout;
                        }
                    }
                    // A preferred-mode layout wins over a transliteration one; after the current
                    // language is set, the holder's active index is synced to it.
                    if (activeLayout != null) {
                        LanguagePrefs.getInstance().setCurrentLanguage(activeLayout.getId());
                        LanguagePrefs.getInstance().apply();
                        ActiveLanguagesHolder.getInstance().syncActiveIndex();
                    } else if (defaultLayout != null) {
                        LanguagePrefs.getInstance().setCurrentLanguage(defaultLayout.getId());
                        LanguagePrefs.getInstance().apply();
                        ActiveLanguagesHolder.getInstance().syncActiveIndex();
                    }
                }
                // Downloads are queued for the layouts returned by the write, then onboarding is
                // finished and navigation starts.
                LanguageDownloadManager.getInstance().processLayouts(layouts);
                finishOnboarding();
            }
        });
    }

    /**
     * Finds the position of selectedLanguageId in the onboarding_language_ids array and asks for
     * the regional layout ids for that index and id. Example: if the array is {x, y, z} and the id
     * equals y, index 1 is passed. English, or an id not in the array, falls back to the default
     * English layout ids.
     */
    public void loadLayouts() {
        Single<List<LayoutsModel>> single = null;
        if (selectedLanguageId != LanguageUtils.getEnglishLanguageId()) {
            int[] languageIdArr = context.getResources().getIntArray(R.array.onboarding_language_ids);
            int i = 0;
            for (int languageId : languageIdArr) {
                if (languageId == selectedLanguageId) {
                    single = LanguageRepository.getInstance().getLayouts(LanguagePrefs.getInstance().getRegionalLayoutIds(i, languageId));
                    break;
                }
                i++;
            }
        }
        if (single == null)
            single = LanguageRepository.getInstance().getLayouts(LanguagePrefs.getInstance().getDefaultEnglishLayoutIds());
        // Loading runs on the io scheduler and results come back on the main thread for the view
        // updates; a load error leaves the grid empty.
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<LayoutsModel> layouts) {
                onLayoutsLoaded(layouts);
            }

            @Override
            public void onError(Throwable e) {

            }

            public void onLayoutsLoaded(List<LayoutsModel> layouts) {
                // For English the heading uses the add-input-languages string. Otherwise, with two
                // or more layouts it reads "English + " followed by the short name of the last
                // layout, and with zero or one layout it keeps its current text. The English-UI
                // check runs last, so it overrides both.
                if (selectedLanguageId == LanguageUtils.getEnglishLanguageId()) {
                    wholeTextView.setText(R.string.add_input_languages);
                } else {
                    if (!layouts.isEmpty()) {
                        if (layouts.size() != 1) {
                            wholeTextView.setText(String.format("English + %s", layouts.get(layouts.size() - 1).getShortName()));
                        }
                    }
                }
                if (isEnglishUi) {
                    wholeTextView.setText(context.getResources().getString(R.string.add_keyboard_language));
                }
                // Hands the loaded layouts and the selected language to the adapter, whose
                // selection saveSelectedLanguages reads later.
                languageAdapter.applySelection(selectedLanguageId, layouts);

            }
        });
    }

}
