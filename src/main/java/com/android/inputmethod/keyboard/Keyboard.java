package com.android.inputmethod.keyboard;

import java.util.Collections;
import java.util.List;

/**
 * The keys of one layout of a {@link KeyboardLayoutSet}, placed in a keyboard of the given size.
 */
public class Keyboard {
    public static final int CODE_SHIFT = -1;
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -3;
    public static final int CODE_DELETE = -5;
    public static final int CODE_SHORTCUT = -7;
    public static final int CODE_LANGUAGE_SWITCH = -10;
    public static final int CODE_EMOJI = -11;
    public static final int CODE_ALPHA_FROM_EMOJI = -14;
    public static final int CODE_ENTER = '\n';
    public static final int CODE_SPACE = ' ';

    public final KeyboardId mId;
    public final int mOccupiedWidth;
    public final int mOccupiedHeight;
    private final List<Key> mKeys;

    public Keyboard(final KeyboardId id, final int width, final int height, final List<Key> keys) {
        mId = id;
        mOccupiedWidth = width;
        mOccupiedHeight = height;
        mKeys = Collections.unmodifiableList(keys);
    }

    public ProximityInfo getProximityInfo() {
        return new ProximityInfo(mKeys);
    }

    public List<Key> getKeys() {
        return mKeys;
    }

    /** The key under the point, or null when the point falls between or outside the keys. */
    public Key getKeyAt(final int x, final int y) {
        for (final Key key : mKeys) {
            if (key.isOnKey(x, y)) return key;
        }
        return null;
    }

    public Key getKey(final int code) {
        for (final Key key : mKeys) {
            if (key.getCode() == code) return key;
        }
        return null;
    }
}
