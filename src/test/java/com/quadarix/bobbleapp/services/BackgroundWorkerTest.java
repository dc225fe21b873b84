/*
 * Runs the app's periodic BackgroundWorker against a local mock server and checks the requests it
 * sends and the sticker pack it stores. A class-wide RedirectedServer records every request path
 * in a shared list and answers the sticker auto-download path with one pack, id 77, and every
 * other path with an empty object. runQueuedWork finds the unique work named BackgroundWorker,
 * marks the network as having internet, rebuilds the worker's parameters from WorkManager's stored
 * spec and calls doWork on another thread. The test snapshots the stored sticker packs first and
 * the teardown puts them back, since the run replaces them.
 */
package com.quadarix.bobbleapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.network.RedirectedServer;
import com.quadarix.bobblesdk.content.room.ContentRoomDB;
import com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;

/**
 * The app schedules its periodic background work, whose run sends the heartbeat, registers the device and runs the SDK's
 * periodic updaters.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkerTest {

    /**
     * Copy-on-write because the server's thread adds paths while the test reads them.
     */
    private static final List<String> paths = new CopyOnWriteArrayList<>();

    @ClassRule
    public static final RedirectedServer server = new RedirectedServer(path -> {
        paths.add(path);
        // Only paths starting with /v4/stickerPacks/autoDownload get a pack, id 77 named Dogs;
        // every other path gets "{}".
        return new MockResponse().setBody(path.startsWith("/v4/stickerPacks/autoDownload")
                ? "{\"stickerPacks\":[{\"id\":77,\"name\":\"Dogs\"}]}" : "{}");
    });

    /** The packs stored before the run, which its sticker sync replaces with the server's: later tests share them. */
    private List<StickerPackDownloadModel> stored;

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
        // Nothing to restore when the test stopped before taking its snapshot.
        if (stored == null) return;
        ContentRoomDB db = ContentRoomDB.getDatabase();
        // The restore runs on its own thread, and the one-minute get makes the teardown wait for
        // it.
        Executors.newSingleThreadExecutor().submit(() -> {
            // Every pack is deleted and the snapshot reinserted, so later tests see the packs from
            // before the run.
            db.getContentDao().deletePacks(db.getContentDao().getAllPacks());
            db.getContentDao().insertPacks(stored);
        }).get(1, TimeUnit.MINUTES);
    }

    /** The device is online, and WorkManager runs the app's queued work off the main thread, with its parameters. */
    public static ListenableWorker.Result runQueuedWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's start must already have queued the unique work; its first entry is used.
        WorkInfo queued = WorkManager.getInstance(app).getWorkInfosForUniqueWork("BackgroundWorker").get(1, TimeUnit.MINUTES).get(0);
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        // A capability set with internet is put on the active network so the worker finds the
        // device online.
        android.net.NetworkCapabilities internet = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        org.robolectric.Shadows.shadowOf(internet).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        org.robolectric.Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        WorkManagerImpl impl = WorkManagerImpl.getInstance(app);
        // doWork runs on a new single-thread executor, and its result is awaited for up to a
        // minute.
        return Executors.newSingleThreadExecutor().submit(() -> {
            // The spec is read back from WorkManager's database so the worker gets the id and
            // input data it was queued with.
            WorkSpec spec = impl.getWorkDatabase().workSpecDao().getWorkSpec(queued.getId().toString());
            // Built by hand with no tags, a run attempt count of 0, and WorkManager's own task
            // executor and worker factory.
            WorkerParameters parameters = new WorkerParameters(UUID.fromString(spec.id), spec.input, Collections.emptySet(),
                    new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(),
                    impl.getWorkTaskExecutor(), impl.getConfiguration().getWorkerFactory(), null, null);
            return new BackgroundWorker(app, parameters).doWork();
        }).get(1, TimeUnit.MINUTES);
    }

    @Test
    public void theAppsPeriodicWorkSendsTheHeartbeatAndRegistersTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app queued the work when it started.
        List<WorkInfo> queued = WorkManager.getInstance(app).getWorkInfosForUniqueWork("BackgroundWorker").get(1, TimeUnit.MINUTES);
        // Exactly one entry exists under the unique name.
        assertEquals(1, queued.size());

        // The sticker packs were synced long enough ago (as far as this test's app knows).
        ContentRoomDB db = ContentRoomDB.getDatabase();
        // Snapshot of the packs for tearDown to restore.
        stored = Executors.newSingleThreadExecutor().submit(() -> db.getContentDao().getAllPacks()).get(1, TimeUnit.MINUTES);
        ((android.content.SharedPreferences) org.robolectric.util.ReflectionHelpers.getField(
                com.quadarix.bobblesdk.core.prefs.BobbleCorePrefs.INSTANCE, "sharedPreferences")).edit().clear().commit();
        com.quadarix.bobblesdk.content.sdk.StickerStoreTest.unbuildStickerApiOfCore();

        // doWork must report success before the requests are checked.
        assertEquals(ListenableWorker.Result.success(), runQueuedWork());
        // The paths are polled until both the heartbeat and the register path have arrived.
        Poll.until(() -> paths.stream().anyMatch(p -> p.contains("/logs/heartbeat"))
                && paths.stream().anyMatch(p -> p.contains("/users/register")));
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.contains("/logs/heartbeat")));
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.contains("/users/register")));
        // The SDK's periodic updaters ran: the server's auto-download pack is stored for the sticker panel.
        Poll.until(() -> Executors.newSingleThreadExecutor().submit(() -> db.getContentDao().isPackDownloaded(77)).get());
        // Like every database call in this test, the DAO is queried on another thread.
        assertTrue(Executors.newSingleThreadExecutor().submit(() -> db.getContentDao().isPackDownloaded(77)).get());

        // Both carry the installed version and the device's one id, made at the start, which the SDK's requests carry too.
        okhttp3.HttpUrl heartbeat = null, register = null;
        // Takes recorded requests until both the heartbeat and the register request are found or
        // takeRequest gives null.
        for (okhttp3.mockwebserver.RecordedRequest sent; (heartbeat == null || register == null)
                && (sent = server.takeRequest()) != null; ) {
            // The form-encoded body is put after "?" in a placeholder URL so HttpUrl's query
            // parser reads its fields.
            okhttp3.HttpUrl form = okhttp3.HttpUrl.get("http://form/?" + sent.getBody().readUtf8());
            if (sent.getPath().contains("/logs/heartbeat")) heartbeat = form;
            if (sent.getPath().contains("/users/register")) register = form;
        }
        // The device id is taken from the SDK's own request parameters and compared with both
        // forms.
        String id = com.quadarix.bobblesdk.core.BobbleCoreSDK.INSTANCE.getApiParamsBuilder().withDeviceId(null).build().get("deviceId");
        // 36 characters, the length UUID.toString gives.
        assertEquals(36, id.length());
        assertEquals(id, heartbeat.queryParameter("deviceId"));
        assertEquals(id, register.queryParameter("deviceId"));
        assertEquals("1", heartbeat.queryParameter("appVersion"));
        assertEquals("1", register.queryParameter("appVersion"));
    }
}
