/*
 * Opens a real keyboard service against a mock HTTP server and waits for the movie GIF pack
 * refresh. The setup clears the prefs singleton and points the networking library at the
 * redirected server. The test then starts an input view and polls until the last-call timestamp is
 * set. Finally it checks that a request to the packs path was recorded.
 */
package com.android.inputmethod.keyboard.gifMovies;

import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.androidnetworking.AndroidNetworking;
import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.network.RedirectedServer;
import com.quadarix.bobbleapp.network.ServerRedirect;
import com.quadarix.bobbleapp.services.BobbleKeyboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;

/** Each keyboard session has the movie GIF packs refreshed once they are due. */
@RunWith(RobolectricTestRunner.class)
public class GifMovieUpdateTest {

    /**
     * A copy-on-write list, because MockWebServer runs its dispatcher on its own threads while the
     * test reads the list.
     */
    private final CopyOnWriteArrayList<String> paths = new CopyOnWriteArrayList<>();
    @Rule
    public final RedirectedServer server = new RedirectedServer(path -> {
        paths.add(path);
        return new MockResponse().setBody("{\"categories\":[]}");
    });
    private BobbleKeyboard ime;

    @Before
    public void setUp() throws Exception {
        // The settings of this test's app, not those an earlier test's keyboard left in the singleton.
        java.lang.reflect.Field instance = MovieGifPrefs.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // The static field is set with a null target, so the next getInstance call builds the
        // singleton again.
        instance.set(null, null);
        // The client is built through ServerRedirect.install, so the keyboard's requests reach
        // this test's server and land in paths.
        AndroidNetworking.initialize(RuntimeEnvironment.getApplication(),
                ServerRedirect.install(new OkHttpClient.Builder()).build());
    }

    @After
    public void tearDown() throws Exception {
        if (ime != null) ime.onDestroy();
        AppTeardown.dropStoppedLoggers();
    }

    @Test
    public void openingTheKeyboardRefreshesTheMovieGifPacks() throws Exception {
        ime = Robolectric.setupService(BobbleKeyboard.class);
        EditorInfo editor = new EditorInfo();
        editor.inputType = InputType.TYPE_CLASS_TEXT;
        // The input view is set before onStartInputView, in the same order the framework uses when
        // it shows a keyboard.
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(editor, false);
        // The refresh runs asynchronously, so the test polls for its timestamp rather than
        // asserting straight away.
        Poll.until(() -> MovieGifPrefs.getInstance().getLastMovieGifPacksCallTimestamp() > 0);
        // The failure message lists every recorded path, which shows what was requested instead.
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.contains("/movieGifs/packs")));
        assertTrue(MovieGifPrefs.getInstance().getLastMovieGifPacksCallTimestamp() > 0);
    }
}
