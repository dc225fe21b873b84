package com.quadarix.bobblesdk.headcreation.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobblesdk.TestHost;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig;
import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.headcreation.database.HeadDB;
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter;
import com.quadarix.bobblesdk.headcreation.model.db.HeadData;
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import android.content.SharedPreferences;
import com.quadarix.bobbleapp.network.RedirectedServer;
import com.quadarix.bobbleapp.network.ServerRedirect;
import com.quadarix.bobblesdk.headcreation.activity.HeadCreationActivityTest;
import okhttp3.mockwebserver.MockResponse;
import org.robolectric.util.ReflectionHelpers;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The workers that add a head's server variants: an RT head (made on the device, type below 1000) made the default
 * gets its server head; a new default type from the user config gets the selected head's variant of that type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeadWorkersTest {

    /** Set by a test whose head server answers a head without its type. */
    private volatile boolean headWithoutType;

    @Rule
    public final RedirectedServer server = new RedirectedServer(path ->
            !path.startsWith("/v4/head") ? new MockResponse().setResponseCode(404) : headWithoutType
                    ? new MockResponse().setBody(HeadCreationActivityTest.serverHead().getBody().readUtf8().replace("\"type\":2101,", ""))
                    : HeadCreationActivityTest.serverHead());

    /** Later tests see no head and fresh head-creation preferences. */
    @After
    public void tearDown() throws Exception {
        off(() -> { HeadDB.getInstance().headDao().clearHeads().blockingAwait(); return null; });
        ((SharedPreferences) ReflectionHelpers.getField(HeadCreationPrefs.INSTANCE, "prefs")).edit().clear().commit();
    }

    private static <T> T off(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BobbleCoreSDK.INSTANCE.initialise(app, new BobbleCoreConfig(
                new TestHost(System.getProperty(ServerRedirect.SERVER_PROPERTY) + "v4")));
        // The start seeds the mascot heads on another thread, and picks a selected head if none is: that is over first.
        Poll.until(HeadCreationPrefs.INSTANCE::isMascotHeadSeeded);
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException notStarted) {
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
        return app;
    }

    private static String photo(Application app) throws Exception {
        File photo = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo.getPath();
    }

    /** The queued work's parameters, as WorkManager hands them to the worker once the network constraint is met. */
    private static WorkerParameters parametersOf(Application app, WorkInfo queued) throws Exception {
        WorkManagerImpl impl = WorkManagerImpl.getInstance(app);
        String id = queued.getId().toString();
        WorkSpec spec = off(() -> impl.getWorkDatabase().workSpecDao().getWorkSpec(id));
        return new WorkerParameters(UUID.fromString(spec.id), spec.input, Collections.emptySet(),
                new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(),
                impl.getWorkTaskExecutor(), impl.getConfiguration().getWorkerFactory(), null, null);
    }

    /** The RT head is queued for its server head, and its work run off the main thread, as WorkManager does. */
    private static ListenableWorker.Result convert(Application app, long rtHead) throws Exception {
        RtHeadToServerHeadWorker.Companion.enqueue(off(() -> HeadDB.getInstance().headDao().getHeadById(rtHead)));
        List<WorkInfo> queued = WorkManager.getInstance(app).getWorkInfosForUniqueWork(String.valueOf(rtHead)).get();
        WorkerParameters parameters = parametersOf(app, queued.get(0));
        return off(() -> new RtHeadToServerHeadWorker(app, parameters).doWork());
    }

    private static long storeRtHead(String photo, boolean hasServerHead) throws Exception {
        HeadCharacter character = new HeadCharacter(photo);
        character.setGender("male");
        character.setHeadSource(HeadSource.USER_CREATED);
        character.setHasServerHead(hasServerHead);
        HeadData rt = new HeadData("rt", "{}", photo, 42, 40, 7);
        return off(() -> HeadDB.getInstance().headDao().insertCombinedHead(
                new CombinedHeadModel(character, Collections.singletonList(rt))));
    }

    @Test
    public void anRtHeadMadeTheDefaultIsQueuedAndKeptForALaterTryWhenItsPhotoShowsNoFace() throws Exception {
        Application app = start();
        String photo = photo(app);
        long converted = storeRtHead(photo, true);
        long rtHead = storeRtHead(photo, false);

        HeadCreationPrefs.setDefaultHeadCharacterId(Gender.MALE, converted);
        HeadCreationPrefs.setDefaultHeadCharacterId(Gender.MALE, rtHead);

        WorkManager workManager = WorkManager.getInstance(app);
        Poll.until(() -> !workManager.getWorkInfosForUniqueWork(String.valueOf(rtHead)).get().isEmpty());
        List<WorkInfo> queued = workManager.getWorkInfosForUniqueWork(String.valueOf(rtHead)).get();
        assertEquals(1, queued.size());
        // A head that already has its server head is not queued.
        assertTrue(workManager.getWorkInfosForUniqueWork(String.valueOf(converted)).get().isEmpty());

        // WorkManager runs a worker off the main thread.
        WorkerParameters parameters = parametersOf(app, queued.get(0));
        ListenableWorker.Result result = off(() -> new RtHeadToServerHeadWorker(app, parameters).doWork());

        assertEquals(ListenableWorker.Result.retry(), result);
        assertNotNull(off(() -> HeadDB.getInstance().headDao().getHeadById(rtHead)));
    }

    /** The server makes the head but answers it without its type, so it can't be stored: the RT head stays for a later try. */
    @Test
    @Config(shadows = HeadCreationActivityTest.OneFaceDetector.class)
    public void anRtHeadIsKeptWhenItsServerHeadCannotBeStored() throws Exception {
        Application app = start();
        headWithoutType = true;
        long rtHead = storeRtHead(photo(app), false);

        ListenableWorker.Result result = convert(app, rtHead);

        assertEquals(ListenableWorker.Result.retry(), result);
        assertNotNull(off(() -> HeadDB.getInstance().headDao().getHeadById(rtHead)));
    }

    @Test
    public void aNewDefaultTypeQueuesTheSelectedHeadsVariantWhichIsTriedAgainWhenItsPhotoShowsNoFace() throws Exception {
        Application app = start();
        String photo = photo(app);
        HeadCharacter character = new HeadCharacter(photo);
        character.setGender("female");
        character.setHeadSource(HeadSource.USER_CREATED);
        HeadData server = new HeadData("s1", "{}", photo, 20, 30, 1001);
        long head = off(() -> HeadDB.getInstance().headDao().insertCombinedHead(
                new CombinedHeadModel(character, Collections.singletonList(server))));
        HeadCreationPrefs.setLastSelectedHead(head);

        BobbleCoreSDK.INSTANCE.handleUserConfig(new JSONObject("{\"defaultServerHeadType\":1002,"
                + "\"defaultMascotsAPIInterval\":3600,\"createBobbleHeadSettings\":{\"screenHeightPercentageApp\":70}}"));
        // The config's settings are kept: heads made from now on are of the new type.
        assertEquals(1002, HeadCreationPrefs.INSTANCE.getDefaultHeadType());
        assertEquals(3_600_000L, HeadCreationPrefs.INSTANCE.getMascotHeadApiInterval());
        assertEquals(0.7f, HeadCreationPrefs.INSTANCE.getAppViewHeight(), 0.001f);

        WorkManager workManager = WorkManager.getInstance(app);
        List<WorkInfo> queued = workManager.getWorkInfosForUniqueWork(head + "_1002").get();
        assertEquals(1, queued.size());

        WorkerParameters parameters = parametersOf(app, queued.get(0));
        ListenableWorker.Result result = off(() -> new HeadVariantWorker(app, parameters).doWork());

        assertEquals(ListenableWorker.Result.retry(), result);
        CombinedHeadModel kept = off(() -> HeadDB.getInstance().headDao().getHeadById(head));
        assertEquals(1, kept.getHeadData().size());
        assertEquals(1001, kept.getHeadData().get(0).getBobbleType());
    }

    /**
     * An RT head whose photo shows a face is replaced by the server's head; the user's last selected head, the RT
     * head, moves to the new one, while the gender's default, another head, stays.
     */
    @Test
    @Config(shadows = HeadCreationActivityTest.OneFaceDetector.class)
    public void anRtHeadWhosePhotoShowsAFaceIsReplacedByItsServerHeadAndTheSelectionFollowsIt() throws Exception {
        Application app = start();
        String photo = photo(app);
        long other = storeRtHead(photo, true);
        long rtHead = storeRtHead(photo, false);
        HeadCreationPrefs.setDefaultHeadCharacterId(Gender.MALE, other);
        HeadCreationPrefs.setLastSelectedHead(rtHead);

        ListenableWorker.Result result = convert(app, rtHead);

        assertEquals(ListenableWorker.Result.success(), result);
        assertNull(off(() -> HeadDB.getInstance().headDao().getHeadById(rtHead)));
        long replacement = HeadCreationPrefs.getLastSelectedHead();
        CombinedHeadModel server = off(() -> HeadDB.getInstance().headDao().getHeadById(replacement));
        assertEquals("server-head-1", server.getHeadData().get(0).getServerId());
        assertEquals(2101, server.getHeadData().get(0).getBobbleType());
        assertEquals(other, HeadCreationPrefs.getDefaultHeadCharacterId(Gender.MALE));
    }
}
