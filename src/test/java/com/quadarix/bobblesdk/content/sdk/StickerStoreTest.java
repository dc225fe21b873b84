package com.quadarix.bobblesdk.content.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.quadarix.bobblesdk.TestHost;
import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.content.api.StickerApi;
import com.quadarix.bobblesdk.content.room.ContentRoomDB;
import com.quadarix.bobblesdk.content.stickers.activity.BobbleStoreActivity;
import com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.Sticker;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.StickerPack;
import com.quadarix.bobblesdk.content.worker.StickerPackDownloadWorker;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig;
import com.quadarix.bobblesdk.core.interfaces.content.ContentModule;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerStoreTest {

    private static MockWebServer server;
    private static volatile String storeRequest;
    private static volatile String packRequest;
    /** The seeded packs, which the auto-download sync deletes as the server doesn't list them. */
    private List<StickerPackDownloadModel> seededPacks;

    /**
     * One server for the class: the sticker API keeps the base URL it was first built with.
     */
    private static void startServer() throws Exception {
        if (server != null) {
            return;
        }
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/v4/stickerPackStore?page=0")) {
                    storeRequest = path;
                    return new MockResponse().setBody("{\"stickerPacks\":[{\"id\":7,\"name\":\"Cats\","
                            + "\"banner\":{\"jpg\":{\"url\":\"http://localhost/banner.jpg\"}}}]}");
                }
                if (path.startsWith("/v4/stickerPacks/7/stickers")) {
                    packRequest = path;
                    return new MockResponse().setBody("{\"id\":7,\"stickers\":[{\"id\":70,\"customHeadDetails\":"
                            + "{\"expressionId\":3,\"accessoryIds\":[5],\"wigId\":9}}],"
                            + "\"expressions\":[{\"id\":2},{\"id\":3}],\"accessories\":[{\"id\":5},{\"id\":6}],"
                            + "\"wigs\":[{\"id\":9}]}");
                }
                if (path.startsWith("/v4/stickerPacks/8?")) {
                    return new MockResponse().setBody("{\"stickerPack\":{\"id\":8,\"name\":\"Dogs\"}}");
                }
                if (path.startsWith("/v4/stickerPacks/autoDownload?")) {
                    return new MockResponse().setBody("{\"stickerPacks\":[{\"id\":7,\"name\":\"Cats\"}]}");
                }
                if (path.startsWith("/v4/stickerPacks/9?")) {
                    return new MockResponse().setResponseCode(500);
                }
                return new MockResponse().setBody("{\"stickerPacks\":[]}");
            }
        });
        server.start();
    }

    /** Later test classes share ContentRoomDB: the packs these tests store go. */
    @After
    public void removeStoredPacks() throws Exception {
        off(() -> {
            List<StickerPackDownloadModel> added = new java.util.ArrayList<>();
            for (StickerPackDownloadModel pack : ContentRoomDB.getDatabase().getContentDao().getAllPacks()) {
                if (pack.getIds() == 5 || pack.getIds() == 7 || pack.getIds() == 8) added.add(pack);
            }
            ContentRoomDB.getDatabase().getContentDao().deletePacks(added);
            if (seededPacks != null) ContentRoomDB.getDatabase().getContentDao().insertPacks(seededPacks);
            return null;
        });
    }

    @Test
    public void theCoreStartsTheContentModuleWhichSeedsItsPackAndOpensTheStoreOnTheServersPacks() throws Exception {
        startServer();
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
        for (int i = 0; i < 100 && (packs.getAdapter() == null || packs.getAdapter().getItemCount() != 1
                || packs.getAdapter().getItemViewType(0) == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(storeRequest.startsWith("/v4/stickerPackStore?page=0&limit=10&locale=en"));
        // The server's one pack; the empty next page took the loader row away.
        assertEquals(1, packs.getAdapter().getItemCount());
        assertEquals(1, packs.getAdapter().getItemViewType(0));
    }

    @Test
    public void packsAddedByIdAreDownloadedByTheWorkerAndAFailedOneIsSkipped() throws Exception {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        BobbleCoreSDK.INSTANCE.initialise(app, new BobbleCoreConfig(new TestHost(server.url("/v4").toString())));
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException notStarted) {
            WorkManager.initialize(app, new Configuration.Builder().build());
        }

        BobbleContentSDK.INSTANCE.getContentPackManager().addStickerPackByIds(9, 8);

        // Under Robolectric no network callback meets the worker's constraint: start the queued
        // work as WorkManager's scheduler does once the constraint is met.
        WorkManager workManager = WorkManager.getInstance(app);
        List<WorkInfo> queued = workManager.getWorkInfosByTag(StickerPackDownloadWorker.class.getName()).get();
        assertEquals(1, queued.size());
        // WorkManager may stop the started worker while it tracks the constraint; it is started again.
        WorkInfo done = queued.get(0);
        for (int i = 0; i < 100 && !done.getState().isFinished(); i++) {
            if (done.getState() == WorkInfo.State.ENQUEUED) {
                WorkManagerImpl.getInstance(app).startWork(done.getId().toString());
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            done = workManager.getWorkInfoById(done.getId()).get();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, done.getState());
        assertTrue(off(() -> ContentRoomDB.getDatabase().getContentDao().isPackDownloaded(8)));
        assertFalse(off(() -> ContentRoomDB.getDatabase().getContentDao().isPackDownloaded(9)));
    }

    @Test
    public void theAutoDownloadSyncStoresTheServersPacksAndDeletesAStoredOneTheServerNoLongerLists() throws Exception {
        startServer();
        BobbleCoreSDK.INSTANCE.initialise(RuntimeEnvironment.getApplication(),
                new BobbleCoreConfig(new TestHost(server.url("/v4").toString())));
        for (int i = 0; i < 100 && !off(() -> ContentRoomDB.getDatabase().getContentDao().isPackDownloaded(1)); i++) {
            Thread.sleep(50);
        }
        seededPacks = off(() -> ContentRoomDB.getDatabase().getContentDao().getDownloadedPacks());
        StickerPackDownloadModel gone = new StickerPackDownloadModel();
        gone.setIds(5);
        gone.setIsAutoDownloaded(true);
        off(() -> { ContentRoomDB.getDatabase().getContentDao().insertPack(gone); return null; });

        BobbleCoreSDK.INSTANCE.runPeriodicUpdaters(true);

        for (int i = 0; i < 100 && !off(() -> ContentRoomDB.getDatabase().getContentDao().isPackDownloaded(7)); i++) {
            Thread.sleep(50);
        }
        assertTrue(off(() -> ContentRoomDB.getDatabase().getContentDao().isPackDownloaded(7)));
        assertFalse(off(() -> ContentRoomDB.getDatabase().getContentDao().isPackDownloaded(5)));
        assertFalse(off(() -> ContentRoomDB.getDatabase().getContentDao().isPackDownloaded(1)));
    }

    private static <T> T off(java.util.concurrent.Callable<T> work) throws Exception {
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void aPacksStickersAreLinkedToThePacksExpressionAccessoriesAndWigByTheirIds() throws Exception {
        startServer();
        BobbleCoreSDK.INSTANCE.initialise(RuntimeEnvironment.getApplication(),
                new BobbleCoreConfig(new TestHost(server.url("/v4").toString())));

        StickerPack pack = StickerApi.fetchStickerPack(7, true, "en-GB", false).blockingGet();

        Sticker sticker = pack.getStickers().get(0);
        assertEquals(7, sticker.getPackId());
        assertEquals("en", sticker.getTranslationLocale());
        assertEquals(Integer.valueOf(3), sticker.getExpression().getId());
        assertEquals(1, sticker.getAccessories().size());
        assertEquals(Integer.valueOf(5), sticker.getAccessories().get(0).getId());
        assertEquals(Integer.valueOf(9), sticker.getWig().getId());
        assertTrue(packRequest, packRequest.startsWith("/v4/stickerPacks/7/stickers?locale=en&includeCustomHeadDetails=1"));
    }
}
