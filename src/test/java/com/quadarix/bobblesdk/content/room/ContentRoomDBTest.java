/*
 * Checks the sticker database inside a Robolectric application. setUp points the SDK's static
 * context at that application, takes the shared database and empties every table. Each test then
 * writes and reads through the content and pack DAOs. Every database call goes through off, which
 * blocks the test thread until a worker has finished the call, so each assertion sees the
 * completed write.
 */
package com.quadarix.bobblesdk.content.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadarix.bobblesdk.content.events.ContentEventParams;
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK;
import com.quadarix.bobblesdk.content.stickers.model.RecentStickersModel;
import com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContentRoomDBTest {

    private ContentRoomDB db;

    @Before
    public void setUp() throws Exception {
        // The static context is set before getDatabase runs, so the database is opened against the
        // Robolectric application.
        BobbleContentSDK.applicationContext = RuntimeEnvironment.getApplication();
        db = ContentRoomDB.getDatabase();
        // The database object is shared across tests, so its tables are emptied first; otherwise
        // rows left by another test would change counts such as the 2 recents asserted below.
        off(() -> { db.clearAllTables(); return null; });
    }

    // Room refuses database work on the main thread, so each step runs on a worker.
    private static <T> T off(Callable<T> work) throws Exception {
        // A new single-thread executor is used per call. get() blocks until the work ends and
        // rethrows a failure of the work wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private static RecentStickersModel recent(int stickerId, long at) {
        // Path and key are derived from the id: id 1 gives /stickers/1.webp and key-1. The given
        // timestamp decides the recents order.
        RecentStickersModel model = new RecentStickersModel(stickerId, "/stickers/" + stickerId + ".webp",
                new ContentEventParams(), "key-" + stickerId);
        model.setTimestamp(at);
        return model;
    }

    @Test
    public void stickerPackIsSavedAndReadBackWithItsRecentStickers() throws Exception {
        StickerPackDownloadModel pack = new StickerPackDownloadModel();
        pack.setIds(42);
        pack.setName("Greetings");
        pack.setIsAutoDownloaded(false);
        off(() -> { db.getContentDao().insertPack(pack); return null; });
        // The two stickers are inserted at 1000 and at 2000, so sticker 2 is the newer one.
        off(() -> db.getPackDao().insert(recent(1, 1000L)));
        off(() -> db.getPackDao().insert(recent(2, 2000L)));

        assertTrue(off(() -> db.getContentDao().isPackDownloaded(42)));
        assertFalse(off(() -> db.getContentDao().isPackDownloaded(43)));
        List<StickerPackDownloadModel> packs = off(() -> db.getContentDao().getAllPacks());
        assertEquals("Greetings", packs.get(0).getName());

        // blockingGet waits on the worker for the single list. The checks below expect newest
        // first: sticker 2 (2000) at index 0 and sticker 1 (1000) at index 1.
        List<RecentStickersModel> recents = off(() -> db.getPackDao().getRecentStickers().blockingGet());
        assertEquals(2, recents.size());
        assertEquals(2, recents.get(0).getStickerId());
        assertEquals("/stickers/1.webp", recents.get(1).getLocalPath());
    }

    @Test
    public void packDeletedByTheUserIsLeftOutOfTheStoredPacks() throws Exception {
        StickerPackDownloadModel pack = new StickerPackDownloadModel();
        pack.setIds(7);
        pack.setDeletedByUser(true);
        off(() -> { db.getContentDao().insertPack(pack); return null; });

        // The pack is in the table with its deleted-by-user flag set, yet getAllPacks returns
        // nothing for it.
        assertTrue(off(() -> db.getContentDao().getAllPacks()).isEmpty());
    }
}
