/*
 * Checks the story-of-the-day screen against two stories stored in Room before each test, both
 * pointing at one small PNG. One story carries a share action and the other a keyboard-theme
 * action. fromNotification opens the activity with notification extras, and shownStory polls the
 * fl_container tree for a visible, attached StoryImageView. The tests click that view's ll_share
 * button, then read the next started activity from the Robolectric shadow to see where the action
 * leads. tearDown deletes every story, so each test starts from the same two rows.
 */
package com.quadarix.bobbleapp.storyOfTheDay.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.stats.StatsShareActivity;
import com.quadarix.bobbleapp.stats.views.StoryGifView;
import com.quadarix.bobbleapp.storyOfTheDay.model2.StoryAction;
import com.quadarix.bobbleapp.storyOfTheDay.model2.StoryEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Story of the day: the notification opens the stored stories at its one, and the story's button does its action. */
@RunWith(RobolectricTestRunner.class)
public class StoryOfTheDayTest {

    @Before
    public void twoStoredStories() throws Exception {
        File image = new File(BobbleApp.getInstance().getFilesDir(), "story.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A blank 4x4 PNG; the tests only need an image file that exists on disk.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // blockingAwait waits for the insert to finish, so the rows are in place before any test
        // opens the activity.
        BobbleRoomDB.Companion.getInstance().storyDao().insert(
                story(1, 501, StoryAction.SHARE_STORY.getServerName(), image),
                story(2, 502, StoryAction.KEYBOARD_THEME.getServerName(), image)).blockingAwait();
    }

    @After
    public void tearDown() throws Exception {
        BobbleRoomDB.Companion.getInstance().storyDao().deleteAll();
        AppTeardown.dropStoppedLoggers();
    }

    private static StoryEntity story(int id, long serverId, String action, File image) {
        StoryEntity story = new StoryEntity();
        story.setStoryId(id);
        story.setServerId(serverId);
        story.setType("static");
        story.setStoryLocalPath(image.getAbsolutePath());
        story.setRawResourceLocalPath(image.getAbsolutePath());
        story.setCtaActionType(action);
        // Theme category 7 is the value the theme action is expected to pass on as the id extra.
        story.setThemeCategoryId(7L);
        return story;
    }

    private static Activity fromNotification(int index) {
        // currentShownIndex picks the position, and story_landing_id is 500 plus the index, so
        // index 0 gives 500 and index 1 gives 501.
        Intent intent = new Intent(BobbleApp.getInstance(), StoryOfTheDayActivity.class)
                .putExtra("currentShownIndex", index).putExtra("story_landing_id", 500L + index).putExtra("from", "notification");
        return Robolectric.buildActivity(StoryOfTheDayActivity.class, intent).setup().get();
    }

    private static View shownStory(Activity activity) throws Exception {
        // The story view is added after setup, so the container is searched again until one
        // appears.
        Poll.until(() -> find(activity.findViewById(R.id.fl_container)) != null);
        return find(activity.findViewById(R.id.fl_container));
    }

    private static View find(View view) {
        // Only a StoryImageView that is visible and still has a parent counts, so hidden or
        // detached story views are skipped.
        if (view instanceof StoryImageView && view.getVisibility() == View.VISIBLE && view.getParent() != null) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                // The first match in depth-first order is returned.
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theNotificationsStoryShowsIsMarkedSeenAndItsButtonSharesIt() throws Exception {
        Activity activity = fromNotification(0);
        View story = shownStory(activity);
        assertNotNull(story);
        // The first row that getAll returns is expected to be marked shown once it has been
        // displayed.
        assertTrue(BobbleRoomDB.Companion.getInstance().storyDao().getAll().get(0).getShown());

        story.findViewById(R.id.ll_share).performClick();
        // The shadow records the intents the activity started, and this reads the next one.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatsShareActivity.class.getName(), share.getComponent().getClassName());
        // The share carries the story's server id, 501, rather than its local id, 1.
        assertEquals(501L, share.getLongExtra("story_id", -1));
        assertEquals("image/*", share.getStringExtra("story_format"));
        // The share action leaves the story screen open, unlike the theme action.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anAnimatedStoryViewBoundAgainShowsTheNewStoryOnTop() throws Exception {
        StoryOfTheDayActivity activity = (StoryOfTheDayActivity) fromNotification(0);
        File image = new File(BobbleApp.getInstance().getFilesDir(), "story.png");
        StoryEntity first = story(1, 501, StoryAction.SHARE_STORY.getServerName(), image);
        StoryEntity second = story(2, 502, StoryAction.KEYBOARD_THEME.getServerName(), image);
        first.setShareCtaText("Share");
        second.setShareCtaText("Apply");
        // A fresh view is bound to two stories in turn inside the running activity.
        StoryGifView view = new StoryGifView(activity);
        view.bind(first, activity);
        view.bind(second, activity);
        // The last child is drawn on top, so after the second bind it should show the second
        // story's "Apply" label.
        View top = view.getChildAt(view.getChildCount() - 1);
        assertEquals("Apply", ((TextView) top.findViewById(R.id.tv_cta)).getText().toString());
    }

    @Test
    public void aStoryWhoseFileWasDeletedIsLeftOut() throws Exception {
        File gone = new File(BobbleApp.getInstance().getFilesDir(), "gone.png");
        // A third story, with local id 0 and server id 500, whose image file never existed.
        BobbleRoomDB.Companion.getInstance().storyDao().insert(story(0, 500, StoryAction.SHARE_STORY.getServerName(), gone)).blockingAwait();
        Activity activity = fromNotification(0);
        shownStory(activity).findViewById(R.id.ll_share).performClick();
        // Index 0 still lands on the story with server id 501, so the row whose file is missing
        // has been left out of the list.
        assertEquals(501L, shadowOf(activity).getNextStartedActivity().getLongExtra("story_id", -1));
    }

    @Test
    public void aThemeStorysButtonOpensTheThemesTabAndLeaves() throws Exception {
        // Index 1 is the keyboard-theme story.
        Activity activity = fromNotification(1);
        shownStory(activity).findViewById(R.id.ll_share).performClick();
        Intent themes = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), themes.getComponent().getClassName());
        assertEquals("themes", themes.getStringExtra("landing"));
        // The theme category id, 7, arrives as an int extra named id.
        assertEquals(7, themes.getIntExtra("id", -1));
        // Unlike sharing, this action finishes the story screen.
        assertTrue(activity.isFinishing());
    }
}
