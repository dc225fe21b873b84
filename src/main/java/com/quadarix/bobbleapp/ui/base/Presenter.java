package com.quadarix.bobbleapp.ui.base;

/**
 * Binds a view to a presenter and releases it on teardown.
 */
public interface Presenter<V extends HasPresenter> {

    void attachView(V mvpView);

    void detachView();
}
