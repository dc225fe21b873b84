/*
 * Reports whether stickers or GIFs are supported, and shares one from a Uri, returning a boolean.
 */
package com.quadarix.bobbleapp.callbacks;

import android.net.Uri;

public interface ShareHandler {

    boolean isStickerSupported();
    boolean isGifSupported();

    boolean shareGif(Uri uri, String s);
    boolean shareSticker(Uri uri, String s);
}
