package com.android.inputmethod.keyboard.gifMovies;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.androidnetworking.AndroidNetworking;
import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.network.ServerRedirect;
import com.quadarix.bobbleapp.services.BobbleKeyboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Each keyboard session has the movie GIF packs refreshed once they are due. */
@RunWith(RobolectricTestRunner.class)
public class GifMovieUpdateTest {

    private final MockWebServer server = new MockWebServer();
    private final CopyOnWriteArrayList<String> paths = new CopyOnWriteArrayList<>();
    private BobbleKeyboard ime;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                return new MockResponse().setBody("{\"categories\":[]}");
            }
        });
        server.start();
        System.setProperty(ServerRedirect.SERVER_PROPERTY, server.url("/").toString());
        AndroidNetworking.initialize(RuntimeEnvironment.getApplication(),
                ServerRedirect.install(new OkHttpClient.Builder()).build());
    }

    @After
    public void tearDown() throws Exception {
        if (ime != null) ime.onDestroy();
        System.clearProperty(ServerRedirect.SERVER_PROPERTY);
        server.shutdown();
        AppTeardown.dropStoppedLoggers();
    }

    @Test
    public void openingTheKeyboardRefreshesTheMovieGifPacks() throws Exception {
        ime = Robolectric.setupService(BobbleKeyboard.class);
        EditorInfo editor = new EditorInfo();
        editor.inputType = InputType.TYPE_CLASS_TEXT;
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(editor, false);
        for (int i = 0; i < 100 && MovieGifPrefs.getInstance().getLastMovieGifPacksCallTimestamp() <= 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.contains("/movieGifs/packs")));
        assertTrue(MovieGifPrefs.getInstance().getLastMovieGifPacksCallTimestamp() > 0);
    }
}
