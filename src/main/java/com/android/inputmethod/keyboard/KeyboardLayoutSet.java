/*
 * Lays out keyboards from rows of space-separated labels. The Builder collects the editor,
 * subtype, size and optional keys into Params, and build() picks the alphabet rows and a fallback
 * size. getKeyboard then lays out one element id on request through buildKeyboard and
 * addBottomRow. Made keyboards go into a static cache keyed by element, size, the two optional
 * keys, locale and layout name, so sets with equal values share Keyboard objects until
 * onKeyboardThemeChanged empties it. Each keyboard is three letter rows and a bottom row of
 * function keys, each row a quarter of the height.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.quadarix.bobbleapp.R;

import java.util.Locale;

/**
 * The seven keyboards of one editor (alphabet, its four shift states, symbols and shifted
 * symbols), made on demand at the geometry the builder was given and kept until the theme changes.
 * The alphabet is the layout that the subtype's extra value names (KeyboardLayoutSet=sinhala), or
 * QWERTY.
 */
public final class KeyboardLayoutSet {
    /**
     * The key of the subtype's extra value that names the layout, read in Builder.build.
     */
    private static final String KEYBOARD_LAYOUT_SET = "KeyboardLayoutSet";
    /**
     * Labels are split on single spaces; each label's first code point is the key's code unless
     * JOINED_KEY_CODES lists it.
     */
    private static final String[] ALPHABET_ROWS = {"q w e r t y u i o p", "a s d f g h j k l", "z x c v b n m"};
    private static final String[] SYMBOLS_ROWS = {"1 2 3 4 5 6 7 8 9 0", "@ # $ % & - + ( )", "* \" ' : ; ! ?"};
    private static final String[] SYMBOLS_SHIFTED_ROWS = {"~ ` | ^ _ = \\ { }", "< > [ ] \u00a3 \u20ac \u00a5 \u00b0 /", "\u00a9 \u00ae \u2122 \u00b6 \u2022 \u00f7 \u00d7"};
    /**
     * The three letter rows and the bottom row share the height equally.
     */
    private static final int ROW_COUNT = 4;

    /** The layouts of other scripts, by the name in the subtype's extra value. */
    private static final Map<String, Integer> LAYOUT_ROWS = new HashMap<>();
    /**
     * Keys that show several characters and put in one code, which WijesekaraWordProcessor
     * expands: yansaya, the letter lu, rakaransaya and repaya.
     */
    private static final Map<String, Integer> JOINED_KEY_CODES = new HashMap<>();

    static {
        LAYOUT_ROWS.put("sinhala", R.array.keyboard_layout_sinhala);
        LAYOUT_ROWS.put("tamil", R.array.keyboard_layout_tamil);
        JOINED_KEY_CODES.put("\u0dca\u200d\u0dba", 3694);
        JOINED_KEY_CODES.put("\u0dc5\u0dd4", 3695);
        JOINED_KEY_CODES.put("\u0dca\u200d\u0dbb", 3696);
        JOINED_KEY_CODES.put("\u0dbb\u0dca\u200d", 3697);
    }

    /** Keyboards already made, shared by every set until {@link #onKeyboardThemeChanged()}. */
    private static final HashMap<String, Keyboard> sKeyboardCache = new HashMap<>();

    private final Params mParams;

    private KeyboardLayoutSet(final Params params) {
        mParams = params;
    }

    private static final class Params {
        EditorInfo mEditorInfo;
        InputMethodSubtype mSubtype;
        int mKeyboardWidth;
        int mKeyboardHeight;
        boolean mVoiceInputKeyEnabled;
        boolean mLanguageSwitchKeyEnabled;
        boolean mTopBarLayoutSwitch;
        /**
         * Part of the cache key, which keeps keyboards of different layouts apart even at the same
         * size and locale.
         */
        String mLayoutName = "qwerty";
        /** The alphabet's rows, and the shifted ones (null: the alphabet's in upper case). */
        String[] mAlphabetRows = ALPHABET_ROWS;
        String[] mShiftedRows;
    }

    /**
     * Synchronized like getKeyboard, so clearing cannot interleave with a lookup or an insert.
     */
    public static void onKeyboardThemeChanged() {
        synchronized (sKeyboardCache) {
            sKeyboardCache.clear();
        }
    }

    /** The keyboard of layout elementId (a KeyboardId element id). */
    public Keyboard getKeyboard(final int elementId) {
        // The key joins element, size, voice flag, language flag, locale and layout name, e.g.
        // "0:1080x720:false:true:" then the locale and ":qwerty".
        final String cacheKey = elementId + ":" + mParams.mKeyboardWidth + "x" + mParams.mKeyboardHeight
                + ":" + mParams.mVoiceInputKeyEnabled + ":" + mParams.mLanguageSwitchKeyEnabled
                + ":" + getLocale() + ":" + mParams.mLayoutName;
        synchronized (sKeyboardCache) {
            Keyboard keyboard = sKeyboardCache.get(cacheKey);
            if (keyboard == null) {
                final KeyboardId id = new KeyboardId(elementId, mParams.mEditorInfo);
                try {
                    // A failing build is wrapped with its KeyboardId and nothing is cached, so the
                    // next call tries again.
                    keyboard = buildKeyboard(id);
                } catch (final RuntimeException e) {
                    throw new KeyboardLayoutSetException(e, id);
                }
                sKeyboardCache.put(cacheKey, keyboard);
            }
            return keyboard;
        }
    }

    /** The Unicode script of the alphabet's letters, as a Character.UnicodeScript ordinal. */
    public int getScriptId() {
        // Takes the first code point of the first alphabet row: 'q' in QWERTY gives LATIN's
        // ordinal.
        return Character.UnicodeScript.of(mParams.mAlphabetRows[0].codePointAt(0)).ordinal();
    }

    private Locale getLocale() {
        final InputMethodSubtype subtype = mParams.mSubtype;
        if (subtype == null || subtype.getLocale() == null || subtype.getLocale().isEmpty()) {
            return Locale.ROOT;
        }
        return LocaleUtils.constructLocaleFromString(subtype.getLocale());
    }

    private Keyboard buildKeyboard(final KeyboardId id) {
        final int width = mParams.mKeyboardWidth;
        final int height = mParams.mKeyboardHeight;
        // Integer division: a height of 722 gives rows of 180 and a keyboard 720 high.
        final int rowHeight = height / ROW_COUNT;
        final boolean alphabet = id.isAlphabetKeyboard();
        // A script without capitals has no automatic shift: its shifted rows are other letters.
        final boolean shifted = alphabet && id.mElementId != KeyboardId.ELEMENT_ALPHABET
                && !(id.mElementId == KeyboardId.ELEMENT_ALPHABET_AUTOMATIC_SHIFTED && mParams.mShiftedRows != null);
        // For QWERTY, which has no shifted rows, elements 1 to 4 reuse the alphabet in upper case.
        // For a layout with shifted rows, elements 1, 3 and 4 take those rows and element 2 keeps
        // the plain alphabet. Symbol ids 5 and 6 pick their own rows.
        final String[] rows = shifted && mParams.mShiftedRows != null ? mParams.mShiftedRows
                : alphabet ? mParams.mAlphabetRows
                : id.mElementId == KeyboardId.ELEMENT_SYMBOLS ? SYMBOLS_ROWS : SYMBOLS_SHIFTED_ROWS;
        final boolean upperCase = shifted && mParams.mShiftedRows == null;
        // The widest row fills the width; the last one leaves a key each for shift and delete.
        int columns = rows[rows.length - 1].split(" ").length + 2;
        // For QWERTY the last row has 7 letters plus shift and delete, which makes 9, and the top
        // row has 10, so columns is 10.
        for (final String row : rows) {
            columns = Math.max(columns, row.split(" ").length);
        }
        // At width 1080 that gives 108 px keys; the remainder from truncation goes to delete and
        // enter, which take what is left.
        final int keyWidth = width / columns;
        final List<Key> keys = new ArrayList<>();
        for (int r = 0; r < rows.length; r++) {
            // Upper-casing uses the subtype's locale, so the case rules of that language apply.
            final String[] row = (upperCase ? rows[r].toUpperCase(getLocale()) : rows[r]).split(" ");
            final int y = r * rowHeight;
            final int letters = row.length;
            final boolean lastRow = r == rows.length - 1;
            // The last letter row is framed by shift and delete, which share the width left over.
            final int sideWidth = lastRow ? (width - letters * keyWidth) / 2 : 0;
            // QWERTY at 1080: the 9-key second row starts at 54; the last row of 7 leaves 324 px,
            // giving shift 0–162, letters from 162 and delete from 918.
            int x = lastRow ? sideWidth : (width - letters * keyWidth) / 2;
            if (lastRow) {
                keys.add(new Key(Keyboard.CODE_SHIFT, shiftLabel(id), 0, y, sideWidth, rowHeight));
            }
            for (final String label : row) {
                final Integer joined = JOINED_KEY_CODES.get(label);
                // A label of several characters that JOINED_KEY_CODES doesn't list still puts in
                // only its first code point.
                keys.add(new Key(joined != null ? joined : label.codePointAt(0), label, x, y, keyWidth, rowHeight));
                x += keyWidth;
            }
            if (lastRow) {
                keys.add(new Key(Keyboard.CODE_DELETE, "\u232b", x, y, width - x, rowHeight));
            }
        }
        // The bottom row starts under the letter rows, at y = 3 × rowHeight.
        addBottomRow(keys, alphabet, width, rows.length * rowHeight, keyWidth, rowHeight);
        return new Keyboard(id, width, ROW_COUNT * rowHeight, keys);
    }

    /**
     * Shift's label follows the element: switch labels on the two symbol pages, a lock arrow while
     * shift is locked, and an up arrow otherwise.
     */
    private static String shiftLabel(final KeyboardId id) {
        switch (id.mElementId) {
            case KeyboardId.ELEMENT_SYMBOLS:
                return "=\\<";
            case KeyboardId.ELEMENT_SYMBOLS_SHIFTED:
                return "?123";
            case KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCKED:
            case KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED:
                return "\u21ea";
            default:
                return "\u21e7";
        }
    }

    private void addBottomRow(final List<Key> keys, final boolean alphabet, final int width,
                              final int y, final int keyWidth, final int rowHeight) {
        final List<Key> row = new ArrayList<>();
        // The switch and enter keys are one and a half keys wide: 162 px when keys are 108.
        final int sideWidth = keyWidth * 3 / 2;
        int x = 0;
        row.add(new Key(Keyboard.CODE_SWITCH_ALPHA_SYMBOL, alphabet ? "?123" : "ABC", x, y, sideWidth, rowHeight));
        x += sideWidth;
        if (mParams.mLanguageSwitchKeyEnabled) {
            row.add(new Key(Keyboard.CODE_LANGUAGE_SWITCH, "\ud83c\udf10", x, y, keyWidth, rowHeight));
            x += keyWidth;
        }
        row.add(new Key(Keyboard.CODE_EMOJI, "\u263a", x, y, keyWidth, rowHeight));
        x += keyWidth;
        if (mParams.mVoiceInputKeyEnabled) {
            row.add(new Key(Keyboard.CODE_SHORTCUT, "\ud83c\udfa4", x, y, keyWidth, rowHeight));
            x += keyWidth;
        }
        row.add(new Key(',', ",", x, y, keyWidth, rowHeight));
        x += keyWidth;
        // Space takes what is left after the keys to its left, the period and enter's side width.
        // At 1080 with no optional keys this is 1080 − 378 − 108 − 162 = 432, and each optional
        // key takes 108 from it.
        final int spaceWidth = width - x - keyWidth - sideWidth;
        row.add(new Key(Keyboard.CODE_SPACE, " ", x, y, spaceWidth, rowHeight));
        x += spaceWidth;
        row.add(new Key('.', ".", x, y, keyWidth, rowHeight));
        x += keyWidth;
        // Enter stretches to the right edge, absorbing any rounding remainder.
        row.add(new Key(Keyboard.CODE_ENTER, "\u23ce", x, y, width - x, rowHeight));
        keys.addAll(row);
    }

    public static final class Builder {
        private final Context mContext;
        private final Params mParams = new Params();

        public Builder(final Context context, final EditorInfo editorInfo) {
            mContext = context;
            // A null editor becomes an empty EditorInfo, so KeyboardIds never carry null.
            mParams.mEditorInfo = editorInfo != null ? editorInfo : new EditorInfo();
        }

        public Builder setKeyboardGeometry(final int keyboardWidth, final int keyboardHeight) {
            mParams.mKeyboardWidth = keyboardWidth;
            mParams.mKeyboardHeight = keyboardHeight;
            return this;
        }

        public Builder setSubtype(final InputMethodSubtype subtype) {
            mParams.mSubtype = subtype;
            return this;
        }

        public Builder setVoiceInputKeyEnabled(final boolean enabled) {
            mParams.mVoiceInputKeyEnabled = enabled;
            return this;
        }

        public Builder setLanguageSwitchKeyEnabled(final boolean enabled) {
            mParams.mLanguageSwitchKeyEnabled = enabled;
            return this;
        }

        public Builder setTopBarLayoutSwitch(final boolean enabled) {
            mParams.mTopBarLayoutSwitch = enabled;
            return this;
        }

        public KeyboardLayoutSet build() {
            final String name = mParams.mSubtype != null
                    ? mParams.mSubtype.getExtraValueOf(KEYBOARD_LAYOUT_SET) : null;
            // Only names in LAYOUT_ROWS switch layouts; an unknown or absent name keeps QWERTY.
            final Integer rowsId = name != null ? LAYOUT_ROWS.get(name) : null;
            if (rowsId != null) {
                // The array needs at least six rows: 0–2 the alphabet, 3–5 its shifted letters.
                final String[] rows = mContext.getResources().getStringArray(rowsId);
                mParams.mLayoutName = name;
                mParams.mAlphabetRows = new String[]{rows[0], rows[1], rows[2]};
                mParams.mShiftedRows = new String[]{rows[3], rows[4], rows[5]};
            }
            // If either size is unset, the width becomes the screen width and the height at least
            // two thirds of it: a 1080 px screen with height 0 gives 1080×720.
            if (mParams.mKeyboardWidth <= 0 || mParams.mKeyboardHeight <= 0) {
                final int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
                mParams.mKeyboardWidth = widthPixels;
                mParams.mKeyboardHeight = Math.max(mParams.mKeyboardHeight, widthPixels * 2 / 3);
            }
            return new KeyboardLayoutSet(mParams);
        }
    }

    /** Raised when a keyboard of the set cannot be made; mKeyboardId names the one that failed. */
    public static final class KeyboardLayoutSetException extends RuntimeException {
        public final KeyboardId mKeyboardId;

        public KeyboardLayoutSetException(final Throwable cause, final KeyboardId keyboardId) {
            super(cause);
            mKeyboardId = keyboardId;
        }
    }
}
