package com.quadarix.bobbleapp.ui.base;

/**
 * Exposes the presenter whose view the base activity and fragment detach.
 */
public interface HasPresenter {

    Presenter getPresenter();
}
