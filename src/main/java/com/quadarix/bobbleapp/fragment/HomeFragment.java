/*
 * Shows the home screen's horizontal banner strip and acts on banner taps. onCreateView builds the
 * recycler and adapter, and loadBanners, called there and again in onResume, shows or hides the
 * strip based on BannerManager's active list. A tap is routed by its parsed banner type to a
 * permission request, the head-creation SDK, cloud login, or the custom-theme flow. The
 * custom-theme flow chains two results: request code 0 returns a picked image, which is passed on
 * to CustomThemeActivity under code 1. Code 1 then returns theme JSON, which is applied to the
 * keyboard and posted on EventBus. The context field is set in onAttach, which runs before
 * onCreateView, so the recycler setup can use it.
 */
package com.quadarix.bobbleapp.fragment;

import de.greenrobot.event.EventBus;
import com.quadarix.bobbleapp.util.AppConstants2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.ThemeHolder;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.activities.CloudLoginActivity;
import com.quadarix.bobbleapp.activities.CustomThemeActivity;
import com.quadarix.bobbleapp.util.AppConstants;
import com.quadarix.bobbleapp.util.PermissionRequester;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import java.lang.reflect.Type;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class HomeFragment extends Fragment implements com.quadarix.bobbleapp.banners.BannerAdapter.BannerClickListener, com.quadarix.bobbleapp.callbacks.ConfirmListener {
    private Context context;
    
    private RecyclerView bannerRecycler;
    private com.quadarix.bobbleapp.banners.BannerAdapter bannerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View homeView = inflater.inflate(R.layout.fragment_home, container, false);

        // Setup banner recycler
        bannerRecycler = homeView.findViewById(R.id.homeBannerRecyler);
        if (bannerRecycler != null) {
            // The orientation is horizontal and reverseLayout is false, so banners run left to
            // right in list order.
            bannerRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            bannerAdapter = new com.quadarix.bobbleapp.banners.BannerAdapter(context, this);
            bannerRecycler.setAdapter(bannerAdapter);
            OverScrollDecoratorHelper.setUpOverScroll(bannerRecycler, 1);
        }
        
        // Loaded here so the strip is filled on first creation. onResume loads it again each time
        // the screen returns.
        loadBanners();

        return homeView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onDismiss() {

    }

    private void loadBanners() {
        List<com.quadarix.bobbleapp.banners.BannerItem> active = com.quadarix.bobbleapp.banners.BannerManager.getActiveBanners();
        // The strip is shown only when at least one banner is active and the adapter exists. With
        // no active banners it is hidden, so an empty strip never takes space.
        if (active.size() > 0) {
            if (bannerAdapter != null) {
                bannerRecycler.setVisibility(View.VISIBLE);
                bannerAdapter.setBanners(active);
            }
        } else {
            bannerRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBannerClick(com.quadarix.bobbleapp.banners.BannerItem item) {
        // Taps that arrive while the fragment is not added are dropped, because getActivity and
        // startActivity need an attached fragment.
        if (!isAdded()) {
            return;
        }

        // A banner type not listed below matches no case, so the tap does nothing.
        switch (com.quadarix.bobbleapp.banners.BannerManager.parseBannerType(item.getIdentifier())) {
            case BANNER_TYPE_CONTACT_PERMISSION:
                PermissionRequester.requestContactPermission(getActivity());
                break;

            case BANNER_TYPE_LOCATION_PERMISSION:
                PermissionRequester.requestLocationPermission(getActivity());
                break;

            case BANNER_TYPE_THEME_CREATION:
                // Without storage access the user is only sent to the permission screen. The
                // folder and the picker are reached on a later tap, once access is allowed.
                if (!ShareUtils2.isStorageAllowed(context)) {
                    ShareUtils2.launchStoragePermissionActivity(context);
                } else {
                    ShareUtils2.createShareFolder("external", context);
                    openImagePicker();
                    KeyboardPreferences.getInstance().setIsUserTapOnCreateCustomThemeButton(true);
                    KeyboardPreferences.getInstance().applyEdits();
                }
                break;

            case BANNER_TYPE_HEAD_CREATION:
                BobbleHeadSDK.INSTANCE.getHeadCreator()
                        .newBuilder(context)
                        .setScreenName("Home screen")
                        .setKeyboardView(false)
                        .startActivity();
                break;

            case BANNER_TYPE_CLOUD_LOGIN:
                startActivity(new Intent(context, CloudLoginActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing result data ends both flows here, so a cancelled picker or a theme screen that
        // returns no Intent changes nothing.
        if (data == null) {
            return;
        }
        // Step one of the custom theme flow, matched by request code 0 from openImagePicker. The
        // picked image URI is sent to CustomThemeActivity with "from" set to 2, and the result is
        // requested under code 1. The event time is logged in whole seconds, for example 12345 ms
        // becomes 12.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            Uri image = data.getData();
            if (image != null) {
                Intent activity = new Intent(getActivity(), CustomThemeActivity.class);
                activity.setData(image);
                activity.putExtra("from", 2);
                startActivityForResult(activity, 1);
                EventTracker.getInstance().logEventAt(
                        "Themes tab home screen",
                        "Custom theme image chosen",
                        "custom_theme_image_chosen",
                        "gallery",
                        System.currentTimeMillis() / 1000,
                        AppConstants2.Count.THREE);
            }
        }else if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            CurrentKeyboardTheme.getInstance().getCurrentTheme().unsubscribeToAllFeatureSubscriptions();
            String themeJson = data.getStringExtra("customTheme");
            // The anonymous TypeToken subclass captures Theme as the target type that Gson uses to
            // parse the JSON.
            Type type = new TypeToken<Theme>() {
            }.getType();
            Theme theme = (Theme) BobbleApp.getInstance().getGson().fromJson(themeJson, type);
            if (theme != null) {
                CurrentKeyboardTheme.getInstance().applyTheme(context, theme.getThemeId());
                // getInstance may return null here, so the keyboard is refreshed only when a
                // switcher instance exists.
                KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
                if (keyboardSwitcher != null) {
                    keyboardSwitcher.updateOnThemeChange();
                }
            }
            UiPrefs.getInstance().setCustomThemeCreated(true);
            UiPrefs.getInstance().apply();
            ThemeHolder themeHolder = new ThemeHolder();
            themeHolder.setTheme(theme);
            EventBus.getDefault().post(themeHolder);
        }
    }

    private void openImagePicker() {
        Intent imagePickerIntent = new Intent(Intent.ACTION_PICK);
        imagePickerIntent.setType("image/*");
        // Checking resolveActivity first avoids an ActivityNotFoundException when no installed app
        // handles picking images. In that case a toast is shown instead.
        if (imagePickerIntent.resolveActivity(context.getPackageManager()) != null) {
            // Request code 0 ties the picker's answer to the first branch of onActivityResult.
            startActivityForResult(Intent.createChooser(imagePickerIntent, getString(R.string.select_app)), 0);
        } else {
            Toast.makeText(context, "No app found to open", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume lets the strip match the current active list after the user
        // comes back from a permission screen or another activity.
        loadBanners();
    }
}
