package com.quadarix.bobbleapp.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Whether this app's keyboard is enabled (listed among the enabled input methods) or selected
 * (the current default input method), and small helpers around the soft keyboard.
 */
public final class InputMethodUtils {

    private InputMethodUtils() {
    }

    private static InputMethodManager manager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static boolean isInputMethodEnabled(Context context) {
        InputMethodManager imm = manager(context);
        if (imm == null) return false;
        List<InputMethodInfo> enabled = imm.getEnabledInputMethodList();
        if (enabled == null) return false;
        for (InputMethodInfo info : enabled) {
            if (context.getPackageName().equals(info.getPackageName())) return true;
        }
        return false;
    }

    public static boolean isKeyboardEnabled(Context context) {
        return isInputMethodEnabled(context);
    }

    public static boolean isBobbleEnabled(Context context) {
        return isInputMethodEnabled(context);
    }

    public static boolean isInputMethodSelected(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (id == null || id.isEmpty()) return false;
        ComponentName component = ComponentName.unflattenFromString(id);
        return component != null && context.getPackageName().equals(component.getPackageName());
    }

    public static boolean isKeyboardSelected(Context context) {
        return isInputMethodSelected(context);
    }

    public static boolean isDefaultKeyboard(Context context) {
        return isInputMethodSelected(context);
    }

    public static void showInputMethodPicker(Context context) {
        InputMethodManager imm = manager(context);
        if (imm != null) imm.showInputMethodPicker();
    }

    /** Once the keyboard is enabled, the next step is choosing it: the picker opens. */
    public static void onKeyboardEnabled(Context context) {
        showInputMethodPicker(context);
    }

    /** Brings the view into the middle of its scrolling parents, above the keyboard. */
    public static void centerView(View view) {
        if (view == null || view.getParent() == null) return;
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        view.getParent().requestChildRectangleOnScreen(view, rect, false);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = manager(activity);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
