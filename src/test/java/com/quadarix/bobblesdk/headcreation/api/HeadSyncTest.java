package com.quadarix.bobblesdk.headcreation.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobblesdk.TestHost;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig;
import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.core.pojo.UserCredentials;
import com.quadarix.bobblesdk.headcreation.database.HeadDB;
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter;
import com.quadarix.bobblesdk.headcreation.model.db.HeadData;
import com.quadarix.bobblesdk.headcreation.model.db.SyncStatus;
import com.quadarix.bobblesdk.headcreation.worker.HeadResourcesDownloadWorker;
import com.quadarix.bobblesdk.headcreation.worker.HeadSyncDeleteWorker;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The head sync that the app's cloud sync starts: its three workers, run as WorkManager runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeadSyncTest {

    private final MockWebServer server = new MockWebServer();
    private volatile String upload;

    @After
    public void tearDown() throws Exception {
        off(() -> { HeadDB.getInstance().headDao().clearHeads().blockingAwait(); return null; });
        server.shutdown();
    }

    /** The SDK as the app starts it for a signed-in user, with its server here. */
    private Application startSignedIn() {
        Application app = RuntimeEnvironment.getApplication();
        BobbleCoreSDK.INSTANCE.initialise(app, new BobbleCoreConfig(new TestHost(server.url("/v4").toString()) {
            @Override
            public UserCredentials getLoginCredentials() {
                return new UserCredentials("token-1", "user-1");
            }
        }));
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException notStarted) {
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
        return app;
    }

    @Test
    public void aDeletedSyncedHeadLeavesTheDeviceAndIsDeletedOnTheServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                upload = request.getBody().readUtf8();
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
        Application app = startSignedIn();
        HeadCharacter synced = new HeadCharacter(null);
        synced.setGender("male");
        synced.setServerId("21");
        synced.setSyncStatus(SyncStatus.SYNCED);
        synced.setHeadSource(HeadSource.SYNCED);
        HeadData image = new HeadData("21_1001", "{}", new java.io.File(app.getFilesDir(), "21.png").getPath(), 20, 30, 1001);
        long id = off(() -> HeadDB.getInstance().headDao().insertCombinedHead(
                new CombinedHeadModel(synced, java.util.Collections.singletonList(image))));

        // WorkManager outlives a test, and an earlier test's head may have queued its own work under this name:
        // that is cancelled, else KEEP would drop this deletion, and the wait below takes only the deletion's work.
        WorkManager workManager = WorkManager.getInstance(app);
        workManager.cancelUniqueWork("21").getResult().get();
        BobbleHeadSDK.INSTANCE.getHeadManager().delete(id);

        WorkInfo[] deletion = new WorkInfo[1];
        Poll.until(() -> {
            deletion[0] = workManager.getWorkInfosForUniqueWork("21").get().stream()
                    .filter(info -> info.getTags().contains(HeadSyncDeleteWorker.class.getName())).findFirst().orElse(null);
            // Started as WorkManager starts it once the network constraint is met, again if WorkManager stops it.
            if (deletion[0] != null && deletion[0].getState() == WorkInfo.State.ENQUEUED) {
                WorkManagerImpl.getInstance(app).startWork(deletion[0].getId().toString());
            }
            return deletion[0] != null && deletion[0].getState().isFinished();
        });
        assertEquals(WorkInfo.State.SUCCEEDED, deletion[0].getState());
        assertEquals(null, off(() -> HeadDB.getInstance().headDao().getHeadCharacterById(id)));
        assertTrue(upload, upload.contains("21") && upload.contains("true") && upload.contains("user-1"));
    }

    private static <T> T off(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void syncStoresTheUsersServerHeadWithItsImageAndUploadsTheHeadMadeOnTheDevice() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/files/11.png")) {
                    return new MockResponse().setBody(new Buffer().write(png.toByteArray()));
                }
                if (path.startsWith("/v4/users/characters") && request.getMethod().equals("GET")) {
                    return new MockResponse().setBody("{\"userCharacters\":[{\"id\":11,\"gender\":\"male\","
                            + "\"name\":\"Sam\",\"categoryId\":1,\"faceVariants\":[{\"type\":1001,\"skinColor\":\"light\","
                            + "\"faceFeaturePoints\":{},\"faceImageURL\":\"" + server.url("/files/11.png") + "\"}]}]}");
                }
                if (path.startsWith("/v4/users/characters")) {
                    upload = request.getHeader("Authorization") + " " + request.getBody().readUtf8();
                    return new MockResponse().setBody("{\"userCharacter\":{\"id\":12,\"shareURL\":\"http://share.example/12\"}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        Application app = startSignedIn();

        // A head made on this device, not yet on the server.
        java.io.File headFile = new java.io.File(app.getFilesDir(), "local-head.png");
        java.nio.file.Files.write(headFile.toPath(), png.toByteArray());
        HeadCharacter local = new HeadCharacter(null);
        local.setGender("female");
        local.setHeadSource(HeadSource.USER_CREATED);
        HeadData localImage = new HeadData("local", "{}", headFile.getPath(), 20, 30, 1001);
        localImage.setFaceTone("light");
        long localId = off(() -> HeadDB.getInstance().headDao().insertCombinedHead(
                new CombinedHeadModel(local, java.util.Collections.singletonList(localImage))));

        BobbleHeadSDK.INSTANCE.getHeadSyncManager().sync().subscribe(() -> { }, error -> { });

        // Under Robolectric no network callback meets the workers' constraint: each is started as
        // WorkManager's scheduler starts it once the constraint is met, downstream first.
        WorkManager workManager = WorkManager.getInstance(app);
        Poll.until(() -> {
            boolean running = false;
            for (WorkInfo info : workManager.getWorkInfosForUniqueWork("headSync").get()) {
                // The resources download retries while a head's image is a file of this device. WorkManager
                // may stop a started worker while it tracks the constraint; that one is started again.
                boolean waiting = !info.getState().isFinished() && (info.getRunAttemptCount() == 0
                        || !info.getTags().contains(HeadResourcesDownloadWorker.class.getName()));
                if (waiting && info.getState() == WorkInfo.State.ENQUEUED) {
                    WorkManagerImpl.getInstance(app).startWork(info.getId().toString());
                }
                running |= waiting;
            }
            // Until this sync's chain is queued the name lists no work, or an earlier test's (WorkManager outlives a test): done is its effects.
            return !running && off(() -> HeadDB.getInstance().headDao().getHeadCharacterById(localId)).getSyncStatus() == SyncStatus.SYNCED
                    && !off(() -> HeadDB.getInstance().headDao().getHeadsBySource(HeadSource.SYNCED)).isEmpty();
        });
        // The server's head, its image downloaded into the app's files.
        List<CombinedHeadModel> synced = off(() -> HeadDB.getInstance().headDao().getHeadsBySource(HeadSource.SYNCED));
        assertEquals(1, synced.size());
        assertEquals("me", synced.get(0).getHeadCharacter().getRelation());
        HeadData image = synced.get(0).getHeadData().get(0);
        assertFalse(image.getHeadPath(), image.getHeadPath().startsWith("http"));
        assertEquals(30, image.getWidth());
        // The device's head went up with the user's token and came back synced.
        HeadCharacter uploaded = off(() -> HeadDB.getInstance().headDao().getHeadCharacterById(localId));
        assertEquals(SyncStatus.SYNCED, uploaded.getSyncStatus());
        assertEquals("12", uploaded.getServerId());
        assertEquals("http://share.example/12", uploaded.getShareUrl());
        assertTrue(upload, upload.startsWith("Bearer token-1 "));
        assertTrue(upload, upload.contains("user-1"));
    }
}
