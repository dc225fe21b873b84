package com.quadarix.bobbleapp.adapters;

import android.app.Activity;
import android.net.Uri;

import com.quadarix.bobbleapp.util.AppConstants2;

/**
 * The share row of a GIF: the same targets and taps as ShareChooserAdapter.
 */
public class GifShareAdapter extends ShareChooserAdapter {

    public GifShareAdapter(Activity activity, AppConstants2.ShareTarget source, Object gif, String gifUrl, Uri fileUri, long shareType, int position) {
        super(activity, source, gif, gifUrl, fileUri, shareType, position);
    }
}
