/*
 * Callback for the result of a confirmation, either confirmed or dismissed.
 */
package com.quadarix.bobbleapp.callbacks;

public interface ConfirmListener {

    void onConfirm();

    void onDismiss();

}
