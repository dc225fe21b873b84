/*
 * Checks that ColorUtils.withOpacity sets a color's alpha byte from an opacity clamped to the
 * range zero to one.
 */
package com.quadarix.bobbleapp.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ColorUtilsTest {

    @Test
    public void opacityBecomesAlphaWithinZeroAndOne() {
        // Half of 255 is 127.5, and the expected alpha 0x80 (128) shows it is rounded up; the RGB
        // bits 0x123456 pass through unchanged.
        assertEquals(0x80123456, ColorUtils.withOpacity(0xFF123456, 0.5f));
        assertEquals(0xFF123456, ColorUtils.withOpacity(0x00123456, 3f));
        assertEquals(0x00123456, ColorUtils.withOpacity(0xFF123456, -1f));
    }
}
