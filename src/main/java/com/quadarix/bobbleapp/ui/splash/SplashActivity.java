/*
 * Runs the splash screen: it picks a layout, reports launch analytics, gates startup on storage
 * access and makes sure the bundled keyboard languages are seeded and migrated before control goes
 * back to the presenter. SplashPresenter2 is attached in onCreate, where it gets the launch
 * intent's deep-link data, and loadSplash runs on every onStart. The presenter calls back through
 * the SplashView methods to choose a destination: main screen, landing, web view, head creator,
 * home screen or language-based onboarding. Storage access leads to attachActivity and then
 * checkLanguageSetupThenProceed, which seeds, then migrates, then calls logSplashTime; that last
 * step calls presenter.onSplashFinished. The presenter, both dialogs and the two timestamps are
 * fields shared across lifecycle callbacks.
 */
package com.quadarix.bobbleapp.ui.splash;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.activities.WebViewActivity;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.analytics2.AppUpdateTracker;
import com.quadarix.bobbleapp.callbacks.VisibilityListener;
import com.quadarix.bobbleapp.custom.CustomButton;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.languages.data.network.model.ApiKeyboardLanguages;
import com.quadarix.bobbleapp.languages.data.network.model.ApiLanguageLayouts;
import com.quadarix.bobbleapp.languages.data.network.model.ApiLanguageSchema;
import com.quadarix.bobbleapp.languages.data.repository.LanguageRepository;
import com.quadarix.bobbleapp.managers.LocaleContextWrapper;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.UserPrefs;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.seeding.AppDataSeeder;
import com.quadarix.bobbleapp.ui.base.BaseActivity;
import com.quadarix.bobbleapp.ui.base.Presenter;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.DataMigration;
import com.quadarix.bobbleapp.util.DialogUtil;
import com.quadarix.bobbleapp.util.HtmlUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.ToastHelper;
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Serves as the SplashView the presenter drives; storage permission answers for request code 3000
 * arrive through onRequestPermissionsResult.
 */
public class SplashActivity extends BaseActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback, SplashView {
    /**
     * Created and attached in initPresenter; onStart and onResume create a new SplashPresenter2
     * without attachView if onDestroy has set this to null.
     */
    private SplashPresenter presenter;
    /**
     * Epoch millis of the splash start being measured; 0 means no measurement is pending.
     */
    private long splashStartTime = 0;
    /**
     * Set by startAppLaunch; logSplashTime reports the millis elapsed since this value.
     */
    private long launchTime = 0;
    private View progressView;
    /**
     * Permission education dialog; whether it exists and is showing also decides whether
     * requestStoragePermission goes ahead.
     */
    private Dialog permissionDialog = null;
    private Dialog policyDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher MAIN intent reaching an instance that is not the root of its task means the
        // app's task already exists, so this copy finishes without running the splash flow.
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null &&
                getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        // From KitKat on, the window draws behind the system bars; older versions hide the status
        // bar with FLAG_FULLSCREEN instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        else
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The store-specific layout fills its offer text from a string resource formatted with the
        // device manufacturer and rendered as HTML.
        if (ShareUtils2.isFeatureAvailable()) {
            setContentView(R.layout.activity_splash_storespecific);
            TextView textView = findViewById(R.id.tv_splashOfferDescription);
            String splashMsg = getString(R.string.store_offer_description,Build.MANUFACTURER);
            textView.setText(HtmlUtils.INSTANCE.fromHtml(splashMsg));
        } else {
            setContentView(R.layout.activity_splash);
            TextView welcomeTextView = (TextView) findViewById(R.id.tv_welcome_text);
            // The view is shown only when the inflated layout contains it and its text is
            // non-empty; the null check covers layouts without the view.
            if (welcomeTextView != null && welcomeTextView.getText() != null
                    && !StringUtils2.isEmptyString(welcomeTextView.getText().toString())) {
                welcomeTextView.setVisibility(View.VISIBLE);
            }
        }
        // Must be looked up before language seeding, because showProgress and hideProgress use it
        // without a null check.
        progressView = findViewById(R.id.progressView);
        initPresenter();

        handlePendingLaunchId();
    }

    // Reports the stored app version, if any, then clears it.
    private void handlePendingLaunchId() {
        long prevVersionId = AppPreferences.getInstance().getLastAppVersionTryInAppUpdate();
        if (prevVersionId == -1) {
            return;
        }
        // True when the stored version id differs from the fixed build id compared here.
        boolean isOtherBuild = 6270522L != prevVersionId;
        AppUpdateTracker.trackAppUpdated(prevVersionId, isOtherBuild);
        AppPreferences.getInstance().setLastAppVersionTryInAppUpdate(-1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent reads, such as the landing and selfieMode
        // extras, see the newest launch data; a null intent keeps the old one.
        if (intent != null)
            setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the load-time measurement that onStop reports, unless a permission result clears
        // it first.
        markSplashStart();
        if (presenter == null) {
            presenter = new SplashPresenter2();
        }
        presenter.loadSplash();
        // When the privacy-popup path applies and storage access already holds (a permission check
        // up to Android P, isStorageAllowed after it), language setup starts directly from
        // onStart; otherwise onStart does nothing more.
        if (ShareUtils2.shouldShowPrivacyPopup()) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ?
                    ShareUtils2.hasStoragePermission(this) :
                    ShareUtils2.isStorageAllowed(this)) {
                presenter.attachActivity(this);
                checkLanguageSetupThenProceed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter == null) {
            presenter = new SplashPresenter2();
        }
        presenter.resume();
    }

    @Override
    protected void onStop() {
        // The policy dialog is dismissed and dropped on stop; showPrivacyPolicy builds a new one
        // each time it runs.
        if (policyDialog != null) {
            policyDialog.dismiss();
            policyDialog = null;
        }
        // Logs the load time only if no permission result cleared the timestamp in the meantime.
        logSplashLoadTime();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Once the presenter is detached and set to null here, a later onStart or onResume creates
        // a new one.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
            permissionDialog = null;
        }
        super.onDestroy();
    }


    /**
     * Runs once per creation: it attaches this view and passes the selfieMode extra and the intent
     * URI (either may be null) to the presenter.
     */
    public void initPresenter() {
        presenter = new SplashPresenter2();
        presenter.attachView(this);
        presenter.handleDeepLink(getSelfieModeExtra());
        presenter.handleLaunchUri(getIntent().getData());
    }

    private String getSelfieModeExtra() {
        Intent intent = getIntent();
        // Returns null when there is no intent or no selfieMode extra.
        return intent != null ? intent.getStringExtra("selfieMode") : null;
    }
    @Override
    public Presenter getPresenter() {
        return presenter;
    }

    /**
     * Each non-zero id overrides the landing and id extras, and later checks win; with both
     * stickerId 5 and storyId 9 set, landing ends as "story" with id 9.
     */
    @Override
    public void openMainWithTarget(long stickerId,
                                   long bobbleAnimationId,
                                   long storyId,
                                   String referalCharacterShareKey,
                                   String referalCharacterShareId) {
        Intent intent = new Intent(this, MainActivity.class);
        String landing = getIntent().getStringExtra("landing");
        intent.putExtra("landing", landing);
        intent.putExtra("from", "splashScreen");
        if (stickerId != 0) {
            intent.putExtra("landing", "sticker");
            intent.putExtra("id", stickerId);
        }
        if (bobbleAnimationId != 0) {
            intent.putExtra("landing", "bobbleAnimation");
            intent.putExtra("id", bobbleAnimationId);
        }
        if (storyId != 0) {
            intent.putExtra("landing", "story");
            intent.putExtra("id", storyId);
        }
        // If the launch intent asked for a sticker landing but no sticker id was passed in, the
        // launch intent's own id extra (default 0) is forwarded.
        if (landing != null && landing.equals("sticker") && stickerId == 0) {
            intent.putExtra("id", Long.valueOf(getIntent().getLongExtra("id", 0)));
        }
        // Referral extras are forwarded only as a pair; if either is empty, neither is sent.
        if (!TextUtils.isEmpty(referalCharacterShareKey) && !TextUtils.isEmpty(referalCharacterShareId)) {
            intent.putExtra("referal_character_share_key", referalCharacterShareKey);
            intent.putExtra("referal_character_share_id", referalCharacterShareId);
        }
        // Finishing removes the splash from the back stack, and the zero transition switches
        // screens without animation; every navigation method here does the same.
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void openLanding(String landing, long id) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("landing", landing);
        intent.putExtra("id", id);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public Context getContext() {
        return SplashActivity.this;
    }


    @Override
    public void openHeadCreator() {
        String selfieDeepLinkEntryActivity = getIntent().getStringExtra("selfieMode");
        BobbleHeadCreator.InitialSource initialSource = null;
        // Any selfieMode value other than "camera" (case-insensitive) starts from the gallery; a
        // missing value or "camera" starts from the camera.
        if (selfieDeepLinkEntryActivity != null && !selfieDeepLinkEntryActivity.equalsIgnoreCase("camera"))
            initialSource = BobbleHeadCreator.InitialSource.GALLERY;
        else
            initialSource = BobbleHeadCreator.InitialSource.CAMERA;
        BobbleHeadSDK.INSTANCE.getHeadCreator().newBuilder(getContext())
                .setKeyboardView(false)
                .setInitialSource(initialSource)
                .setScreenName("Splash screen").startActivity();
        overridePendingTransition(0, 0);
    }

    @Override
    public void openHomeScreen() {
        Intent intent = new Intent();
        // The class name of the education activity is resolved at runtime, and the flags start it
        // as the only activity in a fresh task.
        intent.setClassName(BobbleApp.getInstance().getPackageName(), ShareUtils2.getKeyboardEducationActivity(this));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isFromSplash", true);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void loadLanguageAndProceed() {
        // Layouts are loaded and matched to the system locale on an io thread, and the result is
        // delivered on the main thread; if no layout matches or loading fails, onboarding opens
        // instead.
        LanguageRepository.getInstance().getLayoutsSingle()
                .subscribeOn(Schedulers.io()).map(SplashActivity::findLayoutForLocale)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<LayoutsModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(LayoutsModel layoutsModel) {
                        if(layoutsModel != null) {
                            // A matched layout becomes both the app locale and the current
                            // regional keyboard language before the education screen opens.
                            LocaleContextWrapper.updateLocale(SplashActivity.this, layoutsModel.getLanguageCode());
                            LanguagePrefs.getInstance().setCurrentRegionalLanguageUid((int) layoutsModel.getLanguageId());
                            LanguagePrefs.getInstance().setCurrentRegionalLanguageId(layoutsModel.getLanguageLocale());
                            BobbleApp.getInstance().getSettings().appLanguageCode().set(layoutsModel.getLanguageCode());
                            String[] splitLang = layoutsModel.getLanguageName().split("/");
                            // Keeps the part after the first "/" when there is one: "Tamil /
                            // Local" gives "Local", while "Tamil" stays "Tamil".
                            String languageName = splitLang.length > 1 ? splitLang[1].trim() : splitLang[0].trim();
                            LanguagePrefs.getInstance().setCurrentRegionalLanguageName(languageName);

                            // Marks the language as chosen, so this layout counts as the user's
                            // selection.
                            UserPrefs.getInstance().setHaveUserSelectedAppLanguage(true);
                            Intent intent = new Intent();
                            intent.setClassName(BobbleApp.getInstance().getPackageName(), ShareUtils2.getKeyboardEducationActivity(SplashActivity.this));
                            intent.putExtra("isFromSplash", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClassName("sinhala.keyboard.sinhalese.tamil.keyboard.app",
                                    "com.quadarix.bobbleapp.activities.OnboardingV3Activity");
                            intent.putExtra("isFromSplash", true);
                            startActivity(intent);
                        }

                        // Both outcomes finish the splash without animation.
                        finish();
                        overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intent intent = new Intent();
                        intent.setClassName("sinhala.keyboard.sinhalese.tamil.keyboard.app",
                                "com.quadarix.bobbleapp.activities.OnboardingV3Activity");
                        intent.putExtra("isFromSplash", true);
                        startActivity(intent);

                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
    }

    /**
     * Returns null for an empty list, for any English system locale, or when no layout's code
     * equals the system language exactly; otherwise the first match wins, so locale ta_IN matches
     * a layout whose code is "ta".
     */
    private static LayoutsModel findLayoutForLocale(List<LayoutsModel> allLayouts) {
        if (allLayouts.isEmpty())
            return null;

        // Resources.getSystem gives the device locale, not the app locale that
        // LocaleContextWrapper may have overridden.
        Locale locale = Resources.getSystem().getConfiguration().locale;
        if (locale.getLanguage().startsWith("en"))
            return null;

        for (LayoutsModel layout : allLayouts) {
            if (layout.getLanguageCode().equals(locale.getLanguage()))
                return layout;
        }
        return null;
    }

    @Override
    public void openWebView(String deepURL) {
        Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
        String webUrl;
        // The custom-scheme form takes its target from the url query parameter, the web form
        // strips the fixed prefix through url=, and any other input opens the web view with an
        // empty URL.
        if (deepURL.contains("exampleapp://webview"))
            webUrl = Uri.parse(deepURL).getQueryParameter("url");
        else if (deepURL.contains("app.example/webview?"))
            webUrl = deepURL.replace("www.app.example/webview?url=", "");
        else
            webUrl = "";
        intent.putExtra("web_url", webUrl);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void showPrivacyPolicy() {
        // The timestamp is in seconds, as in the other logEventAt calls in this class.
        EventTracker.getInstance()
                .logEventAt("Application Privacy Policy Popup", "Popup Shown", "popup_shown",
                        "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        // In this listener, onShow is the accept path that lets the presenter go on, and onHide is
        // the deny path that only logs and shows a long custom toast at the bottom.
        policyDialog = DialogUtil.showPrivacyPolicyDialog(this, new VisibilityListener() {
            @Override
            public void onShow() {
                EventTracker.getInstance().logEvent("Application Privacy Policy Popup", "Accept", "accept", "");
                presenter.acceptPrivacyPolicy();
            }

            @Override
            public void onHide() {
                EventTracker.getInstance().logEvent("Application Privacy Policy Popup", "Deny", "deny", "");
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.custom_toast,
                        findViewById(R.id.custom_toast_layout));

                TextView toast_text = layout.findViewById(R.id.toastText);
                toast_text.setText(getString(R.string.please_accept_privacy_policy_to_n_proceed_further));
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.setView(layout);
                toast.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 600 is the request code used when opening app settings from the education dialog; if
        // storage is still missing on return, the settings prompt is shown again, otherwise
        // language setup continues.
        if (requestCode == 600) {
            if (ShareUtils2.isStoragePermissionMissing(this))
                showPermissionEducation(true);
            else {
                checkLanguageSetupThenProceed();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the code in requestStoragePermission; a result is acted on only when it holds
        // exactly one permission and that permission is WRITE_EXTERNAL_STORAGE, and any other
        // result is ignored.
        if (requestCode == 3000) {
            clearSplashStart();
            if (permissions.length >= 1 && grantResults.length >= 1 && permissions.length == 1 && grantResults.length == 1
                    && permissions[0].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                boolean permissionResult = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                logPermissionResult(permissionResult);
                if (permissionResult) {
                    onStoragePermissionGranted();
                } else {
                    handlePermissionResult(permissions[0], grantResults[0]);
                }
            }
        }
    }

    @Override
    public void startAppLaunch() {
        launchTime = System.currentTimeMillis();
        EventTracker.getInstance().logEvent("Splash screen", "App Launch", "splash_launch", "");
        // Without mounted external storage, the launch stops here after an error toast and a
        // logged storage message.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (ShareUtils2.isStoragePermissionMissing(this)) {
                requestStoragePermission();
            } else {
                onStoragePermissionGranted();
            }
        } else {
            showSdCardError();
            EventTracker.getInstance()
                    .logEventAt("Splash screen", "App Launch SD Card Error",
                            "app_launch_sd_card_error",
                            AppUtils.getStorageErrorMessage(this),
                            System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        }
    }

    private void requestStoragePermission() {
        // Prebundled builds request nothing; other builds request write storage, filtered below to
        // permissions not yet granted.
        String[] permissions = AppPreferences.getInstance().isAppPrebundled()
                ? new String[]{}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

        ArrayList<String> permissionsToRequest = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(SplashActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }

        // Returns when there is nothing to request and no dialog, or when the dialog exists and is
        // showing; it goes on when something is missing and there is no dialog, or when a dialog
        // exists but is hidden.
        if (permissionsToRequest.size() <= 0 || permissionDialog != null) {
            if (permissionDialog == null || permissionDialog.isShowing()) {
                return;
            }
        }
        // Requests the permissions with code 3000, which onRequestPermissionsResult checks for.
        ActivityCompat.requestPermissions(SplashActivity.this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 3000);
        EventTracker.getInstance()
                .trackEvent("Android 6.0 permissions", "Storage Permission", "storage_permission", "view");
    }

    /**
     * Builds a full-screen, translucent, non-cancelable dialog whose only button either opens the
     * app's settings page or asks for the permission again.
     */
    private void showPermissionEducation(final boolean showApplicationSettings) {
        LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);

        permissionDialog = new Dialog(SplashActivity.this,
                android.R.style.Theme_Translucent_NoTitleBar);
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setCancelable(false);
        // All setup and the show call are inside this check, so without a window no dialog
        // appears.
        if (permissionDialog.getWindow() != null) {
            permissionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            permissionDialog.getWindow().setGravity(Gravity.CENTER);
            permissionDialog.getWindow().getAttributes().dimAmount = 0.4f;
            permissionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            permissionDialog.getWindow();

            permissionDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

            View view = inflater.inflate(R.layout.popup_permission_education, null);
            permissionDialog.setContentView(view);

            CustomButton confirm_button = (CustomButton) permissionDialog.findViewById(R.id.positiveButton);
            confirm_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                    if (showApplicationSettings) {
                        String packageName = getPackageName();
                        try {
                            // Opens the app's details page for result 600; if no activity handles
                            // it, the general application settings list opens instead, with the
                            // same code.
                            Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            settingsIntent.setData(Uri.parse("package:" + packageName));
                            startActivityForResult(settingsIntent, 600);
                        } catch (ActivityNotFoundException e) {
                            Intent intentOpenApplicationSettings = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivityForResult(intentOpenApplicationSettings, 600);
                        }
                    } else {
                        requestStoragePermission();
                    }
                }
            });
            // Showing is skipped while the activity is finishing, and any exception from show is
            // swallowed, so the user sees no dialog in that case.
            if (!isFinishing()) {
                try {
                    permissionDialog.show();
                } catch (Exception e) {
                }
            }
        }
    }

    private void showSdCardError() {
        ToastHelper.getInstance().show(R.string.text_sd_card_corrupt);
    }

    private void logPermissionResult(boolean permissionResult) {
        if (permissionResult) {
            EventTracker.getInstance()
                    .logEventAt("Android 6.0 permissions", "Storage Permission", "storage_permission", "allow",
                            System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        } else {
            EventTracker.getInstance()
                    .logEventAt("Android 6.0 permissions", "Storage Permission", "storage_permission", "deny",
                            System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        }
    }

    /**
     * A denial without a rationale flag (always the case before Android M) sends the user to
     * settings; with the flag set, only the storage permission gets the in-app retry dialog.
     */
    private void handlePermissionResult(String permission, int result) {
        if (result == PackageManager.PERMISSION_DENIED) {
            boolean showRequestPermission = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                showRequestPermission = shouldShowRequestPermissionRationale(permission);
            else
                showRequestPermission = false;

            if (!showRequestPermission) {
                showPermissionEducation(true);
            } else {
                String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                if (storagePermission.equals(permission)) {
                    showPermissionEducation(false);
                }
            }
        }
    }

    /**
     * The activity is attached to the presenter before language setup, matching the direct path in
     * onStart.
     */
    private void onStoragePermissionGranted() {
        Logger.log("SplashActivity","onPermissionsGranted");
        presenter.attachActivity(SplashActivity.this);
        checkLanguageSetupThenProceed();
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    /**
     * Marks the end of the splash: it logs millis since launchTime and then hands control to the
     * presenter.
     */
    private void logSplashTime() {
        EventTracker.getInstance().logEvent("Splash screen", "Splash Time", "splash_time", String.valueOf(System.currentTimeMillis() - launchTime));
        if (presenter != null)
            presenter.onSplashFinished();
    }

    /**
     * If the languages are already seeded, it goes straight to migration; otherwise it shows
     * progress and seeds on an io thread.
     */
    private void seedLanguagesIfNeeded() {
        if (LanguagePrefs.getInstance().isLanguageSeeded()) {
            seedLanguageLayouts();
            return;
        }

        showProgress();
        Single.fromCallable(SplashActivity::fetchAndSeedLanguages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List layoutsModels) {
                        onLanguagesSeeded(layoutsModels);
                    }

                    private void onLanguagesSeeded(List<LayoutsModel> layoutsModels) {
                        // The seeded flag is set only on success, so after an error the next
                        // launch tries seeding again.
                        LanguagePrefs.getInstance().setLanguageSeeded(true);
                        LanguagePrefs.getInstance().apply();
                        seedLanguageLayouts();
                        Logger.log("LanguageDBDebug", "seedDefaultLanguage:3");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, progress is hidden and the splash still finishes, with the
                        // seeded flag left unset.
                        e.printStackTrace();
                        hideProgress();
                        logSplashTime();
                    }
                });

    }

    /**
     * Reads and parses the bundled language JSON; it returns null when parsing yields nothing, the
     * language list is missing or empty, and otherwise returns the built layouts after saving
     * them.
     */
    private static List fetchAndSeedLanguages() {
        String languageJson = AppDataSeeder.readSeededLanguage(BobbleApp.getInstance().getAppContext());
        ApiLanguageSchema apiLanguageSchema = BobbleApp.getInstance().getGson().fromJson(languageJson, ApiLanguageSchema.class);
        if (apiLanguageSchema != null && apiLanguageSchema.getKeyboardLanguages() != null) {
            List<ApiKeyboardLanguages> apiKeyboardLanguagesList = apiLanguageSchema.getKeyboardLanguages();
            if (apiKeyboardLanguagesList.size() <= 0)
                return null;
            List<LayoutsModel> layoutsModels = new ArrayList<>();
            int index = 0;
            // First pass: copies each layout's transliteration URLs and checksums up to its
            // language, so with several layouts the last non-null value of each field wins.
            for (ApiKeyboardLanguages apiKeyboardLanguages : apiKeyboardLanguagesList) {
                List<ApiLanguageLayouts> apiLanguageLayoutsList = apiKeyboardLanguages.getLayouts();
                if (apiLanguageLayoutsList != null) {
                    for (ApiLanguageLayouts apiLayout : apiLanguageLayoutsList) {
                        if (apiLayout.getTransliterationMappingURL() != null) {
                            apiKeyboardLanguages.setTransliterationMappingURL(apiLayout.getTransliterationMappingURL());
                        }

                        if (apiLayout.getTransliterationRegexMappingURL() != null) {
                            apiKeyboardLanguages.setTransliterationRegexMappingURL(apiLayout.getTransliterationRegexMappingURL());
                        }

                        if (apiLayout.getTransliterationCharacterMappingURL() != null) {
                            apiKeyboardLanguages.setTransliterationCharacterMappingURL(apiLayout.getTransliterationCharacterMappingURL());
                        }

                        if (apiLayout.getTransliterationMappingFileChecksum() != null) {
                            apiKeyboardLanguages.setTransliterationMappingFileChecksum(apiLayout.getTransliterationMappingFileChecksum());
                        }

                        if (apiLayout.getTransliterationCharacterMappingFileChecksum() != null) {
                            apiKeyboardLanguages.setTransliterationCharacterMappingFileChecksum(apiLayout.getTransliterationCharacterMappingFileChecksum());
                        }
                        apiKeyboardLanguagesList.set(index, apiKeyboardLanguages);
                    }
                }

                index++;
            }

            // Each layout across all languages gets the next power of two: 1, 2, 4 and so on. As
            // an int, the 32nd layout gets Integer.MIN_VALUE and every later one gets 0.
            int layoutRightShift = 1;
            for (ApiKeyboardLanguages apiKeyboardLanguages : apiKeyboardLanguagesList) {
                List<ApiLanguageLayouts> apiLanguageLayoutsList = apiKeyboardLanguages.getLayouts();
                if (apiLanguageLayoutsList != null) {
                    for (ApiLanguageLayouts apiLayout : apiLanguageLayoutsList) {
                        LayoutsModel layout = LayoutsModel.fromLanguageLayout(apiLayout, apiKeyboardLanguages, layoutRightShift);
                        // Layouts of the default language start out marked as downloaded.
                        if (layout.getLanguageId() == LanguageUtils.getDefaultLanguageId()) {
                            layout.setDownloaded(true);
                        }
                        layoutRightShift = layoutRightShift * 2;
                        layoutsModels.add(layout);
                    }
                }
            }

            Logger.log("LanguageDBDebug", "seedDefaultLanguage:1:" + layoutsModels.size());
            // Saves the layouts and then reads back every stored layout, so the holder gets the
            // full stored set and not just the new list.
            LanguageRepository.getInstance().saveLayouts(layoutsModels);
            List<LayoutsModel> allLayouts = LanguageRepository.getInstance().getAllLayouts();

            // The second argument is false when the setting is enabled and true otherwise.
            if (ShareUtils2.isSettingEnabled()) {
                ActiveLanguagesHolder.getInstance().setLayouts(allLayouts, false);
            } else {
                ActiveLanguagesHolder.getInstance().setLayouts(allLayouts, true);
            }
            return layoutsModels;
        } else {
            return null;
        }
    }

    /**
     * Runs the dictionary migration once on an io thread; success sets the migrated flag, and both
     * success and error hide progress and finish the splash.
     */
    private void seedLanguageLayouts() {
        if (LanguagePrefs.getInstance().isLanguageMigrated()) {
            hideProgress();
            logSplashTime();
            return;
        }

        Single.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        DataMigration.updateLanguageDictionaries();
                        return true;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(Boolean isDone) {
                        onMigrationDone(isDone);
                    }

                    private void onMigrationDone(Boolean isDone) {
                        LanguagePrefs.getInstance().setLanguageMigrated(true);
                        LanguagePrefs.getInstance().apply();
                        hideProgress();
                        logSplashTime();
                        Logger.log("LanguageDBDebug", "seedDefaultLanguage:3");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        hideProgress();
                        logSplashTime();
                    }
                });

    }

    private void checkLanguageSetupThenProceed() {
        Logger.log("LanguageDBDebug", "seedDefaultLanguage");
        // Skips straight to finishing only when both the seeded flag and the migrated flag are
        // set; otherwise seeding and migration run as needed.
        if (!LanguagePrefs.getInstance().isLanguageSeeded() || !LanguagePrefs.getInstance().isLanguageMigrated()) {
            seedLanguagesIfNeeded();
        } else {
            logSplashTime();
        }
    }

    // ===== Load Time: start when activity starts =====
    private void markSplashStart() {
        if (splashStartTime == 0) {
            splashStartTime = System.currentTimeMillis();
        }
    }

    // ===== Load Time: clear if permission callback onRequestPermissionsResult came =====
    private void clearSplashStart() {
        if (splashStartTime != 0) {
            splashStartTime = 0;
        }
    }

    // ===== Load Time: log when onStop arrives (if it hasn't been cleared) =====
    private void logSplashLoadTime() {
        if (splashStartTime != 0) {
            // Elapsed millis since markSplashStart; a start at 1000 and a stop at 3500 log 2500.
            long loadTime = System.currentTimeMillis() - splashStartTime;
            Logger.log("NON_USER_INITIATED_LOG", "Splash load time: " + loadTime);
            EventTracker.getInstance()
                    .logEventAt("Non user initiated log", "Splash loading time", "splash_loading_time",
                            String.valueOf(loadTime), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            // Reset so that a later onStop without a new start logs nothing.
            splashStartTime = 0;
        }
    }

}
