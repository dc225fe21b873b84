package com.quadarix.bobbleapp.speechToTextIme;

import android.view.View;

/** Press and release of a held key (such as the voice or delete button of a panel). */
public interface KeyEventListener {
    void onKeyDown(View view);

    void onKeyUp();
}
