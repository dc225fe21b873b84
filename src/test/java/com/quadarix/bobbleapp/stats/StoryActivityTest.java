/*
 * Drives the expression stats story activity under Robolectric against a local server whose
 * yearly-review endpoint fails once and then returns a fixed stats body, and against moods written
 * straight into the app's Room database. Tests open the activity, then repeatedly scan the text
 * views under the container for an expected string, because the content arrives on another thread.
 * A request counter shared by the whole class makes only the first yearly-review call fail, so
 * which test asks first matters. After each test, tearDown empties the mood table.
 */
package com.quadarix.bobbleapp.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.network.RedirectedServer;
import com.quadarix.bobbleapp.prefs.StatsPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.model.MoodData;
import com.quadarix.bobbleapp.roomDB.model.MoodType;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The expression stats story: the yearly review fetched from the server and stored, and the week's moods. */
@RunWith(RobolectricTestRunner.class)
public class StoryActivityTest {

    /** The moods that a test stored go, as the app's database outlives the test. */
    @After
    public void tearDown() throws Exception {
        BobbleRoomDB.Companion.getInstance().getOpenHelper().getWritableDatabase().delete(MoodData.TABLE_NAME, null, null);
        AppTeardown.dropStoppedLoggers();
    }

    /** Opens the story and waits, as the stats and moods are read on another thread, until it shows the text. */
    private static Activity launch(Intent intent, String shown) throws Exception {
        Activity activity = Robolectric.buildActivity(StoryActivity.class, intent).setup().get();
        // The whole subtree under the container is rescanned on every check, so views attached
        // after setup are found.
        Poll.until(() -> texts(activity.findViewById(R.id.container)).contains(shown));
        return activity;
    }

    /**
     * Depth-first, pre-order walk: the view itself is added first, then each descendant in child
     * order; a plain View adds only itself.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /**
     * Gathers the displayed text of every TextView in the subtree, in the walk's order; subclasses
     * of TextView such as buttons count as well.
     */
    private static List<String> texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        List<String> texts = new ArrayList<>();
        for (View view : views) if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        return texts;
    }

    /**
     * Three stories in server order, the first with a single mood category; the test expects these
     * types stored in this order and the 60 shown as "happy: 60%".
     */
    private static final String STATS = "{\"stories\":[{\"type\":\"mood_index\",\"moodCategories\":[{\"mood\":\"happy\",\"percentage\":60}]},"
            + "{\"type\":\"introduction\"},{\"type\":\"overall\"}]}";
    /**
     * Static like the server, so it counts yearly-review requests across the whole class rather
     * than per test.
     */
    private static final AtomicInteger reviewRequests = new AtomicInteger();

    /** The server's yearly review: it fails the first time it is asked, then answers the stats. */
    @ClassRule
    public static final RedirectedServer server = new RedirectedServer(path -> {
        // Every other path gets a 404, so no other call the activity makes receives the stats
        // body.
        if (!path.startsWith("/v4/users/yearlyKeyboardUsageStories")) return new MockResponse().setResponseCode(404);
        // getAndIncrement returns the old value, so the first request sees 0 and gets a 500, and
        // every later request gets STATS.
        return reviewRequests.getAndIncrement() == 0 ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(STATS);
    });

    @Test
    public void yearlyReviewPlaysTheServersSectionsInTheirOrderAfterARetry() throws Exception {
        // Built directly rather than through launch, because the first fetch fails and the
        // expected text can only appear after a retry.
        StoryActivity opened = Robolectric.buildActivity(StoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoryActivity.class)).setup().get();
        View retry = opened.findViewById(R.id.no_internet);
        // The no-internet view is expected to become visible once the 500 has come back.
        Poll.until(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // After the failed fetch nothing has been stored yet, so the saved stats are still empty.
        assertEquals("", StatsPrefs.getInstance().getMyStats());
        // The retry makes the second request, which is answered with STATS.
        opened.findViewById(R.id.retry).performClick();
        Poll.until(() -> texts(opened.findViewById(R.id.container)).contains("happy: 60%"));
        Activity activity = opened;

        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(STATS, StatsPrefs.getInstance().getMyStats());
        // The story order is saved as a JSON array of the story types, in the order the server
        // sent them.
        assertEquals("[\"mood_index\",\"introduction\",\"overall\"]", StatsPrefs.getInstance().getStoryOrder());
        View container = activity.findViewById(R.id.container);
        List<View> views = new ArrayList<>();
        collect(container, views);
        int pages = 0;
        // Each ProgressBar is counted as one page's progress, so the three stories should give
        // three.
        for (View view : views) if (view instanceof ProgressBar) pages++;
        assertEquals(3, pages);
        assertTrue(texts(container).contains("happy: 60%"));
    }

    @Test
    public void whatsMyMoodSharesOutTheWeeksMoods() throws Exception {
        // Three happy and one sad: 3 of 4 gives "Happy: 75%", 1 of 4 gives "Sad: 25%", and a type
        // with no rows such as romantic gives 0%.
        for (MoodType type : new MoodType[]{MoodType.HAPPY, MoodType.HAPPY, MoodType.HAPPY, MoodType.SAD}) {
            BobbleRoomDB.Companion.getInstance().moodDao().insert(new MoodData(1, type));
        }
        // With the Whats_my_mood extra the story is built from the stored moods, and launch waits
        // until the happy share appears.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryActivity.class).putExtra("Whats_my_mood", true);
        List<String> texts = texts(launch(intent, "Happy: 75%").findViewById(R.id.container));

        // The message argument prints every text found if this check fails.
        assertTrue(texts.toString(), texts.contains("Happy: 75%"));
        assertTrue(texts.contains("Romantic: 0%"));
        assertTrue(texts.contains("Sad: 25%"));
    }
}
