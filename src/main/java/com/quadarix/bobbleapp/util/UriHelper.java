package com.quadarix.bobbleapp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Uris for images shown by the app and for files handed to other apps.
 */
public class UriHelper {

    /**
     * A uri that another app may read: the file provider's content uri for the file, or a file
     * uri where the provider does not serve the path.
     */
    public static Uri getFileUri(Context context, String path) {
        File file = new File(path);
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    /**
     * An absolute path gives a file uri, a name without a scheme gives the uri of the drawable of
     * that name, anything else is parsed as it is. Null or empty gives Uri.EMPTY.
     */
    public static Uri getUri(Context context, String source) {
        if (source == null || source.isEmpty()) {
            return Uri.EMPTY;
        }
        if (source.startsWith(File.separator)) {
            return Uri.fromFile(new File(source));
        }
        if (!source.contains(":")) {
            int resId = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
            if (resId != 0) {
                return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                        .authority(context.getPackageName()).path(String.valueOf(resId)).build();
            }
        }
        return Uri.parse(source);
    }

    /**
     * A web address or content uri as it is; an absolute path as a file uri.
     */
    public static Uri parseUri(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return Uri.EMPTY;
        }
        if (url.startsWith(File.separator)) {
            return Uri.fromFile(new File(url));
        }
        return Uri.parse(url);
    }
}
