/*
 * Callback that asks for the image at a given position to be removed.
 */
package com.quadarix.bobbleapp.callbacks;

public interface ImageRemover {

    void removeImage(int pos);
}
