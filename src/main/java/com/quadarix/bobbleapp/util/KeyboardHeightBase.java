package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.content.res.Configuration;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;

/**
 * The keyboard's height in pixels for a height mode ("short", "tall", ...).
 */
public abstract class KeyboardHeightBase {

    abstract int getHeightForMode(Context context, String kbHeightMode);

    abstract int getHeightForLayout(Context context, String kbHeightMode);

    /**
     * The height for the mode chosen in the settings.
     */
    public static int measureKeyboardHeight(Context context) {
        String mode = String.valueOf(BobbleApp.getInstance().getSettings().keyboardHeightMode().get());
        return KeyboardHeightCalculator.getInstance().getHeightForMode(context, mode);
    }

    /**
     * The height of one more row of keys, as the varnmala and phone layouts have: a quarter of
     * the default four-row keyboard.
     */
    int getExtraHeight(Context context) {
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        float side = landscape ? context.getResources().getDisplayMetrics().heightPixels
                : context.getResources().getDisplayMetrics().widthPixels;
        return (int) (context.getResources().getFraction(R.fraction.config_default_keyboard_height, 1, 1) * side / 4);
    }
}
