/*
 * Drives the GIF store against a RedirectedServer whose handler chooses its answer from the
 * request path. It serves a download description for pack 43, that pack's zip, a first page
 * listing two packs and empty later pages, and a 404 for anything else. One test checks the
 * store's header and back button. The other saves a head so the GIF tab lists packs, marks pack 42
 * paid, opens the store from MainActivity, taps both packs, and waits on the pack repository and
 * the tab's page count. tearDown closes the screens, removes the saved rows and drops the app's
 * singletons.
 */
package com.quadarix.bobbleapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.gifs.GifPagerAdapter;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.database.repository.AnimationPackRepository;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.headcreation.database.HeadDB;
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter;
import com.quadarix.bobblesdk.headcreation.model.db.HeadData;
import com.quadarix.bobbleapp.network.RedirectedServer;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The GIF store, opened from the GIFs tab, lists the server's packs page by page, the paid ones once the others are done;
 * a pack tapped there is downloaded and then shows in the tab and the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class GifStoreActivityTest {

    /**
     * One server serves every test in the class. Only the pack-43 download and zip paths and the
     * animation-pack listing get data; pack 42 has no download entry.
     */
    @ClassRule
    public static final RedirectedServer server = new RedirectedServer(path -> {
        if (path.startsWith("/v4/bobbleAnimationPacks/43/download")) {
            // The description points at a CDN URL. The test expects the request for that file to
            // reach this handler as the path /pack43.zip, answered below.
            return new MockResponse().setBody("{\"fileUrlHDPI\":\"https://cdn.appvendor.example/pack43.zip\","
                    + "\"fileUrlXHDPI\":\"https://cdn.appvendor.example/pack43.zip\","
                    + "\"bobbleAnimationPacks\":{\"bobbleAnimationPackId\":43,\"bobbleAnimationPackName\":\"Dance\",\"bobbleAnimationPackIconImage\":\"icon.png\"}}");
        }
        if (path.equals("/pack43.zip")) return new MockResponse().setBody(new Buffer().write(packZip()));
        if (!path.contains("/animationPacks")) return new MockResponse().setResponseCode(404);
        // Any page other than page=0 gets an empty list, which is how the store's paging comes to
        // an end.
        if (!path.contains("page=0")) return new MockResponse().setBody("{\"bobbleAnimationPacks\":[]}");
        // The server lists Gold before Dance; because Gold is marked paid, the store is expected
        // to show it last.
        return new MockResponse().setBody("{\"bobbleAnimationPacks\":[{\"bobbleAnimationPackId\":42,\"bobbleAnimationPackName\":\"Gold\"},"
                + "{\"bobbleAnimationPackId\":43,\"bobbleAnimationPackName\":\"Dance\"}]}");
    });

    /** The files of GIF pack 43: its folder with an icon. */
    private static byte[] packZip() {
        // Builds one entry inside a folder named after pack 43, the layout the downloaded pack is
        // expected to unpack into.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("bobble_animation_pack_43/icon.png"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * Every controller a test opens is kept here, so tearDown can pause, stop and destroy it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * A single worker thread runs the head database calls, apart from the test's own thread.
     */
    private final ExecutorService db = Executors.newSingleThreadExecutor();
    /**
     * -1 means no head was saved, so tearDown skips the delete.
     */
    private long headId = -1;

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> screen : opened) screen.pause().stop().destroy();
        // Removes the downloaded pack so a later test starts without it.
        if (AnimationPackRepository.findById(43L) != null) AnimationPackRepository.deleteById(43L);
        if (headId != -1) db.submit(() -> HeadDB.getInstance().headDao().deleteHeadCharacter(headId)).get();
        db.shutdown();
        // Runs last, after the screens are closed and the rows are removed.
        AppTeardown.dropStoppedLoggers();
    }

    @Test
    public void opensWithItsHeaderAndClosesOnBack() {
        GifStoreActivity activity = Robolectric.buildActivity(GifStoreActivity.class).setup().get();
        assertEquals("GIF Store", ((TextView) activity.findViewById(R.id.tv_header)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.storeSearch).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvMenu).getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Each poll measures and lays out the list at 1080 by 1920. findViewHolderForAdapterPosition
     * finds only items that layout has bound, so names are read only after at least count items
     * exist.
     */
    private static List<String> listedPacks(RecyclerView list, int count) throws Exception {
        Poll.until(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getAdapter().getItemCount() >= count;
        });
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void theGifTabsStoreButtonOpensTheStoreWhichListsTheNewPacksAndThePaidOnesLast() throws Exception {
        // The GIF tab lists packs for a user who has a head.
        HeadCharacter character = new HeadCharacter(null);
        character.setName("Kasun");
        character.setHeadSource(HeadSource.USER_CREATED);
        CombinedHeadModel head = new CombinedHeadModel(character,
                Collections.singletonList(new HeadData("s-3", "{}", "/heads/kasun.png", 10, 20, 1)));
        // The id returned by the insert is kept so tearDown can delete this head.
        headId = db.submit(() -> HeadDB.getInstance().headDao().insertCombinedHead(head)).get();
        // Waits until the head store has seen the new head, so the GIF tab treats the user as
        // having one.
        Poll.until(() -> !HeadStore.INSTANCE.hasNoHeads());
        // Marks pack 42 paid, which should move Gold behind Dance in the list.
        BobbleApp.getInstance().getSettings().getSharedPreferences().edit().putString("paid_animation_pack_ids", "42").apply();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(BobbleApp.getInstance(), MainActivity.class).putExtra("landing", "gif_store")).setup();
        opened.add(home);
        MainActivity main = home.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab's store button is expected to start GifStoreActivity; the started intent is read
        // back and built into a real activity.
        main.findViewById(R.id.catalogLayout).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(GifStoreActivity.class.getName(), store.getComponent().getClassName());

        ActivityController<GifStoreActivity> storeScreen = Robolectric.buildActivity(GifStoreActivity.class, store).setup();
        opened.add(storeScreen);
        GifStoreActivity activity = storeScreen.get();
        RecyclerView list = activity.findViewById(R.id.newPackRecyclerView);
        assertEquals("[Dance, Gold]", listedPacks(list, 2).toString());

        // A tap on a pack downloads it; the server has no data for Gold, so it stays out.
        ViewPager tabPages = main.findViewById(R.id.gifViewPager);
        // Each poll moves the main looper's clock on by 200 ms, until the GIF tab's pager has an
        // adapter.
        Poll.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return tabPages.getAdapter() != null;
        });
        // The tab's page count before the download, used as the baseline.
        int tabPacks = tabPages.getAdapter().getCount();
        // The home screen is paused and stopped now, so that restarting it later runs its start
        // path again.
        home.pause().stop();
        // Taps Gold first (position 1), then Dance. Gold's download answer is a 404, so only pack
        // 43 is expected in the repository afterwards.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The download's end marks the GIF tab's packs for loading again on its next start.
        Poll.until(() -> AnimationPackRepository.findById(43L) != null && MainActivity.allowDirectSettings);
        assertTrue(AnimationPackRepository.findById(43L).isDownloaded());
        assertNull(AnimationPackRepository.findById(42L));
        // Back on the GIF tab, and in the keyboard's GIF panel, the pack is shown.
        storeScreen.pause().stop();
        // Restarting home should reload the tab's packs, which adds one page for pack 43.
        home.restart().resume();
        Poll.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return tabPages.getAdapter().getCount() == tabPacks + 1;
        });
        assertEquals(tabPacks + 1, tabPages.getAdapter().getCount());
        // A fresh keyboard GIF adapter reads the stored packs; its category at index 1 is expected
        // to be pack 43.
        assertEquals(Long.valueOf(43L), new GifPagerAdapter(main, "com.example.chat", null, "", null, null)
                .getAnimationCategoryList().get(1).getId());
    }
}
