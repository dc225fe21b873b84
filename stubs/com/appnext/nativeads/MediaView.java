// Plain stand-in for the Appnext ad SDK (ads are not rebuilt; no registry serves it): the MediaView of a
// native ad layout, an empty frame.
package com.appnext.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** There is never a video in it to mute. */
    public void setMute(boolean mute) {
    }
}
