/*
 * Checks the intents that ShareUtils' builder produces under Robolectric. Each test registers a
 * fake activity with a SEND filter in the shadow package manager, so that naming a package makes
 * the builder resolve that activity. The tests cover sharing a file with text, sharing text alone,
 * and what happens for a package that takes no shares and for empty text.
 */
package com.quadarix.bobbleapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareUtilsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void aFileGoesToTheActivityOfTheChosenApp() throws Exception {
        ComponentName target = new ComponentName("com.chat.example", "com.chat.example.ShareActivity");
        // Registers an activity that accepts ACTION_SEND in the default category for any type, so
        // a share naming its package can be resolved to it.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(target, filter);

        File gif = new File(context.getCacheDir(), "sticker.gif");
        gif.createNewFile();
        // A content or file Uri for the cached GIF, built by UriHelper and expected back unchanged
        // as the stream extra.
        Uri uri = UriHelper.getFileUri(context, gif.getAbsolutePath());
        // Builder calls are chained; withComponent takes only a package name, and the test expects
        // the builder to find that package's share activity.
        Intent intent = ShareUtils.createShareBuilder(context)
                .withStream(uri)
                .withText("hi")
                .withComponent("com.chat.example")
                .getIntent();

        assertEquals(target, intent.getComponent());
        assertEquals(uri, intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("hi", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void textAloneGoesToTheAppThatTakesPlainText() throws Exception {
        ComponentName target = new ComponentName("com.notes.example", "com.notes.example.ShareActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(target);
        // This filter accepts only text/plain, so resolution succeeds only if the builder sets
        // that type when no stream is given.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(target, filter);

        Intent intent = ShareUtils.createShareBuilder(context).withText("hi").withComponent("com.notes.example").getIntent();

        assertEquals(target, intent.getComponent());
        assertEquals("text/plain", intent.getType());
    }

    @Test
    public void anAppThatTakesNoSharesLeavesTheIntentAndEmptyTextIsRefused() {
        // No activity is registered for this package, so the intent is left without a component.
        ShareUtils.ShareBuilder builder = ShareUtils.createShareBuilder(context).withComponent("com.absent.example");
        assertNull(builder.getIntent().getComponent());
        try {
            builder.withText("");
            // AssertionError is not an IllegalArgumentException, so if empty text is accepted the
            // test fails here instead of in the catch.
            throw new AssertionError("empty text was taken");
        } catch (IllegalArgumentException expected) {
            // The refused call leaves no text extra on the intent.
            assertNull(builder.getIntent().getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
