package com.quadarix.bobbleapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** For tests: a finger holds down an emoji of the keyboard's emoji row, as long as BigMoji's four phases of 300 ms take. */
public final class EmojiRow {
    private EmojiRow() {
    }

    /** Holds the emoji that the row shows at the place; true where the row takes the hold (BigMoji starts). */
    public static boolean hold(int place) {
        // The row takes a hold only past its cool-down of 1.2 s (the clock starts near zero here).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        View row = KeyboardSwitcher.getInstance().getEmojiNumberRowView();
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 1080, 120);
        List<TextView> emojis = new ArrayList<>();
        collectLongClickable(row, emojis);
        boolean taken = emojis.get(place).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4 * 300));
        return taken;
    }

    private static void collectLongClickable(View view, List<TextView> found) {
        if (view instanceof TextView && view.isLongClickable() && view.isShown()) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectLongClickable(((ViewGroup) view).getChildAt(i), found);
        }
    }
}
