package com.android.inputmethod.compat;

import android.inputmethodservice.InputMethodService;
import android.view.Window;
import android.view.WindowManager;

public final class InputMethodServiceCompatUtils {
    private InputMethodServiceCompatUtils() {
    }

    /** Turns on hardware-accelerated drawing for the service's window; true when it is on. */
    public static boolean enableHardwareAcceleration(final InputMethodService ims) {
        final Window window = ims.getWindow() != null ? ims.getWindow().getWindow() : null;
        if (window == null) return false;
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        return true;
    }
}
