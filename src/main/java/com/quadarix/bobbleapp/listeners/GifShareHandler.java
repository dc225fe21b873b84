package com.quadarix.bobbleapp.listeners;

import android.net.Uri;

/**
 * Hands a rendered GIF to the app being typed in. True when it was accepted; otherwise the
 * caller shares it another way.
 */
public interface GifShareHandler {

    boolean shareGif(Uri uri, String mimeType);
}
