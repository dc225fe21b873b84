/*
 * Drives a head-creation session the way its activity would and checks what submit() writes into
 * HeadDB. setUp initialises BobbleCoreSDK against a local TestHost, gives BobbleHeadSDK the
 * context, makes sure WorkManager exists, and clears all heads. tearDown clears them again. Each
 * test takes a fresh session from HeadCreationState.StateAccess.reset(), fills it with a response
 * from galleryHeadResponse and the activity's fields, and runs submit() off the main thread. It
 * then checks the stored heads and state.getSaved().
 */
package com.quadarix.bobblesdk.headcreation.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quadarix.bobblesdk.TestHost;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig;
import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.headcreation.database.HeadCharacterDao;
import com.quadarix.bobblesdk.headcreation.database.HeadDB;
import com.quadarix.bobblesdk.headcreation.model.api.ApiHead;
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse;
import com.quadarix.bobblesdk.headcreation.model.api.Image;
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The head-creation session as HeadCreationActivity fills it: its submit saves the server's head into HeadDB. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HeadCreationStateTest {

    private HeadCharacterDao dao;

    @Before
    public void setUp() throws Exception {
        BobbleCoreSDK.INSTANCE.initialise(RuntimeEnvironment.getApplication(),
                new BobbleCoreConfig(new TestHost("http://localhost/v4")));
        BobbleHeadSDK.applicationContext = RuntimeEnvironment.getApplication();
        // WorkManager's own start-up provider does not run here; the saver queues its metadata work on it.
        try {
            // getInstance throws IllegalStateException while WorkManager is uninitialised; only
            // then is it initialised with a default configuration, so later tests in the same
            // process reuse it.
            WorkManager.getInstance(RuntimeEnvironment.getApplication());
        } catch (IllegalStateException notStarted) {
            WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        }
        dao = HeadDB.getInstance().headDao();
        // The store is emptied so that the head counts below see only this test's saves.
        off(() -> { dao.clearHeads().blockingAwait(); return null; });
    }

    /** Later test classes share HeadDB and expect no head saved. */
    @After
    public void tearDown() throws Exception {
        off(() -> { dao.clearHeads().blockingAwait(); return null; });
    }

    /**
     * Blocks on a fresh single-thread executor until the work finishes; a failure surfaces as an
     * ExecutionException.
     */
    private static <T> T off(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * Only the paths are set and no file is written; they are named from the server id, so "srv-1"
     * gives srv-1.png and srv-1-raw.jpg in the files directory.
     */
    private static HeadResponse galleryHeadResponse(String serverId) {
        HeadResponse response = new HeadResponse(new ApiHead("{}", null, serverId, new Image("png", 20, 10), 1));
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        response.setLocalHeadPath(new File(dir, serverId + ".png"));
        response.setLocalRawImagePath(new File(dir, serverId + "-raw.jpg"));
        return response;
    }

    @Test
    public void completedGallerySessionSavesItsHeadOnceAndListsIt() throws Exception {
        HeadCreationState state = HeadCreationState.StateAccess.reset();
        state.setGenderId("gallery_import");
        state.setResponse(galleryHeadResponse("srv-1"));
        // The activity keeps the gender in ageId and the age group in personId.
        state.setAgeId("male");
        state.setPersonId("18\u201324");
        state.setRelation("me");

        // Submitting twice must still leave exactly one head, so a second submit of an already
        // saved session adds nothing.
        off(() -> { state.submit().blockingAwait(); return null; });
        off(() -> { state.submit().blockingAwait(); return null; });

        List<CombinedHeadModel> heads = off(() -> dao.getHeadsBySource(HeadSource.USER_CREATED));
        assertEquals(1, heads.size());
        assertEquals("male", heads.get(0).getHeadCharacter().getGender());
        assertEquals("me", heads.get(0).getHeadCharacter().getRelation());
        assertEquals("srv-1", heads.get(0).getHeadData().get(0).getServerId());
        assertTrue(state.getSaved());
        // A successful save also sets the preference flag recording that a head was created.
        assertTrue(HeadCreationPrefs.INSTANCE.isAnyHeadCreated());
    }

    /** A session left for a day is renewed; the old session's late save leaves the new one and its head alone. */
    @Test
    public void lateSaveOfAnExpiredSessionKeepsTheNewSession() throws Exception {
        HeadCreationState old = HeadCreationState.StateAccess.reset();
        old.setResponse(galleryHeadResponse("srv-3"));
        old.setAgeId("female");
        old.setRelation("friend");
        // Advances the main looper's clock by a day, so getOrRenew then hands back a new session
        // instead of the old one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24));
        HeadCreationState renewed = HeadCreationState.StateAccess.getOrRenew();
        renewed.setResponse(galleryHeadResponse("srv-4"));

        // The old session still saves its own head, yet the assertion below expects the shared
        // instance to remain the renewed session.
        off(() -> { old.submit().blockingAwait(); return null; });

        assertTrue(old.getSaved());
        assertSame(renewed, HeadCreationState.StateAccess.getInstance());
    }

    @Test
    public void sessionForMeWithoutAgeGroupSavesNothing() throws Exception {
        // The relation is "me" but no age group (personId) is set: submit completes without error,
        // yet no data row is stored and getSaved stays false.
        HeadCreationState state = HeadCreationState.StateAccess.reset();
        state.setResponse(galleryHeadResponse("srv-2"));
        state.setAgeId("female");
        state.setRelation("me");

        off(() -> { state.submit().blockingAwait(); return null; });

        assertTrue(off(() -> dao.getAllHeadData()).isEmpty());
        assertEquals(false, state.getSaved());
    }
}
