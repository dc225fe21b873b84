/*
 * Renders pop text with native graphics at xxhdpi, after seeding templates from the app's raw
 * resource and making the first one primary. Each render goes through PopTextUtil with a target
 * width of 600 and a given height, and returns an Outcome: either Success with the cleaned text
 * and the bitmap, or Empty. The first test scans every pixel for the template's fill and stroke
 * colours; the second covers inputs the renderer refuses. tearDown clears the primary, secondary
 * and typeface, which are held on the companion and so outlive a single test.
 */
package com.quadarix.bobbleapp.poptext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.poptext.data.PopTextHelper;
import com.quadarix.bobbleapp.util.Outcome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.ref.WeakReference;
import java.util.Scanner;

import kotlin.Pair;

/** Pop text: the typed text drawn in the seeded template's colours, on Android's own Canvas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class PopTextRenderTest {

    /**
     * The same reference is passed to every render.
     */
    private final WeakReference<Context> context = new WeakReference<>(BobbleApp.getInstance());

    /** The templates the app seeds from R.raw.pop_text, stored where the seeder stores them. */
    @Before
    public void seedTemplates() {
        // With the \A delimiter, next() returns the whole stream as a single token.
        try (Scanner raw = new Scanner(BobbleApp.getInstance().getResources().openRawResource(R.raw.pop_text), "UTF-8")) {
            PopTextHelper.FeatureFlags.savePopText(PopTextHelper.FeatureFlags.getKey(), raw.useDelimiter("\\A").next());
        }
        // Reloaded after saving so that findPopTexts reads the new templates rather than an
        // earlier cached model.
        PopTextSettings.INSTANCE.reloadCachedModel();
        // The first template returned becomes the primary template that the renders draw with.
        PopTextUtil.Companion.setPrimaryPopText(PopTextSettings.INSTANCE.findPopTexts(null).get(0));
    }

    @After
    public void tearDown() throws Exception {
        PopTextUtil.Companion.setPrimaryPopText(null);
        PopTextUtil.Companion.setSecondaryPopText(null);
        PopTextUtil.Companion.setPopTypeface(null);
        AppTeardown.dropStoppedLoggers();
    }

    private Outcome<Pair<String, Bitmap>> render(String typed, int height) {
        // A fresh StringBuilder is made on each call, at a width of 600 and the given height.
        return PopTextUtil.Companion.renderPopText(new StringBuilder(typed), context, 600, height);
    }

    @Test
    public void typedTextIsDrawnInTheTemplateStyle() {
        // Leading, trailing and repeated spaces and the newline collapse to single spaces, giving
        // "hello world".
        Outcome<Pair<String, Bitmap>> outcome = render("  hello \n  world ", 120);
        assertTrue(outcome instanceof Outcome.Success);
        Pair<String, Bitmap> result = ((Outcome.Success<Pair<String, Bitmap>>) outcome).getValue();
        assertEquals("hello world", result.getFirst());
        Bitmap bitmap = result.getSecond();
        assertEquals(120, bitmap.getHeight());
        boolean fill = false, stroke = false;
        // Every pixel is scanned; one exact match of each colour anywhere is enough.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                fill |= pixel == Color.WHITE;
                stroke |= pixel == Color.parseColor("#1A237E");
            }
        }
        assertTrue("the template's text colour", fill);
        assertTrue("the template's primary stroke", stroke);
    }

    @Test
    public void textOutsideTheCharacterBoundsOrWithoutRoomIsNotRendered() {
        // A single character falls under the lower bound.
        assertSame(Outcome.Empty.INSTANCE, render("a", 120));
        StringBuilder longText = new StringBuilder();
        // The <= runs maxCharCount + 1 times, so the text is exactly one character over the limit.
        for (int i = 0; i <= PopTextSettings.INSTANCE.getMaxCharCount(); i++) longText.append('x');
        assertSame(Outcome.Empty.INSTANCE, render(longText.toString(), 120));
        // A height of 0 leaves no room to draw.
        assertSame(Outcome.Empty.INSTANCE, render("hello", 0));
        PopTextUtil.Companion.setPrimaryPopText(null);
        // With no primary template there is nothing to draw with.
        assertSame(Outcome.Empty.INSTANCE, render("hello", 120));
    }
}
