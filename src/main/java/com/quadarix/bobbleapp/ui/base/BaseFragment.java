/*
 * Detaches the presenter's view when the fragment's view is destroyed; getPresenter must not
 * return null here.
 */
package com.quadarix.bobbleapp.ui.base;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements HasPresenter {

    @Override
    public void onDestroyView() {
        getPresenter().detachView();
        super.onDestroyView();
    }
}
