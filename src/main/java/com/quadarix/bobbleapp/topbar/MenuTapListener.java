package com.quadarix.bobbleapp.topbar;

import android.view.View;

/** Receives the taps on the top bar's icons. */
public interface MenuTapListener {

    void onMenuTap(View view, IconType type, StripPosition position);

    /** The clipboard icon was tapped while the clipboard held text. */
    void onClipboardTextTap(String text);
}
