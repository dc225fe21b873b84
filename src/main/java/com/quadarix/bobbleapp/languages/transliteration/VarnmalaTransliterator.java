// Stand-in for the varnmala (alphabet) layouts' key re-labelling, which follows the script's
// letters typed before the cursor. The keyboard engine in this tree has no varnmala layouts (its
// alphabet is the Latin one), so there are no letter keys of these scripts to re-label: each call
// leaves the keyboard as it is.
package com.quadarix.bobbleapp.languages.transliteration;

import android.content.Context;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadarix.bobbleapp.services.BobbleKeyboard;

/**
 * The methods come in two parameter shapes. The first five take the text, Keyboard,
 * MainKeyboardView, Context and cursor flag. Every one from Malayalam on also takes the
 * BobbleKeyboard service, placed between the Keyboard and the view.
 */
public final class VarnmalaTransliterator {

    /**
     * The constructor is private, and together with final this limits the type to its static
     * methods, so no instance or subclass can exist.
     */
    private VarnmalaTransliterator() {
    }

    /**
     * Only this method also takes a language code, after the cursor flag. Its body reads none of
     * its arguments, so any of them, the boxed flag included, may be null without an error.
     */
    public static void transliterateDogri(String text, Keyboard keyboard, MainKeyboardView keyboardView,
            Context context, Boolean isStartCursorPos, String languageCode) {
    }

    /**
     * Sanskrit, Konkani, Santali and Hindi share this five-argument shape without the
     * BobbleKeyboard. Moving a language to the other shape means changing each of its callers to
     * pass the service as well.
     */
    public static void transliterateSanskrit(String text, Keyboard keyboard, MainKeyboardView keyboardView,
            Context context, Boolean isStartCursorPos) {
    }

    public static void transliterateKonkani(String text, Keyboard keyboard, MainKeyboardView keyboardView,
            Context context, Boolean isStartCursorPos) {
    }

    public static void transliterateSantali(String text, Keyboard keyboard, MainKeyboardView keyboardView,
            Context context, Boolean isStartCursorPos) {
    }

    /**
     * isStartCursorPos is a boxed Boolean, so callers may pass null. Nothing here unboxes it, so
     * no NullPointerException can come from this call.
     */
    public static void transliterateHindi(String text, Keyboard keyboard, MainKeyboardView keyboardView,
            Context context, Boolean isStartCursorPos) {
    }

    /**
     * Keyboard and BobbleKeyboard are adjacent parameters of different types, so the compiler
     * rejects a call that passes them in the wrong order.
     */
    public static void transliterateMalayalam(String text, Keyboard keyboard, BobbleKeyboard bobbleKeyboard,
            MainKeyboardView keyboardView, Context context, Boolean isStartCursorPos) {
    }

    public static void transliterateTelugu(String text, Keyboard keyboard, BobbleKeyboard bobbleKeyboard,
            MainKeyboardView keyboardView, Context context, Boolean isStartCursorPos) {
    }

    public static void transliterateBengali(String text, Keyboard keyboard, BobbleKeyboard bobbleKeyboard,
            MainKeyboardView keyboardView, Context context, Boolean isStartCursorPos) {
    }

    public static void transliterateGujarati(String text, Keyboard keyboard, BobbleKeyboard bobbleKeyboard,
            MainKeyboardView keyboardView, Context context, Boolean isStartCursorPos) {
    }

    public static void transliteratePunjabi(String text, Keyboard keyboard, BobbleKeyboard bobbleKeyboard,
            MainKeyboardView keyboardView, Context context, Boolean isStartCursorPos) {
    }

    public static void transliterateOdia(String text, Keyboard keyboard, BobbleKeyboard bobbleKeyboard,
            MainKeyboardView keyboardView, Context context, Boolean isStartCursorPos) {
    }

    public static void transliterateKannada(String text, Keyboard keyboard, BobbleKeyboard bobbleKeyboard,
            MainKeyboardView keyboardView, Context context, Boolean isStartCursorPos) {
    }

    public static void transliterateTamil(String text, Keyboard keyboard, BobbleKeyboard bobbleKeyboard,
            MainKeyboardView keyboardView, Context context, Boolean isStartCursorPos) {
    }

    public static void transliterateAssamese(String text, Keyboard keyboard, BobbleKeyboard bobbleKeyboard,
            MainKeyboardView keyboardView, Context context, Boolean isStartCursorPos) {
    }

    /**
     * Santali has two entries: transliterateSantali without the BobbleKeyboard, and this one with
     * it. Callers choose between them by which arguments they hold.
     */
    public static void transliterateSantaliWithLatin(String text, Keyboard keyboard, BobbleKeyboard bobbleKeyboard,
            MainKeyboardView keyboardView, Context context, Boolean isStartCursorPos) {
    }

    public static void transliterateManipuri(String text, Keyboard keyboard, BobbleKeyboard bobbleKeyboard,
            MainKeyboardView keyboardView, Context context, Boolean isStartCursorPos) {
    }

    public static void transliterateSinhala(String text, Keyboard keyboard, BobbleKeyboard bobbleKeyboard,
            MainKeyboardView keyboardView, Context context, Boolean isStartCursorPos) {
    }

    /**
     * Sri Lankan Tamil has its own entry apart from transliterateTamil, although both take the
     * same parameter list.
     */
    public static void transliterateSriLankanTamil(String text, Keyboard keyboard, BobbleKeyboard bobbleKeyboard,
            MainKeyboardView keyboardView, Context context, Boolean isStartCursorPos) {
    }
}
