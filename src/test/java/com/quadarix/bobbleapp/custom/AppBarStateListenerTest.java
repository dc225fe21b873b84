/*
 * Checks that an app-bar listener reports a state only when the state changes. The test feeds
 * offsets 0, 0 and -1 straight into a fresh, unattached AppBarLayout built in a Robolectric
 * activity. The anonymous subclass records each reported state, and the record must be exactly
 * EXPANDED then COLLAPSED.
 */
package com.quadarix.bobbleapp.custom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppBarStateListenerTest {

    @Test
    public void reportsEachStateChangeOnceFromTheOffsets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppBarLayout appBar = new AppBarLayout(activity);
        final List<AppBarStateListener.AppBarState> states = new ArrayList<>();
        AppBarStateListener listener = new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                states.add(state);
            }

            @Override
            public void onOffsetChanged(int offset) {
            }
        };

        // The repeated 0 must add nothing and -1 must flip the state, so the list ends with
        // exactly two entries.
        listener.onOffsetChanged(appBar, 0);
        listener.onOffsetChanged(appBar, 0);
        listener.onOffsetChanged(appBar, -1);

        assertEquals(Arrays.asList(AppBarStateListener.AppBarState.EXPANDED,
                AppBarStateListener.AppBarState.COLLAPSED), states);
    }
}
