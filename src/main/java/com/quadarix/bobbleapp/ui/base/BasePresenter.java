/*
 * Keeps one view reference: attachView replaces it, detachView clears it, and getView returns null
 * while detached.
 */
package com.quadarix.bobbleapp.ui.base;

public abstract class BasePresenter<V extends HasPresenter> implements Presenter<V> {

    private V view;

    @Override
    public void attachView(V mvpView) {
        view = mvpView;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
