/*
 * Callback that image ad holders call with true once a preview bitmap is set.
 */
package com.quadarix.bobbleapp.nativead;

public interface ResourceReadyListener
{
    void onResourceReady(boolean isReady);
}
