/*
 * Drives the stickers tab of MainActivity against the content and head SDKs. A class-wide server
 * rule answers sticker store requests by path, and heads are written straight into the head
 * database. Head and content database calls run off the test thread through off(), and Poll.until
 * repeats a check until background work shows on screen. The tests cover the head chooser, the
 * store landing, and a pack downloaded from the store then shared. Teardown deletes the stored
 * heads and pack 7 and clears the head SDK's preferences.
 */
package com.quadarix.bobbleapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobblesdk.content.stickers.activity.BobbleStoreActivity;
import com.quadarix.bobblesdk.headcreation.activity.HeadCreationActivity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.headcreation.database.HeadDB;
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter;
import com.quadarix.bobblesdk.headcreation.model.db.HeadData;
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs;
import com.quadarix.bobblesdk.headcreation.sdk.views.HeadFloatingIconImpl;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import com.quadarix.bobbleapp.network.RedirectedServer;
import com.quadarix.bobbleapp.prefs.ContentPreferences;
import com.quadarix.bobblesdk.content.room.ContentRoomDB;
import com.quadarix.bobblesdk.content.sdk.ContentPreviewView;
import com.quadarix.bobblesdk.content.sdk.StickerStoreTest;
import com.quadarix.bobblesdk.content.sharing.BobbleContentShareActivity;
import okhttp3.mockwebserver.MockResponse;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The home screen's stickers tab reaches the content and head SDKs that BobbleApp started. Robolectric gives every
 * text size the same 41-pixel line, so the stickers tab's count badge (text shrunk until it fits three quarters of
 * 20 dp) fits only at xxxhdpi; at lower densities its loop never ends once a pack is unvisited.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxxhdpi")
public class StickersFragmentTest {

    /**
     * Ids of heads stored by the current test, deleted in teardown.
     */
    private final List<Long> heads = new ArrayList<>();

    /** The server's sticker store: one pack, Cats, whose one sticker is a background layer. */
    @ClassRule
    public static final RedirectedServer server = new RedirectedServer(path -> {
        // Only page 0 of the store lists a pack, pack 7, so the store shows one pack.
        if (path.startsWith("/v4/stickerPackStore?page=0")) {
            return new MockResponse().setBody("{\"stickerPacks\":[{\"id\":7,\"name\":\"Cats\","
                    + "\"banner\":{\"jpg\":{\"url\":\"https://cdn.vendor.example/files/banner.jpg\"}}}]}");
        }
        // Pack 7 holds sticker 70, whose resource address ends in /files/70.zip, the path the next
        // branch answers with StickerStoreTest's zip bytes.
        if (path.startsWith("/v4/stickerPacks/7/stickers")) {
            return new MockResponse().setBody("{\"id\":7,\"stickers\":[{\"id\":70,\"layers\":[\"background\"],"
                    + "\"rawResourcesURL\":\"https://cdn.vendor.example/files/70.zip\"}]}");
        }
        if (path.equals("/files/70.zip")) {
            return new MockResponse().setBody(new okio.Buffer().write(StickerStoreTest.stickerZip()));
        }
        // Any other sticker-pack request gets an empty pack list, and every other path gets a 404.
        return path.startsWith("/v4/stickerPack") ? new MockResponse().setBody("{\"stickerPacks\":[]}")
                : new MockResponse().setResponseCode(404);
    });

    /**
     * Heads and pack 7 are deleted on worker threads; the head SDK's preferences are reached
     * through its private prefs field and cleared with commit(), which writes synchronously, so
     * default and last-selected head ids from one test do not reach the next.
     */
    @After
    public void tearDown() throws Exception {
        for (long head : heads) off(() -> { HeadDB.getInstance().headDao().deleteHeadCharacter(head); return null; });
        // Later test classes share ContentRoomDB: the pack downloaded from the store goes.
        off(() -> { ContentRoomDB.getDatabase().getContentDao().deletePacks(ContentRoomDB.getDatabase().getContentDao()
                .getAllPacks().stream().filter(pack -> pack.getIds() == 7).collect(java.util.stream.Collectors.toList())); return null; });
        ((SharedPreferences) ReflectionHelpers.getField(HeadCreationPrefs.INSTANCE, "prefs")).edit().clear().commit();
        AppTeardown.dropStoppedLoggers();
    }

    /**
     * Runs work on a new single-thread executor and blocks until it returns, handing back its
     * result; an exception thrown by the work surfaces as an ExecutionException.
     */
    private static <T> T off(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * Stores a male head with relation me under the given name, with one head data row also keyed
     * by that name, and records its id for teardown.
     */
    private long storeHead(String name) throws Exception {
        HeadCharacter character = new HeadCharacter(null);
        character.setName(name);
        character.setGender("male");
        character.setRelation("me");
        character.setHeadSource(HeadSource.USER_CREATED);
        CombinedHeadModel head = new CombinedHeadModel(character,
                Collections.singletonList(new HeadData(name, "{}", "/heads/" + name + ".png", 10, 20, 2101)));
        long id = off(() -> HeadDB.getInstance().headDao().insertCombinedHead(head));
        heads.add(id);
        return id;
    }

    /**
     * Returns the chooser item for the given head name, or null when there is no adapter yet or
     * that head has no bound holder. The list is first laid out at 1080 by 400 pixels, and
     * position 0, the new-head item, is skipped. Heads whose rows fall outside that box have no
     * holder and are not found.
     */
    private static View itemNamed(RecyclerView list, String name) {
        if (list.getAdapter() == null) return null;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        for (int position = 1; position < list.getAdapter().getItemCount(); position++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && ((TextView) holder.itemView.findViewById(com.quadarix.bobblesdk.headcreation.R.id.head_name))
                    .getText().toString().equals(name)) return holder.itemView;
        }
        return null;
    }

    /**
     * Gives the first StickersFragment held by the activity's fragment manager, or null if there
     * is none.
     */
    private static StickersFragment stickersOf(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StickersFragment) return (StickersFragment) fragment;
        }
        return null;
    }

    /**
     * With the given head the male default and the last selected one, the home screen opens on the stickers tab,
     * whose head icon, once it shows that head, opens the head chooser; gives the icon.
     */
    private static HeadFloatingIconImpl openChooser(long selected) throws Exception {
        // The preferences are set before the activity is built, so the stickers tab starts with
        // that head as the default and selected head.
        HeadCreationPrefs.setDefaultHeadCharacterId(Gender.MALE, selected);
        HeadCreationPrefs.setLastSelectedHead(selected);
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("landing", "store")).setup().get();
        HeadFloatingIconImpl icon = stickersOf(main).requireView().findViewById(R.id.head_icon);
        // The icon's private isHead field turns true once it shows a head; the click must wait for
        // that, since with no head the same click starts head creation instead.
        Poll.until(() -> (Boolean) ReflectionHelpers.getField(icon, "isHead"));

        icon.performClick();
        // Runs pending main-thread work so the chooser can be read as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return icon;
    }

    /**
     * With heads stored, the stickers tab's head icon shows the selected head and opens the head chooser; a head
     * picked there and confirmed becomes the gender's default and the selected head, and the chooser closes.
     */
    @Test
    public void withHeadsTheHeadIconOpensTheChooserWhereThePickedHeadBecomesTheDefault() throws Exception {
        long first = storeHead("first");
        long second = storeHead("second");
        HeadFloatingIconImpl icon = openChooser(first);
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView list = chooser.findViewById(com.quadarix.bobblesdk.headcreation.R.id.head_recyclerview);
        // The list holds the item that makes a new head, then the heads (with any mascot head the app seeded).
        View[] picked = new View[1];
        // A one-element array carries the found view out of the polling lambda, which can only
        // capture effectively final locals.
        Poll.until(() -> (picked[0] = itemNamed(list, "second")) != null);
        // Tapping the item's layout picks that head and the done button confirms it; the dialog is
        // polled until it closes.
        picked[0].findViewById(com.quadarix.bobblesdk.headcreation.R.id.head_item_relative_layout).performClick();
        chooser.findViewById(com.quadarix.bobblesdk.headcreation.R.id.tv_done).performClick();
        Poll.until(() -> !chooser.isShowing());

        // The picked head is now both the male default and the last selected head, and the icon
        // stays visible.
        assertEquals(second, HeadCreationPrefs.getDefaultHeadCharacterId(Gender.MALE));
        assertEquals(second, HeadCreationPrefs.getLastSelectedHead());
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    /** A head's delete icon tapped twice in the chooser, the list not yet laid out again, removes that head once. */
    @Test
    public void aDeleteIconTappedTwiceInTheChooserRemovesTheHeadOnce() throws Exception {
        long first = storeHead("first");
        storeHead("second");
        openChooser(first);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(com.quadarix.bobblesdk.headcreation.R.id.head_recyclerview);
        View[] second = new View[1];
        Poll.until(() -> (second[0] = itemNamed(list, "second")) != null);
        // A long click reveals the delete icons; the item is looked up again afterwards, since the
        // list may have rebound its rows.
        second[0].findViewById(com.quadarix.bobblesdk.headcreation.R.id.head_item_relative_layout).performLongClick();
        View delete = itemNamed(list, "second").findViewById(com.quadarix.bobblesdk.headcreation.R.id.delete_icon);
        // Item count before deleting, so the test can check that exactly one item goes.
        int items = list.getAdapter().getItemCount();
        // No frame lays the list out again between the two taps.
        ShadowChoreographer.setPaused(true);
        try {
            delete.performClick();
            // The count drops asynchronously, so it is polled; the second tap then hits the same
            // view, which is stale because no frame has laid the list out since.
            Poll.until(() -> list.getAdapter().getItemCount() == items - 1);
            shadowOf(Looper.getMainLooper()).idle();
            delete.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Unpausing in finally keeps the choreographer running for the rest of this test and
            // for later tests, even if a step above fails.
            ShadowChoreographer.setPaused(false);
        }
        // After two taps exactly one item is gone, and the other head is still listed.
        assertEquals(items - 1, list.getAdapter().getItemCount());
        assertNotNull(itemNamed(list, "first"));
    }

    @Test
    public void storeLandingOpensTheStoreAndTheHeadIconStartsHeadCreationWhenNoHeadExists() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("landing", "store")).setup().get();
        Intent[] store = new Intent[1];
        // The store landing starts the sticker store by itself; polling skips permission intents
        // until the store's intent appears.
        Poll.until(() -> (store[0] = nextStarted(app)) != null);
        assertEquals(BobbleStoreActivity.class.getName(), store[0].getComponent().getClassName());

        StickersFragment stickers = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StickersFragment) stickers = (StickersFragment) fragment;
        }
        // With no head stored, tapping the head icon starts head creation instead of opening a
        // chooser.
        stickers.requireView().findViewById(R.id.head_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent creation = nextStarted(app);
        assertEquals(HeadCreationActivity.class.getName(), creation.getComponent().getClassName());
        assertEquals("app_sticker_screen", creation.getStringExtra("screenName"));
        // The default here is true, so the check fails if the extra is missing as well as if it is
        // true.
        assertFalse(creation.getBooleanExtra("isFromKeyboard", true));
    }

    /**
     * The store, opened from the stickers tab, lists the server's packs; one downloaded there shows in the tab when
     * it comes back, where its sticker, tapped, opens the share sheet, which sends it to the app chosen.
     */
    @Test
    public void theStoreListsTheServersPacksAndASharedStickerOfADownloadedOneGoesToTheChosenApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StickerStoreTest.unbuildStickerApiOfCore();
        // The controller is kept so the test can drive the home screen's lifecycle once the store
        // closes.
        org.robolectric.android.controller.ActivityController<MainActivity> home = Robolectric.buildActivity(
                MainActivity.class, new Intent(app, MainActivity.class).putExtra("landing", "store")).setup();
        Intent[] opened = new Intent[1];
        Poll.until(() -> (opened[0] = nextStarted(app)) != null);
        BobbleStoreActivity store = Robolectric.buildActivity(BobbleStoreActivity.class, opened[0]).setup().get();
        RecyclerView packs = store.findViewById(com.quadarix.bobblesdk.content.R.id.recyclerView_store);
        // The wait ends only when the list holds exactly one item whose view type is not 0,
        // matching the single pack that page 0 serves.
        Poll.until(() -> packs.getAdapter() != null && packs.getAdapter().getItemCount() == 1
                && packs.getAdapter().getItemViewType(0) != 0);
        // The list is laid out at full screen size so position 0 has a view holder; tapping its
        // icon starts the download of pack 7.
        packs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        packs.layout(0, 0, 1080, 1920);
        packs.findViewHolderForAdapterPosition(0).itemView.findViewById(com.quadarix.bobblesdk.content.R.id.icon).performClick();
        // The download is done once the content database, read on a worker thread, reports pack 7
        // as downloaded.
        Poll.until(() -> off(() -> ContentRoomDB.getDatabase().getContentDao().isPackDownloaded(7)));
        // Finishing the store, then pausing, resuming and focusing home, plays the return to the
        // stickers tab, where the new pack should show.
        store.finish();
        home.pause().resume().windowFocusChanged(true);

        androidx.viewpager.widget.ViewPager pages = stickersOf(home.get()).requireView()
                .findViewById(com.quadarix.bobblesdk.content.R.id.stickerViewPager);
        ContentPreviewView[] sticker = new ContentPreviewView[1];
        Poll.until(() -> {
            // The page on screen is the child whose left edge equals the pager's scroll offset;
            // the sticker preview is searched only in that page.
            for (int child = 0; child < pages.getChildCount() && sticker[0] == null; child++) {
                if (pages.getChildAt(child).getLeft() == pages.getScrollX()) sticker[0] = StickerStoreTest.findPreview(pages.getChildAt(child));
            }
            return sticker[0] != null;
        });
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (5, 5) inside the preview make a tap; 500 ms of
        // main-looper time then lets the tap's handling run.
        sticker[0].dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        sticker[0].dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        Poll.until(() -> (opened[0] = nextStarted(app)) != null);
        assertEquals(BobbleContentShareActivity.class.getName(), opened[0].getComponent().getClassName());
        // The share intent carries the sticker as JSON text, and its id must be 70, the sticker
        // the server listed.
        assertEquals(70, new org.json.JSONObject(opened[0].getStringExtra("sticker")).getInt("id"));

        BobbleContentShareActivity sheet = Robolectric.buildActivity(BobbleContentShareActivity.class, opened[0]).setup().get();
        // The share count is read before sharing so the test can check that one share adds exactly
        // 1.
        long shares = ContentPreferences.getInstance().getStickerSharesNormal();
        android.content.pm.ResolveInfo chat = new android.content.pm.ResolveInfo();
        chat.activityInfo = new android.content.pm.ActivityInfo();
        chat.activityInfo.name = "com.chat.ShareActivity";
        chat.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.chat";
        // Sharing to the chat target built above must start ACTION_SEND at that component and
        // raise the normal share count by one.
        sheet.shareTo(chat, true);
        Intent sent = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.chat.ShareActivity", sent.getComponent().getClassName());
        assertEquals(shares + 1, ContentPreferences.getInstance().getStickerSharesNormal());
    }

    /** The next activity started, skipping the permission requests the tabs make. */
    private static Intent nextStarted(Application app) {
        Intent next;
        // Intents without a component are skipped; an empty queue gives null, which the callers'
        // polls treat as not started yet.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }
}
