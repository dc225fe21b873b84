/*
 * Callback that tells single clicks on a view apart from double clicks.
 */
package com.quadarix.bobbleapp.callbacks;

import android.view.View;

public interface ClickListener {
    void onSingleClick(View view);

    void onDoubleClick(View view);
}
