/*
 * Checks end to end that a head stored in the head database appears under its name in the main
 * screen's heads list, and that tapping its row starts HeadActionsActivity with the stored id.
 * Database calls run on a single-thread executor and are awaited with get(). tearDown deletes the
 * inserted head only when an id was recorded, then shuts the executor and drops the stopped
 * loggers. The list fills in asynchronously, so Poll.until measures and lays it out again on each
 * pass until a row with the expected name is found.
 */
package com.quadarix.bobbleapp.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.HeadActionsActivity;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.headcreation.database.HeadDB;
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter;
import com.quadarix.bobblesdk.headcreation.model.db.HeadData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The heads tab lists the user's heads under their names, and a tap opens the head's actions. */
@RunWith(RobolectricTestRunner.class)
public class HeadsTabTest {
    /**
     * One thread runs every database call in turn, so the insert finishes before the screen is
     * built and the delete runs after the test.
     */
    private final ExecutorService db = Executors.newSingleThreadExecutor();
    /**
     * -1 means nothing was inserted, and then tearDown skips the delete.
     */
    private long headId = -1;

    @After
    public void tearDown() throws Exception {
        if (headId != -1) db.submit(() -> HeadDB.getInstance().headDao().deleteHeadCharacter(headId)).get();
        db.shutdown();
        AppTeardown.dropStoppedLoggers();
    }

    @Test
    public void aStoredHeadShowsUnderItsNameAndATapOpensItsActions() throws Exception {
        HeadCharacter character = new HeadCharacter(null);
        character.setName("Kumari");
        character.setGender("female");
        character.setRelation("me");
        character.setHeadSource(HeadSource.USER_CREATED);
        character.setCreationTimestamp(1000L);
        CombinedHeadModel head = new CombinedHeadModel(character,
                Collections.singletonList(new HeadData("s-2", "{}", "/heads/kumari.png", 10, 20, 1)));
        // The id returned by insertCombinedHead is kept both for the delete in tearDown and for
        // the extra compared after the tap.
        headId = db.submit(() -> HeadDB.getInstance().headDao().insertCombinedHead(head)).get();

        // Onboarding is marked complete before MainActivity is built, so the activity is set up as
        // it is for an onboarded user.
        BobbleApp.getInstance().getSettings().isOnboardingComplete().put(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(BobbleApp.getInstance(), MainActivity.class)).setup().get();
        RecyclerView heads = main.findViewById(R.id.myHeadsRecyclerView);
        View[] item = new View[1];
        Poll.until(() -> {
            // Each pass measures and lays the list out at an exact 1080 by 400 pixels, so the
            // RecyclerView has child rows for the items loaded so far to search.
            heads.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            heads.layout(0, 0, 1080, 400);
            for (int c = 0; c < heads.getChildCount(); c++) {
                TextView name = heads.getChildAt(c).findViewById(R.id.headName);
                // item is a one-slot array so that the polling lambda can hand the matching row
                // out.
                if ("Kumari".contentEquals(name.getText())) item[0] = heads.getChildAt(c);
            }
            return item[0] != null;
        });
        assertNotNull(item[0]);

        item[0].performClick();
        // Idling the main looper runs the work the click posted before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HeadActionsActivity.class.getName(), opened.getComponent().getClassName());
        // -1 is the default, so a missing characterId extra fails the comparison.
        assertEquals(headId, opened.getLongExtra("characterId", -1));
    }
}
