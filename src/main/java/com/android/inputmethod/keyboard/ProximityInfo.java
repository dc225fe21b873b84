package com.android.inputmethod.keyboard;

import java.util.List;

/** The keys of a keyboard and their places, which a dictionary uses to weigh near misses. */
public final class ProximityInfo {
    private final List<Key> mKeys;

    public ProximityInfo(final List<Key> keys) {
        mKeys = keys;
    }

    public List<Key> getKeys() {
        return mKeys;
    }
}
