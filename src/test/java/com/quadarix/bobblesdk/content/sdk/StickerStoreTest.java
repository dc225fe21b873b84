/*
 * Drives the sticker content module against one MockWebServer shared by the whole class. The
 * server answers store, pack, pack-by-id, auto-download and zip paths with fixed bodies, and
 * records the store and pack paths for later checks. Before each test the core SDK takes the
 * server's URL, and the sticker API's lazily built client and services are reset by reflection so
 * they rebuild from it. After each test, windows and FileProvider's cached roots are dropped and
 * the shared database is restored. The tests cover seeding, the store list, the download worker,
 * auto-download sync, keyboard taps, locked pages and rendering.
 */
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

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobblesdk.TestHost;
import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.content.api.StickerApi;
import com.quadarix.bobblesdk.content.room.ContentRoomDB;
import com.quadarix.bobblesdk.content.stickers.StickerPackEvent;
import com.quadarix.bobblesdk.content.stickers.activity.BobbleStoreActivity;
import com.quadarix.bobblesdk.content.stickers.adapter.StickerPackListAdapter;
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerStoreTest {

    /**
     * The server is static so it outlives each test instance; startServer creates it only while
     * this is null.
     */
    private static MockWebServer server;
    /**
     * These are volatile because the dispatcher writes them on the server's threads and the tests
     * read them on the test thread. Each holds the last matching path seen.
     */
    private static volatile String storeRequest;
    private static volatile String packRequest;
    /** The seeded packs, which the auto-download sync deletes as the server doesn't list them. */
    private List<StickerPackDownloadModel> seededPacks;

    /**
     * One server for the class: the sticker API keeps the base URL it was first built with.
     */
    private static void startServer() throws Exception {
        // Later calls return here, so every test in the class gets the same server and port.
        if (server != null) {
            return;
        }
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Paths are matched by prefix in this order. A path that matches none gets an
                // empty store list, so store pages after the first come back empty.
                String path = request.getPath();
                // Only page 0 returns a pack, the single pack 7.
                if (path.startsWith("/v4/stickerPackStore?page=0")) {
                    storeRequest = path;
                    return new MockResponse().setBody("{\"stickerPacks\":[{\"id\":7,\"name\":\"Cats\","
                            + "\"banner\":{\"jpg\":{\"url\":\"http://localhost/banner.jpg\"}}}]}");
                }
                if (path.startsWith("/v4/stickerPacks/7/stickers")) {
                    packRequest = path;
                    // Pack 7 has one sticker whose custom-head details name expression 3,
                    // accessory 5 and wig 9. Expression 2 and accessory 6 are listed beside them,
                    // so linking by id can be told apart from taking every entry.
                    return new MockResponse().setBody("{\"id\":7,\"stickers\":[{\"id\":70,\"customHeadDetails\":"
                            + "{\"expressionId\":3,\"accessoryIds\":[5],\"wigId\":9}}],"
                            + "\"expressions\":[{\"id\":2},{\"id\":3}],\"accessories\":[{\"id\":5},{\"id\":6}],"
                            + "\"wigs\":[{\"id\":9}]}");
                }
                // The trailing ? confines this branch to pack 8's own request path, leaving its
                // stickers path to the default.
                if (path.startsWith("/v4/stickerPacks/8?")) {
                    return new MockResponse().setBody("{\"stickerPack\":{\"id\":8,\"name\":\"Dogs\"}}");
                }
                if (path.startsWith("/v4/stickerPacks/1/stickers")) {
                    // The resources URL is built from the running server, so it leads back to the
                    // /files/10.zip branch below.
                    return new MockResponse().setBody("{\"id\":1,\"stickers\":[{\"id\":10,\"layers\":[\"background\"],"
                            + "\"rawResourcesURL\":\"" + server.url("/files/10.zip") + "\"}]}");
                }
                if (path.startsWith("/files/10.zip")) {
                    // stickerZip builds the archive afresh for each request.
                    return new MockResponse().setBody(new okio.Buffer().write(stickerZip()));
                }
                if (path.startsWith("/v4/stickerPacks/autoDownload?")) {
                    // The auto-download list names only pack 7, so any stored auto-downloaded pack
                    // with another id is one the server no longer lists.
                    return new MockResponse().setBody("{\"stickerPacks\":[{\"id\":7,\"name\":\"Cats\"}]}");
                }
                if (path.startsWith("/v4/stickerPacks/9?")) {
                    // Pack 9 always gets a 500. It is the failing pack in the worker test.
                    return new MockResponse().setResponseCode(500);
                }
                return new MockResponse().setBody("{\"stickerPacks\":[]}");
            }
        });
        // start binds a free local port, and server.url then gives addresses on that port.
        server.start();
    }

    /**
     * The sticker API builds its client and services once per process, from the core SDK's client and host as the
     * first test that used it had them; an earlier test class may have been that one. Each test here starts them
     * unbuilt, so they take this server.
     */
    @Before
    public void unbuildStickerApi() throws Exception {
        // The server must exist before its URL can go into the core config.
        startServer();
        BobbleCoreSDK.INSTANCE.initialise(RuntimeEnvironment.getApplication(),
                new BobbleCoreConfig(new TestHost(server.url("/v4").toString())));
        // The reset comes after initialise, so the replacement client is copied from
        // BobbleCoreSDK.okHttpClient as it stands after this call.
        unbuildStickerApiOfCore();
    }

    /** For tests of another class: the sticker API's client and services are built again from the core SDK's. */
    public static void unbuildStickerApiOfCore() throws Exception {
        // Field.set refuses to change a static final field, so httpClient is written through
        // Unsafe at its static base and offset instead.
        java.lang.reflect.Field client = StickerApi.class.getDeclaredField("httpClient");
        java.lang.reflect.Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        // The replacement is a copy of the core SDK's current client with ApiParamsInterceptor
        // added.
        unsafe.putObject(unsafe.staticFieldBase(client), unsafe.staticFieldOffset(client), BobbleCoreSDK.okHttpClient
                .newBuilder().addInterceptor(new com.quadarix.bobblesdk.content.api.ApiParamsInterceptor()).build());
        // Both services sit in Kotlin lazy holders. Each holder is reset by giving it back its
        // factory as the initializer and marking _value uninitialised, so the next access builds
        // the service again.
        for (String name : new String[]{"networkApi", "offlineApi"}) {
            java.lang.reflect.Field field = StickerApi.class.getDeclaredField(name);
            field.setAccessible(true);
            Object lazy = field.get(null);
            // Each field's factory is the nested StickerApi class named after it: networkApi pairs
            // with StickerApi$NetworkApiFactory.
            String factory = name.equals("networkApi") ? "NetworkApiFactory" : "OfflineApiFactory";
            java.lang.reflect.Field instance = Class.forName("com.quadarix.bobblesdk.content.api.StickerApi$" + factory)
                    .getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            java.lang.reflect.Field initializer = lazy.getClass().getDeclaredField("initializer");
            initializer.setAccessible(true);
            // Kotlin's synchronized lazy drops its initializer once it has computed a value, so
            // the factory singleton is put back before the value is reset.
            initializer.set(lazy, instance.get(null));
            java.lang.reflect.Field value = lazy.getClass().getDeclaredField("_value");
            value.setAccessible(true);
            // UNINITIALIZED_VALUE is the marker the lazy holder checks, so with it in place the
            // next read calls the initializer.
            value.set(lazy, kotlin.UNINITIALIZED_VALUE.INSTANCE);
        }
    }

    /**
     * Later test classes share ContentRoomDB: the packs these tests store go. FileProvider keeps the roots of
     * the data directory it first served, and each test has its own: they go too.
     */
    @After
    public void removeStoredPacks() throws Exception {
        // Windows are closed first, so no screen left by the test keeps running while the stored
        // state is changed.
        AppTeardown.closeWindows();
        dropFileProviderRoots();
        // The cleanup runs on a worker and is waited for, like every database step in this class.
        off(() -> {
            List<StickerPackDownloadModel> added = new java.util.ArrayList<>();
            for (StickerPackDownloadModel pack : ContentRoomDB.getDatabase().getContentDao().getAllPacks()) {
                // Ids 5, 7 and 8 are the packs these tests add: the planted auto-download pack,
                // the server's auto-download pack and the pack added by id. Every other stored
                // pack stays.
                if (pack.getIds() == 5 || pack.getIds() == 7 || pack.getIds() == 8) added.add(pack);
            }
            ContentRoomDB.getDatabase().getContentDao().deletePacks(added);
            // seededPacks is an instance field that only the auto-download test fills, so it is
            // null after the other tests. That test's sync deletes the seeded pack, which goes
            // back in here for later classes.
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

        // The module seeds its pack in the background, so the poll waits for a first downloaded
        // pack before the count is read.
        Poll.until(() -> !off(() -> ContentRoomDB.getDatabase().getContentDao().getDownloadedPacks()).isEmpty());
        List<StickerPackDownloadModel> seeded = off(() -> ContentRoomDB.getDatabase().getContentDao().getDownloadedPacks());
        assertEquals(1, seeded.size());
        assertEquals("Hello", seeded.get(0).getName());

        content.getContentPackManager().openBobbleStore(app);
        // openBobbleStore only starts an intent. The shadow application records it, and the
        // activity is then built from that same intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BobbleStoreActivity.class.getName(), started.getComponent().getClassName());

        BobbleStoreActivity store = Robolectric.buildActivity(BobbleStoreActivity.class, started).setup().get();
        RecyclerView packs = store.findViewById(R.id.recyclerView_store);
        // The poll ends only on a single row whose view type is not 0, so a lone row of type 0
        // does not end it.
        Poll.until(() -> packs.getAdapter() != null && packs.getAdapter().getItemCount() == 1
                && packs.getAdapter().getItemViewType(0) != 0);
        // The first store request asks for page 0 with limit 10 and locale en.
        assertTrue(storeRequest.startsWith("/v4/stickerPackStore?page=0&limit=10&locale=en"));
        // The server's one pack; the empty next page took the loader row away.
        assertEquals(1, packs.getAdapter().getItemCount());
        assertEquals(1, packs.getAdapter().getItemViewType(0));
    }

    @Test
    public void aSearchClearingTheStoreListWhileAPageLoadsTakesTheLoaderRowAwayToo() {
        StickerPackListAdapter adapter = new StickerPackListAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.addPacks(java.util.Collections.singletonList(new StickerPack()));
        adapter.showLoader();
        // One pack row plus the loader row gives 2.
        assertEquals(2, adapter.getItemCount());

        adapter.clear();

        // The count falls from 2 to 0, so clear removes the loader row as well as the pack.
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void afterASearchTheStoreListStillHearsOfAPackDownloadedElsewhere() throws Exception {
        startServer();
        BobbleCoreSDK.INSTANCE.initialise(RuntimeEnvironment.getApplication(),
                new BobbleCoreConfig(new TestHost(server.url("/v4").toString())));
        BobbleStoreActivity store = Robolectric.buildActivity(BobbleStoreActivity.class).setup().get();
        RecyclerView packs = store.findViewById(R.id.recyclerView_store);
        Poll.until(() -> packs.getAdapter() != null && packs.getAdapter().getItemCount() == 1
                && packs.getAdapter().getItemViewType(0) != 0);

        // The event is sent after the search, so the state checked below has to reach the adapter
        // in use after the search.
        store.submitSearch("cats");
        // The event goes on the SDK's bus rather than through the store screen, and reports pack 7
        // as downloaded.
        BobbleContentSDK.getBus().send(new StickerPackEvent(true, 7, StickerPackEvent.STATE_DOWNLOADED, 0));
        // Runs what is queued on the main looper, so any handling posted there is done before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(StickerPackEvent.STATE_DOWNLOADED, ((StickerPackListAdapter) packs.getAdapter()).getDownloadState(7));
    }

    @Test
    public void packsAddedByIdAreDownloadedByTheWorkerAndAFailedOneIsSkipped() throws Exception {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        BobbleCoreSDK.INSTANCE.initialise(app, new BobbleCoreConfig(new TestHost(server.url("/v4").toString())));
        // getInstance throws IllegalStateException while WorkManager is not initialised in this
        // process. In that case it is initialised with a default configuration, and a later test
        // that finds it started skips this.
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException notStarted) {
            WorkManager.initialize(app, new Configuration.Builder().build());
        }

        // Ids 9 and 8 are added together. The server fails 9 with a 500 and answers 8 with the
        // Dogs pack.
        BobbleContentSDK.INSTANCE.getContentPackManager().addStickerPackByIds(9, 8);

        // Under Robolectric no network callback meets the worker's constraint: start the queued
        // work as WorkManager's scheduler does once the constraint is met.
        WorkManager workManager = WorkManager.getInstance(app);
        // The tag is the worker's class name, and a single work request is expected for both ids.
        List<WorkInfo> queued = workManager.getWorkInfosByTag(StickerPackDownloadWorker.class.getName()).get();
        assertEquals(1, queued.size());
        // WorkManager may stop the started worker while it tracks the constraint; it is started again.
        WorkInfo[] done = {queued.get(0)};
        // Each round starts the work by id if it is waiting and pack 8 is not yet stored, then
        // refreshes its state.
        Poll.until(() -> {
            boolean stored = off(() -> ContentRoomDB.getDatabase().getContentDao().isPackDownloaded(8));
            // Starting only while ENQUEUED and before pack 8 is stored keeps a finished run from
            // being started again.
            if (done[0].getState() == WorkInfo.State.ENQUEUED && !stored) {
                WorkManagerImpl.getInstance(app).startWork(done[0].getId().toString());
            }
            done[0] = workManager.getWorkInfoById(done[0].getId()).get();
            // && binds tighter than ||, so the poll ends when the work has finished, or when pack
            // 8 is stored and the work is ENQUEUED again.
            return done[0].getState().isFinished() || stored && done[0].getState() == WorkInfo.State.ENQUEUED;
        });
        // The failed pack puts the work back in the queue, to be tried again.
        assertEquals(WorkInfo.State.ENQUEUED, done[0].getState());
        // Pack 8 is stored, and pack 9, which got the 500, is not.
        assertTrue(off(() -> ContentRoomDB.getDatabase().getContentDao().isPackDownloaded(8)));
        assertFalse(off(() -> ContentRoomDB.getDatabase().getContentDao().isPackDownloaded(9)));
    }

    @Test
    public void theAutoDownloadSyncStoresTheServersPacksAndDeletesAStoredOneTheServerNoLongerLists() throws Exception {
        startServer();
        BobbleCoreSDK.INSTANCE.initialise(RuntimeEnvironment.getApplication(),
                new BobbleCoreConfig(new TestHost(server.url("/v4").toString())));
        // Pack 1 is the seeded pack. The sync runs only after it is stored, so the sync sees it.
        Poll.until(() -> off(() -> ContentRoomDB.getDatabase().getContentDao().isPackDownloaded(1)));
        // Kept so that removeStoredPacks can insert them again after the sync deletes pack 1.
        seededPacks = off(() -> ContentRoomDB.getDatabase().getContentDao().getDownloadedPacks());
        StickerPackDownloadModel gone = new StickerPackDownloadModel();
        gone.setIds(5);
        // The pack is marked auto-downloaded with id 5, an id missing from the server's list,
        // which holds only pack 7.
        gone.setIsAutoDownloaded(true);
        off(() -> { ContentRoomDB.getDatabase().getContentDao().insertPack(gone); return null; });

        // Starts the periodic updaters, which include the auto-download sync this test checks.
        BobbleCoreSDK.INSTANCE.runPeriodicUpdaters(true);

        Poll.until(() -> off(() -> ContentRoomDB.getDatabase().getContentDao().isPackDownloaded(7)));
        assertTrue(off(() -> ContentRoomDB.getDatabase().getContentDao().isPackDownloaded(7)));
        assertFalse(off(() -> ContentRoomDB.getDatabase().getContentDao().isPackDownloaded(5)));
        // Pack 1, the seeded pack, is not in the server's list either, so it is deleted too.
        assertFalse(off(() -> ContentRoomDB.getDatabase().getContentDao().isPackDownloaded(1)));
    }

    private static void dropFileProviderRoots() throws Exception {
        // sCache is FileProvider's static map of path strategies by authority. Clearing it makes
        // the next lookup read the roots again, under the current test's data directory.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** A sticker's resources: one background layer. */
    public static byte[] stickerZip() {
        try {
            // The zip is built in memory with a single entry, background.png, to match the
            // background layer named in the pack-1 sticker JSON.
            java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
                out.putNextEntry(new java.util.zip.ZipEntry("background.png"));
                // The layer image is a blank 40 by 30 ARGB bitmap written as PNG at quality 100.
                android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                out.closeEntry();
            }
            // The bytes are taken after the ZipOutputStream is closed, so the central directory is
            // written and the archive is whole.
            return zip.toByteArray();
        } catch (java.io.IOException e) {
            // The IOException is rethrown unchecked, so callers such as the dispatcher need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aStickerTappedInTheKeyboardsPackIsMadeFromItsResourcesAndHandedToTheKeyboardToSend() throws Exception {
        startServer();
        // FileProvider's cache is also cleared before this test, so the roots behind the share URI
        // are those of this test's data directory.
        dropFileProviderRoots();
        Application app = RuntimeEnvironment.getApplication();
        BobbleCoreSDK.INSTANCE.initialise(app, new BobbleCoreConfig(new TestHost(server.url("/v4").toString())));
        // Waits for pack 1, whose sticker list the server answers with sticker 10 and its
        // resources zip.
        Poll.until(() -> off(() -> ContentRoomDB.getDatabase().getContentDao().isPackDownloaded(1)));
        android.app.Activity keyboard = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        keyboard.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        BobbleStickerView panel = new BobbleStickerView(keyboard);
        keyboard.setContentView(panel);
        android.net.Uri[] sent = new android.net.Uri[1];
        // The listener records the URI the panel hands over and returns a package name as the
        // receiving app.
        panel.stickerShareListener = new com.quadarix.bobblesdk.content.sdk.interfaces.StickerShareListener() {
            @Override
            public String onStickerShare(android.net.Uri uri, String shareText) {
                sent[0] = uri;
                return "test.app";
            }
        };
        BobbleStickerView.Config config = new BobbleStickerView.Config();
        config.setKeyboardView(true);
        panel.load(config);

        // The panel opens on the unvisited seeded pack; its sticker can be tapped once made.
        androidx.viewpager.widget.ViewPager pages = panel.findViewById(R.id.stickerViewPager);
        ContentPreviewView sticker = null;
        // Runs up to 400 rounds of 50 ms, about 20 seconds, idling the main looper each round. A
        // child counts only while the pager is on page 1 and the child's left edge equals the
        // scroll offset, so the preview comes from the page on screen and not from a neighbour the
        // pager keeps alive.
        for (int i = 0; i < 400 && sticker == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (int child = 0; child < pages.getChildCount(); child++) {
                if (pages.getCurrentItem() == 1 && pages.getChildAt(child).getLeft() == pages.getScrollX()) {
                    sticker = findPreview(pages.getChildAt(child));
                }
            }
        }
        long now = android.os.SystemClock.uptimeMillis();
        // Down and up at the same point (5, 5), 50 ms apart, make one tap on the preview.
        sticker.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        sticker.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        // 500 ms of main-looper time lets the tap's handlers and any delayed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // The URI can arrive later, so the loop waits up to 400 rounds of 50 ms for the listener
        // to be called.
        for (int i = 0; i < 400 && sent[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The authority is the app's package name followed by .bobble.content.fileprovider.
        assertEquals(app.getPackageName() + ".bobble.content.fileprovider", sent[0].getAuthority());
    }

    @Test
    public void aLockedPacksPageTornDownByThePagerDestroysItsOwnLockedInjector() throws Exception {
        android.app.Activity keyboard = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        keyboard.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // A one-element array, so the anonymous injector can set the flag.
        boolean[] destroyed = {false};
        com.quadarix.bobblesdk.content.stickerSetting.adapter.StickerPagerAdapter.StickerPagerConfig config =
                new com.quadarix.bobblesdk.content.stickerSetting.adapter.StickerPagerAdapter.StickerPagerConfig();
        config.recycledPoolSize = 4;
        config.injectorFactory = new com.quadarix.bobblesdk.content.sdk.interfaces.ItemInjectorFactory() {
            @Override
            public com.quadarix.bobblesdk.content.sdk.interfaces.ItemInjector getLockedStickerPackInjector(int packId, int itemPos) {
                return new com.quadarix.bobblesdk.content.sdk.interfaces.ItemInjector() {
                    @Override
                    public boolean canInject() {
                        return true;
                    }

                    @Override
                    public android.view.View onCreateView(android.view.ViewGroup parent) {
                        return new android.view.View(parent.getContext());
                    }

                    @Override
                    public void onDestroy() {
                        destroyed[0] = true;
                    }
                };
            }
        };
        StickerPackDownloadModel locked = new StickerPackDownloadModel();
        locked.setIds(1);
        // The pack that needs a user head is the locked pack this test pages.
        locked.setRequireUserHead(true);
        com.quadarix.bobblesdk.content.stickerSetting.adapter.StickerPagerAdapter pages =
                new com.quadarix.bobblesdk.content.stickerSetting.adapter.StickerPagerAdapter(keyboard,
                        java.util.Collections.singletonList(locked), null, new java.util.ArrayList<>(), false, null, null, config);
        // The FrameLayout serves as the pager container passed to both instantiateItem and
        // destroyItem.
        android.widget.FrameLayout pager = new android.widget.FrameLayout(keyboard);

        // Page 1 shows the pack, whose lock goes over it once the pack has loaded.
        android.view.ViewGroup page = (android.view.ViewGroup) pages.instantiateItem(pager, 1);
        // Tearing the page down before the tagged view exists would not reach the injector, so the
        // poll waits for the view.
        Poll.until(() -> page.findViewWithTag("locked_view") != null);
        // destroyItem gets the same position and page object, and is expected to reach onDestroy
        // of this page's own injector.
        pages.destroyItem(pager, 1, page);

        assertTrue(destroyed[0]);
    }

    @Test
    public void aTextStickerWhoseTextBoxLeavesNoRoomAfterItsStrokeIsStillMade() throws Exception {
        // On the 600px canvas the box is 2px high, less a 10px stroke: no text size fits it.
        Sticker sticker = BobbleCoreSDK.INSTANCE.getGson().fromJson("{\"id\":11,\"layers\":[\"text\"],"
                + "\"customTextDetails\":{\"originalHeight\":300,\"font\":{\"size\":40},\"stroke3\":{\"width\":10},"
                + "\"position\":{\"x\":10,\"y\":10,\"width\":200,\"height\":1}}}", Sticker.class);
        // The typed text Hi goes in as the key's resource path.
        com.quadarix.bobblesdk.content.cache.StickerCacheKey typed = new com.quadarix.bobblesdk.content.cache.StickerCacheKey();
        typed.setResourcePath("Hi");

        // Rendering runs on a daemon thread with a 30 second limit, so a render that never ends
        // fails get with a timeout and does not keep the JVM alive.
        java.util.concurrent.FutureTask<android.graphics.Bitmap> made = new java.util.concurrent.FutureTask<>(
                () -> new com.quadarix.bobblesdk.content.cache.StickerRenderer().render(sticker, typed));
        Thread renderer = new Thread(made);
        renderer.setDaemon(true);
        renderer.start();

        // A width of 600 shows a bitmap came back even though no text size fits the box.
        assertEquals(600, made.get(30, java.util.concurrent.TimeUnit.SECONDS).getWidth());
    }

    public static ContentPreviewView findPreview(android.view.View view) {
        // Only a preview with a touch listener counts, since that is the one a tap can reach.
        if (view instanceof ContentPreviewView && shadowOf(view).getOnTouchListener() != null) {
            return (ContentPreviewView) view;
        }
        // Searches depth first over the children in order and returns the first match found, or
        // null if there is none.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ContentPreviewView found = findPreview(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T> T off(java.util.concurrent.Callable<T> work) throws Exception {
        // A new single-thread executor runs each call. get() blocks until the call ends and
        // rethrows its failure wrapped in ExecutionException.
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void aPacksStickersAreLinkedToThePacksExpressionAccessoriesAndWigByTheirIds() throws Exception {
        startServer();
        BobbleCoreSDK.INSTANCE.initialise(RuntimeEnvironment.getApplication(),
                new BobbleCoreConfig(new TestHost(server.url("/v4").toString())));

        // The locale en-GB is sent as en, as both the request path and the sticker's translation
        // locale show.
        StickerPack pack = StickerApi.fetchStickerPack(7, true, "en-GB", false).blockingGet();

        Sticker sticker = pack.getStickers().get(0);
        // Pack id 7 is carried over to the sticker.
        assertEquals(7, sticker.getPackId());
        assertEquals("en", sticker.getTranslationLocale());
        assertEquals(Integer.valueOf(3), sticker.getExpression().getId());
        // Only accessory 5 of the pack's 5 and 6 is linked, since the sticker's accessoryIds lists
        // only 5.
        assertEquals(1, sticker.getAccessories().size());
        assertEquals(Integer.valueOf(5), sticker.getAccessories().get(0).getId());
        assertEquals(Integer.valueOf(9), sticker.getWig().getId());
        // packRequest doubles as the failure message, so a mismatch prints the path the server
        // saw.
        assertTrue(packRequest, packRequest.startsWith("/v4/stickerPacks/7/stickers?locale=en&includeCustomHeadDetails=1"));
    }
}
