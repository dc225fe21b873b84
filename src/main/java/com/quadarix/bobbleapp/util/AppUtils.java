package com.quadarix.bobbleapp.util;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Telephony;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;
import androidx.core.view.inputmethod.EditorInfoCompat;

import com.facebook.device.yearclass.YearClass;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/** Facts about the device, the app and the editor the keyboard types into. */
public final class AppUtils {
    private static final String TAG = "AppUtils";

    private AppUtils() {
    }

    private static Context app() {
        return BobbleApp.getInstance().getApplicationContext();
    }

    // ----- the app and other installed apps -----

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return (int) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getAppVersionCode(Context context) {
        return getVersionCode(context);
    }

    public static int versionCode(Context context) {
        return getVersionCode(context);
    }

    public static int getAppVersion(Context context) {
        return getVersionCode(context);
    }

    /** The version name of another installed app, or "" when it is not installed. */
    public static String getAppVersion(String packageName) {
        return getAppVersionName(packageName);
    }

    public static String getAppVersionName(String packageName) {
        try {
            String name = app().getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }

    /** Records the installed version as the stored one, after an install or an upgrade. */
    public static void updateStoredVersion(Context context) {
        BobbleApp.getInstance().getSettings().storedVersionCode().put(getVersionCode(context));
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return FileUtils2.isPackageInstalled(context, packageName);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static String getDefaultSmsPackage(Context context) {
        String sms = Telephony.Sms.getDefaultSmsPackage(context);
        return sms == null ? "" : sms;
    }

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) return process.processName;
            }
        }
        return context.getPackageName();
    }

    /** Opens the link in the given app, or in any app that can when that one cannot. */
    public static void openUrlInPackage(String packageName, Context context, String url) {
        if (url == null || url.isEmpty()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException none) {
                Logger.logException(TAG, none);
            }
        }
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    // ----- the device -----

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceProduct() {
        return Build.PRODUCT;
    }

    public static String getDeviceYearClass(Context context) {
        return String.valueOf(YearClass.get(context));
    }

    /** "rooted" when an su binary is found on the usual paths, else "not rooted". */
    public static String getDeviceRootStatus(Context context) {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk", "/data/local/xbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) return "rooted";
        }
        return "not rooted";
    }

    /** The device's id, made once and kept in the app's settings, whatever context asks. */
    public static String getDeviceId(Context context) {
        AppPreferences2 settings = BobbleApp.getInstance().getSettings();
        String id = settings.deviceId().get();
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            settings.deviceId().put(id);
        }
        return id;
    }

    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            String agent = System.getProperty("http.agent");
            return agent == null ? "" : agent;
        }
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    /** The screen size and density, stored for the layouts and the server. */
    public static void setDisplayMetrics(Context context, DisplayMetrics metrics) {
        AppPreferences2 prefs = new AppPreferences2(context);
        prefs.screenWidth().put(metrics.widthPixels);
        prefs.screenHeight().put(metrics.heightPixels);
        prefs.deviceWidth().put(metrics.widthPixels);
        prefs.deviceHeight().put(metrics.heightPixels);
        prefs.mobileDpiCategory().put(metrics.densityDpi);
        prefs.mobileDpiString().put(dpiName(metrics.densityDpi));
    }

    private static String dpiName(int dpi) {
        if (dpi <= DisplayMetrics.DENSITY_LOW) return "ldpi";
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return "mdpi";
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return "hdpi";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return "xhdpi";
        if (dpi <= DisplayMetrics.DENSITY_XXHIGH) return "xxhdpi";
        return "xxxhdpi";
    }

    /** Stores the device's id, make and class, which the requests to the server carry. */
    public static void refreshAppState(Context context) {
        DeviceInfoPrefs.getInstance().setDeviceId(getDeviceId(context)).apply();
        AppPreferences2 prefs = new AppPreferences2(context);
        prefs.deviceManufacturer().put(getDeviceManufacturer());
        prefs.deviceModel().put(getDeviceModel());
        prefs.deviceProduct().put(getDeviceProduct());
        prefs.deviceYearClass().put(getDeviceYearClass(context));
    }

    // ----- accounts -----

    /** The first Google account's address, where the app may read accounts; else "". */
    public static String getUserEmail(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name != null && account.name.contains("@")) return account.name;
        }
        return "";
    }

    public static String getEmail(Context context) {
        return getUserEmail(context);
    }

    /** Marks the start of a login, which the login screens time from. */
    public static void prepareForLogin(Context context) {
        new AppPreferences2(context).loginStartTime().put(System.currentTimeMillis());
    }

    /** Remembers that the keyboard asked for the microphone. */
    public static void markPermissionAsked(Context context) {
        AppPreferences2.getPreferences(context).edit().putBoolean("record_audio_permission_asked", true).apply();
    }

    // ----- network -----

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getInternetServiceProvider(Context context) {
        TelephonyManager manager = telephony(context);
        return manager == null || manager.getNetworkOperatorName() == null ? "" : manager.getNetworkOperatorName();
    }

    public static String getProviderName(Context context) {
        TelephonyManager manager = telephony(context);
        return manager == null || manager.getSimOperatorName() == null ? "" : manager.getSimOperatorName();
    }

    /** "wifi", "mobile", "ethernet" or "none". */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities == null) return "none";
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "wifi";
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "mobile";
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ethernet";
        return "none";
    }

    /**
     * The serving cell's id and area code, each "-1" where it is not known (no location
     * permission, no cell, or not asked for).
     */
    public static String[] getCellInfo(Context context, boolean fetchLatLng) {
        String[] result = {"-1", "-1"};
        if (!fetchLatLng || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return result;
        }
        TelephonyManager manager = telephony(context);
        List<CellInfo> cells = manager == null ? null : manager.getAllCellInfo();
        if (cells == null) return result;
        for (CellInfo cell : cells) {
            if (!cell.isRegistered()) continue;
            if (cell instanceof CellInfoLte) {
                CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
                return new String[]{String.valueOf(id.getCi()), String.valueOf(id.getTac())};
            }
            if (cell instanceof CellInfoGsm) {
                CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
                return new String[]{String.valueOf(id.getCid()), String.valueOf(id.getLac())};
            }
        }
        return result;
    }

    /** Connectivity events are not posted while the system restricts the app's background work. */
    public static boolean isConnectivityEventSuppressed(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && manager != null && manager.isBackgroundRestricted();
    }

    /** The typing data is uploaded only when it is not turned off and there is a network. */
    public static boolean shouldUploadAcid(Context context) {
        return !new AppPreferences2(context).acdUploadDisabled().get() && isNetworkAvailable(context);
    }

    // ----- storage and files -----

    public static boolean isLegacyStorage() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Environment.isExternalStorageLegacy();
    }

    /** File paths of shared images can be read directly only with legacy storage. */
    public static boolean shouldUseImagePath() {
        return isLegacyStorage();
    }

    public static String getStorageErrorMessage(Context context) {
        return "External storage state: " + Environment.getExternalStorageState();
    }

    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(new Date());
    }

    public static String getUniqueId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String generateFileId() {
        return getUniqueId();
    }

    public static String getUniqueSuffix() {
        return getTimestamp();
    }

    /** The same day at midnight. */
    public static Date removeTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    // ----- the editor the keyboard types into -----

    /** Passwords and fields that ask for no personalised learning. */
    public static boolean isSensitiveInput(Context context, String packageName, EditorInfo editorInfo) {
        if (editorInfo == null) return false;
        int variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
        int inputClass = editorInfo.inputType & InputType.TYPE_MASK_CLASS;
        boolean password = (inputClass == InputType.TYPE_CLASS_TEXT && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD))
                || (inputClass == InputType.TYPE_CLASS_NUMBER && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        return password || (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING) != 0;
    }

    public static boolean isRestrictedInput(Context context, String packageName, EditorInfo editorInfo) {
        return editorInfo == null || isSensitiveInput(context, packageName, editorInfo);
    }

    /** The features that send content stay locked in sensitive fields, and in the keyboard tutorial's field (allowBobbleIntro), where trying one unlocks it. */
    public static boolean isFeatureLocked(Context context, String packageName, EditorInfo editorInfo) {
        return isSensitiveInput(context, packageName, editorInfo)
                || (editorInfo != null && editorInfo.extras != null && editorInfo.extras.getBoolean("allowBobbleIntro"));
    }

    /** An editor that takes images (content MIME types) and is not sensitive. */
    public static boolean isSupportedEditor(Context context, String packageName, EditorInfo editorInfo) {
        if (editorInfo == null || isSensitiveInput(context, packageName, editorInfo)) return false;
        return EditorInfoCompat.getContentMimeTypes(editorInfo).length > 0;
    }

    /** An editor that takes images, or the keyboard tutorial's field (allowBobbleIntro), where trying a feature unlocks it. */
    public static boolean isEditorAllowed(Context context, String packageName, EditorInfo editorInfo) {
        return isSupportedEditor(context, packageName, editorInfo)
                || (editorInfo != null && editorInfo.extras != null && editorInfo.extras.getBoolean("allowBobbleIntro"));
    }

    /** The quick search shows in other apps' fields, not in this app's own. */
    public static boolean isAllowed(String packageName) {
        return packageName != null && !packageName.isEmpty() && !packageName.equals(app().getPackageName());
    }

    /** Sharing through an app's own API, where the kill switch allows it. */
    public static boolean isApiShareEnabled() {
        return new AppPreferences2(app()).getAnimationSharingFlag().get();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The drawer shows what changed since it was built (the user's name and head). */
    public static void updateDrawerView(Context context, View drawerView) {
        if (drawerView != null) {
            drawerView.invalidate();
            drawerView.requestLayout();
        }
    }

    /** A banner ad was tapped: the tap is logged. */
    public static void onAdViewClicked(Context context, View adView) {
        Logger.log(TAG, "ad clicked: " + adView);
    }
}
