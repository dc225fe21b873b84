/*
 * Runs the keyboard-themes tab. It fetches theme categories over HTTP, puts a locally stored "my
 * themes" category in front of them, and shows the result as a vertical list of category rows,
 * each holding a nested grid of theme tiles. The first tile of that category opens an image picker
 * for custom themes. Tapping any other tile applies its theme, downloading image themes first, and
 * moves it to index 1 of the first category; a preview text field then raises the keyboard. The
 * static themeCategories list is shared by the fragment and both inner adapters. Visible banners
 * and tiles are collected into four collections while the list scrolls, and flushImpressions sends
 * and clears them. While the keyboard is not yet enabled or selected, a two-step education panel
 * polls the input-method state with Handlers until the user finishes.
 */
package com.quadarix.bobbleapp.fragment;

import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.androidnetworking.interfaces.DownloadListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.CustomThemeActivity;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.nativead.AdLoadListener;
import com.quadarix.bobbleapp.nativead.AdManager;
import com.quadarix.bobbleapp.nativead.BannerAdViewHolder;
import com.quadarix.bobbleapp.nativead.BannerBobbleAdViewHolder;
import com.quadarix.bobbleapp.nativead.PlaceholderAdViewHolder;
import com.quadarix.bobbleapp.nativead.ResourceReadyListener;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.api.ApiThemeResponse;
import com.quadarix.bobbleapp.callbacks.ConfirmListener;
import com.quadarix.bobbleapp.callbacks.ThemeCallback;
import com.quadarix.bobbleapp.callbacks.ThemesLoadedListener;
import com.quadarix.bobbleapp.custom.CustomBindedEditText;
import com.quadarix.bobbleapp.custom.CustomGridLayoutManager;
import com.quadarix.bobblesdk.core.views.CommonEmptyRecyclerView;
import com.quadarix.bobbleapp.analytics2.ThemeHolder;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.model.EventModels;
import com.quadarix.bobbleapp.model.ImpressionTracker;
import com.quadarix.bobbleapp.model.SelectionPromptDetails;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.network.ErrorResponseParseUtil;
import com.quadarix.bobbleapp.network.ThemeDownloader;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.CricketPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.prefs.StateMachinePrefs;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.util.AnalyticsParams;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.Constant;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.InputMethodUtils;
import com.quadarix.bobbleapp.util.KeyboardPrefs;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.NotificationUtils;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.ThemeImageRequests;
import com.quadarix.bobbleapp.util.ToastHelper;
import com.quadarix.bobbleapp.views.SelectionPromptView;
import com.quadarix.bobbleapp.views.viewHolders.ItemViewHolder;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two listener interfaces provide collapseKeyboardPanel, onConfirm and onDismiss. The custom
 * edit text is given this fragment as its listener in onCreateView.
 */
public class ThemeFragment extends Fragment implements CustomBindedEditText.EditTextListener, ConfirmListener {

    /**
     * Also used as the AndroidNetworking request tag for both GET calls made here.
     */
    public static final String logTag = "ThemeFragment";

    /**
     * Public and static, so any class can set it. A value of 1 makes showThemeNotification display
     * the new-theme card; 0 (defaultState) means no card. onResume also reads it to choose between
     * fully collapsing the keyboard panel and only hiding its container.
     */
    public static int notificationState = 0;
    /**
     * Shared by every instance of the fragment. buildThemeList replaces it, and both inner
     * adapters read and change it. After a build, entry 0 is the my-themes category with id -1,
     * and a banner placeholder may be appended at the end when a banner ad starts loading.
     */
    private static List<ApiThemeResponse> themeCategories = new ArrayList<>();
    /**
     * Fetched once at construction and used only by the two toggle listeners. The theme-change
     * paths fetch the instance again and null-check it.
     */
    final KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
    private final int defaultState = 0;
    /**
     * Banner impression trackers keyed by category id. An entry is added when that category's
     * banner image finishes loading, and flushImpressions empties the map.
     */
    private final HashMap<Integer, List<ImpressionTracker>> categoryImpressionTrackers;
    /**
     * Categories whose banner image actually loaded, keyed by id. flushImpressions sends one
     * banner-displayed feature event per key, then clears the map.
     */
    private final HashMap<Integer, ApiThemeResponse> categoryResponses;
    /**
     * Tile impression trackers keyed by the Theme object itself, filled by
     * ThemeSectionAdapter.trackImpressions for tiles found on screen.
     */
    private final HashMap<Theme, List<ImpressionTracker>> themeImpressionTrackers;
    /**
     * Themes whose tile was seen on screen since the last flush. They are reported in batches of
     * at most 10 per event.
     */
    private final HashSet<Theme> previewedThemes;
    private Context context;
    private RecyclerView themesRecyclerView;
    public LinearLayout fabCard;
    /**
     * Main-looper handlers that drive the two education pollers. setupKeyboardEducation clears and
     * recreates them on every call, and onDestroy clears their queues.
     */
    private Handler enabledPollHandler;
    private Handler selectedPollHandler;
    private Runnable keyboardEnabledPoller;
    private Runnable keyboardSelectedPoller;
    RelativeLayout keyboardEducationLayout;
    /**
     * Buttons for the two education steps. Their look and enabled state are set by
     * showStepOneState and showStepTwoState.
     */
    private Button enableStep1Button, enableStep2Button;
    private RelativeLayout progressContainer;
    private ConstraintLayout keyboardContainer;
    private AppPreferences2 appSettings;
    /**
     * Returned by the latest-camera-image lookup in onCreateView. onPause cancels operation token
     * 1 on it.
     */
    private AsyncQueryHandler queryHandler;
    /**
     * Stops fetchThemeList from starting a second request while one runs. It is cleared on success
     * before parsing, in the parse catch block and in onError.
     */
    private boolean themesFetchInProgress = false;
    /**
     * Tints for banner and tile placeholders, shuffled once in onCreateView. The list stays empty
     * if the resource array cannot be read.
     */
    private List<Integer> placeholderColors = new ArrayList<>();
    /**
     * Created lazily by getThemeListListener and set back to null after it has handled one batch,
     * so the next lookup gets a fresh listener.
     */
    private ThemesLoadedListener themeListListener;
    /**
     * Set when the string event "themes" arrives. Until then showBannerAd returns at once.
     */
    private boolean themesTabOpened = false;
    private RelativeLayout rootLayout;
    /**
     * The theme the new-theme card's Apply button will apply. It is filled by fetchThemeDetails,
     * or by the custom-image branch of the Apply handler itself.
     */
    private Theme selectedTheme;
    /**
     * Non-null while the new-theme card is inflated. showThemeNotification inflates only when it
     * is null, and both card buttons set it back to null.
     */
    private ViewStub newThemeStub;
    private View newThemeView;
    private TextView themeNameView;
    private SimpleDraweeView themePreviewView;
    private CustomBindedEditText editText;
    private SelectionPromptView selectionPromptView;
    /**
     * Half the height of one theme item, in pixels. Accumulated vertical scrolling of at least
     * this much triggers an impression pass.
     */
    private int scrollThreshold;
    /**
     * Set by onDismiss. onPause and onConfirm flush only while it is true, and nothing in this
     * class sets it back to false.
     */
    private boolean impressionsPending;

    public ThemeFragment() {
        categoryImpressionTrackers = new HashMap<>();
        categoryResponses = new HashMap<>();
        themeImpressionTrackers = new HashMap<>();
        previewedThemes = new HashSet<>();
    }

    public ConstraintLayout getKeyboardContainer() {
        return keyboardContainer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests one theme's details as JSON, sending the device parameters as query parameters. On
     * response it deserializes the "theme" object with Gson into selectedTheme. If the new-theme
     * card is inflated, it also fills the card's name and preview.
     */
    public void fetchThemeDetails(String url) {
        HashMap<String, String> params = new HashMap<>();
        AnalyticsParams.putDeviceParams(context, params);
        com.androidnetworking.AndroidNetworking.get(url)
                .setTag(logTag)
                .addQueryParameter(params)
                .setPriority(com.androidnetworking.common.Priority.MEDIUM)
                .build()
                .getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // JSONObject.get throws when the key is absent, so a response without
                            // "theme" goes to the catch block rather than failing this test.
                            if (response.get("theme") != null) {
                                selectedTheme = BobbleApp.getInstance()
                                        .getGson()
                                        .fromJson(response.getJSONObject("theme").toString(), new com.google.gson.reflect.TypeToken<Theme>() {
                                        }.getType());
                                if (selectedTheme != null) {
                                    if (themePreviewView != null) {
                                        themeNameView.setText(selectedTheme.getThemeName());
                                        // Image themes load their background image URI into the
                                        // preview; color themes paint it with the parsed
                                        // background colour; any other type leaves it unchanged.
                                        // An unparseable colour string throws, and the catch below
                                        // logs it.
                                        if (selectedTheme.getThemeType().equals("image")) {
                                            themePreviewView.setImageURI(Uri.parse(selectedTheme.getThemeBackgroundImage()));
                                        } else if (selectedTheme.getThemeType().equals("color")) {
                                            themePreviewView.setBackgroundColor(
                                                    Color.parseColor(selectedTheme.getKeyboardBackgroundColor()));
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.log("getThemesList", "error");
                        }
                    }

                    @Override
                    public void onError(com.androidnetworking.error.ANError errorResponse) {
                        Logger.log("getting error while fetching the new notification theme");
                    }
                });
    }

    /**
     * Listener callback from the edit text. onResume and onPause also call it directly, so it must
     * work whenever the view exists.
     */
    @Override
    public void collapseKeyboardPanel() {
        hideKeyboard(editText);
    }


    /**
     * Shows a card announcing a new theme, but only while notificationState is 1 and no card is
     * already inflated. The card comes from a ViewStub and hides the floating try-theme button
     * while it is up. A non-zero themeId fetches that theme's details; otherwise a non-empty
     * imagePath previews a local image that Apply can turn into a custom theme.
     */
    public void showThemeNotification(int themeId, final String imagePath) {

        if (notificationState == 1) {
            // Fresco is initialised before the card's SimpleDraweeView receives any image.
            Fresco.initialize(context);
            if (newThemeStub == null) {
                // The stub is looked up through rootLayout, so this must run after onCreateView
                // has assigned it.
                newThemeStub = rootLayout.findViewById(R.id.new_theme_addition);
                newThemeView = newThemeStub.inflate();
                fabCard.setVisibility(View.GONE);

                themeNameView = newThemeView.findViewById(R.id.theme_text);
                themePreviewView = newThemeView.findViewById(R.id.keyboard_theme_preview);
                Button apply = newThemeView.findViewById(R.id.button_apply);
                ImageView closeButton = newThemeView.findViewById(R.id.theme_notification_close);

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing removes the card from the root, clears both references, resets
                        // notificationState to 0, shows the floating button again and logs the
                        // tap.
                        rootLayout.removeView(newThemeView);
                        {
                            newThemeStub = null;
                            newThemeView = null;
                        }
                        notificationState = 0;
                        fabCard.setVisibility(View.VISIBLE);
                        EventTracker.getInstance()
                                .logEvent("Themes tab home screen",
                                        "theme notification close button tapped",
                                        "theme_notification_close_button_tapped",
                                        "", System.currentTimeMillis()/1000, AppConstants2.Count.THREE);
                    }
                });
                // themeId takes priority over imagePath. With neither, the card shows only its
                // static layout, and Apply does nothing unless selectedTheme was set earlier.
                if (themeId != 0) {
                    String url = "https://api.keyboard.example/v4/bobbleKeyboardThemes/" + String.valueOf(
                            themeId) + "/details";
                    fetchThemeDetails(url);
                } else if (StringUtils2.hasText(imagePath)) {
                    Uri file = Uri.fromFile(new File(imagePath));
                    themePreviewView.setImageURI(file);
                }
                // Apply first turns a local image into a saved custom theme when imagePath is set,
                // then applies whatever selectedTheme holds. If selectedTheme is still null, for
                // example because the detail request has not answered yet, the tap changes nothing
                // and the card stays.
                apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (StringUtils2.hasText(imagePath)) {
                            // Stores the image path, marks a custom image as applied and blanks
                            // the custom colour preference before the theme object is built.
                            appSettings.customThemeImagePath().put(imagePath);
                            appSettings.customThemeImageApplied().put(true);
                            appSettings.customThemeColor().put("");
                            // The custom theme is cloned from the defaultThemeProperties JSON that
                            // fetchThemeList stores. If that preference is empty, Gson returns
                            // null and no custom theme is made.
                            Theme customBackground = BobbleApp.getInstance()
                                    .getGson()
                                    .fromJson(appSettings.defaultThemeProperties().get(), Theme.class);
                            if (customBackground != null) {
                                customBackground.setStoredThemeBackgroundImage(imagePath);
                                // Custom ids come from a counter that is decremented and written
                                // back on each creation. Example: a counter of 10 gives this theme
                                // id 9 and leaves the counter at 9, so the next custom theme gets
                                // 8.
                                customBackground.setThemeId((int) appSettings.customThemeIdCounter().get() - 1);
                                appSettings.customThemeIdCounter().put(customBackground.getThemeId());
                                customBackground.setThemePreviewImage(imagePath);
                                customBackground.setThemeType("image");
                                customBackground.setThemeName("customTheme");
                                ShareUtils2.saveThemeToList(customBackground, appSettings);
                                selectedTheme = customBackground;
                            }
                        }

                        if (selectedTheme != null) {
                            // The current keyboard theme's feature subscriptions are dropped
                            // before the new theme is stored as selected.
                            CurrentKeyboardTheme.getInstance()
                                    .getCurrentTheme()
                                    .unsubscribeToAllFeatureSubscriptions();
                            final Theme applied = selectedTheme;
                            appSettings.selectedThemeId().put(applied.getThemeId());

                            EventTracker.getInstance()
                                    .logEvent(
                                            "Themes tab home screen",
                                            "theme notification apply button tapped",
                                            "theme_notification_apply_button_tapped",
                                            applied != null ? applied.getThemeName() : "",
                                            System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                            if (themesRecyclerView.getAdapter() != null) {
                                final ThemeCategoryAdapter adapter = (ThemeCategoryAdapter) themesRecyclerView.getAdapter();
                                // indexOfTheme returns -1 when the theme is not yet in the
                                // my-themes category. New themes are added at index 1, right after
                                // the add-custom-theme tile at index 0; themes already present are
                                // moved to index 1.
                                if (adapter.indexOfTheme(applied) == -1) {
                                    // Image themes need their assets downloaded first.
                                    // onThemeDownloaded saves, applies and previews the theme
                                    // before this listener inserts it into the list.
                                    if (applied.getThemeType().equalsIgnoreCase("image")) {
                                        HashMap<String, String> requestMap = ThemeImageRequests.buildRequestParams(applied);
                                        downloadTheme(applied, requestMap, new DownloadListener() {
                                            @Override
                                            public void onDownloadComplete() {

                                                if (adapter != null) {
                                                    adapter.replaceTheme(applied, -1, 1);
                                                    adapter.notifyDataSetChanged();
                                                }

                                            }

                                            @Override
                                            public void onError(com.androidnetworking.error.ANError error) {

                                            }
                                        });
                                    } else {
                                        // Non-image themes are saved to the stored list and
                                        // applied at once, with no download.
                                        ShareUtils2.saveThemeToList(applied, appSettings);
                                        CurrentKeyboardTheme.getInstance()
                                                .applyTheme(context, applied.getThemeId());
                                        adapter.replaceTheme(applied, -1, 1);
                                        EventTracker.getInstance()
                                                .logEvent(
                                                        "Themes tab home screen",
                                                        "Theme selected",
                                                        "theme_selected",
                                                        applied != null ? applied.getThemeName() : "",
                                                        System.currentTimeMillis() / 1000,
                                                        AppConstants2.Count.THREE);
                                        final KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
                                        if (switcher != null) {
                                            switcher.updateOnThemeChange();
                                            showThemePreviewPrompt(editText, applied);
                                        }
                                        themesRecyclerView.getAdapter().notifyDataSetChanged();
                                    }

                                } else {
                                    // The theme is already listed, so it is applied and its entry
                                    // is moved from the found index to index 1.
                                    CurrentKeyboardTheme.getInstance()
                                            .applyTheme(context, applied.getThemeId());
                                    adapter.replaceTheme(applied, adapter.indexOfTheme(applied), 1);
                                    final KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
                                    EventTracker.getInstance()
                                            .logEvent(
                                                    "Themes tab home screen",
                                                    "Theme selected",
                                                    "theme_selected",
                                                    applied != null ? applied.getThemeName() : "",
                                                    System.currentTimeMillis() / 1000,
                                                    AppConstants2.Count.THREE);
                                    if (switcher != null) {
                                        switcher.updateOnThemeChange();
                                        showThemePreviewPrompt(editText, applied);
                                    }
                                    themesRecyclerView.getAdapter().notifyDataSetChanged();
                                }
                            }

                            // Runs right after the branch above, so for image themes the card
                            // closes while the download is still in flight, not when it finishes.
                            notificationState = defaultState;
                            fabCard.setVisibility(View.VISIBLE);
                            rootLayout.removeView(newThemeView);
                            {
                                newThemeStub = null;
                                newThemeView = null;
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * Inflates the tab and wires up the preview controls and the two keyboard toggles. It then
     * seeds the placeholder colours, starts the theme fetch and may start the latest-camera-image
     * lookup. Last, it shows any pending new-theme card using MainActivity's static themeId and
     * latestImagePath.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_theme, container, false);

        // Example: a theme_item_height of 300 px gives a scroll threshold of 150 px.
        scrollThreshold = (int) (getActivity()
                .getResources()
                .getDimension(R.dimen.theme_item_height) / 2);
        // context is the hosting activity. Network parameters, string lookups and the
        // InputMethodManager calls all rely on it, so none of those may run before this
        // assignment.
        context = getActivity();

        themesRecyclerView = view.findViewById(R.id.keyboard_themes_recycler_view_fragment);
        final SwitchCompat keyBorderToggle = view.findViewById(R.id.keyBordertoggle);
        final SwitchCompat accentToggle = view.findViewById(R.id.accentedCharcterToggle);
        editText = view.findViewById(R.id.editText);
        editText.setOnViewListener(this);
        progressContainer = view.findViewById(R.id.progressLayout);
        keyboardContainer = view.findViewById(R.id.KeyboardContainer);
        selectionPromptView = view.findViewById(R.id.selection_prompt_view);
        // A tap on the overlay frame collapses the preview keyboard panel.
        view.findViewById(R.id.overlay_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(editText);
            }
        });
        fabCard = view.findViewById(R.id.fab_card);
        // The floating button previews the theme now in use. showThemePreviewPrompt hides the
        // button, focuses the edit text and shows the keyboard container.
        view.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("keyboardThemesView", themesRecyclerView.toString());
                EventTracker.getInstance()
                        .logEvent("Themes tab home screen",
                                "Try theme float button tapped",
                                "try_theme_float_button_tapped",
                                "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                // The same input type is set before every preview call in this class.
                editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                showThemePreviewPrompt(editText, CurrentKeyboardTheme.getInstance().getCurrentTheme());
            }
        });
        view.findViewById(R.id.collapse_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(editText);
                EventTracker.getInstance()
                        .logEvent("Themes tab home screen",
                                "collapse button tapped",
                                "collapse_button_tapped",
                                "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            }
        });

        appSettings = BobbleApp.getInstance()
                .getSettings();
        // The toggles start from the stored KeyboardPrefs values. Their listeners are attached
        // only after setChecked, so this initial setting logs no event and writes no preference.
        keyBorderToggle.setChecked(KeyboardPrefs.getBoolean("keyBorderEnabled"));
        accentToggle.setChecked(KeyboardPrefs.getBoolean("topKeyEnabled"));

        keyBorderToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The logged value reads the switch, which already equals isChecked inside this
                // callback.
                EventTracker.getInstance()
                        .logEvent("Themes tab home screen",
                                "Key border",
                                "key_border",
                                String.valueOf(keyBorderToggle.isChecked()),
                                System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                // The value is written and committed with KeyboardPrefs.apply() before the
                // keyboard switcher is told about the change.
                KeyboardPrefs.putBoolean("keyBorderEnabled", isChecked, false);
                KeyboardPrefs.apply();
                keyboardSwitcher.updateOnKeyBorderChange();
            }
        });

        accentToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventTracker.getInstance()
                        .logEvent("Themes tab home screen",
                                "Key Accented",
                                "key_accented",
                                String.valueOf(isChecked),
                                System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                KeyboardPrefs.putBoolean("topKeyEnabled", isChecked, false);
                KeyboardPrefs.apply();
                keyboardSwitcher.updateOnAccentedCharacterChange(isChecked);
            }
        });
        // If reading the colour array fails, the list stays empty. The shuffle then does nothing,
        // and tile binding skips the placeholder tint.
        try {
            placeholderColors =
                    ShareUtils2.toIntegerList(context.getResources()
                            .getIntArray(R.array.bobble_core_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shuffled once per view creation. Tiles then pick colour position % size, and banners
        // pick a random index.
        Collections.shuffle(placeholderColors);

        // Starts the network fetch. onResume calls it again, but the in-progress flag stops a
        // second request while the first is still running.
        fetchThemeList();

        final RelativeLayout layout = view.findViewById(R.id.activity_keyboard_themes);
        // Estimates the soft keyboard's height from the visible window frame, and sets the two
        // toggles' enabled state from InputMethodUtils.isKeyboardSelected whenever that height
        // exceeds 100 px. Example: a 2000 px root view with a 1200 px visible frame gives 800,
        // which is above the cutoff. With no keyboard raised the value stays small and the toggles
        // keep their last state.
        layout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        layout.getWindowVisibleDisplayFrame(r);
                        int screenHeight = layout.getRootView()
                                .getHeight();
                        // r.bottom is the position above soft keypad or device button.
                        // if keypad is shown, the r.bottom is smaller than that before.
                        int keypadHeight = screenHeight - (r.bottom - r.top);
                        if (keypadHeight > 100) {
                            if (InputMethodUtils.isKeyboardSelected(context)) {

                                keyBorderToggle.setEnabled(true);
                                accentToggle.setEnabled(true);
                            } else {
                                keyBorderToggle.setEnabled(false);
                                accentToggle.setEnabled(false);
                            }
                        }
                    }
                });
        // The latest camera image is looked up only until the latestImageChecked preference is
        // set. Results arrive through getThemeListListener.
        if (!(boolean) appSettings.latestImageChecked()
                .get()) {
            queryHandler = ShareUtils2.loadLatestCameraUriOrNull(getActivity(), getThemeListListener(), "Themes tab home screen");
        }

        keyboardEducationLayout = view.findViewById(R.id.keyboardLayout);
        enableStep1Button = view.findViewById(R.id.enable_step_1);
        enableStep2Button = view.findViewById(R.id.enable_step_2);
        // The inflated root is a RelativeLayout. showThemeNotification finds the stub through it
        // and later removes the card from it.
        rootLayout = (RelativeLayout) view;
        // Must come after rootLayout and fabCard are assigned, because the card code uses both.
        showThemeNotification(MainActivity.themeId, MainActivity.latestImagePath);

        return view;
    }

    /**
     * Returns a cached listener that merges newly found themes into the my-themes category on the
     * UI thread. For each theme, the index is the category's current size, so new themes are
     * appended in turn: with 5 existing themes, two new ones go to 5 and then 6. replaceTheme
     * returns true only for a theme that was absent, and only then is the theme also inserted into
     * the saved preference list at that index.
     */
    public ThemesLoadedListener getThemeListListener() {
        if (themeListListener == null) {
            themeListListener = new ThemesLoadedListener() {
                @Override
                public void onThemesLoaded(final List<Theme> themes) {
                    // With no activity the fragment is detached, and the loaded themes are
                    // dropped.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (themesRecyclerView != null &&
                                        themesRecyclerView.getAdapter() != null && themesRecyclerView.getAdapter() instanceof ThemeCategoryAdapter) {
                                    for (int i = 0; i < themes.size(); i++) {
                                        int index = themeCategories.get(0).themes.size();
                                        if (((ThemeCategoryAdapter) themesRecyclerView.getAdapter()).replaceTheme(themes.get(i), index)) {
                                            themesRecyclerView.getAdapter().notifyDataSetChanged();
                                            ShareUtils2.insertThemeAt(themes.get(i), appSettings, index);
                                        }
                                    }

                                }
                                // Cleared after the batch so the next getThemeListListener call
                                // creates a new listener.
                                themeListListener = null;
                            }
                        });
                    }
                }
            };
        }
        return themeListListener;
    }

    /**
     * Flushes collected impressions, but only once onDismiss has marked them pending.
     */
    @Override
    public void onConfirm() {
        if (impressionsPending) {
            flushImpressions();
        }
    }

    /**
     * First captures the tiles now on screen. It then sends one banner-displayed feature event per
     * loaded category, theme-preview events in chunks, and the third-party impression trackers.
     * Finally it empties all four collections so the next flush starts fresh. Example: 23
     * previewed themes produce three events carrying 10, 10 and 3 themes.
     */
    private void flushImpressions() {
        trackVisibleImpressions();
        for (Integer categoryId : categoryResponses.keySet()) {
            JSONObject meta = new JSONObject();
            try {
                // If put throws, the partly filled meta object is still logged below.
                meta.put("theme_category_id", categoryId);
                ApiThemeResponse response = categoryResponses.get(categoryId);
                if (response != null) {
                    meta.put("brand_campaign_id", response.brandCampaignId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventTracker.getInstance()
                    .logFeatureEvent("Themes tab home screen",
                            "feature",
                            "kb_theme_category_banner_displayed",
                            meta.toString());
        }
        try {
            JSONObject meta = new JSONObject();
            JSONArray themes = new JSONArray();
            for (Theme theme : previewedThemes) {
                JSONObject themeJSON = new JSONObject();
                themeJSON.put("theme_id", theme.getThemeId());
                themeJSON.put("brand_campaign_id", theme.brandCampaignId);
                themeJSON.put("theme_category_id", theme.categoryId);
                themes.put(themeJSON);
                // When a batch reaches 10 themes it is sent, and fresh meta and array objects are
                // started for the rest.
                if (themes.length() >= 10) {
                    meta.put("themes", themes);
                    EventTracker.getInstance()
                            .logFeatureEvent("Themes tab home screen",
                                    "feature",
                                    "kb_theme_preview_displayed",
                                    meta.toString());
                    meta = new JSONObject();
                    themes = new JSONArray();
                }
            }
            // Sends the final partial batch. When the count is an exact multiple of 10 nothing is
            // left, and no extra event is sent.
            if (themes.length() > 0) {
                meta.put("themes", themes);
                EventTracker.getInstance()
                        .logFeatureEvent("Themes tab home screen",
                                "feature",
                                "kb_theme_preview_displayed",
                                meta.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each tracker list is logged with a null second argument. Because the maps are keyed by
        // category id and by Theme, each key's list is logged once per flush.
        for (List<ImpressionTracker> trackers : categoryImpressionTrackers.values()) {
            ImpressionTracker.logMultiple(trackers, null);
        }
        for (List<ImpressionTracker> trackers : themeImpressionTrackers.values()) {
            ImpressionTracker.logMultiple(trackers, null);
        }
        // Cleared only after everything has been logged, so a flush reports each collected item
        // once.
        categoryResponses.clear();
        previewedThemes.clear();
        categoryImpressionTrackers.clear();
        themeImpressionTrackers.clear();
    }

    /**
     * Only marks impressions as pending; the actual flush happens in onConfirm or onPause.
     */
    @Override
    public void onDismiss() {
        impressionsPending = true;
    }

    /**
     * Reads the stored selected id and passes it through CurrentKeyboardTheme.resolveThemeId. Tile
     * check marks, the themeChanged test and the delete fallback all compare against this resolved
     * value.
     */
    private int getSelectedThemeId() {
        int themeId = appSettings.selectedThemeId()
                .get();
        themeId = CurrentKeyboardTheme.resolveThemeId(context, themeId);
        return themeId;
    }

    /**
     * Sends a feature event with the theme id, the category id passed in and the theme's brand
     * campaign id. If building the JSON fails, the keys added so far are still logged.
     */
    private void logThemeSelection(int categoryId, Theme theme) {
        final JSONObject meta = new JSONObject();
        try {
            meta.put("theme_id", theme.getThemeId());
            meta.put("theme_category_id", categoryId);
            meta.put("brand_campaign_id", theme.brandCampaignId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventTracker.getInstance()
                .logFeatureEvent("Themes tab home screen",
                        "feature",
                        "kb_theme_selected",
                        meta.toString());
    }


    /**
     * Downloads a theme's assets through ThemeDownloader and hands the result to onThemeDownloaded
     * or onThemeDownloadFailed. Without storage permission it opens the permission screen and
     * returns without calling the listener, so a caller's progress overlay or list update then
     * never happens.
     */
    public void downloadTheme(final Theme theme,
                              final Map<String, String> metadata,
                              final DownloadListener callback) {

        if (!ShareUtils2.isStorageAllowed(context)) {
            ShareUtils2.launchStoragePermissionActivity(context);
            return;
        }
        // The external share folder is created before the download starts, as the tap handler also
        // does for image themes.
        ShareUtils2.createShareFolder("external", context);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("themeId", String.valueOf(theme.getThemeId()));
            jsonObject.put("themeName", theme.getThemeName());
            // A failure while building the start event only skips that event; the download still
            // starts.
            EventTracker.getInstance()
                    .logEvent(
                            "Themes tab home screen",
                            "Theme download started",
                            "theme_download_started",
                            jsonObject.toString(),
                            System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        ThemeDownloader.getInstance()
                .downloadTheme(theme, metadata, new ThemeCallback() {
                    @Override
                    public void onThemeDownloaded(Theme theme) {

                        ThemeFragment.this.onThemeDownloaded(theme, callback);
                    }

                    @Override
                    public void onThemeError(Theme theme, com.androidnetworking.error.ANError error) {

                        onThemeDownloadFailed(theme, error, callback);
                    }
                });
    }

    /**
     * Sets the themeChanged flag, saves the theme into the stored list and applies it. If the
     * keyboard switcher exists, it also refreshes the keyboard and opens the preview. The listener
     * gets onDownloadComplete only after all of that. Any exception instead produces onError with
     * a null error, so listeners must accept null.
     */
    private void onThemeDownloaded(final Theme theme, DownloadListener callback) {
        try {
            appSettings.themeChanged()
                    .put(true);
            ShareUtils2.saveThemeToList(theme, appSettings);
            CurrentKeyboardTheme.getInstance()
                    .applyTheme(context, theme.getThemeId());
            EventTracker.getInstance()
                    .logEvent(
                            "Themes tab home screen",
                            "Theme selected",
                            "theme_selected",
                            theme != null ? theme.getThemeName() : "",
                            System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            final KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
            if (switcher != null) {
                switcher.updateOnThemeChange();
                editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                showThemePreviewPrompt(editText, theme);
            }
            if (callback != null) {
                callback.onDownloadComplete();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            if (callback != null) {
                callback.onError(null);
            }
        }

    }

    /**
     * Logs the theme and the error body, shows the network-failure toast, logs the parsed error
     * and then notifies the listener. A failure while building the event JSON only skips that
     * event; the toast and listener still run.
     */
    private void onThemeDownloadFailed(final Theme theme, com.androidnetworking.error.ANError error, DownloadListener callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("themeId", String.valueOf(theme.getThemeId()));
            jsonObject.put("themeName", theme.getThemeName());
            jsonObject.put("failureReson",error.getErrorBody());
            EventTracker.getInstance()
                    .logEvent(
                            "Themes tab home screen",
                            "Theme download failed",
                            "theme_download_failed",
                            jsonObject.toString(),
                            System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        ToastHelper.getInstance()
                .show(R.string.sorry_couldnt_download_the_theme_due_to_Internet_issue);
        ErrorResponseParseUtil.logError(error, "getThemesBackground");
        if (callback != null) {
            callback.onError(error);
        }
    }

    /**
     * When the keyboard is not selected, shows the two-step education panel; otherwise it only
     * reveals the floating button. Two pollers are prepared: one waits for the keyboard to be
     * selected and then hides the panel; the other waits for the keyboard service to appear among
     * the enabled input methods and then restarts MainActivity on the themes tab. Step 1 opens the
     * system input-method settings and starts the second poller; step 2 shows the input-method
     * picker.
     */
    private void setupKeyboardEducation() {
        boolean isKeyboardEnabled = InputMethodUtils.isKeyboardSelected(context);
        if (!isKeyboardEnabled) {
            fabCard.setVisibility(View.GONE);
            EventTracker.getInstance()
                    .logEvent("Gif screen",
                            "landed on keyboard education",
                            "landed_on_keyboard_education",
                            "",
                            System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
            keyboardEducationLayout.setVisibility(View.VISIBLE);
            // Callbacks queued by an earlier onResume are removed before the handlers are
            // replaced, so old pollers stop instead of running alongside the new ones.
            if (enabledPollHandler != null)
                enabledPollHandler.removeCallbacksAndMessages(null);
            if (selectedPollHandler != null)
                selectedPollHandler.removeCallbacksAndMessages(null);
            enabledPollHandler = new Handler();
            selectedPollHandler = new Handler();

            // Reposts itself every 300 ms until isKeyboardSelected reports true. It then hides the
            // education panel, shows the theme list and logs the selection once.
            keyboardEnabledPoller = new Runnable() {
                @Override
                public void run() {
                    boolean isKeyboardEnabled = false;

                    try {
                        //check is keyboard is enable
                        if (InputMethodUtils.isKeyboardSelected(context)) {
                            showThemeList();
                            isKeyboardEnabled = true;
                        }
                    } finally {
                        if (!isKeyboardEnabled) {
                            enabledPollHandler.postDelayed(this, 300L);
                        } else {
                            EventTracker.getInstance()
                                    .logEvent("Gif screen keyboard education",
                                            "Keyboard Selected",
                                            "keyboard_selected",
                                            "",
                                            System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
                            enabledPollHandler.removeCallbacks(keyboardEnabledPoller);
                        }
                    }
                }

            };

            // Reposts itself every 100 ms until an enabled input method has the keyboard's service
            // name. It then finishes the activity and starts MainActivity with landing=themes in a
            // new, cleared task. While the fragment is detached the list stays null and polling
            // continues.
            keyboardSelectedPoller = new Runnable() {
                @Override
                public void run() {
                    boolean isKeyboardActive = false;
                    List<InputMethodInfo> imList = null;
                    try {
                        if (isFragmentAttached()) {
                            imList = ShareUtils2.getEnabledInputMethods(context.getApplicationContext());
                        }
                        if (imList != null) {

                            for (InputMethodInfo imInfo : imList) {

                                if (imInfo.getServiceName()
                                        .equalsIgnoreCase("com.quadarix.bobbleapp.services.BobbleKeyboard")) {
                                    isKeyboardActive = true;
                                }
                            }
                        }
                    } finally {
                        if (!isKeyboardActive) {
                            selectedPollHandler.postDelayed(this, 100L);
                        } else {
                            selectedPollHandler.removeCallbacks(keyboardSelectedPoller);
                            if (getActivity() != null) {
                                getActivity().finish();
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("landing", "themes");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                EventTracker.getInstance()
                                        .logEvent("Gif screen keyboard education",
                                                "Keyboard Enabled",
                                                "keyboard_enabled",
                                                "",
                                                System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
                            }

                        }
                    }
                }
            };
            enableStep1Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appSettings.keyboardEducationClicked()
                            .put(true);
                    EventTracker.getInstance()
                            .logEvent("Gif screen keyboard education",
                                    "Step 1 clicked",
                                    "step_1_clicked",
                                    "",
                                    System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
                    // The enabled-method poller starts 200 ms later and keeps running while the
                    // user is in the settings screen. FLAG_ACTIVITY_NO_HISTORY keeps that screen
                    // off the back stack.
                    selectedPollHandler.postDelayed(keyboardSelectedPoller, 200L);
                    Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // The settings screen opens only if some activity resolves the intent; the
                    // poller runs either way.
                    if (ShareUtils2.isIntentResolvable(intent, context)) {
                        startActivity(intent);
                    }
                }
            });
            enableStep2Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appSettings.keyboardEducationClicked()
                            .put(true);
                    if (isFragmentAttached()) {
                        // The state-machine notification is cleared only when a theme notification
                        // time has been recorded, that is, when it is non-zero.
                        ShareUtils2.showInputMethodPicker(getActivity().getApplicationContext());
                        if (StateMachinePrefs.getInstance()
                                .getLastDisplayThemeNotificationTimeStamp() != 0) {
                            NotificationUtils.clearStateMachineNotification(context);
                        }
                    }
                    EventTracker.getInstance()
                            .logEvent("Gif screen keyboard education",
                                    "Step 2 Clicked",
                                    "step_2_clicked",
                                    "",
                                    System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
                }
            });

            // The same enabled-input-method scan as the poller, run once here to pick the starting
            // step.
            boolean isKeyboardActive = false;
            List<InputMethodInfo> imList = null;

            if (isFragmentAttached()) {
                imList = ShareUtils2.getEnabledInputMethods(getActivity().getApplicationContext());
            }

            if (imList != null) {

                for (InputMethodInfo imInfo : imList) {

                    if (imInfo.getServiceName()
                            .equalsIgnoreCase("com.quadarix.bobbleapp.services.BobbleKeyboard")) {
                        isKeyboardActive = true;
                    }
                }
            }
            isKeyboardEnabled = InputMethodUtils.isKeyboardSelected(context);
            // Not in the enabled list leads to step one. Enabled but not selected leads to step
            // two, which also starts keyboardEnabledPoller. If both checks pass at this moment,
            // neither step state is applied.
            if (!isKeyboardActive) {
                showStepOneState();
            } else if (!isKeyboardEnabled) {
                showStepTwoState();
            }
        } else {
            fabCard.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Hides the education panel and shows the floating preview button again.
     */
    private void showThemeList() {
        keyboardEducationLayout.setVisibility(View.GONE);
        fabCard.setVisibility(View.VISIBLE);
    }

    /**
     * Only step 1 is clickable. White text and the active background mark it as current, while
     * step 2 is dimmed with a plain typeface.
     */
    private void showStepOneState() {
        enableStep1Button.setText(getString(R.string.keyboard_education_step1));
        enableStep1Button.setEnabled(true);
        enableStep2Button.setEnabled(false);
        enableStep2Button.setTypeface(Typeface.DEFAULT);
        enableStep1Button.setTextColor(getResources().getColor(R.color.white));
        enableStep2Button.setTextColor(getResources().getColor(R.color.white_opaque_keyboard));
        enableStep1Button.setBackgroundResource(R.drawable.background_enable_keyboard_active);
        enableStep2Button.setBackgroundResource(R.drawable.background_enable_keyboard_inactive);
    }


    /**
     * Dims step 1 and replaces its text with a check icon span (empty text when detached).
     * Highlights step 2 in bold, then starts keyboardEnabledPoller after 300 ms.
     */
    private void showStepTwoState() {
        enableStep1Button.setEnabled(false);
        enableStep2Button.setEnabled(true);
        enableStep1Button.setTextColor(getResources().getColor(R.color.white_opaque_keyboard));
        enableStep2Button.setTextColor(getResources().getColor(R.color.white));
        enableStep2Button.setTypeface(Typeface.DEFAULT_BOLD);
        enableStep1Button.setText(isFragmentAttached() ? ShareUtils2.buildCheckIconSpan(getActivity().getApplicationContext()) : "");
        enableStep2Button.setText(getString(R.string.keyboard_education_step2));
        enableStep1Button.setBackgroundResource(R.drawable.background_enable_keyboard_inactive);
        enableStep2Button.setBackgroundResource(R.drawable.background_enable_keyboard_active);
        enabledPollHandler.postDelayed(keyboardEnabledPoller, 300L);
    }

    /**
     * True only while the fragment is added and has an activity. It guards the context-dependent
     * calls in the pollers and button handlers.
     */
    public boolean isFragmentAttached() {
        return isAdded() && getActivity() != null;
    }

    /**
     * Registers for EventBus events, refreshes the education panel, triggers a theme fetch and
     * resets the keyboard panel. With no notification pending the panel fully collapses, including
     * hiding the system input; otherwise only its container is hidden. Any exception is printed,
     * and the steps after it are skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // EventBus 2 delivers to methods named onEventMainThread on the main thread, which is
            // how the handlers below receive events. This registration pairs with the unregister
            // in onPause.
            EventBus.getDefault().register(this);
            setupKeyboardEducation();
            fetchThemeList();
            if (keyboardContainer != null) {
                if (keyboardContainer.getVisibility() == View.VISIBLE) {
                    if (notificationState == 0) {
                        collapseKeyboardPanel();
                    } else {
                        keyboardContainer.setVisibility(View.GONE);
                    }
                }
            }
            if (themesRecyclerView.getAdapter() != null) {
                themesRecyclerView.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collapses a visible keyboard panel, cancels the camera-image lookup (token 1) and
     * unregisters from EventBus. If impressions are pending it flushes them before the tab goes
     * into the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (keyboardContainer != null) {
            if (keyboardContainer.getVisibility() == View.VISIBLE) {
                collapseKeyboardPanel();
            }
        }

        if (queryHandler != null) {
            queryHandler.cancelOperation(1);
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (impressionsPending) {
            flushImpressions();
        }
    }

    /**
     * Releases the edit text and lets the current category adapter destroy its AdManager. Only the
     * adapter attached at this moment is released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        editText.release();

        if (themesRecyclerView != null) {
            ThemeCategoryAdapter adapter = (ThemeCategoryAdapter) themesRecyclerView.getAdapter();
            if (adapter != null) {
                adapter.releaseAd();
            }
        }
    }

    /**
     * Handles the two-step custom theme flow. Request 0 is the image picker: the chosen URI goes
     * to CustomThemeActivity with from=2 under request 1. Request 1 returns the finished theme as
     * JSON under "customTheme", which is inserted at index 1 of the my-themes category and
     * applied. A null data intent ends processing for either request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            Uri imageUri = data.getData();
            if (imageUri != null) {
                Intent intent = new Intent(getActivity(), CustomThemeActivity.class);
                intent.setData(imageUri);
                intent.putExtra("from", 2);
                startActivityForResult(intent, 1);
                EventTracker.getInstance()
                        .logEvent("Themes tab home screen",
                                "Custom theme image chosen",
                                "custom_theme_image_chosen",
                                "gallery",
                                System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            // The current keyboard theme's feature subscriptions are dropped before the new custom
            // theme replaces it.
            CurrentKeyboardTheme.getInstance()
                    .getCurrentTheme()
                    .unsubscribeToAllFeatureSubscriptions();
            String themeJson = data.getStringExtra("customTheme");

            final Theme theme = BobbleApp.getInstance()
                    .getGson()
                    .fromJson(themeJson, new com.google.gson.reflect.TypeToken<Theme>() {
                    }.getType());

            // The theme is inserted and applied only if the list adapter exists, but the
            // custom-theme-created flag below is set either way.
            if (themesRecyclerView.getAdapter() != null) {
                ((ThemeFragment.ThemeCategoryAdapter) themesRecyclerView.getAdapter()).replaceTheme(theme, 1);
                themesRecyclerView.getAdapter().notifyDataSetChanged();
                CurrentKeyboardTheme.getInstance()
                        .applyTheme(context, theme.getThemeId());
                final KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
                if (switcher != null) {
                    switcher.updateOnThemeChange();
                    editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    showThemePreviewPrompt(editText, theme);
                }
            }
            UiPrefs.getInstance()
                    .setCustomThemeCreated(true);
            UiPrefs.getInstance()
                    .apply();
        }
    }

    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(intent, "Select App"), 0);
        } else {
            ToastHelper.getInstance()
                    .show("No app found to open");
        }
    }

    /**
     * The finally block hides the keyboard container and shows the floating button even if the
     * InputMethodManager call throws, so the panel state is always reset.
     */
    public void hideKeyboard(View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            keyboardContainer.setVisibility(View.GONE);
            fabCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Brings up the preview. It hides the floating button, focuses the view and asks the IME to
     * show itself implicitly, but only when focus is granted. It shows the theme's selection
     * prompt when the theme has one, recording the acknowledgement in CricketPrefs, and finally
     * reveals the keyboard container.
     */
    private void showThemePreviewPrompt(View view, Theme theme) {
        fabCard.setVisibility(View.GONE);
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
        SelectionPromptDetails details = theme.getSelectionPromptDetails();
        if (details != null) {
            CricketPrefs.getInstance()
                    .acknowledgeTheme();
            selectionPromptView.setVisibility(View.VISIBLE);
            selectionPromptView.setSelectionPromptDetails(details);
        } else {
            selectionPromptView.setVisibility(View.GONE);
        }
        keyboardContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Removes by list position from the my-themes category and by id from the saved preference
     * list, so position and themeId must refer to the same theme.
     */
    public void removeCustomTheme(int themeId, int position) {
        themeCategories.get(0).themes.remove(position);
        ShareUtils2.removeThemeById(themeId, appSettings);
        if (themesRecyclerView.getAdapter() != null) {
            themesRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Deletion events posted from elsewhere are applied only once the list adapter exists.
     */
    public void onEventMainThread(EventModels.DeleteCustomThemeEvent event) {
        if (themesRecyclerView.getAdapter() != null) {
            removeCustomTheme(event.getThemeId(), event.getPosition());
        }
    }

    /**
     * A posted ThemeHolder adds its theme at index 1 of the my-themes category, or moves it there
     * if already present.
     */
    public void onEventMainThread(ThemeHolder themeHolder) {
        if (themeHolder != null && themeHolder.getTheme() != null &&
                themesRecyclerView.getAdapter() != null) {
            ((ThemeCategoryAdapter) themesRecyclerView.getAdapter()).replaceTheme(themeHolder.getTheme(), 1);
            themesRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * "campaignThemeDownloaded" only refreshes the list. "themes" also marks the tab as opened,
     * which showBannerAd requires before it reports a banner display.
     */
    public void onEventMainThread(String event) {
        if (event != null && event.equalsIgnoreCase("campaignThemeDownloaded")) {
            if (themesRecyclerView != null && themesRecyclerView.getAdapter() != null) {
                themesRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
        if (event != null && event.equalsIgnoreCase("themes")) {
            themesTabOpened = true;
            if (themesRecyclerView != null && themesRecyclerView.getAdapter() != null) {
                themesRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * This function makes call to get theme list
     */
    public void fetchThemeList() {
        // Only one request runs at a time; the flag is cleared on every outcome path below.
        if (!themesFetchInProgress) {
            themesFetchInProgress = true;
            // Building with an empty list first makes the locally stored my-themes category appear
            // while the request is in flight.
            buildThemeList(new ArrayList<ApiThemeResponse>());
            Logger.log("fetching online Themes");
            HashMap<String, String> params = new HashMap<>();
            AnalyticsParams.putRequestParams(context, params);
            EventTracker.getInstance()
                    .logEvent(
                            "Themes tab home screen",
                            "fetching themeList started",
                            "fetching_themeList_started",
                            "",
                            System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            com.androidnetworking.common.ANRequest.GetRequestBuilder request =
                    new com.androidnetworking.common.ANRequest.GetRequestBuilder("https://api.keyboard.example/v4/bobbleKeyboardThemes/getList");
            if (!NetworkInfoHelper.isNetworkConnected(context)) {
                // Without a network connection the request may be answered only from the HTTP
                // cache.
                request.getResponseOnlyIfCached();
            }
            request.addQueryParameter(params)
                    .setTag(logTag)
                    .setPriority(com.androidnetworking.common.Priority.MEDIUM)
                    .build()
                    .setAnalyticsListener(new com.androidnetworking.interfaces.AnalyticsListener() {
                        @Override
                        public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                            Logger.log(logTag,
                                    "api_call_https://api.keyboard.example/v4/bobbleKeyboardThemes/getList timeTakenInMillis : "
                                            + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : "
                                            + bytesReceived + " isFromCache : " + isFromCache);
                            EventTracker.getInstance()
                                    .logEvent("api_call",
                                            "https://api.keyboard.example/v4/bobbleKeyboardThemes/getList",
                                            String.valueOf(timeTakenInMillis),
                                            bytesSent + "_" + bytesReceived + "_" + isFromCache,
                                            System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                        }
                    })
                    .getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Cleared before parsing so a later fetch can run even if parsing
                                // throws.
                                themesFetchInProgress = false;

                                // As in the details request, JSONObject.get throws for a missing
                                // key. Such a response goes to the catch block, which also skips
                                // storing defaultThemeProperties.
                                if (response.get("themeCategories") != null) {
                                    EventTracker.getInstance()
                                            .logEvent(
                                                    "Themes tab home screen",
                                                    "fetching themeList completed",
                                                    "fetching_themeList_completed",
                                                    "",
                                                    System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                                    final List<ApiThemeResponse> themeCategories = BobbleApp.getInstance()
                                            .getGson()
                                            .fromJson(response.getJSONArray("themeCategories")
                                                    .toString(), new com.google.gson.reflect.TypeToken<List<ApiThemeResponse>>() {
                                            }.getType());

                                    final List<ApiThemeResponse> finalThemeCategories = new ArrayList<>(themeCategories);
                                    // A background task preloads each theme's selection-prompt
                                    // logo into Glide's disk cache using the DATA strategy.
                                    // Categories with null themes, such as banner entries, are
                                    // skipped.
                                    TaskExecutor.getInstance()
                                            .getExecutors()
                                            .background()
                                            .submit(new Callable() {
                                                @Override
                                                public Object call() throws Exception {
                                                    if (themeCategories == null) {
                                                        return null;
                                                    }

                                                    for (ApiThemeResponse themes : finalThemeCategories) {
                                                        if (themes.themes == null) {
                                                            // To skip banner ads
                                                            continue;
                                                        }
                                                        for (Theme theme : themes.themes) {
                                                            if (theme.getSelectionPromptDetails() != null) {
                                                                com.bumptech.glide.Glide.with(BobbleApp.getInstance())
                                                                        .load(theme.getSelectionPromptDetails().logoURL)
                                                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                                                                        .preload();
                                                            }
                                                        }
                                                    }

                                                    return null;
                                                }
                                            });

                                    // The list is built on the common executor. buildThemeList
                                    // moves all view work back to the main thread through its
                                    // observeOn.
                                    TaskExecutor.getInstance()
                                            .getExecutors()
                                            .common()
                                            .execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    buildThemeList(themeCategories);
                                                }
                                            });
                                }
                                // Stored for later use as the template for custom image themes
                                // built by the new-theme card's Apply button.
                                if (response.get("defaultThemeProperties") != null) {
                                    appSettings.defaultThemeProperties()
                                            .put(response.getString("defaultThemeProperties"));
                                }
                            } catch (Exception e) {
                                themesFetchInProgress = false;
                                e.printStackTrace();
                                Logger.log("getThemesList", "error");
                            }
                        }

                        @Override
                        public void onError(com.androidnetworking.error.ANError errorResponse) {
                            // On failure the list is rebuilt with no remote categories, which
                            // leaves only the my-themes category.
                            themesFetchInProgress = false;
                            TaskExecutor.getInstance()
                                    .getExecutors()
                                    .common()
                                    .execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            buildThemeList(new ArrayList<ApiThemeResponse>());
                                        }
                                    });
                            EventTracker.getInstance()
                                    .logEvent(
                                            "Themes tab home screen",
                                            "fetching themeList failed",
                                            "fetching_themeList_failed",
                                            "",
                                            System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                            ErrorResponseParseUtil.logError(errorResponse, "getThemesList");
                        }
                    });
        }
    }

    /**
     * Puts a my-themes category (id -1), built from the savedThemes preference, in front of the
     * given categories, then installs a fresh layout manager, adapter and scroll listener. A
     * placeholder tile is created on the IO scheduler and, back on the main thread, inserted at
     * index 0 of that category; it serves as the add-custom-theme tile. The given list is changed
     * in place and becomes the shared themeCategories, so callers pass a new list each time.
     */
    public void buildThemeList(final List<ApiThemeResponse> categories) {

        String defaultTheme = appSettings.savedThemes()
                .get();
        List<Theme> themeList = BobbleApp.getInstance()
                .getGson()
                .fromJson(defaultTheme, new com.google.gson.reflect.TypeToken<List<Theme>>() {
                }.getType());
        final ApiThemeResponse myCategory = new ApiThemeResponse();
        myCategory.themeCategoryId = -1;
        myCategory.themeCategoryName = context.getString(R.string.my_theme_category_name);
        final List<Theme> savedThemes = themeList;
        Single.fromCallable(new Callable<Theme>() {
            @Override
            public Theme call() {
                return createDummyTheme();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Theme>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    }

                    @Override
                    public void onSuccess(Theme theme) {
                        onDummyThemeReady(theme);
                    }

                    public void onDummyThemeReady(Theme theme) {
                        // With saved themes, the placeholder goes in front and the combined list
                        // is merged back into preferences. Every entry counts as a preview tile
                        // here, and binding later caps the count at 6.
                        if (savedThemes != null && savedThemes.size() > 0) {
                            savedThemes.add(0, theme);

                            ShareUtils2.mergeSavedThemes(savedThemes, appSettings);

                            myCategory.themes = savedThemes;
                            myCategory.numPreviewThemes = savedThemes.size();
                        } else {
                            // With an empty saved list, the themes come from
                            // ShareUtils2.getSavedThemes. Its first entry is also written to the
                            // saved preference list if missing, and the placeholder is put in
                            // front.
                            List<Theme> dymmyTheme = ShareUtils2.getSavedThemes();

                            Theme themeInList = dymmyTheme.get(0);
                            dymmyTheme.add(0, theme);

                            if (!savedThemes.contains(themeInList)) {
                                savedThemes.add(themeInList);
                                ShareUtils2.saveThemeToList(themeInList, appSettings);
                            }

                            myCategory.themes = dymmyTheme;
                            myCategory.numPreviewThemes = dymmyTheme.size();
                        }
                        if (myCategory != null) {
                            // The my-themes category always ends up at position 0. Every
                            // themeCategories.get(0) in this class depends on that.
                            categories.add(0, myCategory);
                            themeCategories = categories;
                            final LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                                    LinearLayoutManager.VERTICAL, false) {

                                // After each layout pass, if a category id equals
                                // MainActivity.themeId, the list scrolls to the row after it, or
                                // to the row itself when it is last. The static values are then
                                // reset so this happens only once. Example: with 5 rows and a
                                // match at 2 it scrolls to 3; a match at 4 scrolls to 4.
                                @Override
                                public void onLayoutCompleted(RecyclerView.State state) {
                                    super.onLayoutCompleted(state);

                                    try {
                                        if (StringUtils2.isNotEmpty(themeCategories) &&
                                                themesRecyclerView != null) {
                                            for (int i = 0; i < themeCategories.size(); i++) {
                                                if (themeCategories.get(i).themeCategoryId ==
                                                        MainActivity.themeId) {
                                                    if (themeCategories.size() > (i + 1)) {
                                                        themesRecyclerView.scrollToPosition((i +
                                                                1));
                                                    } else {
                                                        themesRecyclerView.scrollToPosition(i);
                                                    }
                                                    MainActivity.themeId = -1;
                                                    MainActivity.latestImagePath = "";
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            };
                            // Each build installs a new adapter, which creates its own AdManager,
                            // along with a new layout manager.
                            themesRecyclerView.setLayoutManager(layoutManager);
                            ThemeCategoryAdapter mThemeCategoryAdapter = new ThemeCategoryAdapter(
                                    context, themeCategories, layoutManager);
                            themesRecyclerView.setAdapter(mThemeCategoryAdapter);
                            themesRecyclerView.getAdapter()
                                    .notifyDataSetChanged();
                            // Impressions are captured whenever the accumulated vertical scroll,
                            // up or down, reaches scrollThreshold. The counter then restarts at 0,
                            // dropping any overshoot. Example: with a threshold of 150, scrolls of
                            // 60, 60 and 40 trigger at 160, while scrolls of 100 and -100 sum to 0
                            // and trigger nothing.
                            themesRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                                int scrolledDistance = 0;

                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    scrolledDistance += dy;
                                    if (Math.abs(scrolledDistance) >= scrollThreshold) {
                                        trackVisibleImpressions();
                                        scrolledDistance = 0;
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Placeholder tile with id -1, named dummyTheme, using the camera thumbnail path for both its
     * preview and its stored background. Impression tracking accepts only ids of 0 or more, so
     * this tile is never counted. It runs on the IO scheduler in buildThemeList.
     */
    private Theme createDummyTheme() {
        Theme dummyTheme = new Theme();
        dummyTheme.setThemeId(-1);
        dummyTheme.setThemeName("dummyTheme");
        String defaultThumbnailPath = ShareUtils2.getCameraThumbnailPath(context);
        dummyTheme.setThemePreviewImage(defaultThumbnailPath);
        dummyTheme.setStoredThemeBackgroundImage(defaultThumbnailPath);
        return dummyTheme;
    }

    /**
     * Walks the visible rows of the category list and asks each bound category row's section
     * adapter to record its visible tiles. When nothing is visible, both positions are -1, so the
     * loop checks only -1, whose lookup returns null.
     */
    void trackVisibleImpressions() {
        if (themesRecyclerView == null) {
            return;
        }
        // buildThemeList always installs a LinearLayoutManager subclass; before that the manager
        // may be null, and the method returns.
        LinearLayoutManager layoutManager = (LinearLayoutManager) themesRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int firstIndex = layoutManager.findFirstVisibleItemPosition();
        int lastIndex = layoutManager.findLastVisibleItemPosition();
        // Rows not yet bound return null here and, like banner rows, are skipped.
        for (int i = firstIndex; i <= lastIndex; i++) {
            RecyclerView.ViewHolder holder = themesRecyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof ThemeCategoryAdapter.CategoryViewHolder) {
                ThemeSectionAdapter adapter = (ThemeSectionAdapter) ((ThemeCategoryAdapter.CategoryViewHolder) holder).sectionThemes.getAdapter();
                if (adapter != null) {
                    adapter.trackImpressions();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (selectedPollHandler != null) {
            selectedPollHandler.removeCallbacksAndMessages(null);
        }
        if (enabledPollHandler != null) {
            enabledPollHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Full-screen progress, shown only while an image theme tapped in a category is downloading.
     */
    private void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Adapter for the outer list, with one row per entry of the shared category list. Banner
     * entries become ad rows (view type 2) and all other entries become category rows (type 1),
     * each with its own grid of tiles. It owns an AdManager and reacts to ad load callbacks by
     * appending or refreshing a banner entry at the end of the list. It also holds the helpers
     * that add or move themes inside the my-themes category.
     */
    private class ThemeCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements AdLoadListener, ResourceReadyListener {
        private final Context context;
        /**
         * Passed to the banner holders' bindAd. It is set to true on banner load failure and to
         * false on success.
         */
        private boolean bannerLoading = false;
        private boolean resourceReady = false;
        /**
         * Becomes true after the first reported display and stays true for the life of this
         * adapter.
         */
        private boolean bannerDisplayed = false;
        private List<ApiThemeResponse> categories;
        private AdManager adManager;
        /**
         * Layout position of the last BannerBobbleAdViewHolder row that attached; -1 until one
         * does.
         */
        private int bannerPosition = -1;
        private int bannerPadding;
        private final LinearLayoutManager layoutManager;
        ThemeCategoryAdapter(Context context, List<ApiThemeResponse> themeCategories, LinearLayoutManager layoutManager) {
            this.context = context;
            this.categories = themeCategories;
            adManager = new AdManager();
            this.layoutManager = layoutManager;
            // 10 dp converted to pixels, used as the corner radius of category banners.
            bannerPadding = DimensionUtils.dpToPx(10, context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Banner rows pick a holder class and layout by the AdManager's distributor. Any other
            // distributor value falls through to an ordinary category row.
            if (viewType == 2) {
                if (adManager.getBannerDistributor() == AppConstants2.AdProvider.BOBBLE_API) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.layout_banner_ad, parent, false);

                    // The adapter passes itself as the last argument; it implements both
                    // AdLoadListener and ResourceReadyListener.
                    return new BannerBobbleAdViewHolder(context,
                            view, AppConstants2.ShareTarget.APP,
                            "themes",this);
                }else if (adManager.getBannerDistributor() == AppConstants2.AdProvider.APPNEXT) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.layout_banner_ad, parent, false);

                    return new BannerAdViewHolder(context,
                            view, AppConstants2.ShareTarget.APP,
                            "themes");
                } else if (adManager.getBannerDistributor() == AppConstants2.AdProvider.NONE) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.theme_invite_banner, parent, false);
                    return new PlaceholderAdViewHolder(context,
                            view,
                            AppConstants2.ShareTarget.APP,
                            "themes");
                }
            }
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_keyboard_theme_section, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof CategoryViewHolder) {
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                // A null category leaves the recycled holder showing its previous content.
                ApiThemeResponse category = categories.get(position);
                if (category == null) {
                    return;
                }
                try {
                    // The my-themes category (id -1) never shows a banner and previews at most 6
                    // tiles. Example: 10 saved themes give numPreviewThemes 6 and a View all
                    // button; 4 give 4 and no button.
                    if (category.themeCategoryId == -1) {
                        categoryViewHolder.sectionBanner.setVisibility(View.GONE);
                        category.numPreviewThemes = Math.min(6, category.themes.size());
                        // A recycled holder still carries its old section adapter, and that
                        // adapter's expanded state is reused. A fresh holder falls back to the
                        // category's displayExpandedView.
                        ThemeSectionAdapter adapter = (ThemeSectionAdapter) categoryViewHolder.sectionThemes.getAdapter();
                        if (category.themes.size() > 6) {
                            if (adapter != null) {
                                if (!adapter.isExpanded()) {
                                    categoryViewHolder.sectionButton.setText(getString(R.string.view_all));
                                    categoryViewHolder.sectionButton.setVisibility(View.VISIBLE);
                                    categoryViewHolder.expandedFlag = false;
                                } else {
                                    categoryViewHolder.sectionButton.setText(getString(R.string.view_less));
                                    categoryViewHolder.sectionButton.setVisibility(View.VISIBLE);
                                    categoryViewHolder.expandedFlag = true;
                                }
                            } else {
                                categoryViewHolder.expandedFlag = category.displayExpandedView;
                                if (category.displayExpandedView) {
                                    categoryViewHolder.sectionButton.setText(getString(R.string.view_less));
                                } else {
                                    categoryViewHolder.sectionButton.setText(getString(R.string.view_all));
                                }
                            }

                        } else {
                            categoryViewHolder.sectionButton.setVisibility(View.GONE);
                        }
                        // A new section adapter is created on every bind, so expansion carries
                        // across rebinds only through expandedFlag.
                        categoryViewHolder.sectionThemes.setAdapter(new ThemeSectionAdapter(context,
                                category.themes,
                                category.themeCategoryName,
                                category.themeCategoryId,
                                category.numPreviewThemes,
                                categoryViewHolder.expandedFlag));
                    } else {
                        // Other categories show the button only when they have more than 6 themes.
                        // Their collapsed count comes from the server's numPreviewThemes.
                        if (category.themes.size() <= 6) {
                            categoryViewHolder.sectionButton.setVisibility(View.GONE);
                        } else {
                            categoryViewHolder.sectionButton.setVisibility(View.VISIBLE);
                        }
                        // Banners load only while the activity is alive, over a placeholder tinted
                        // with a random colour. A random value from 0 to 99, taken modulo the
                        // colour count, picks the index; with 7 colours the index is 0 to 6.
                        if (category.bannerImageURL != null && ShareUtils2.isActivityAlive(context)) {
                            categoryViewHolder.sectionBanner.setVisibility(View.VISIBLE);
                            Drawable placeHolderDrawable =
                                    ContextCompat.getDrawable(context, R.drawable.theme_banner_placeholder);
                            if (placeHolderDrawable != null) {
                                placeHolderDrawable.setColorFilter(placeholderColors.get(
                                        (int) (Math.random() * 100) % placeholderColors.size()),
                                        PorterDuff.Mode.SRC_OVER);
                            }
                            com.bumptech.glide.Glide.with(context)
                                    .load(category.bannerImageURL)
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                                    .placeholder(placeHolderDrawable)
                                    .transform(new RoundedCorners(bannerPadding))
                                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                                        // A banner counts as displayed once its image is ready,
                                        // and its trackers and category are then recorded for the
                                        // next flush. Returning false lets Glide put the image
                                        // into the view as usual.
                                        @Override
                                        public boolean onResourceReady(Drawable resource,
                                                                       Object model,
                                                                       com.bumptech.glide.request.target.Target<Drawable> target,
                                                                       com.bumptech.glide.load.DataSource dataSource,
                                                                       boolean isFirstResource) {

                                            if (category.impressionTrackers != null) {
                                                categoryImpressionTrackers.put(category.themeCategoryId, category.impressionTrackers);
                                            }
                                            categoryResponses.put(category.themeCategoryId, category);
                                            return false;
                                        }

                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model,
                                                                    com.bumptech.glide.request.target.Target<Drawable> target,
                                                                    boolean isFirstResource) {
                                            // A failed banner load records nothing for
                                            // impressions, and Glide still handles the failure as
                                            // usual.
                                            return false;
                                        }
                                    })
                                    .into(categoryViewHolder.sectionBanner);
                        } else {
                            categoryViewHolder.sectionBanner.setVisibility(View.GONE);
                        }


                        ThemeSectionAdapter adapter = (ThemeSectionAdapter) categoryViewHolder.sectionThemes.getAdapter();
                        if (adapter != null) {
                            if (!adapter.isExpanded()) {
                                categoryViewHolder.sectionButton.setText(getString(R.string.view_all));
                                categoryViewHolder.expandedFlag = false;
                            } else {
                                categoryViewHolder.sectionButton.setText(getString(R.string.view_less));
                                categoryViewHolder.expandedFlag = true;
                            }
                        } else {
                            categoryViewHolder.expandedFlag = category.displayExpandedView;
                            if (category.displayExpandedView) {
                                categoryViewHolder.sectionButton.setText(getString(R.string.view_less));
                            } else {
                                categoryViewHolder.sectionButton.setText(getString(R.string.view_all));
                            }

                        }

                        categoryViewHolder.sectionThemes.setAdapter(new ThemeSectionAdapter(context,
                                category.themes,
                                category.themeCategoryName,
                                category.themeCategoryId,
                                category.numPreviewThemes,
                                categoryViewHolder.expandedFlag));
                    }
                    categoryViewHolder.sectionHeader.setText(category.themeCategoryName);
                    // Toggles expansion. Expanding shows every theme; collapsing returns to
                    // numPreviewThemes. The list then scrolls to this row, using the position
                    // captured at bind time.
                    categoryViewHolder.sectionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ThemeSectionAdapter adapter = (ThemeSectionAdapter) categoryViewHolder.sectionThemes.getAdapter();
                            if (!adapter.isExpanded()) {
                                adapter.setVisibleCount(category.themes.size());
                                adapter.notifyDataSetChanged();
                                adapter.setExpanded(true);
                                categoryViewHolder.sectionButton.setText(getString(R.string.view_less));
                                EventTracker.getInstance()
                                        .logEvent(
                                                "Themes tab home screen",
                                                "View less themes tapped",
                                                "View less themes tapped",
                                                category.themeCategoryName,
                                                System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                            } else {
                                adapter.setVisibleCount(category.numPreviewThemes);
                                adapter.setExpanded(false);
                                adapter.notifyDataSetChanged();
                                categoryViewHolder.sectionButton.setText(getString(R.string.view_all));
                                EventTracker.getInstance()
                                        .logEvent(
                                                "Themes tab home screen",
                                                "View more themes tapped",
                                                "View_more_themes_tapped",
                                                category.themeCategoryName,
                                                System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                            }
                            themesRecyclerView.scrollToPosition(position);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (holder instanceof BannerBobbleAdViewHolder) {
                bindBobbleBanner((BannerBobbleAdViewHolder) holder, position);
            }else if (holder instanceof BannerAdViewHolder) {
                bindAppnextBanner((BannerAdViewHolder) holder, position);
            } else if (holder instanceof PlaceholderAdViewHolder) {
                bindInviteBanner((PlaceholderAdViewHolder) holder, position);
            }
        }

        /**
         * When a BannerBobbleAdViewHolder row attaches, its position is remembered and a display
         * is reported if the tab is open and the resources are ready.
         */
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof BannerBobbleAdViewHolder) {
                bannerPosition = holder.getLayoutPosition();
                showBannerAd(themesTabOpened, resourceReady, bannerPosition);
            }
        }

        /**
         * Adds a theme (oldIndex -1) or moves it within the my-themes category. Example: oldIndex
         * 4 and newIndex 1 remove entry 4 and insert it at 1, shifting old entries 1 to 3 down by
         * one. Both indexes must be valid for the list at the time of the call.
         */
        private void replaceTheme(Theme theme, int oldIndex, int newIndex) {
            if (oldIndex == -1) {
                themeCategories.get(0).themes.add(newIndex, theme);
                themesRecyclerView.getAdapter().notifyDataSetChanged();
            } else {
                themeCategories.get(0).themes.remove(oldIndex);
                themeCategories.get(0).themes.add(newIndex, theme);
                themesRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        /**
         * Index will be -1 when theme is not at all present in the list.
         */
        private int indexOfTheme(Theme theme) {
            // Also returns -1 while no adapter is installed, even if the theme is in the list.
            if (themesRecyclerView.getAdapter() == null) {
                return -1;
            }
            // Matches by id only, so two Theme objects with the same id count as the same theme.
            Theme newTheme = new Theme(theme);
            int themeIndex = 0;
            for (Theme existing : themeCategories.get(0).themes) {
                if (existing.getThemeId() == newTheme.getThemeId()) {
                    return themeIndex;
                }
                themeIndex++;
            }
            return -1;
        }

        /**
         * True only for an in-range index whose entry is flagged isBannerAd. The bind helpers use
         * it to skip ad holders bound at non-banner positions.
         */
        private boolean isBannerAt(int position) {
            return categories != null
                    && position >= 0
                    && position < categories.size()
                    && categories.get(position).isBannerAd;
        }

        private void bindInviteBanner(PlaceholderAdViewHolder viewHolder, int position) {
            if (!isBannerAt(position)) {
                return;
            }
            viewHolder.showPlaceholder();
        }

        private void bindAppnextBanner(BannerAdViewHolder viewHolder, int position) {
            if (!isBannerAt(position)) {
                return;
            }
            viewHolder.bindAd(adManager, bannerLoading);
        }

        private void bindBobbleBanner(BannerBobbleAdViewHolder viewHolder, int position) {
            if (!isBannerAt(position)) {
                return;
            }
            viewHolder.bindAd(adManager, bannerLoading);
        }

        /**
         * Only the isBannerAd flag decides the view type, so each banner entry gets the ad holder
         * chosen in onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            ApiThemeResponse response = categories.get(position);
            if (response.isBannerAd) {
                return 2;
            }
            return 1;
        }

        /**
         * Inserts a copy of the theme at index. If a theme with the same id exists, it moves a
         * copy instead, clamping the index to the list size, and returns false; it returns true
         * only for a new insertion. Example: 4 themes with a match at 2: the removal leaves 3, and
         * an index of 7 is clamped to 3, so the copy goes last. The loop returns right after
         * removing, so the list is never iterated after being changed.
         */
        public boolean replaceTheme(Theme theme, int index) {
            if (themesRecyclerView.getAdapter() == null) {
                return false;
            }
            Theme newTheme = new Theme(theme);
            for (Theme existing : themeCategories.get(0).themes) {
                if (existing.getThemeId() == newTheme.getThemeId()) {
                    themeCategories.get(0).themes.remove(existing);
                    themeCategories.get(0).themes.add(Math.min(index, themeCategories.get(0).themes.size()), newTheme);
                    themesRecyclerView.getAdapter().notifyDataSetChanged();
                    return false;
                }
            }
            // A new theme is added at the unclamped index, so the index must be at most the list
            // size.
            themeCategories.get(0).themes.add(index, newTheme);
            themesRecyclerView.getAdapter().notifyDataSetChanged();
            return true;
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * On a banner load start, the adapter adopts the given AdManager, appends an empty banner
         * entry to the shared list and announces the insertion. onAdLoadSuccess later refreshes
         * that last row.
         */
        @Override
        public void onAdLoadStart(AdManager adManager, AppConstants2.AdFormat format) {
            if (format == AppConstants2.AdFormat.BANNER) {
                this.adManager = adManager;

                ApiThemeResponse response = new ApiThemeResponse();
                response.isBannerAd = true;
                themeCategories.add(response);
                this.notifyItemInserted(themeCategories.size() - 1);
            }
        }

        @Override
        public void onAdLoadSuccess(AdManager adManager, AppConstants2.AdFormat format) {
            if (format == AppConstants2.AdFormat.BANNER) {
                this.notifyItemChanged(themeCategories.size() - 1);
                bannerLoading = false;
            }
        }

        /**
         * Only the flag changes on failure. The banner entry added at load start stays in the
         * list.
         */
        @Override
        public void onAdLoadFailure(AdManager adManager, AppConstants2.AdFormat format) {
            if (format == AppConstants2.AdFormat.BANNER) {
                bannerLoading = true;
            }
        }

        /**
         * Holds one category row: header, expand button, banner image and the nested tile list.
         * The grid layout manager is built with 3 once per holder, and expandedFlag carries the
         * expansion state between binds.
         */
        class CategoryViewHolder extends RecyclerView.ViewHolder {
            private final TextView sectionHeader;
            private final TextView sectionButton;
            private final CommonEmptyRecyclerView sectionThemes;
            private final AppCompatImageView sectionBanner;

            private boolean expandedFlag = false;

            CategoryViewHolder(View itemView) {
                super(itemView);
                sectionHeader = itemView.findViewById(R.id.section_header);
                sectionButton = itemView.findViewById(R.id.section_button);
                sectionThemes = itemView.findViewById(R.id.each_section_themes);
                sectionBanner = itemView.findViewById(R.id.bannerImage);

                CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(context, 3);
                sectionThemes.setLayoutManager(layoutManager);

            }
        }

        /**
         * Records whether a banner holder's resources are ready, then retries the display report
         * with the remembered banner position.
         */
        @Override
        public void onResourceReady(boolean isResourceReady) {
            resourceReady = isResourceReady;
            showBannerAd(themesTabOpened, resourceReady, bannerPosition);
            Log.e(logTag, "isResourceReady: " + isResourceReady);
        }

        /**
         * Reports a banner display at most once per adapter. It does so only after the themes-tab
         * event, when the last entry of the shared list is a banner, its resources are ready and
         * nothing has been reported yet. A monetization event is sent only for the
         * BannerBobbleAdViewHolder distributor with a native recommendation, yet bannerDisplayed
         * is set for any distributor.
         */
        public void showBannerAd(boolean isThemesTabOpened,
                                 boolean isResourceReady,
                                 int position) {
            if (!isThemesTabOpened) {
                return;
            }
            if (StringUtils2.isNotEmpty(themeCategories) &&
                    isBannerAt(themeCategories.size() - 1) &&
                    !bannerDisplayed &&
                    isResourceReady) {

                if (adManager != null) {
                    if(adManager.getNativeRecommendation()!=null &&
                            adManager.getBannerDistributor() == AppConstants2.AdProvider.BOBBLE_API){
                        Log.e(logTag, "NativeAd Banner Displayed: true");

                        adManager.trackMonetizationEvent(
                                "BobbleAPI",
                                "banner",
                                adManager.getPlacementId(),
                                adManager.getNativeRecommendation().getTitle(),
                                AppConstants2.AdRequestState.DISPLAYED,
                                adManager.getNativeRecommendation().getPreviewResourceType(),
                                adManager.getNativeRecommendation().getRecommendationIdentifier(),
                                "",
                                adManager.getNativeRecommendation().getSource());
                    }
                }
                bannerDisplayed = true;
            }
        }

        /**
         * Destroys the AdManager this adapter holds, which is either its own or the one adopted in
         * onAdLoadStart.
         */
        public void releaseAd() {
            if (adManager != null) {
                adManager.destroy();
            }
        }
    }

    /**
     * Grid adapter for the tiles of one category. It shows visibleCount tiles until expanded and
     * binds each tile by whether the category is my-themes (id -1). It also records visible tiles
     * for impressions and handles taps, long presses and deletion. Its themes list is the
     * category's own list object, so removals here change the shared data.
     */
    private class ThemeSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private int visibleCount;
        private boolean expanded = false;
        /**
         * Turned on by long-pressing a my-themes tile and turned off by tapping any tile. While it
         * is on, delete buttons appear.
         */
        private boolean editMode;
        private List<Theme> themes;
        private int categoryId;
        private String categoryName;
        private CustomGridLayoutManager layoutManager;

        ThemeSectionAdapter(Context context,
                            List<Theme> themes,
                            String categoryName,
                            int categoryId,
                            int initialVisibleCount,
                            boolean isExpanded) {
            this.context = context;
            this.themes = themes;
            this.categoryId = categoryId;
            // Removes the first theme flagged as a native ad from the shared list and stops, so
            // the list is not iterated after being changed. Any further ad themes stay and are
            // logged below.
            for(Theme theme: themes){
                if (theme.isNativeAd()){
                    this.themes.remove(theme);
                    break;
                }
            }
            this.categoryName = categoryName;
            this.visibleCount = initialVisibleCount;
            setExpanded(isExpanded);
            logNativeAdThemes();
            Log.e(logTag, "SectionThemeAdapter: Section Name" + categoryName);
            Log.e(logTag, "SectionThemeAdapter: size" + themes.size());
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        private void logNativeAdThemes() {
            for (Theme theme : themes) {
                if (theme.isNativeAd()) {
                    Logger.log("ThemeDebug", "Name:" + categoryName + ":id:" + theme.getThemeId());
                }
            }
        }

        public void setVisibleCount(int visibleCount) {
            this.visibleCount = visibleCount;
        }

        /**
         * Example: 10 themes with visibleCount 6 show 6 tiles while collapsed and 10 once
         * expanded; 4 themes always show 4.
         */
        @Override
        public int getItemCount() {
            if (themes.size() > visibleCount && !isExpanded()) {
                return visibleCount;
            }
            return themes.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        /**
         * The empty-item holder is only a fallback. getItemViewType always returns 1, so it is
         * always replaced by a tile holder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            RecyclerView.ViewHolder viewHolder = new ItemViewHolder(inflater.inflate(
                    R.layout.item_empty_recylerview,
                    parent,
                    false));

            if (viewType == 1) {
                View convertView = inflater.inflate(R.layout.item_section_keyboard_theme, null);
                viewHolder = new ThemeViewHolder(convertView);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Theme theme = themes.get(position);
            if (holder.getItemViewType() == 1) {
                bindThemeItem((ThemeViewHolder) holder, theme, position);
            }
        }

        /**
         * Keeps the grid layout manager for trackImpressions. The cast relies on
         * CategoryViewHolder having set that manager on the nested list.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

            layoutManager = (CustomGridLayoutManager) recyclerView.getLayoutManager();
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
        }

        /**
         * A tile counts as visible when it is shown and its global visible rectangle overlaps the
         * full display rectangle. A view with no visible area leaves an empty rectangle, which
         * does not intersect.
         */
        public boolean isThemeVisible(View view) {
            if (view == null) {
                return false;
            }
            if (!view.isShown()) {
                return false;
            }
            final Rect actualPosition = new Rect();
            view.getGlobalVisibleRect(actualPosition);
            final Rect screen = new Rect(0, 0,
                    Resources.getSystem().getDisplayMetrics().widthPixels,
                    Resources.getSystem().getDisplayMetrics().heightPixels);
            return actualPosition.intersect(screen);
        }

        /**
         * Records each tile in the visible range that passes isThemeVisible and has an id of 0 or
         * more, so the id -1 add tile is never counted. The category id is written onto the Theme
         * object for the flush event. The theme goes into the shared previewedThemes set, and its
         * trackers are stored keyed by the theme.
         */
        public void trackImpressions() {
            if (layoutManager == null || themes == null) {
                return;
            }
            int firstIndex = layoutManager.findFirstVisibleItemPosition();
            int lastIndex = layoutManager.findLastVisibleItemPosition();

            if (firstIndex < 0 || lastIndex < 0) {
                return;
            }

            for (int i = firstIndex; i <= lastIndex; i++) {
                // Positions reported by the layout manager are bounds-checked against the themes
                // list before use.
                if (i >= 0 && i < themes.size()) {
                    final boolean visible = isThemeVisible(layoutManager.findViewByPosition(i));
                    if (visible) {
                        final Theme theme = themes.get(i);
                        if (theme != null && theme.getThemeId() >= 0) {
                            theme.categoryId = categoryId;
                            previewedThemes.add(theme);
                            if (theme.impressionTrackers != null) {
                                themeImpressionTrackers.put(theme, theme.impressionTrackers);
                            }
                        }
                    }
                }
            }

        }

        /**
         * Binds one tile. The progress placeholder tint is position % colour count; example:
         * position 9 with 4 colours uses colour 1. Tint errors are caught separately, so the rest
         * of the tile still binds.
         */
        void bindThemeItem(final ThemeViewHolder themeViewHolder, final Theme theme, final int position) {
            if (theme == null) {
                return;
            }
            try {
                if (StringUtils2.isNotEmpty(placeholderColors)) {
                    themeViewHolder.previewImage.getHierarchy()
                            .setProgressBarImage(new ColorDrawable(placeholderColors.get(Long.valueOf(position %
                                    placeholderColors.size())
                                    .intValue())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // My-themes tiles show delete only in edit mode, never on tile 0 and never for
                // theme ids 461 and 462.
                if (categoryId == -1) {
                    if (editMode && position != 0 && theme.getThemeId() != 461 && theme.getThemeId() != 462) {
                        themeViewHolder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        themeViewHolder.deleteButton.setVisibility(View.GONE);
                    }
                    themeViewHolder.addLabel.setVisibility(View.GONE);
                    themeViewHolder.addButton.setVisibility(View.GONE);
                    // Tile 0 is the add-custom-theme tile. Its preview path is read as a file when
                    // a custom image is applied and parsed as a URI otherwise, and the add label,
                    // add button and dark frame are shown with no check mark.
                    if (position == 0) {
                        Boolean customImageApplied = appSettings.customThemeImageApplied()
                                .get();
                        if (customImageApplied) {
                            themeViewHolder.previewImage.setImageURI(
                                    Uri.fromFile(new File(theme.getThemePreviewImage())));
                        } else {
                            themeViewHolder.previewImage.setImageURI(Uri.parse(theme.getThemePreviewImage()));
                        }
                        themeViewHolder.addLabel.setVisibility(View.VISIBLE);
                        themeViewHolder.addButton.setVisibility(View.VISIBLE);
                        themeViewHolder.deleteButton.setVisibility(View.GONE);
                        themeViewHolder.selectedCheck.setVisibility(View.GONE);
                        themeViewHolder.dummyFrame.setVisibility(View.VISIBLE);
                    } else {
                        // Themes named customTheme keep a local file path as their preview; all
                        // others are parsed as URI strings.
                        if (theme.getThemeName()
                                .equalsIgnoreCase("customTheme")) {
                            themeViewHolder.previewImage.setImageURI(
                                    Uri.fromFile(new File(theme.getThemePreviewImage())));
                        } else {
                            themeViewHolder.previewImage.setImageURI(Uri.parse(theme.getThemePreviewImage()));
                        }
                        // The check mark follows the resolved selected id, so the
                        // notifyDataSetChanged after a selection moves it to the new tile.
                        int theme_id = getSelectedThemeId();
                        if (theme.getThemeId() == theme_id) {
                            themeViewHolder.selectedCheck.setVisibility(View.VISIBLE);
                        } else {
                            themeViewHolder.selectedCheck.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Tiles of other categories never show delete, add or check marks, and their
                    // background is cleared.
                    themeViewHolder.addLabel.setVisibility(View.GONE);
                    themeViewHolder.deleteButton.setVisibility(View.GONE);
                    themeViewHolder.addButton.setVisibility(View.GONE);
                    themeViewHolder.selectedCheck.setVisibility(View.GONE);
                    themeViewHolder.previewImage.setImageURI(Uri.parse(theme.getThemePreviewImage()));
                    themeViewHolder.previewImage.setBackground(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * One tile. The preview image handles taps and long presses, and the delete icon handles
         * deletion, all through onClick and onLongClick.
         */
        public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            SimpleDraweeView previewImage;
            public AppCompatImageView selectedCheck;
            ImageView deleteButton;
            ImageView addButton;
            TextView addLabel;
            LinearLayout dummyFrame;

            ThemeViewHolder(View itemView) {
                super(itemView);
                previewImage = itemView.findViewById(R.id.themes);
                selectedCheck = itemView.findViewById(R.id.themeSelected);
                deleteButton = itemView.findViewById(R.id.delete_custom_theme_btn);
                addButton = itemView.findViewById(R.id.add_custom_theme_im);
                addLabel = itemView.findViewById(R.id.add_custom_theme_tv);
                dummyFrame = itemView.findViewById(R.id.keyboard_theme_dummy_black_frame);
                deleteButton.setOnClickListener(this);
                previewImage.setOnClickListener(this);
                previewImage.setOnLongClickListener(this);
            }

            @Override
            public void onClick(final View view) {
                // getAdapterPosition can be -1 or stale after a data change, so every tap is
                // checked against the current list first.
                if (getAdapterPosition() < themes.size() && getAdapterPosition() >= 0) {
                    if (view == previewImage) {
                        // Any preview tap drops the current theme's feature subscriptions first,
                        // even when the tap then only leaves edit mode or opens the picker.
                        CurrentKeyboardTheme.getInstance()
                                .getCurrentTheme()
                                .unsubscribeToAllFeatureSubscriptions();
                        if (categoryId == -1) {
                            if (!editMode) {
                                final Theme theme = themes.get(getAdapterPosition());
                                theme.subscribeToAllFeatureSubscriptions();
                                logThemeSelection(categoryId, theme);
                                // Any my-themes tile other than 0 applies its theme, but only
                                // while the keyboard is selected; otherwise a toast appears. Tile
                                // 0 starts the custom theme flow instead.
                                if (getAdapterPosition() != 0) {
                                    if (InputMethodUtils.isKeyboardSelected(context)) {
                                        // themeChanged is set only when the id actually differs.
                                        // The selected id and the user-chose-default flag are
                                        // written every time.
                                        if (getSelectedThemeId() != theme.getThemeId()) {
                                            appSettings.themeChanged()
                                                    .put(true);
                                        }
                                        appSettings.selectedThemeId()
                                                .put(theme.getThemeId());
                                        KeyboardPreferences.getInstance()
                                                .setIsUserChooseTheDefaultTheme(true);
                                        KeyboardPreferences.getInstance()
                                                .applyEdits();
                                        CurrentKeyboardTheme.getInstance()
                                                .applyTheme(context, theme.getThemeId());

                                        EventTracker.getInstance()
                                                .logEvent(
                                                        "Themes tab home screen",
                                                        "Theme selected",
                                                        "theme_selected",
                                                        theme != null ? theme.getThemeName() : "",
                                                        System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                                        final KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
                                        if (switcher != null) {
                                            switcher.updateOnThemeChange();
                                            editText.setInputType(
                                                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                                            showThemePreviewPrompt(editText, theme);
                                        }
                                        notifyDataSetChanged();
                                    } else {
                                        ToastHelper.getInstance()
                                                .show(getString(R.string.enable_bobble_keyboard_first));
                                    }
                                } else {
                                    // Picking an image needs storage permission. Without it the
                                    // permission screen opens, and neither the picker nor the tap
                                    // event happens.
                                    if (!ShareUtils2.isStorageAllowed(context)) {
                                        ShareUtils2.launchStoragePermissionActivity(context);
                                        return;
                                    }
                                    ShareUtils2.createShareFolder("external", context);
                                    openImagePicker();
                                    KeyboardPreferences.getInstance()
                                            .setIsUserTapOnCreateCustomThemeButton(true);
                                    KeyboardPreferences.getInstance()
                                            .applyEdits();
                                    EventTracker.getInstance()
                                            .logEvent(
                                                    "Themes tab home screen",
                                                    "Create custom theme tapped",
                                                    "create_custom_theme_tapped",
                                                    "",
                                                    System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                                }
                            } else {
                                editMode = false;
                                notifyDataSetChanged();
                            }
                        } else {
                            if (!StringUtils2.isNotEmpty(themes) ||
                                    getAdapterPosition() >= themes.size() ||
                                    getAdapterPosition() < 0) {
                                return;
                            }
                            if (!editMode) {
                                final Theme theme = themes.get(getAdapterPosition());
                                theme.subscribeToAllFeatureSubscriptions();
                                logThemeSelection(categoryId, theme);
                                // Image themes need storage permission first. Without it the tap
                                // only opens the permission screen, after the subscription and
                                // selection logging above have already run.
                                if (theme != null && theme.getThemeType() != null && theme.getThemeType()
                                        .equalsIgnoreCase("image")) {
                                    if (!ShareUtils2.isStorageAllowed(context)) {
                                        ShareUtils2.launchStoragePermissionActivity(context);
                                        return;
                                    }
                                    ShareUtils2.createShareFolder("external", context);
                                }
                                if (themesRecyclerView.getAdapter() != null) {
                                    final ThemeCategoryAdapter adapter = (ThemeCategoryAdapter) themesRecyclerView.getAdapter();
                                    // index is read before any download and is -1 in this branch.
                                    // So on completion, replaceTheme inserts the theme at index 1
                                    // of the my-themes category.
                                    final int index = adapter.indexOfTheme(theme);
                                    if (index == -1) {
                                        if (theme != null && theme.getThemeType() != null && theme.getThemeType()
                                                .equalsIgnoreCase("image")) {
                                            // The progress overlay stays until the download
                                            // listener fires. By then onThemeDownloaded has
                                            // already saved, applied and previewed the theme.
                                            showProgress();
                                            HashMap<String, String> requestMap = ThemeImageRequests.buildRequestParams(theme);
                                            downloadTheme(theme, requestMap, new DownloadListener() {
                                                @Override
                                                public void onDownloadComplete() {
                                                    hideProgress();
                                                    appSettings.selectedThemeId()
                                                            .put(theme.getThemeId());
                                                    adapter.replaceTheme(theme, index, 1);
                                                    notifyDataSetChanged();
                                                }

                                                @Override
                                                public void onError(com.androidnetworking.error.ANError error) {
                                                    hideProgress();
                                                }
                                            });
                                        } else if (theme != null) {
                                            // Non-image themes are applied at once, inserted at
                                            // index 1 and saved to the stored list, with no
                                            // download.
                                            appSettings.selectedThemeId()
                                                    .put(theme.getThemeId());

                                            appSettings.themeChanged()
                                                    .put(true);
                                            adapter.replaceTheme(theme, index, 1);
                                            ShareUtils2.saveThemeToList(theme, appSettings);
                                            CurrentKeyboardTheme.getInstance()
                                                    .applyTheme(context, theme.getThemeId());
                                            EventTracker.getInstance()
                                                    .logEvent(
                                                            "Themes tab home screen",
                                                            "Theme selected",
                                                            "theme_selected",
                                                            theme != null ? theme.getThemeName() : "",
                                                            System.currentTimeMillis() / 1000,
                                                            AppConstants2.Count.THREE);
                                            final KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
                                            if (switcher != null) {
                                                switcher.updateOnThemeChange();
                                                editText.setInputType(
                                                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                                                showThemePreviewPrompt(editText, theme);
                                            }
                                            notifyDataSetChanged();
                                        }
                                    } else {
                                        // A theme already in my-themes is moved to index 1 and
                                        // applied without being saved again.
                                        if (theme != null) {
                                            appSettings.selectedThemeId()
                                                    .put(theme.getThemeId());
                                            appSettings.themeChanged()
                                                    .put(true);
                                            adapter.replaceTheme(theme, index, 1);
                                            CurrentKeyboardTheme.getInstance()
                                                    .applyTheme(context, theme.getThemeId());
                                            final KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
                                            EventTracker.getInstance()
                                                    .logEvent(
                                                            "Themes tab home screen",
                                                            "Theme selected",
                                                            "theme_selected",
                                                            theme != null ? theme.getThemeName() : "",
                                                            System.currentTimeMillis() / 1000,
                                                            AppConstants2.Count.THREE);
                                            if (switcher != null) {
                                                switcher.updateOnThemeChange();
                                                editText.setInputType(
                                                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                                                showThemePreviewPrompt(editText, theme);
                                            }
                                            notifyDataSetChanged();
                                        }
                                    }
                                }

                            } else {
                                editMode = false;
                                notifyDataSetChanged();
                            }
                        }
                    }
                    // Deleting the selected theme first falls back to Constant.BLACK_THEME_ID in
                    // preferences and theme 461 on the keyboard, then tells the switcher. The
                    // theme is then removed from preferences by id and from this list by position.
                    if (view == deleteButton) {
                        int themeId = themes.get(getAdapterPosition()).getThemeId();
                        if (themeId == getSelectedThemeId()) {
                            appSettings.selectedThemeId()
                                    .put(Constant.BLACK_THEME_ID);
                            CurrentKeyboardTheme.getInstance()
                                    .setTheme(context, 461);
                            KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
                            if (switcher != null) {
                                switcher.updateOnCustomThemeDelete();
                            }
                        }
                        ShareUtils2.removeThemeById(themeId, appSettings);
                        themes.remove(getAdapterPosition());
                        notifyDataSetChanged();
                        ToastHelper.getInstance()
                                .show(R.string.custom_theme_deleted);
                        EventTracker.getInstance()
                                .logEvent(
                                        "Themes tab home screen",
                                        "Theme long press deleted",
                                        "theme_long_press_deleted",
                                        themeId + "",
                                        System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                    }
                }
            }

            @Override
            public boolean onLongClick(View v) {
                // Only my-themes tiles respond. A long press turns on edit mode for the whole
                // section and logs the theme id; position -1 is ignored.
                if (categoryId == -1) {
                    final int position = getAdapterPosition();
                    if (position == -1) {
                        return false;
                    }
                    int themeId = themes.get(position).getThemeId();
                    editMode = true;
                    notifyDataSetChanged();
                    EventTracker.getInstance()
                            .logEvent(
                                    "Themes tab home screen",
                                    "Theme long pressed",
                                    "theme_long_pressed",
                                    "" + themeId,
                                    System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                }
                return false;
            }
        }
    }
}
