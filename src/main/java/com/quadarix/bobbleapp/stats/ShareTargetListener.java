/*
 * Callback that receives the ActivityInfo of the share target the user picked.
 */
package com.quadarix.bobbleapp.stats;

import android.content.pm.ActivityInfo;

public interface ShareTargetListener {
    void onShareTargetSelected(ActivityInfo targetApp);
}
