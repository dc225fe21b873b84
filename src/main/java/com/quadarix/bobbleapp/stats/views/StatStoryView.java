package com.quadarix.bobbleapp.stats.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.StatsPrefs;

import java.io.File;

/**
 * The page that a stats story section is drawn on: a title, then lines of text or sticker images,
 * white on dark, centred.
 */
abstract class StatStoryView extends LinearLayout {

    StatStoryView(Context context, int titleRes) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0x1f, 0x2a, 0x44));
        int padding = dp(24);
        setPadding(padding, padding, padding, padding);
        addLine(getContext().getString(titleRes), 24);
    }

    final TextView addLine(CharSequence text, float sizeSp) {
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setTextColor(Color.WHITE);
        line.setGravity(Gravity.CENTER);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        line.setPadding(0, dp(8), 0, dp(8));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return line;
    }

    /**
     * Adds the review image of a sticker, the file that the stats name for its id under
     * resources/review_stickers; nothing when that file can't be read.
     */
    final void addReviewSticker(LinearLayout parent, long stickerId) {
        String path = AppPreferences.getInstance().getFilePath(File.separator + "resources" + File.separator
                + "review_stickers" + File.separator + StatsPrefs.getInstance().getStickerStats(stickerId));
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        ImageView image = new ImageView(getContext());
        image.setImageBitmap(bitmap);
        image.setAdjustViewBounds(true);
        parent.addView(image, new LayoutParams(dp(120), dp(120)));
    }

    final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
