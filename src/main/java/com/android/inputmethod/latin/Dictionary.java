package com.android.inputmethod.latin;

/**
 * A source of suggestions. mDictType names it in the suggestion logs (main, user history,
 * contacts...).
 */
public class Dictionary {
    public static final String TYPE_MAIN = "main";
    public static final String TYPE_USER_TYPED = "user_typed";

    public final String mDictType;

    public Dictionary(final String dictType) {
        mDictType = dictType;
    }
}
