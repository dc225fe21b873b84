package com.quadarix.bobbleapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobblesdk.content.stickers.activity.BobbleStoreActivity;
import com.quadarix.bobblesdk.headcreation.activity.HeadCreationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The home screen's stickers tab reaches the content and head SDKs that BobbleApp started. Robolectric gives every
 * text size the same 41-pixel line, so the stickers tab's count badge (text shrunk until it fits three quarters of
 * 20 dp) fits only at xxxhdpi; at lower densities its loop never ends once a pack is unvisited.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxxhdpi")
public class StickersFragmentTest {

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    @Test
    public void storeLandingOpensTheStoreAndTheHeadIconStartsHeadCreationWhenNoHeadExists() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("landing", "store")).setup().get();
        Intent[] store = new Intent[1];
        Poll.until(() -> (store[0] = nextStarted(app)) != null);
        assertEquals(BobbleStoreActivity.class.getName(), store[0].getComponent().getClassName());

        StickersFragment stickers = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StickersFragment) stickers = (StickersFragment) fragment;
        }
        stickers.requireView().findViewById(R.id.head_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent creation = nextStarted(app);
        assertEquals(HeadCreationActivity.class.getName(), creation.getComponent().getClassName());
        assertEquals("app_sticker_screen", creation.getStringExtra("screenName"));
        assertFalse(creation.getBooleanExtra("isFromKeyboard", true));
    }

    /** The next activity started, skipping the permission requests the tabs make. */
    private static Intent nextStarted(Application app) {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }
}
