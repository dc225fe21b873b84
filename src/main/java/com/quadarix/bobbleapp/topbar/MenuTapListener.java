package com.quadarix.bobbleapp.topbar;

import android.view.View;

/** Receives the taps on the top bar's icons, and the clipboard text tapped to be pasted. */
public interface MenuTapListener {

    void onMenuTap(View view, IconType type, StripPosition position);

    void onClipboardTextTap(String text);
}
