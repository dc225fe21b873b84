/*
 * Checks that ColorAdapter reads a six-digit hex color as an opaque ARGB int, and writes it back
 * as lowercase eight-digit hex with the alpha first.
 */
package com.quadarix.bobblesdk.core.moshi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ColorAdapterTest {

    @Test
    public void hexColorsRoundTripWithAlphaFirst() {
        ColorAdapter adapter = new ColorAdapter();
        int red = adapter.fromJson("#FF0000");
        assertEquals(0xFFFF0000, red);
        assertEquals("#ffff0000", adapter.toJson(red));
    }
}
