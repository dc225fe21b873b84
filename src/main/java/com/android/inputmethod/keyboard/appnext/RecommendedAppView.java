/*
 * Builds a vertical list inside the scroll view, with one text row for each trending ad from the
 * ad cache and a final row that brings the keys back. The rows share one style, set by row.
 */
package com.android.inputmethod.keyboard.appnext;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appnext.nativeads.NativeAd;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.services.BobbleKeyboard;

import java.util.List;

/**
 * The apps recommended by the emoji row's ads, over the keys: the trending ads from the one the
 * user tapped on; tapping an app opens its store page, the last row goes back to the keys.
 */
public class RecommendedAppView extends ScrollView {

    public RecommendedAppView(final Context context, final int height, final int preferenceIndex,
                              final BobbleKeyboard ime, final String packageName, final String referrer) {
        super(context);
        setMinimumHeight(height);
        final LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);
        // getTrendingAds hands back a copy, so a later setTrendingAds can't change this list while
        // the rows are built.
        final List<NativeAd> ads = AppNextCachedAds.getInstance().getTrendingAds();
        // Starts at preferenceIndex, with negatives treated as 0: index 2 of five ads gives rows
        // for ads 2, 3 and 4, and an index past the end gives only the back row.
        for (int i = Math.max(0, preferenceIndex); i < ads.size(); i++) {
            final NativeAd ad = ads.get(i);
            final TextView row = row(context, ad.getAdTitle());
            // Opens a market URI with the ad's package and the encoded referrer;
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that isn't an
            // activity.
            row.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + ad.getAppPackageName()
                            + "&referrer=" + Uri.encode(referrer)))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
            list.addView(row);
        }
        final TextView back = row(context, context.getString(R.string.back_to_keyboard));
        back.setOnClickListener(v -> ime.mKeyboardSwitcher.showKeyboardView(true));
        list.addView(back);
    }

    private static TextView row(final Context context, final String text) {
        final TextView row = new TextView(context);
        // 12 density-independent pixels on every side, so 24 px at density 2.
        final int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextColor(context.getResources().getColor(R.color.keyboard_key_text));
        row.setText(text);
        return row;
    }
}
