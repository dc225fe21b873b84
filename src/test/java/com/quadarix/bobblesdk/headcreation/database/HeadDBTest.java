/*
 * Tests the head DAO against the Robolectric application. setUp gives BobbleHeadSDK the
 * application context, then fetches the DAO from HeadDB and clears every head, so each test starts
 * from an empty store and can count rows exactly. Each test inserts heads built by head() and
 * reads them back through the DAO's queries. Every DAO call goes through off(), which blocks until
 * the work is done.
 */
package com.quadarix.bobblesdk.headcreation.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter;
import com.quadarix.bobblesdk.headcreation.model.db.HeadData;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HeadDBTest {

    private HeadCharacterDao dao;

    @Before
    public void setUp() throws Exception {
        // The SDK's static context is assigned before HeadDB is first asked for its instance on
        // the next line.
        BobbleHeadSDK.applicationContext = RuntimeEnvironment.getApplication();
        dao = HeadDB.getInstance().headDao();
        // Room refuses database work on the main thread, so each step runs on a worker.
        off(() -> { dao.clearHeads().blockingAwait(); return null; });
    }

    /**
     * A new single-thread executor runs each call; get() blocks until it finishes and rethrows any
     * failure wrapped in an ExecutionException, which fails the test.
     */
    private static <T> T off(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * Builds a male, user-created head with one HeadData row named "s-" plus the name; for
     * example, head("old", 1000L, "/heads/old.png") gives data "s-old" at "/heads/old.png".
     */
    private static CombinedHeadModel head(String name, long createdAt, String path) {
        HeadCharacter character = new HeadCharacter(null);
        character.setName(name);
        character.setGender("male");
        character.setHeadSource(HeadSource.USER_CREATED);
        character.setCreationTimestamp(createdAt);
        HeadData data = new HeadData("s-" + name, "{}", path, 10, 20, 1);
        return new CombinedHeadModel(character, Collections.singletonList(data));
    }

    @Test
    public void savedHeadsAreListedNewestFirstWithTheirData() throws Exception {
        off(() -> dao.insertCombinedHead(head("old", 1000L, "/heads/old.png")));
        // The returned id is later compared with the data row's headCharacterId, so the insert
        // must link the data to the newly generated character id.
        long newId = off(() -> dao.insertCombinedHead(head("new", 2000L, "/heads/new.png")));

        // The expected order follows the creation timestamps: "new" (2000) comes before "old"
        // (1000).
        List<CombinedHeadModel> heads = off(() -> dao.getHeadsBySource(HeadSource.USER_CREATED));
        assertEquals(2, heads.size());
        assertEquals("new", heads.get(0).getHeadCharacter().getName());
        assertEquals("old", heads.get(1).getHeadCharacter().getName());
        assertEquals("/heads/new.png", heads.get(0).getHeadData().get(0).getHeadPath());
        assertEquals(newId, heads.get(0).getHeadData().get(0).getHeadCharacterId());
    }

    @Test
    public void headWhoseDataIsStillRemoteIsLeftOutUntilDownloaded() throws Exception {
        // A remote URL as the head path: the data row is stored (one row in getAllHeadData), but
        // both head queries are expected to leave the head out.
        long id = off(() -> dao.insertCombinedHead(head("pending", 1000L, "https://cdn.example/h.png")));

        assertNull(off(() -> dao.getHeadById(id)));
        assertEquals(1, (int) off(() -> dao.getAllHeadData().size()));
        assertTrue(off(() -> dao.getHeadsBySource(HeadSource.USER_CREATED)).isEmpty());
    }

    @Test
    public void renameMarksPartlySyncedAndDeletingAHeadRemovesItsData() throws Exception {
        long id = off(() -> dao.insertCombinedHead(head("a", 1000L, "/heads/a.png")));
        off(() -> { dao.markSynced(id, "srv-1", "https://share.example/a"); return null; });
        // Once marked synced, the head is expected to drop out of getAllCombinedHeads, while
        // getHeadCharacterById still finds it for the rename.
        assertTrue(off(() -> dao.getAllCombinedHeads()).isEmpty());

        off(() -> { dao.updateName(id, "renamed").blockingAwait(); return null; });
        assertEquals("renamed", off(() -> dao.getHeadCharacterById(id)).getName());

        // Deleting the character must also remove its HeadData rows, which is checked through
        // getAllHeadData being empty.
        off(() -> { dao.deleteHeadCharacter(id); return null; });
        assertNull(off(() -> dao.getHeadCharacterById(id)));
        assertTrue(off(() -> dao.getAllHeadData()).isEmpty());
    }
}
