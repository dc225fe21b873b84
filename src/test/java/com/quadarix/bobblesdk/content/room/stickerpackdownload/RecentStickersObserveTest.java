/*
 * Subscribes to the observable recent-stickers query. It expects one emission for the empty table
 * and a second after a row is inserted on a worker thread. The shared database is emptied before
 * subscribing, which makes the first emission an empty list.
 */
package com.quadarix.bobblesdk.content.room.stickerpackdownload;

import static org.junit.Assert.assertEquals;

import com.quadarix.bobblesdk.content.events.ContentEventParams;
import com.quadarix.bobblesdk.content.room.ContentRoomDB;
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK;
import com.quadarix.bobblesdk.content.stickers.model.RecentStickersModel;

import io.reactivex.observers.TestObserver;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The recents strip follows the table: Room's change tracking re-runs the query (RxRoom stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecentStickersObserveTest {

    @Test
    public void observedRecentsAreSentAgainAfterAStickerIsUsed() throws Exception {
        BobbleContentSDK.applicationContext = RuntimeEnvironment.getApplication();
        ContentRoomDB db = ContentRoomDB.getDatabase();
        // Clearing runs on a worker and get() waits for it, so the table is empty before the
        // observer subscribes.
        Executors.newSingleThreadExecutor().submit(() -> { db.clearAllTables(); return null; }).get();

        TestObserver<List<RecentStickersModel>> observer = db.getPackDao().observeRecentStickers().test();
        observer.awaitCount(1);
        assertEquals(0, observer.values().get(0).size());

        Executors.newSingleThreadExecutor().submit(() -> db.getPackDao().insert(
                new RecentStickersModel(5, "/stickers/5.webp", new ContentEventParams(), "key-5"))).get();
        // Waits up to 5 seconds, checking every 10 ms, for the second emission that the insert
        // causes.
        observer.awaitCount(2, TestObserver.TestWaitStrategy.SLEEP_10MS, TimeUnit.SECONDS.toMillis(5));

        // values().get(1) is the list emitted after the insert, and its only row is sticker 5.
        assertEquals(5, observer.values().get(1).get(0).getStickerId());
        // Disposing ends the subscription, so the query is no longer re-run once the test is over.
        observer.dispose();
    }
}
