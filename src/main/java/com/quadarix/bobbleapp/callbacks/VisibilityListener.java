/*
 * Callback for something being shown or hidden.
 */
package com.quadarix.bobbleapp.callbacks;

public interface VisibilityListener {

    void onShow();

    void onHide();
}
