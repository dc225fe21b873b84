/*
 * Initialises the core SDK against a placeholder host and waits until the content database holds
 * pending packs. It then builds a sticker panel in keyboard mode inside a plain Robolectric
 * activity and checks that the panel's view pager ends with exactly two pages. Both waits poll
 * rather than check once, because the seeding and the pager's adapter are filled while the test
 * thread runs on.
 */
package com.quadarix.bobblesdk.content.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import androidx.viewpager.widget.ViewPager;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobblesdk.TestHost;
import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.content.room.ContentRoomDB;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerPanelTest {

    /** The screens the test opened are closed, so that nothing of theirs runs in the next test. */
    @After
    public void closeScreens() throws Exception {
        AppTeardown.closeWindows();
    }

    @Test
    public void theKeyboardStickerPanelShowsRecentsThenTheStoredPacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BobbleCoreSDK.INSTANCE.initialise(app, new BobbleCoreConfig(new TestHost("http://localhost/v4")));
        java.util.concurrent.ExecutorService db = java.util.concurrent.Executors.newSingleThreadExecutor();
        // Each check runs getPendingPacks on the single db executor and blocks on the result. The
        // poll ends at the first non-empty list.
        Poll.until(() -> !db.submit(() -> ContentRoomDB.getDatabase().getContentDao().getPendingPacks()).get().isEmpty());
        Activity keyboard = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the panel is created, so the panel's views are built under an
        // AppCompat theme.
        keyboard.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);

        BobbleStickerView panel = new BobbleStickerView(keyboard);
        keyboard.setContentView(panel);
        BobbleStickerView.Config config = new BobbleStickerView.Config();
        config.setKeyboardView(true);
        panel.load(config);

        ViewPager pages = panel.findViewById(R.id.stickerViewPager);
        // The poll waits for at least two pages. The exact count is asserted next, so a third page
        // fails the test instead of leaving the poll waiting.
        Poll.until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() >= 2);
        // The recent stickers page, then the seeded pack.
        assertEquals(2, pages.getAdapter().getCount());
    }
}
