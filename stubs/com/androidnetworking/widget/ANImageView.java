// Stand-in for Fast Android Networking's ANImageView (not served by any registry): an ImageView
// that shows its default image, then the bitmap fetched from its URL through the stand-in, or its
// error image when that fails.
package com.androidnetworking.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;

public class ANImageView extends AppCompatImageView {

    private String url;
    private int defaultImageResId;
    private int errorImageResId;
    private boolean loaded;
    private boolean failed;

    public ANImageView(Context context) {
        super(context);
    }

    public ANImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ANImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        if (url != null && url.equals(this.url) && !failed) return;
        if (this.url != null) AndroidNetworking.cancel(this);
        this.url = url;
        loaded = false;
        failed = false;
        if (url == null || url.isEmpty()) {
            showError();
            return;
        }
        if (defaultImageResId != 0) setImageResource(defaultImageResId);
        final String requested = url;
        AndroidNetworking.get(url).setTag(this).build().getAsBitmap(new BitmapRequestListener() {
            @Override
            public void onResponse(Bitmap response) {
                if (!requested.equals(ANImageView.this.url)) return;
                loaded = true;
                setImageBitmap(response);
            }

            @Override
            public void onError(ANError error) {
                if (!requested.equals(ANImageView.this.url)) return;
                showError();
            }
        });
    }

    public void setDefaultImageResId(int defaultImage) {
        defaultImageResId = defaultImage;
        if (!loaded && !failed && defaultImage != 0) setImageResource(defaultImage);
    }

    public void setErrorImageResId(int errorImage) {
        errorImageResId = errorImage;
        if (failed && errorImage != 0) setImageResource(errorImage);
    }

    private void showError() {
        failed = true;
        if (errorImageResId != 0) setImageResource(errorImageResId);
        else if (defaultImageResId != 0) setImageResource(defaultImageResId);
    }
}
