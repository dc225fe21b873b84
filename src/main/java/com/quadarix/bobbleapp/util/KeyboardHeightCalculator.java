package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.content.res.Configuration;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;

/**
 * Keyboard height in pixels: a screen-based base, scaled by the height mode, plus a settings
 * offset.
 */
class KeyboardHeightCalculator extends KeyboardHeightBase {

    private static final KeyboardHeightCalculator instance = new KeyboardHeightCalculator();

    public static KeyboardHeightCalculator getInstance() {
        return instance;
    }

    @Override
    int getHeightForMode(Context context, String kbHeightMode) {
        return computeHeight(context, kbHeightMode);
    }

    @Override
    int getHeightForLayout(Context context, String kbHeightMode) {
        return computeHeight(context, kbHeightMode);
    }

    /**
     * kbHeightMode must not be null because of the string switch. An unknown mode keeps the base
     * height.
     */
    private int computeHeight(final Context context, String kbHeightMode) {
        final boolean isVarnmala = ActiveLanguagesHolder.getInstance().getActiveLayout().isVarnmalaMode();
        int height = getBaseHeight(context, isVarnmala);
        switch (kbHeightMode) {
            case "short":
                // Compound assignment truncates to int. For example, base 800 gives 800 - 36 = 764
                // for "short", and base 850 gives 923 for "tall" (923.95 truncated).
                height -= 0.045 * height;
                break;
            case "mid_short":
                height -= 0.087 * height;
                break;
            case "tall":
                height += 0.087 * height;
                break;
            case "mid_tall":
                height += 0.045 * height;
                break;
            case "extra_short":
                height -= 0.127 * height;
                break;
            case "extra_tall":
                height += 0.127 * height;
                break;
        }
        // The offset is added after scaling, so it is never multiplied by the mode factor.
        height += getSettingsOffset(context, isVarnmala);
        return height;
    }

    /**
     * Extra height applies only to the varnmala layout or phone input. It is 0 until Settings has
     * a current value.
     */
    private int getSettingsOffset(final Context context, final boolean isVarnmala) {
        if (Settings.getInstance() == null) return 0;
        if (Settings.getInstance().getCurrent() == null) return 0;
        final InputAttributes inputAttributes =
                Settings.getInstance().getCurrent().mInputAttributes;
        if (isVarnmala || inputAttributes.mIsPhone)
            return getExtraHeight(context);
        else
            return 0;
    }

    /**
     * Uses screen height in landscape and screen width otherwise. For example, a fraction of 0.5
     * on a 1080 px wide portrait screen gives 540.
     */
    private int getBaseHeight(final Context context, final boolean isVarnmala){
        final float keyboardWidth = context.getResources().getDisplayMetrics().widthPixels;
        final float keyboardHeight = context.getResources().getDisplayMetrics().heightPixels;
        final float relativeHeight = context.getResources().getFraction(
                isVarnmala ? R.fraction.config_default_varnmala_keyboard_height :
                        R.fraction.config_default_keyboard_height,
                1, 1);
        return (int) (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                relativeHeight * keyboardHeight : relativeHeight * keyboardWidth);
    }
}
