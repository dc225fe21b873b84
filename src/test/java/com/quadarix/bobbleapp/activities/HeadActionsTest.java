package com.quadarix.bobbleapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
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
import java.util.concurrent.Executors;

/** A user's head, tapped in the heads tab, opens its actions; each action hands the head back to the tab, and a missing head closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class HeadActionsTest {

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    private static long saveHead() throws Exception {
        HeadCharacter character = new HeadCharacter(null);
        character.setName("Nimal");
        character.setGender("male");
        character.setHeadSource(HeadSource.USER_CREATED);
        character.setCreationTimestamp(1000L);
        CombinedHeadModel head = new CombinedHeadModel(character,
                Collections.singletonList(new HeadData("s-1", "{}", "/heads/nimal.png", 10, 20, 1)));
        return Executors.newSingleThreadExecutor().submit(() -> HeadDB.getInstance().headDao().insertCombinedHead(head)).get();
    }

    private static HeadActionsActivity open(long characterId) throws Exception {
        Intent intent = new Intent(BobbleApp.getInstance(), HeadActionsActivity.class)
                .putExtra("characterId", characterId).putExtra("headSection", "my_heads");
        HeadActionsActivity actions = Robolectric.buildActivity(HeadActionsActivity.class, intent).setup().get();
        Poll.until(() -> actions.findViewById(R.id.addName) != null || actions.isFinishing());
        return actions;
    }

    @Test
    public void renamingAndDeletingHandTheHeadBackToTheHeadsTab() throws Exception {
        long id = saveHead();

        HeadActionsActivity actions = open(id);
        assertEquals(View.VISIBLE, actions.findViewById(R.id.addName).getVisibility());
        actions.findViewById(R.id.addName).performClick();
        assertTrue(actions.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(actions).getResultCode());
        Intent result = shadowOf(actions).getResultIntent();
        assertEquals("editName", result.getAction());
        assertEquals(id, result.getLongExtra("characterId", -1));
        assertEquals("my_heads", result.getStringExtra("headSection"));

        actions = open(id);
        actions.findViewById(R.id.deleteHead).performClick();
        assertEquals("deleteHead", shadowOf(actions).getResultIntent().getAction());
    }

    @Test
    public void aHeadThatIsNotStoredClosesTheScreenWithNoResult() throws Exception {
        HeadActionsActivity actions = open(987654L);
        assertTrue(actions.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(actions).getResultCode());
    }
}
