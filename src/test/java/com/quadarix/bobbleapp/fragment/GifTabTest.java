/*
 * Seeds one downloaded GIF pack with three GIFs and one user-made head, then opens MainActivity on
 * the GIF store landing. The test waits for the pack's page to fill before checking its tiles.
 * Head database work runs on a one-thread executor, while pack and GIF rows go through the app's
 * repositories. The teardown removes the ids the test wrote.
 */
package com.quadarix.bobbleapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.database.AnimationPack;
import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.database.repository.AnimationPackRepository;
import com.quadarix.bobbleapp.database.repository.AnimationRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.headcreation.database.HeadDB;
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter;
import com.quadarix.bobblesdk.headcreation.model.db.HeadData;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's GIF tab shows each downloaded pack's GIFs as tiles, with the pack's options after them. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "xxhdpi")
public class GifTabTest {
    /**
     * Pack id; the GIF ids derive from it as PACK_ID * 10 through PACK_ID * 10 + 2, that is 93020
     * to 93022.
     */
    private static final long PACK_ID = 9302L;
    /**
     * Head database calls are submitted here and awaited with get(), rather than run on the test's
     * own thread.
     */
    private final ExecutorService db = Executors.newSingleThreadExecutor();
    /**
     * -1 means no head was inserted, so teardown skips deleting one.
     */
    private long headId = -1;

    @After
    public void tearDown() throws Exception {
        // Each row is deleted only if it exists, so teardown also works after a test that failed
        // before saving.
        for (long id = PACK_ID * 10; id < PACK_ID * 10 + 3; id++) {
            if (AnimationRepository.findById(id) != null) AnimationRepository.deleteById(id);
        }
        if (AnimationPackRepository.findById(PACK_ID) != null) AnimationPackRepository.deleteById(PACK_ID);
        if (headId != -1) db.submit(() -> HeadDB.getInstance().headDao().deleteHeadCharacter(headId)).get();
        db.shutdown();
        AppTeardown.dropStoppedLoggers();
    }

    @Test
    public void aDownloadedPacksGifsShowInItsPageFollowedByThePackOptions() throws Exception {
        // An 8 by 8 PNG written to the cache directory gives the pack a real icon file path.
        java.io.File icon = new java.io.File(BobbleApp.getInstance().getCacheDir(), "party.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(icon)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        AnimationPackRepository.save(new AnimationPack(PACK_ID, "Party", icon.getAbsolutePath(), "", "", 1, 1, new Date(), true, "", false, "", "priority", true));
        for (long id = PACK_ID * 10; id < PACK_ID * 10 + 3; id++) {
            GifEntity gif = new GifEntity(id);
            gif.setPackId(PACK_ID);
            // Each GIF's rank is its own id, so the three rank in id order.
            gif.setRank((int) id);
            AnimationRepository.save(gif);
        }
        BobbleApp.getInstance().getSettings().isOnboardingComplete().put(true);
        // The tab lists packs for a user who has a head.
        HeadCharacter character = new HeadCharacter(null);
        character.setName("Kasun");
        character.setGender("male");
        character.setRelation("me");
        character.setHeadSource(HeadSource.USER_CREATED);
        CombinedHeadModel head = new CombinedHeadModel(character,
                Collections.singletonList(new HeadData("s-3", "{}", "/heads/kasun.png", 10, 20, 1)));
        headId = db.submit(() -> HeadDB.getInstance().headDao().insertCombinedHead(head)).get();
        Intent intent = new Intent(BobbleApp.getInstance(), MainActivity.class).putExtra("landing", "gif_store");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View root = main.getWindow().getDecorView();
        ViewGroup pager = main.findViewById(R.id.gifViewPager);
        // The packs are read on another thread; the screen is laid out as its window would be until the pack's page has its tiles.
        Poll.until(() -> {
            // Each round runs 200 ms of main-looper time, then lays the window out at 1080 by 1920
            // pixels; polling ends once the pager holds two pages and the pack page's grid has
            // four tiles.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return pager.getChildCount() == 2 && ((ViewGroup) pager.getChildAt(1).findViewById(R.id.gifRecyclerView)).getChildCount() == 4;
        });
        // The recents page, then the pack's page.
        assertEquals(2, pager.getChildCount());
        ViewGroup grid = pager.getChildAt(1).findViewById(R.id.gifRecyclerView);
        assertEquals(4, grid.getChildCount());
        // The three GIF tiles each hold a view switcher, and the fourth tile shows the
        // request-GIFs text.
        for (int i = 0; i < 3; i++) assertNotNull(grid.getChildAt(i).findViewById(R.id.viewSwitcher));
        assertEquals(main.getString(R.string.request_gifs), ((TextView) grid.getChildAt(3).findViewById(R.id.requestStickers)).getText().toString());
    }
}
