package com.android.inputmethod.keyboard.clipboard.utill;

import android.widget.EditText;

/**
 * The text field inside the keyboard that the keyboard types into instead of the app's field, while
 * the phrase dialog or the search bar is open.
 */
public final class BobbleEditTextManager {
    private static final BobbleEditTextManager sInstance = new BobbleEditTextManager();

    private EditText mInputTarget;

    private BobbleEditTextManager() {
    }

    public static BobbleEditTextManager getInstance() {
        return sInstance;
    }

    public void setInputTarget(EditText target) {
        mInputTarget = target;
        target.requestFocus();
    }

    /** The keyboard types into the app's field again. */
    public void resetCustomActiveInputTargetState() {
        if (mInputTarget != null) {
            mInputTarget.clearFocus();
        }
        mInputTarget = null;
    }
}
