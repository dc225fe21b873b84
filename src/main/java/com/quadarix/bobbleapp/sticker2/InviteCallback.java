package com.quadarix.bobbleapp.sticker2;

import android.net.Uri;

/**
 * Hears the image of a rendered sticker (null on failure).
 */
public interface InviteCallback {

    void onResult(Uri image);
}
