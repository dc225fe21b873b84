package com.android.inputmethod.keyboard.emoji;

import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;

/**
 * Loads the emoji data the keyboard needs (the recent emojis) in the background once the emoji
 * font is ready, or has failed, so that the first opening of the emoji panel does not wait.
 */
public final class EmojiAsyncTask {
    private static volatile boolean initialised;

    private EmojiAsyncTask() {
    }

    public static void initialise() {
        if (initialised) return;
        initialised = true;
        TaskExecutor.getInstance().getExecutors().background().execute(() -> KeyboardPreferences.getInstance().getRecentEmojiStrings());
    }
}
