/*
 * Drives the home screen under Robolectric against a class-wide redirected server that serves two
 * stories, their template pictures and one actor face. Helpers open the screen with an optional
 * "landing" extra, pick the shown fragment from the pager, select tabs by tag, lay out lists so
 * their rows exist, and send taps. Database state that tests create (a saved head, the stories'
 * templates, actors, character and face, the Tamil layout selection) is removed in tearDown. That
 * removal runs on the single-thread executor, which is shut down last. The sticker badge test
 * inserts and deletes its own pack in a finally block. The picture byte arrays are static and read
 * by the server when it answers, so a test sets them before anything asks for them.
 */
package com.quadarix.bobbleapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.adapters.StoriesAdapter;
import com.quadarix.bobbleapp.database.repository.CharacterRepository;
import com.quadarix.bobbleapp.database.repository.FaceRepository;
import com.quadarix.bobbleapp.database.repository.TemplateActorRepository;
import com.quadarix.bobbleapp.database.repository.TemplateRepository;
import com.quadarix.bobbleapp.analytics.ImageCache;
import com.quadarix.bobbleapp.fragment.GifFragment;
import com.quadarix.bobbleapp.fragment.HeadFragment;
import com.quadarix.bobbleapp.fragment.StickersFragment;
import com.quadarix.bobbleapp.fragment.StoryFragment;
import com.quadarix.bobbleapp.fragment.ThemeFragment;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.languages.data.repository.LanguageRepository;
import com.quadarix.bobbleapp.languages.ui.LanguageBaseFragment;
import com.quadarix.bobbleapp.model.TemplateResourceModel;
import com.quadarix.bobbleapp.network.RedirectedServer;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.headcreation.crop.HeadSaver;
import com.quadarix.bobblesdk.headcreation.database.HeadDB;
import com.quadarix.bobblesdk.headcreation.model.api.ApiHead;
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse;
import com.quadarix.bobblesdk.headcreation.model.api.Image;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Home: the "landing" extra picks the tab that opens, the stories and languages tabs show their data, the drawer's
 * first row leads to sign-in or sync, and the stickers tab wears a badge while a sticker pack is not yet opened.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Layout ids that ticking Tamil must put on the keyboard; tearDown unticks them so the next
     * run starts from an unchecked row.
     */
    private static final List<Long> TAMIL_LAYOUTS = Arrays.asList(272L, 273L);
    /**
     * One background thread for database work: every submit is followed by get(), so each step
     * finishes before the test goes on.
     */
    private final ExecutorService off = Executors.newSingleThreadExecutor();

    /** The stories' picture and their actor's own face that the server serves, made by the test that asks for them. */
    private static volatile byte[] storyPicture = new byte[0];
    /**
     * Volatile because the server reads it on its own thread while the test thread writes it; both
     * arrays start empty.
     */
    private static volatile byte[] actorFace = new byte[0];

    /** A story of the server's answer: one male actor whose neck stands at x, y of the template, with his character and face. */
    private static String story(long id, String caption, int x, int y) {
        // Builds one story's JSON: template and story share the id, the actor's id is id + 100
        // (601 for 501, 602 for 502), and character 701 points to face 801, whose image URL the
        // server serves.
        return "{\"id\":" + id + ",\"templateId\":" + id + ",\"category\":\"celeb\",\"type\":\"single\",\"caption\":\"" + caption + "\","
                + "\"imageUrl\":\"http://stories.example/templates/" + id + ".png\",\"actors\":[{\"id\":" + (id + 100) + ",\"characterId\":701,"
                + "\"positionX\":" + x + ",\"positionY\":" + y + ",\"angle\":90,\"faceSize\":600}],"
                + "\"characters\":[{\"id\":701,\"gender\":\"male\",\"faceId\":801}],"
                + "\"faces\":[{\"id\":801,\"imageUrl\":\"http://stories.example/faces/801.png\"}]}";
    }

    /**
     * Page 0 of the template list returns the two stories and any other page returns an empty
     * list, which ends paging. Picture URLs of templates 501 and 502 both contain "/templates/50"
     * and get storyPicture. The face URL gets actorFace, and everything else gets a 404.
     */
    @ClassRule
    public static final RedirectedServer server = new RedirectedServer(path -> path.contains("/templates/getList") && path.contains("&page=0")
            ? new MockResponse().setBody("{\"templates\":[" + story(501, "Good morning", 300, 900) + "," + story(502, "Good night", 780, 1500) + "]}")
            : path.contains("/templates/getList") ? new MockResponse().setBody("{\"templates\":[]}")
            : path.contains("/templates/50") ? new MockResponse().setBody(new Buffer().write(storyPicture))
            : path.endsWith("/faces/801.png") ? new MockResponse().setBody(new Buffer().write(actorFace))
            : new MockResponse().setResponseCode(404));

    @After
    public void tearDown() throws Exception {
        // Clears every saved head so a head made by one test is gone for the next.
        off.submit(() -> HeadDB.getInstance().headDao().clearHeads().blockingAwait()).get();
        off.submit(() -> {
            // Deletes exactly the rows that story() produces for ids 501 and 502: templates
            // 501/502, actors 601/602, character 701 and face 801.
            TemplateRepository.getTemplateDao().deleteByKeyInTx(501L, 502L);
            TemplateActorRepository.getTemplateActorDao().deleteByKeyInTx(601L, 602L);
            CharacterRepository.getDao().deleteByKey(701L);
            FaceRepository.getDao().deleteByKey(801L);
        }).get();
        // Unticks the Tamil layouts again, blocking until the update completes.
        off.submit(() -> LanguageRepository.getInstance().updateLayoutsSelection(TAMIL_LAYOUTS, false).blockingGet()).get();
        // Shut down only after all cleanup tasks have been awaited.
        off.shutdown();
        AppTeardown.dropStoppedLoggers();
    }

    /**
     * Adds "landing" only when one is given; idling the main looper afterwards lets posted work
     * such as tab selection run before the caller inspects the pager.
     */
    private static MainActivity open(String landing) {
        Intent intent = new Intent(BobbleApp.getInstance(), MainActivity.class);
        if (landing != null) intent.putExtra("landing", landing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Fragment shownFragment(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Asks the pager's adapter for the item at the current page, so the answer follows
        // whichever tab the landing extra selected.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    private static Class<?> shownTab(MainActivity main) {
        return shownFragment(main).getClass();
    }

    /**
     * No extra opens the heads tab; each known landing value opens its matching tab.
     */
    @Test
    public void theLandingExtraPicksTheTabAndNoneOpensTheDefaultHeadsTab() {
        assertEquals(HeadFragment.class, shownTab(open(null)));
        assertEquals(StickersFragment.class, shownTab(open("store")));
        assertEquals(GifFragment.class, shownTab(open("gif_store")));
        assertEquals(ThemeFragment.class, shownTab(open("themes")));
        assertEquals(StoryFragment.class, shownTab(open("stories")));
        assertEquals(LanguageBaseFragment.class, shownTab(open("languages")));
    }

    /**
     * Selects every tab whose tag equals the name; with no match nothing changes, and the looper
     * is idled either way.
     */
    private static void select(MainActivity main, String tabName) {
        TabLayout tabs = main.findViewById(R.id.mainTabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabName.equals(tabs.getTabAt(i).getTag())) tabs.getTabAt(i).select();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An explicit 1080 x 4000 exact measure and layout makes the list bind the rows that fit
     * before its children are counted; it returns the same list so calls can be chained.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The text of each row that the list shows, found by its id in the row (0 for the row itself). */
    private static List<String> shown(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < laidOut(list).getChildCount(); i++) {
            View row = list.getChildAt(i);
            // An id of 0 means the row itself is the TextView; rows without the given id are
            // skipped rather than failing.
            TextView text = textId == 0 ? (TextView) row : row.findViewById(textId);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    private static byte[] png(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect and decoded pixels keep the exact
        // colour.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private static File written(String name, byte[] bytes) throws Exception {
        File file = new File(BobbleApp.getInstance().getFilesDir(), name);
        // Writes into the app's files directory, replacing any earlier file of that name.
        java.nio.file.Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * With the user's head made (a red one, its chin at the middle of its bottom), the stories tab asks the server
     * for its stories and shows them in the feed, each with the user's head in its actor's place (the actor's own
     * green face is not drawn), its picture as wide as the row; a tapped story opens showing the same.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStoriesTabShowsTheServersStoriesAndATappedOneOpens() throws Exception {
        // A blue 361 x 541 template and a green 100 x 100 actor face; any green pixel on a
        // rendered story would mean the actor's own face was drawn.
        storyPicture = png(Color.BLUE, 361, 541);
        actorFace = png(Color.GREEN, 100, 100);
        StringBuilder points = new StringBuilder("{");
        // Builds 72 numbered points, every one at (50, 100), the middle of the 100 x 100 head's
        // bottom edge.
        for (int i = 0; i < 72; i++) points.append(i == 0 ? "" : ",").append('"').append(i).append("\":{\"x\":50,\"y\":100}");
        HeadResponse made = new HeadResponse(new ApiHead(points + "}", "light", "s-1", new Image("", 100, 100), 2101));
        made.setLocalHeadPath(written("head.png", png(Color.RED, 100, 100)));
        made.setLocalRawImagePath(written("raw.png", png(Color.RED, 100, 100)));
        // The head is saved on the background thread and made current, then the test polls until
        // the head store can find a male head, the gender the stories' actor asks for.
        HeadCharacter head = off.submit(() -> HeadSaver.INSTANCE.saveNewHead(made, "18\u201324", "male", "me", HeadSource.USER_CREATED)).get();
        BobbleHeadSDK.INSTANCE.getHeadManager().setCurrentHead(head.getId());
        Poll.until(() -> HeadStore.INSTANCE.getTotalHeadCount() > 0 && HeadStore.INSTANCE.findHead("male", null) != null);
        // The host has none of Fresco's native memory, so the feed's pictures are shown through its Java memory.
        Fresco.initialize(BobbleApp.getInstance(), ImagePipelineConfig.newBuilder(BobbleApp.getInstance())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());

        // Opens on the default tab and then switches to stories, which triggers the server request
        // for page 0.
        MainActivity main = open(null);
        select(main, "stories");
        RecyclerView feed = shownFragment(main).getView().findViewById(R.id.swipeRefreshLayout).findViewById(R.id.listViewFeed);
        Poll.until(() -> shown(feed, R.id.caption).containsAll(Arrays.asList("Good morning", "Good night")));
        assertTrue(shown(feed, R.id.caption).containsAll(Arrays.asList("Good morning", "Good night")));
        // A copy of the adapter's templates with null entries dropped, so exactly the two served
        // stories remain.
        List<TemplateResourceModel> stories = new ArrayList<>(((StoriesAdapter) feed.getAdapter()).getTemplates());
        stories.removeIf(java.util.Objects::isNull);
        assertEquals(2, stories.size());
        // Each poll lays the feed out again, which always returns the list and so never stops the
        // poll by itself, until both templates report they are rendered.
        Poll.until(() -> laidOut(feed) != null && stories.get(0).getTemplate().isRendered() && stories.get(1).getTemplate().isRendered());
        assertTrue(new File(TemplateRepository.findTemplateById(501L).getImageLocalPath()).isFile());
        // Each actor's neck stands at a third of its place in the template's units: the head's middle is 100 px above it.
        for (TemplateResourceModel story : stories) {
            // Each rendered story is read back from the image cache directory under its cache key
            // plus ".png".
            Bitmap shown = BitmapFactory.decodeFile(ImageCache.getInstance().getCacheDirectory() + File.separator + story.getTemplate().getCacheKey() + ".png");
            boolean first = story.getTemplate().getId() == 501L;
            // For 501 the neck at (300, 900) becomes (100, 300) after dividing by three, so the
            // head's middle is at (100, 200). For 502, (780, 1500) becomes (260, 500) and the
            // middle is at (260, 400). The other story's head point must show the blue template.
            assertEquals(Color.RED, shown.getPixel(first ? 100 : 260, first ? 200 : 400));
            assertEquals(Color.BLUE, shown.getPixel(first ? 260 : 100, first ? 400 : 200));
        }

        // Each story's picture spans the row, as tall as its aspect ratio (0.66 for a single story) makes it.
        List<View> pictures = new ArrayList<>();
        for (int i = 0; i < laidOut(feed).getChildCount(); i++) {
            View picture = feed.getChildAt(i).findViewById(R.id.templateImage);
            if (picture != null) pictures.add(picture);
        }
        assertEquals(2, pictures.size());
        // Width 1080 and height (int) (1080 / 0.66f) = (int) 1636.36 = 1636 for both pictures.
        for (View picture : pictures) assertEquals(Arrays.asList(1080, (int) (1080 / 0.66f)), Arrays.asList(picture.getWidth(), picture.getHeight()));

        View second = (View) pictures.get(1).getParent();
        // Taps at x 540, the middle of the 1080-wide feed, and halfway down the second row's
        // picture, measured from that row's top in the feed.
        tap(feed, 540, second.getTop() + pictures.get(1).getHeight() / 2f);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TemplateCustomizeActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped second row must open story 502, so the later pixel check takes the (260, 400)
        // branch.
        assertEquals(502L, opened.getLongExtra("templateId", -1L));
        TemplateCustomizeActivity story = Robolectric.buildActivity(TemplateCustomizeActivity.class, opened).setup().get();
        // The opened story is expected to show its picture as the first child of the content view.
        ImageView picture = (ImageView) ((ViewGroup) story.findViewById(android.R.id.content)).getChildAt(0);
        // Stops waiting once a drawable appears or the activity gives up; the next assert rejects
        // the second case.
        Poll.until(() -> picture.getDrawable() != null || story.isFinishing());
        assertFalse(story.isFinishing());
        Bitmap opensWith = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        boolean first = opened.getLongExtra("templateId", -1L) == 501L;
        // (20, 20) is far from the head, so the template's blue must show there.
        assertEquals(Color.BLUE, opensWith.getPixel(20, 20));
        assertEquals(Color.RED, opensWith.getPixel(first ? 100 : 260, first ? 200 : 400));
    }

    /** The languages tab lists the keyboard's languages; ticking one puts its layouts on the keyboard. */
    @Test
    public void theLanguagesTabListsTheLanguagesAndATickPutsOneOnTheKeyboard() throws Exception {
        // Waits until the repository holds at least five layouts before opening the languages tab,
        // so its rows can be built.
        Poll.until(() -> off.submit(() -> LanguageRepository.getInstance().getAllLayouts().size()).get() >= 5);
        RecyclerView rows = (RecyclerView) shownFragment(open("languages")).getView();
        // Each row is itself a TextView (textId 0); the three languages appear in this order.
        Poll.until(() -> shown(rows, 0).size() == 3);
        assertEquals(Arrays.asList("English", "Sinhala / සිංහල", "Tamil / தமிழ்"), shown(rows, 0));
        // The third row is the Tamil CheckBox, and it starts unticked because tearDown always
        // unticks its layouts.
        CheckBox tamil = (CheckBox) rows.getChildAt(2);
        assertFalse(tamil.isChecked());

        tamil.performClick();
        // True once the downloaded layouts include both Tamil ids; it is run on the background
        // thread.
        Callable<Boolean> onKeyboard = () -> {
            List<Long> ids = new ArrayList<>();
            for (LayoutsModel layout : LanguageRepository.getInstance().getDownloadedLayouts()) ids.add(layout.getId());
            return ids.containsAll(TAMIL_LAYOUTS);
        };
        Poll.until(() -> off.submit(onKeyboard).get());
        assertTrue(off.submit(onKeyboard).get());
    }

    @Test
    public void aStickerPackNotYetOpenedPutsABadgeOnTheStickersTab() throws Exception {
        com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel pack =
                new com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel();
        // A pack with id 9071 is inserted before the home screen opens, so the unread-pack count
        // is above zero when the tab is built.
        pack.setIds(9071);
        pack.setName("Greetings");
        // A separate executor in this test, with a one-minute bound on the insert and on the
        // delete.
        java.util.concurrent.ExecutorService off = java.util.concurrent.Executors.newSingleThreadExecutor();
        off.submit(() -> com.quadarix.bobblesdk.content.room.ContentRoomDB.getDatabase().getContentDao().insertPack(pack))
                .get(1, java.util.concurrent.TimeUnit.MINUTES);
        try {
            MainActivity main = open(null);
            com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.mainTabLayout);
            android.widget.ImageView badge = null;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if ("stickers".equals(tabs.getTabAt(i).getTag())) {
                    // The badge sits in the custom view of the tab tagged "stickers"; with no such
                    // tab it would stay null.
                    badge = tabs.getTabAt(i).getCustomView().findViewById(R.id.imageInCustomTab);
                }
            }
            // The count of unopened packs is read on another thread.
            for (int i = 0; i < 600 && badge.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertNotNull(badge.getDrawable());
        } finally {
            off.submit(() -> com.quadarix.bobblesdk.content.room.ContentRoomDB.getDatabase().getContentDao().deletePack(pack))
                    .get(1, java.util.concurrent.TimeUnit.MINUTES);
            off.shutdown();
        }
    }

    /** A finger down and up at x, y of the view; the main looper then runs past the wait for a second tap. */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events share the down time now, and the up follows 50 ms after the down.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void tapFirstDrawerRow(MainActivity main) {
        RecyclerView rows = main.findViewById(R.id.drawerList);
        // Lays the drawer list out at 800 x 1600 so its rows exist, then taps 10 px inside the
        // first row's top-left corner.
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 800, 1600);
        View first = rows.getChildAt(0);
        tap(rows, first.getLeft() + 10, first.getTop() + 10);
    }

    @Test
    public void theDrawersCloudRowSendsALoggedOutUserToSignInAndASignedInUserToSync() {
        MainActivity main = open(null);
        tapFirstDrawerRow(main);
        // The sign-in start is read from the application's record of started activities.
        assertEquals(CloudLoginActivity.class.getName(),
                shadowOf(BobbleApp.getInstance()).getNextStartedActivity().getComponent().getClassName());

        // Flipping the stored login flag between taps changes where the same row leads; the sync
        // start is read from the activity.
        BobbleApp.getInstance().getSettings().isUserLoggedIn().put(true);
        tapFirstDrawerRow(main);
        assertEquals(SyncActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
