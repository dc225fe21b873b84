package com.quadarix.bobbleapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.quadarix.bobbleapp.R;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifStoreActivityTest {

    @Before
    public void initImageViews() {
        // The application initialises the image pipeline before any screen inflates its views.
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void opensWithItsHeaderAndClosesOnBack() {
        GifStoreActivity activity = Robolectric.buildActivity(GifStoreActivity.class).setup().get();
        assertEquals("GIF Store", ((TextView) activity.findViewById(R.id.tv_header)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.storeSearch).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvMenu).getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
