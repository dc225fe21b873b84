package com.android.inputmethod.keyboard;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.android.inputmethod.latin.utils.LocaleUtils;

import java.util.Locale;

/**
 * The seven keyboards of one editor (alphabet, its four shift states, symbols and shifted
 * symbols), made on demand at the geometry the builder was given and kept until the theme changes.
 */
public final class KeyboardLayoutSet {
    private static final String[] ALPHABET_ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final String[] SYMBOLS_ROWS = {"1234567890", "@#$%&-+()", "*\"':;!?"};
    private static final String[] SYMBOLS_SHIFTED_ROWS = {"~`|^_=\\{}", "<>[]\u00a3\u20ac\u00a5\u00b0/", "\u00a9\u00ae\u2122\u00b6\u2022\u00f7\u00d7"};
    private static final int ROW_COUNT = 4;
    private static final int KEYS_PER_ROW = 10;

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
    }

    public static void onKeyboardThemeChanged() {
        synchronized (sKeyboardCache) {
            sKeyboardCache.clear();
        }
    }

    /** The keyboard of layout elementId (a KeyboardId element id). */
    public Keyboard getKeyboard(final int elementId) {
        final String cacheKey = elementId + ":" + mParams.mKeyboardWidth + "x" + mParams.mKeyboardHeight
                + ":" + mParams.mVoiceInputKeyEnabled + ":" + mParams.mLanguageSwitchKeyEnabled
                + ":" + getLocale();
        synchronized (sKeyboardCache) {
            Keyboard keyboard = sKeyboardCache.get(cacheKey);
            if (keyboard == null) {
                final KeyboardId id = new KeyboardId(elementId, mParams.mEditorInfo);
                try {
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
        return Character.UnicodeScript.of(ALPHABET_ROWS[0].codePointAt(0)).ordinal();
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
        final int rowHeight = height / ROW_COUNT;
        final int keyWidth = width / KEYS_PER_ROW;
        final boolean alphabet = id.isAlphabetKeyboard();
        final boolean upperCase = alphabet && id.mElementId != KeyboardId.ELEMENT_ALPHABET;
        final String[] rows = alphabet ? ALPHABET_ROWS
                : id.mElementId == KeyboardId.ELEMENT_SYMBOLS ? SYMBOLS_ROWS : SYMBOLS_SHIFTED_ROWS;
        final List<Key> keys = new ArrayList<>();
        for (int r = 0; r < rows.length; r++) {
            final String row = upperCase ? rows[r].toUpperCase(getLocale()) : rows[r];
            final int y = r * rowHeight;
            final int letters = row.codePointCount(0, row.length());
            final boolean lastRow = r == rows.length - 1;
            // The last letter row is framed by shift and delete, which share the width left over.
            final int sideWidth = lastRow ? (width - letters * keyWidth) / 2 : 0;
            int x = lastRow ? sideWidth : (width - letters * keyWidth) / 2;
            if (lastRow) {
                keys.add(new Key(Keyboard.CODE_SHIFT, shiftLabel(id), 0, y, sideWidth, rowHeight));
            }
            for (int i = 0; i < row.length(); i = row.offsetByCodePoints(i, 1)) {
                final int code = row.codePointAt(i);
                keys.add(new Key(code, new String(Character.toChars(code)), x, y, keyWidth, rowHeight));
                x += keyWidth;
            }
            if (lastRow) {
                keys.add(new Key(Keyboard.CODE_DELETE, "\u232b", x, y, width - x, rowHeight));
            }
        }
        addBottomRow(keys, alphabet, width, rows.length * rowHeight, keyWidth, rowHeight);
        return new Keyboard(id, width, ROW_COUNT * rowHeight, keys);
    }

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
        final int spaceWidth = width - x - keyWidth - sideWidth;
        row.add(new Key(Keyboard.CODE_SPACE, " ", x, y, spaceWidth, rowHeight));
        x += spaceWidth;
        row.add(new Key('.', ".", x, y, keyWidth, rowHeight));
        x += keyWidth;
        row.add(new Key(Keyboard.CODE_ENTER, "\u23ce", x, y, width - x, rowHeight));
        keys.addAll(row);
    }

    public static final class Builder {
        private final Context mContext;
        private final Params mParams = new Params();

        public Builder(final Context context, final EditorInfo editorInfo) {
            mContext = context;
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
