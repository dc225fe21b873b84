package com.android.inputmethod.keyboard.emoji;

import android.widget.PopupWindow;

/** The skin-tone variants popup of an emoji key; at most one is open at a time. */
public final class EmojiVariantPopup {
    private static PopupWindow sShowing;

    private EmojiVariantPopup() {
    }

    /** Closes the open popup, if any. */
    public static void dismiss() {
        if (sShowing != null && sShowing.isShowing()) {
            sShowing.dismiss();
        }
        sShowing = null;
    }
}
