package com.quadarix.bobblesdk.content.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobblesdk.TestHost;
import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.content.room.ContentRoomDB;
import com.quadarix.bobblesdk.content.stickers.activity.BobbleStoreActivity;
import com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig;
import com.quadarix.bobblesdk.core.interfaces.content.ContentModule;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerStoreTest {

    @Test
    public void theCoreStartsTheContentModuleWhichSeedsItsPackAndOpensTheStoreOnTheServersPacks() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        server.enqueue(new MockResponse().setBody("{\"stickerPacks\":[{\"id\":7,\"name\":\"Cats\","
                + "\"banner\":{\"jpg\":{\"url\":\"" + server.url("/banner.jpg") + "\"}}}]}"));
        Application app = RuntimeEnvironment.getApplication();
        BobbleCoreSDK.INSTANCE.initialise(app, new BobbleCoreConfig(new TestHost(server.url("/v4").toString())));

        ContentModule content = BobbleCoreSDK.getModule(ContentModule.class);
        assertSame(BobbleContentSDK.INSTANCE, content);

        List<StickerPackDownloadModel> seeded = null;
        for (int i = 0; i < 100 && (seeded == null || seeded.isEmpty()); i++) {
            Thread.sleep(50);
            seeded = java.util.concurrent.Executors.newSingleThreadExecutor()
                    .submit(() -> ContentRoomDB.getDatabase().getContentDao().getDownloadedPacks()).get();
        }
        assertEquals(1, seeded.size());
        assertEquals("Hello", seeded.get(0).getName());

        content.getContentPackManager().openBobbleStore(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BobbleStoreActivity.class.getName(), started.getComponent().getClassName());

        BobbleStoreActivity store = Robolectric.buildActivity(BobbleStoreActivity.class, started).setup().get();
        RecyclerView packs = store.findViewById(R.id.recyclerView_store);
        for (int i = 0; i < 100 && (packs.getAdapter() == null || packs.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.takeRequest().getPath().startsWith("/v4/stickerPackStore?page=0&limit=10&locale=en"));
        // The server's one pack, then the loader row for the next page.
        assertEquals(2, packs.getAdapter().getItemCount());
        server.shutdown();
    }
}
