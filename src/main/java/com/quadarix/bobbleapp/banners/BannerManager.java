/*
 * Decides which configured banners to show by filtering the list stored in UiPrefs. Each
 * identifier is mapped to a BannerType and that type is checked. A type passes only if the user
 * has not marked it, it is enabled in UiPrefs, and its condition still holds, such as a missing
 * permission, no custom theme or no self heads. markBannerShown sets the flag read by the first
 * check, so a clicked banner type drops out of later results.
 */
package com.quadarix.bobbleapp.banners;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.prefs.UiPrefs;

import java.util.ArrayList;
import java.util.List;

public class BannerManager {
    public static List<BannerItem> getActiveBanners() {
        List<BannerItem> all_banners = UiPrefs.getInstance().getAppBanners();
        List<BannerItem> resultBanners = new ArrayList<>();
        // With no stored list the result is an empty list rather than null, so callers can iterate
        // it directly.
        if (all_banners == null) {
            return resultBanners;
        }
        for (BannerItem banner : all_banners) {
            BannerType type = parseBannerType(banner.getIdentifier());
            if (isBannerEligible(type)) {
                resultBanners.add(banner);
            }
        }

        return resultBanners;
    }

    /**
     * Maps identifiers by exact, case-sensitive match; any other string gives BANNER_TYPE_NONE,
     * which isBannerEligible rejects. value must not be null, since a switch on a null String
     * throws NullPointerException.
     */
    public static BannerType parseBannerType(String value) {
        switch (value) {
            case "create_head":
                return BannerType.BANNER_TYPE_HEAD_CREATION;
            case "create_custom_kb_theme":
                return BannerType.BANNER_TYPE_THEME_CREATION;
            case "grant_contact_permission":
                return BannerType.BANNER_TYPE_CONTACT_PERMISSION;
            case "grant_location_permission":
                return BannerType.BANNER_TYPE_LOCATION_PERMISSION;
            case "complete_cloud_login":
                return BannerType.BANNER_TYPE_CLOUD_LOGIN;
            default:
                return BannerType.BANNER_TYPE_NONE;
        }
    }

    private static boolean isBannerEligible(BannerType type) {

        // The user-marked and enabled flags are read first, so the permission, theme, head and
        // login conditions are evaluated only for types still allowed.
        if (UiPrefs.getInstance().isBannerTypedByUser(type)) {
            return false;
        }

        if (!UiPrefs.getInstance().isBannerEnabled(type)) {
            return false;
        }

        switch (type) {
            case BANNER_TYPE_HEAD_CREATION:
                return isHeadCreationNeeded();

            case BANNER_TYPE_THEME_CREATION:
                return isThemeCreationNeeded();

            case BANNER_TYPE_CONTACT_PERMISSION:
                return isContactPermissionMissing();
            case BANNER_TYPE_LOCATION_PERMISSION:
                return isLocationPermissionMissing();
            case BANNER_TYPE_CLOUD_LOGIN:
                return isCloudLoginNeeded();
            default:
                return false;
        }
    }

    private static boolean isCloudLoginNeeded(){
        return !BobbleApp.getInstance().getSettings().getCloudLoginPref().get();
    }

    private static boolean isLocationPermissionMissing() {
        // Permission state is read through the application context, so no activity is needed. Any
        // result other than PERMISSION_GRANTED counts as missing.
        Context context = BobbleApp.getInstance().getApplicationContext();
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        int res = ActivityCompat.checkSelfPermission(context, permission);
        return res != PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isContactPermissionMissing() {
        Context context = BobbleApp.getInstance().getApplicationContext();
        String permission = Manifest.permission.READ_CONTACTS;
        int res = ActivityCompat.checkSelfPermission(context, permission);
        return res != PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isThemeCreationNeeded() {
        return !UiPrefs.getInstance().isCustomThemeCreated();
    }

    private static boolean isHeadCreationNeeded() {
        return !HeadStore.INSTANCE.hasSelfFnfHeads();
    }


    /**
     * Marks by type, not by banner, so every banner whose identifier maps to this type is excluded
     * afterwards. apply() is then called on UiPrefs after the flag is set.
     */
    public static void markBannerShown(BannerItem item) {
        BannerType bannerType = BannerManager.parseBannerType(item.getIdentifier());
        UiPrefs.getInstance().setBannerTypedByUser(bannerType, true);
        UiPrefs.getInstance().apply();
    }

}
