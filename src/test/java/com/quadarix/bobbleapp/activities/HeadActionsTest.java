/*
 * Tests the head actions screen, opened with a head's id and the section it came from. Renaming or
 * deleting should end the screen with RESULT_OK and an action naming the choice. An id with no
 * stored head should end it with no result. A tap on the share row should either share the
 * server's link or, for a signed-out user, send the user to login. Heads are saved on a worker
 * thread, the server answers only the character upload, and tearDown clears the heads, the sign-in
 * values and the app's singletons.
 */
package com.quadarix.bobbleapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.network.RedirectedServer;
import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.headcreation.database.HeadDB;
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter;
import com.quadarix.bobblesdk.headcreation.model.db.HeadData;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.Executors;

import okhttp3.mockwebserver.MockResponse;

/** A user's head, tapped in the heads tab, opens its actions; each action hands the head back to the tab, and a missing head closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class HeadActionsTest {

    /**
     * Answers only the character upload, with id 12 and a share URL; every other path gets a 404.
     */
    @ClassRule
    public static final RedirectedServer server = new RedirectedServer(path -> path.contains("/users/characters")
            ? new MockResponse().setBody("{\"userCharacter\":{\"id\":12,\"shareURL\":\"http://share.example/h/12\"}}")
            : new MockResponse().setResponseCode(404));

    @After
    public void tearDown() throws Exception {
        // The clear runs on a worker thread; blockingAwait waits for the clear itself, and get
        // waits for the worker.
        Executors.newSingleThreadExecutor().submit(() -> HeadDB.getInstance().headDao().clearHeads().blockingAwait()).get();
        // Undoes the sign-in that the sharing test sets, so the signed-out test starts signed out.
        BobbleApp.getInstance().getSettings().loggedIn().put(null);
        BobbleApp.getInstance().getSettings().accessToken().put(null);
        AppTeardown.dropStoppedLoggers();
    }

    /**
     * Saves one user-made head with a single head data row and returns the new character id.
     */
    private static long saveHead() throws Exception {
        HeadCharacter character = new HeadCharacter(null);
        character.setName("Nimal");
        character.setGender("male");
        character.setHeadSource(HeadSource.USER_CREATED);
        character.setCreationTimestamp(1000L);
        CombinedHeadModel head = new CombinedHeadModel(character,
                Collections.singletonList(new HeadData("s-1", "{}", "/heads/nimal.png", 10, 20, 1001)));
        return Executors.newSingleThreadExecutor().submit(() -> HeadDB.getInstance().headDao().insertCombinedHead(head)).get();
    }

    /**
     * The screen loads the head after it starts. Polling ends when the rename button appears, or
     * when the screen finishes because no head was found.
     */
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
        // The rename result hands back the action editName with the same id and head section, so
        // the heads tab can act on it.
        actions.findViewById(R.id.addName).performClick();
        assertTrue(actions.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(actions).getResultCode());
        Intent result = shadowOf(actions).getResultIntent();
        assertEquals("editName", result.getAction());
        assertEquals(id, result.getLongExtra("characterId", -1));
        assertEquals("my_heads", result.getStringExtra("headSection"));

        // The first screen has finished, so a new one is opened to test deletion.
        actions = open(id);
        actions.findViewById(R.id.deleteHead).performClick();
        assertEquals("deleteHead", shadowOf(actions).getResultIntent().getAction());
    }

    @Test
    public void aHeadThatIsNotStoredClosesTheScreenWithNoResult() throws Exception {
        // No head was saved under this id, so the screen is expected to finish with
        // RESULT_CANCELED.
        HeadActionsActivity actions = open(987654L);
        assertTrue(actions.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(actions).getResultCode());
    }

    /**
     * A chat app made up for the tests, registered below as taking image shares.
     */
    private static final ComponentName CHAT = new ComponentName("com.chat.fake", "com.chat.fake.ShareActivity");

    /** Taps the first app that the share row lists, the app registered here as taking image shares. */
    private static void tapSharedApp(HeadActionsActivity actions) {
        RecyclerView apps = actions.findViewById(R.id.recyclerViewToApps);
        apps.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 1000, 200);
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    private static void registerChatApp() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(BobbleApp.getInstance().getPackageManager()).addActivityIfNotPresent(CHAT);
        shadowOf(BobbleApp.getInstance().getPackageManager()).addIntentFilterForActivity(CHAT, filter);
    }

    @Test
    public void aSignedInUserSharesTheHeadsServerLinkWithThePickedApp() throws Exception {
        registerChatApp();
        // Signed in with a token, so a share tap should first fetch the head's link from the
        // server.
        BobbleApp.getInstance().getSettings().loggedIn().put(true);
        BobbleApp.getInstance().getSettings().accessToken().put("token-1");
        HeadActionsActivity actions = open(saveHead());

        tapSharedApp(actions);

        Intent[] started = new Intent[1];
        // Polls because the link comes back asynchronously; the array lets the lambda hand out the
        // intent it found.
        Poll.until(() -> (started[0] = shadowOf(actions).getNextStartedActivity()) != null);
        assertEquals(CHAT, started[0].getComponent());
        assertEquals("text/plain", started[0].getType());
        // The shared text should end with a newline and the shareURL from the server's answer.
        assertTrue(started[0].getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://share.example/h/12"));
    }

    @Test
    public void aSignedOutUserIsSentToLoginInsteadOfSharing() throws Exception {
        // No sign-in values are set, so the screen should skip sharing.
        registerChatApp();
        HeadActionsActivity actions = open(saveHead());

        tapSharedApp(actions);

        // The login screen is expected at once, without waiting on the server, with landing
        // "heads", and the actions screen closes.
        Intent login = shadowOf(actions).getNextStartedActivity();
        assertEquals(CloudLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("heads", login.getStringExtra("landing"));
        assertTrue(actions.isFinishing());
    }
}
