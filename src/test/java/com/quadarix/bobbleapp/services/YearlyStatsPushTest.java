/*
 * Opens the yearly stats screen the way a stats push does and checks what its cards do.
 * openFromPush hands NotificationServices an intent with the "app_launch_with_deep_link" action
 * and the "kb_stats_home" landing, asserts that YearlyStatActivity was started, and builds that
 * activity from the started intent. The card tests wait for the card adapter to fill and then
 * measure and lay out the RecyclerView by hand. They do this because only laid-out children can be
 * clicked or searched.
 */
package com.quadarix.bobbleapp.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.CloudLoginActivity;
import com.quadarix.bobbleapp.activities.SyncActivity;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.model.MoodData;
import com.quadarix.bobbleapp.roomDB.model.MoodType;
import com.quadarix.bobbleapp.stats.YearlyStatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A stats push opens the yearly stats screen, whose first card sends a logged-out user to log in and a logged-in one to sync,
 * and whose mood card shares out the moods stored.
 */
@RunWith(RobolectricTestRunner.class)
public class YearlyStatsPushTest {

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    private static YearlyStatActivity openFromPush() {
        NotificationServices service = Robolectric.buildService(NotificationServices.class).create().get();
        // The action and landing extras together choose the screen, which the assertion below then
        // pins down.
        service.onHandleWork(new Intent().putExtra("action", "app_launch_with_deep_link").putExtra("landing", "kb_stats_home"));
        Intent opened = shadowOf(BobbleApp.getInstance()).getNextStartedActivity();
        assertEquals(YearlyStatActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(YearlyStatActivity.class, opened).setup().get();
    }

    /** Taps the login card (for a logged-in user, the profile card that takes its type) and names the screen it opens. */
    private static String tapLoginCard(YearlyStatActivity stats) throws Exception {
        RecyclerView cards = stats.findViewById(R.id.stat_fragment);
        // The adapter fills after setup returns, and laying out an empty adapter would give the
        // loop no children.
        Poll.until(() -> cards.getAdapter().getItemCount() > 0);
        // Robolectric does not lay out views on its own, so the list is measured at exactly 1080
        // by 4000 pixels. Cards that fall below 4000 pixels are never bound and so cannot be
        // clicked.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 4000);
        for (int i = 0; i < cards.getChildCount(); i++) {
            // Every bound child whose view type is 3 gets clicked, not only the first one.
            if (cards.getChildViewHolder(cards.getChildAt(i)).getItemViewType() == 3) cards.getChildAt(i).performClick();
        }
        // If no click started an activity, getNextStartedActivity returns null and this line
        // throws instead of returning a name.
        return shadowOf(stats).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theStatsPushOpensTheYearlyStatsWhoseLoginCardLeadsToLogIn() throws Exception {
        assertEquals(CloudLoginActivity.class.getName(), tapLoginCard(openFromPush()));
    }

    @Test
    public void aLoggedInUsersProfileCardLeadsToSync() throws Exception {
        BobbleApp.getInstance().getSettings().isLoggedIn().put(true);
        assertEquals(SyncActivity.class.getName(), tapLoginCard(openFromPush()));
    }

    @Test
    public void theMoodCardSharesOutEveryMoodStoredAnOlderOneToo() throws Exception {
        MoodData old = new MoodData(1, MoodType.HAPPY);
        // The timestamp is set three days back, which is 3 × 24 × 3600 × 1000 = 259,200,000 ms.
        // The trailing L makes the last multiplication long.
        old.setTimestamp(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        BobbleRoomDB.Companion.getInstance().moodDao().insert(old);
        try {
            RecyclerView cards = openFromPush().findViewById(R.id.stat_fragment);
            Poll.until(() -> cards.getAdapter().getItemCount() > 0);
            cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            cards.layout(0, 0, 1080, 4000);
            TextView happy = null;
            // The loop stops at the first child that has a text_0 view. If no child has one, happy
            // stays null and the next line throws.
            for (int i = 0; i < cards.getChildCount() && happy == null; i++) happy = cards.getChildAt(i).findViewById(R.id.text_0);
            // With the single HAPPY row as the only mood stored, its share is the whole, which is
            // 100%.
            assertEquals("100% Happy", happy.getText().toString());
        } finally {
            // A null where clause deletes every row of the mood table. The database outlives each
            // test, so this keeps the next test from seeing the inserted mood.
            BobbleRoomDB.Companion.getInstance().getOpenHelper().getWritableDatabase().delete(MoodData.TABLE_NAME, null, null);
        }
    }
}
