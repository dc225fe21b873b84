/*
 * Before the superclass teardown, detaches the view from the presenter, skipping this when
 * getPresenter returns null.
 */
package com.quadarix.bobbleapp.ui.base;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity implements HasPresenter {

    @Override
    protected void onDestroy() {
        if (getPresenter() != null) {
            getPresenter().detachView();
        }
        super.onDestroy();
    }
}
