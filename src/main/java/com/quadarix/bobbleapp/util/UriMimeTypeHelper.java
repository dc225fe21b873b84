package com.quadarix.bobbleapp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * Resolves a MIME type from a content URI or from the URL's file extension.
 */
public class UriMimeTypeHelper {

    /**
     * May return null when neither the resolver nor MimeTypeMap knows the type.
     */
    public static String getMimeType(Context context, Uri uri) {
        String mimeType;
        if (uri.getScheme() != null && uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            mimeType = context.getContentResolver().getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (fileExtension == null || fileExtension.isEmpty()) {
                return context.getContentResolver().getType(uri);
            } else {
                // MimeTypeMap matches lowercase extensions, so "JPG" is lowercased to "jpg" first.
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
            }
        }
        return mimeType;
    }
}
