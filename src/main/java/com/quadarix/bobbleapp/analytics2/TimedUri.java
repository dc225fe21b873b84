/*
 * Pairs a Uri with a long timestamp in two public mutable fields.
 */
package com.quadarix.bobbleapp.analytics2;

import android.net.Uri;

public class TimedUri {
    public Uri uri;
    public long timestamp;
}
