package com.quadarix.bobbleapp.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers shared by the share, save and ad code.
 */
public class CommonUtils {

    public static void logException(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    /**
     * A list that the caller may change, e.g. shuffle.
     */
    public static List<Integer> toIntegerList(int[] values) {
        List<Integer> list = new ArrayList<>();
        if (values != null) {
            for (int value : values) {
                list.add(value);
            }
        }
        return list;
    }

    public static List<Integer> toList(int[] values) {
        return toIntegerList(values);
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    public static int getScreenOrientationType(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * False for a null context and for an activity, also behind a wrapper, that is finishing or
     * destroyed.
     */
    public static boolean isContextAlive(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) break;
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }

    public static boolean isActivityAlive(Context context) {
        return isContextAlive(context);
    }

    public static Uri getShareUri(Context context, String path) {
        return UriHelper.getFileUri(context, path);
    }

    /**
     * Saving to the gallery writes shared storage, which before Android 10 needs the storage
     * permission.
     */
    public static boolean isSavingBlocked(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A name that is safe as a file name: "a b/c" gives "a+b_2Fc".
     */
    public static String encodeFileNameSafe(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8").replace('%', '_').replace('*', '_');
        } catch (UnsupportedEncodingException e) {
            return name.replaceAll("[^A-Za-z0-9._-]", "_");
        }
    }

    /**
     * The first activity of the package that handles the intent, or null.
     */
    public static ComponentName findComponentByPackage(Context context, Intent intent, String targetPackage) {
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : activities) {
            if (info.activityInfo != null && info.activityInfo.packageName.equals(targetPackage)) {
                return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        return null;
    }

    /**
     * A GIF can be fetched from the API for sharing only to a named app.
     */
    public static boolean isApiShareSupported(String targetPackage) {
        return targetPackage != null && !targetPackage.isEmpty();
    }

    /**
     * Sends the file and the text together to the package.
     */
    public static void shareWithText(Context context, Uri uri, String message, String targetPackage) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (message != null && !message.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, message);
        }
        intent.setPackage(targetPackage);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            logException("CommonUtils", e);
        }
    }
}
