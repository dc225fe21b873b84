package com.quadarix.bobblesdk.content.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.quadarix.bobblesdk.TestHost;
import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.content.room.ContentRoomDB;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerPanelTest {

    @Test
    public void theKeyboardStickerPanelShowsRecentsThenTheStoredPacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BobbleCoreSDK.INSTANCE.initialise(app, new BobbleCoreConfig(new TestHost("http://localhost/v4")));
        java.util.concurrent.ExecutorService db = java.util.concurrent.Executors.newSingleThreadExecutor();
        for (int i = 0; i < 100 && db.submit(() -> ContentRoomDB.getDatabase().getContentDao()
                .getPendingPacks()).get().isEmpty(); i++) {
            Thread.sleep(50);
        }
        Activity keyboard = Robolectric.buildActivity(Activity.class).setup().get();
        keyboard.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);

        BobbleStickerView panel = new BobbleStickerView(keyboard);
        keyboard.setContentView(panel);
        BobbleStickerView.Config config = new BobbleStickerView.Config();
        config.setKeyboardView(true);
        panel.load(config);

        ViewPager pages = panel.findViewById(R.id.stickerViewPager);
        for (int i = 0; i < 100 && (pages.getAdapter() == null || pages.getAdapter().getCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The recent stickers page, then the seeded pack.
        assertEquals(2, pages.getAdapter().getCount());
    }
}
