/*
 * Runs the real input method service under Robolectric against an EditText, opens each content
 * panel from the running keyboard, and checks what reaches the field or which activities get
 * started. openKeyboard builds the service and wires its input connection to the field through a
 * wrapper that records committed content, then hosts the input view in an activity. tearDown
 * deletes the database rows and resets the singletons that tests leave behind. The class rule
 * answers the paths the panels fetch with canned JSON, and with images and zips built in memory,
 * and returns 404 for the rest. Because loading runs on worker threads, tests poll with sleeps and
 * main-looper idling, bounded by TRIES, before they assert.
 */
package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.clipboard.ShortcutView;
import com.android.inputmethod.keyboard.clipboard.content.FontReplyContainer;
import com.android.inputmethod.keyboard.fonts.FontsMapper;
import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.database.repository.AnimationPackRepository;
import com.quadarix.bobbleapp.heads.HeadManager;
import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.headcreation.database.HeadDB;
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter;
import com.quadarix.bobblesdk.headcreation.model.db.HeadData;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.network.RedirectedServer;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.quadarix.bobbleapp.prefs.FontRepliesPrefs;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.util.ShareUtils2;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** The keyboard's content panels open from the running keyboard with their data, and act on the field. */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {

    /** How many times a test looks again, 100 ms apart, for what the keyboard does on other threads: a minute, for a loaded machine. */
    private static final int TRIES = 600;


    /**
     * The service under test, built again by openKeyboard for each test and destroyed in tearDown.
     */
    private BobbleKeyboard ime;
    /**
     * The field the keyboard types into. Its text is what most tests assert on, through the
     * connection created in openKeyboard.
     */
    private EditText field;
    /**
     * The keyboard's root view, moved into an activity so its children get laid out. panel() looks
     * up the panel container inside it.
     */
    private View inputView;
    /** What the keyboard committed to the field as content (a GIF or sticker). */
    private android.net.Uri committedContent;
    /** The head that a test saved, removed after it. */
    private Long headId;

    /** A zip holding the files of GIF pack 5: its background, character and icon images. */
    private static byte[] gifPackZip() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the zip, which writes its central directory, before the bytes
        // are read and returned below.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[]{"bg.png", "fg.png", "icon.png"}) {
                // The folder prefix carries pack id 5, the same id the download branch of the
                // server rule and the GIF test use.
                zip.putNextEntry(new ZipEntry("bobble_animation_pack_5/" + name));
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30,
                        java.awt.image.BufferedImage.TYPE_INT_ARGB);
                java.awt.Graphics2D g = image.createGraphics();
                // fg.png is 40 by 30 with only its top 10 rows filled red. bg.png and icon.png are
                // filled blue over the whole 30 rows.
                g.setColor(name.equals("fg.png") ? java.awt.Color.RED : java.awt.Color.BLUE);
                g.fillRect(0, 0, 40, name.equals("fg.png") ? 10 : 30);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(image, "png", png);
                zip.write(png.toByteArray());
                zip.closeEntry();
            }
        } catch (java.io.IOException e) {
            // Rethrown unchecked so callers need no throws clause, including the server rule's
            // lambda, which calls this method.
            throw new java.io.UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /** A small GIF image. */
    private static byte[] gifImage() {
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        try {
            // A fresh BufferedImage is all zero pixels, so this writes a plain 20 by 20 frame.
            // That size matches the 20 by 20 that the movie GIF listing declares.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "gif", gif);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return gif.toByteArray();
    }

    /** A live match as the sports server sends it, Sri Lanka at the given score. */
    private static String match(String score) {
        // Builds the JSON by hand. runs takes the part of the score before the slash, so "126/3"
        // gives runs 126, while score and scoreForShare carry the whole text. The second team has
        // an empty score.
        return "{\"id\":\"m1\",\"seasonName\":\"Cup\",\"matchStatusCode\":\"live\","
                + "\"currentInningsOver\":\"15.2\",\"scoreForShare\":\"SL " + score + "\",\"teamOne\":{\"id\":\"t1\","
                + "\"code\":\"SL\",\"runs\":" + score.split("/")[0] + ",\"score\":\"" + score + "\"},"
                + "\"teamTwo\":{\"id\":\"t2\",\"code\":\"IND\",\"score\":\"\"}}";
    }

    /** The chat app has a screen that takes GIFs sent to it. */
    private static void chatTakesGifs() throws Exception {
        // Registers an activity that accepts ACTION_SEND of image/gif. Its package is the same
        // com.example.chat that openKeyboard puts in the editor's packageName.
        android.content.ComponentName chat = new android.content.ComponentName("com.example.chat", "com.example.chat.Share");
        android.content.IntentFilter gifs = new android.content.IntentFilter(android.content.Intent.ACTION_SEND);
        gifs.addDataType("image/gif");
        // addActivityIfNotPresent makes this step idempotent within a test, so it can run in more
        // than one test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chat, gifs);
    }

    /**
     * Escaped twice: the text is embedded as a JSON string value in the pack download response, so
     * its inner quotes reach the parser as \" and come out as a nested JSON document.
     */
    private static final String ANIMATION_INFO = "{\\\"animation_background\\\":{\\\"filename\\\":\\\"bg.png\\\"},"
            + "\\\"animation_foreground_character\\\":{\\\"path\\\":\\\"\\\",\\\"filename\\\":\\\"fg.png\\\",\\\"heads\\\":[{}]}}";

    /**
     * One reply whose text and author the reply test expects joined as the text, a newline, a dash
     * and the author's name.
     */
    private static final String KNOCK_KNOCK = "{\"replies\":[{\"id\":31,\"text\":\"Knock knock\",\"authorName\":\"Ann\"}]}";

    /** The replies that the server has for its category of jokes. */
    private static volatile String jokes = KNOCK_KNOCK;

    /** The app's server: what each panel fetches. */
    @ClassRule
    public static final RedirectedServer server = new RedirectedServer(path -> {
        // Paths are matched in order, and order matters where prefixes overlap. The exact hello
        // suggestions query is tried before the general suggestions prefix, which answers with no
        // stickers.
        if (path.startsWith("/v4/bobbleAnimationPacks/5/download")) {
            // Both density URLs end in pack5.zip. The /pack5.zip branch below serves that path
            // from gifPackZip.
            return new MockResponse().setBody("{\"fileUrlHDPI\":\"https://cdn.appvendor.example/pack5.zip\","
                    + "\"fileUrlXHDPI\":\"https://cdn.appvendor.example/pack5.zip\","
                    + "\"bobbleAnimationPacks\":{\"bobbleAnimationPackId\":5,\"bobbleAnimationPackName\":\"Party\","
                    + "\"bobbleAnimationPackIconImage\":\"icon.png\"},"
                    + "\"bobbleAnimations\":[{\"bobbleAnimationId\":501,\"bobbleAnimationPack\":5,"
                    + "\"bobbleAnimationName\":\"Dance\",\"bobbleAnimationGender\":\"unisex\","
                    + "\"bobbleAnimationInfo\":\"" + ANIMATION_INFO + "\"}]}");
        }
        if (path.startsWith("/v4/quickReplyCategories")) {
            return new MockResponse().setBody("{\"categories\":[{\"name\":\"Jokes\",\"id\":3,\"providerName\":\"Jester\"}]}");
        }
        // Only category 3, the one id the categories response lists, gets replies. The body is
        // read from jokes on each request, so a test can change it.
        if (path.startsWith("/v4/quickReplies") && path.contains("categoryId=3")) {
            return new MockResponse().setBody(jokes);
        }
        if (path.startsWith("/v2/cricket/instantScore")) {
            return new MockResponse().setBody("{\"matches\":[" + match("120/3") + "]}");
        }
        if (path.startsWith("/v2/cricket/livescore")) {
            // Served as a server-sent event stream with one data event. Its score 126/3 follows
            // the instant score 120/3, so the cricket test can see the feed replace the first
            // value.
            return new MockResponse().setHeader("Content-Type", "text/event-stream")
                    .setBody("data: " + match("126/3") + "\n\n");
        }
        if (path.equals("/v4/movieGifs/packs")) {
            return new MockResponse().setBody("{\"categories\":[{\"id\":7,\"name\":\"Bollywood\"}]}");
        }
        // Only page 0 of pack 7 is answered. Any other page falls through to the 404 at the end.
        if (path.equals("/v4/movieGifs/packs/7/gifs?page=0")) {
            // The GIF's address is this server's own.
            return new MockResponse().setBody("{\"gifs\":[{\"gifId\":\"g1\",\"fixedWidthSmall\":{\"height\":20,\"width\":20,"
                    + "\"gif\":{\"url\":\"" + System.getProperty(com.quadarix.bobbleapp.network.ServerRedirect.SERVER_PROPERTY)
                    + "g1.gif\"}}}]}");
        }
        if (path.equals("/g1.gif")) {
            // The body is a real GIF built by gifImage, sent with the image/gif content type.
            return new MockResponse().setHeader("Content-Type", "image/gif").setBody(new Buffer().write(gifImage()));
        }
        if (path.startsWith("/v4/keyboardPromotionalOffers")) {
            // clickURL is the link the offers test expects as the data of the VIEW intent. The
            // width and height give the offer image's size.
            return new MockResponse().setBody("{\"offers\":[{\"id\":\"o1\",\"imageURL\":\"https://cdn.appvendor.example/o1.png\","
                    + "\"clickURL\":\"https://shop.example/deal\",\"width\":300,\"height\":100}]}");
        }
        if (path.equals("/v4/bobbleContentSuggestions/getSuggestionsInfo?searchString=hello")) {
            // A sticker that is a background layer, its resources on this server.
            return new MockResponse().setBody("{\"stickers\":[{\"id\":80,\"layers\":[\"background\"],\"rawResourcesURL\":\""
                    + System.getProperty(com.quadarix.bobbleapp.network.ServerRedirect.SERVER_PROPERTY) + "files/80.zip\"}]}");
        }
        if (path.startsWith("/v4/bobbleContentSuggestions/getSuggestionsInfo")) {
            // Any other search string gets an empty sticker list, so typing "hi" suggests nothing.
            return new MockResponse().setBody("{\"stickers\":[]}");
        }
        if (path.equals("/files/80.zip")) {
            // The zip is built by a helper of another test class and holds the sticker's raw
            // resources.
            return new MockResponse().setBody(new Buffer().write(com.quadarix.bobblesdk.content.sdk.StickerStoreTest.stickerZip()));
        }
        if (path.startsWith("/v4/stickerPacks/1/stickers")) {
            // Pack 1's sticker lists resources at a path ending in files/80.zip, the same path the
            // suggested sticker's zip is served under.
            return new MockResponse().setBody("{\"id\":1,\"stickers\":[{\"id\":10,\"layers\":[\"background\"],"
                    + "\"rawResourcesURL\":\"https://cdn.appvendor.example/files/80.zip\"}]}");
        }
        if (path.equals("/pack5.zip")) {
            return new MockResponse().setBody(new Buffer().write(gifPackZip()));
        }
        // Every unmatched path gets 404, so a panel asking for anything else sees a failed
        // request.
        return new MockResponse().setResponseCode(404);
    });

    /** The keyboard's stores are made on one test's app; each test has an app of its own, and its own files. */
    private static void dropKeyboardStores() throws Exception {
        // Sets the static field named instance to null in each listed class, by reflection,
        // because the field is not public.
        for (Class<?> type : new Class<?>[]{FontRepliesPrefs.class, ActiveLanguagesHolder.class,
                LanguagePrefs.class, com.quadarix.bobbleapp.prefs.AppPreferences.class,
                com.quadarix.bobbleapp.prefs.KillSwitchPref.class, com.quadarix.bobbleapp.prefs.CricketPrefs.class,
                com.quadarix.bobbleapp.analytics.CricketLiveScoreManager.class}) {
            Field store = type.getDeclaredField("instance");
            store.setAccessible(true);
            store.set(null, null);
        }
        // MovieGifPrefs keeps its single instance in a field named sInstance rather than instance,
        // so it is cleared on its own.
        Field moviePrefs = com.android.inputmethod.keyboard.gifMovies.MovieGifPrefs.class.getDeclaredField("sInstance");
        moviePrefs.setAccessible(true);
        moviePrefs.set(null, null);
        // FileProvider keeps the roots of the first app data directory it served; each test has its own.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @Before
    public void openKeyboard() throws Exception {
        // Run here as well as in tearDown. The location test calls openKeyboard a second time
        // within one test, and this clears the stores before the service is built again.
        dropKeyboardStores();
        // The user accepted the privacy policy in the app, as the panels require.
        ShareUtils2.onPrivacyPolicyAccepted("Application Privacy Policy Popup", null);
        // The device is set up.
        android.provider.Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Global.DEVICE_PROVISIONED, 1);
        // setupService creates the service and runs its onCreate before any input starts.
        ime = Robolectric.setupService(BobbleKeyboard.class);
        field = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo editor = new EditorInfo();
        editor.inputType = InputType.TYPE_CLASS_TEXT;
        editor.packageName = "com.example.chat";
        // The wrapper passes every call to the field's own connection except commitContent. That
        // call records the content URI and reports success, so tests read committedContent instead
        // of a real app.
        InputConnection connection = new InputConnectionWrapper(field.onCreateInputConnection(editor), true) {
            @Override
            public boolean commitContent(InputContentInfo content, int flags, android.os.Bundle opts) {
                committedContent = content.getContentUri();
                return true;
            }
        };
        // The MIME types the field advertises for rich content, stored in the EditorInfo through
        // EditorInfoCompat.
        EditorInfoCompat.setContentMimeTypes(editor, new String[]{"image/gif", "image/png"});
        // startInput binds the connection and editor first. The input view is created and set
        // afterwards, and onStartInputView runs only once the view exists.
        ime.onCreateInputMethodInterface().startInput(connection, editor);
        inputView = ime.onCreateInputView();
        ime.setInputView(inputView);
        ime.onStartInputView(editor, false);
        // The keyboard's window is shown; a window of an activity stands in for it, so that
        // pagers make their pages.
        ((ViewGroup) inputView.getParent()).removeView(inputView);
        // A view can have only one parent, which is why it is removed from the service's window
        // above. setup() then creates, starts and resumes the activity.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(inputView);
        // Runs the main-looper tasks queued while the keyboard started.
        idle();
    }

    @After
    public void tearDown() throws Exception {
        ime.onDestroy();
        // Pack 5 is stored only by the GIF pack test's download. Deleting it by id in every
        // tearDown covers that test whether or not it ran.
        AnimationPackRepository.deleteById(5L);
        // The clip and the phrase that the tests add leave the keyboard's database, which outlives the test.
        com.quadarix.bobbleapp.roomDB.BobbleRoomDB db = com.quadarix.bobbleapp.roomDB.BobbleRoomDB.Companion.getInstance();
        for (com.android.inputmethod.keyboard.clipboard.model.ClipboardModel clip : db.clipboardDao().getAll()) {
            if (clip.getClipboard().equals("meet at six")) db.clipboardDao().delete(clip);
        }
        if (db.phraseDao().getByText("on my way") != null) db.phraseDao().delete(db.phraseDao().getByText("on my way"));
        // The movie GIF pack that opening the keyboard stores, and the movie GIF sent.
        java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> {
            db.getMovieGifDao().delete(java.util.Collections.singletonList(
                    new com.android.inputmethod.keyboard.gifMovies.data.models.BuggyLocalModel("Bollywood", 7L, 1L)));
            // The recent movie GIF row is removed with plain SQL on its table, keyed by the GIF id
            // g1 that the server lists.
            db.getOpenHelper().getWritableDatabase().delete("RecentGifMoviesModel", "id = ?", new Object[]{"g1"});
        }).get(1, TimeUnit.MINUTES);
        // The clipboard panel opens on its first tab again.
        KeyboardConstant.INSTANCE.setLAST_SELECTED_TAB_CLIPBOARD("clipboard");
        // These static fields outlive the service, so they are reset by hand for the next test.
        BobbleKeyboard.ClipboardState.clipboardText = "";
        BobbleKeyboard.ClipboardState.canShow = false;
        // headId is set only by the GIF pack test, so other tests skip this step.
        if (headId != null) {
            java.util.concurrent.Executors.newSingleThreadExecutor()
                    .submit(() -> HeadDB.getInstance().headDao().deleteHeadCharacter(headId)).get(1, TimeUnit.MINUTES);
        }
        AppTeardown.dropStoppedLoggers();
        // Dropped again after the service is destroyed, so the next test's setUp starts from
        // stores made on its own application.
        dropKeyboardStores();
    }

    private static void idle() {
        // Runs every task due now on the paused main looper. Unlike idleFor, it does not move the
        // clock, so delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a view out as the keyboard's window would, so that its lists make their items. */
    private static void layOut(View view) {
        // Exactly 1080 by 1500, whatever the view asks for. The same size is used for every view
        // this class lays out.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1500);
    }

    private void tapIcon(IconType type) {
        // If the icon is missing, the click is skipped silently, so the test fails later at its
        // first use of the panel.
        layOut(ime.getSuggestionStripView());
        View icon = ime.getSuggestionStripView().getIconByType(type);
        if (icon != null) icon.performClick();
        idle();
    }

    /** The panel that the keyboard shows in place of its keys, once it is there. */
    private View panel() throws InterruptedException {
        // Polls up to TRIES times, 100 ms apart, until the container holds a child. After about a
        // minute it gives up and returns null.
        ViewGroup c = inputView.findViewById(R.id.custom_view_container);
        for (int i = 0; i < TRIES && c.getChildCount() == 0; i++) {
            Thread.sleep(100);
            idle();
        }
        View v = c.getChildCount() > 0 ? c.getChildAt(0) : null;
        if (v != null) {
            // Laid out, idled, then laid out again, so items that the first layout posts to the
            // main looper are placed by the second pass.
            layOut(v);
            idle();
            layOut(v);
        }
        return v;
    }

    /**
     * Depth-first search for the first visible TextView whose text equals the given string.
     * contentEquals also matches styled text. Only the TextView itself must be visible: groups are
     * searched whatever their visibility.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theStickersSuggestedForATypedWordShowOverTheKeysAndOneTappedIsSent() throws Exception {
        // The server suggests no sticker for "hi", and one for "hello".
        for (char c : "hi hello ".toCharArray()) ime.onCodeInput(c, 0, 0, false);
        ViewGroup top = inputView.findViewById(R.id.top_view_container);
        com.quadarix.bobblesdk.content.sdk.ContentPreviewView[] sticker = {null};
        // Each poll moves the main looper's clock on by 100 ms, so delayed work on the typed words
        // can run.
        Poll.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return (sticker[0] = com.quadarix.bobblesdk.content.sdk.StickerStoreTest.findPreview(top)) != null;
        });
        long now = android.os.SystemClock.uptimeMillis();
        // Down and up at (5, 5) inside the preview, 50 ms apart, make one tap.
        sticker[0].dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        sticker[0].dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        Poll.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return committedContent != null;
        });
        // Made as the sticker panel makes it, in the first type the field takes.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".bobble.content.fileprovider",
                committedContent.getAuthority());
        assertTrue(committedContent.getPath().endsWith(".png"));
        // Sending the sticker empties the container over the keys.
        assertEquals(0, top.getChildCount());
    }

    @Test
    public void aCopiedTextTappedInTheClipboardPanelIsPasted() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "meet at six"));
        // The keyboard stores the copied text, and the panel reads its clips, on other threads.
        com.quadarix.bobbleapp.roomDB.dao.ClipboardDao clips =
                com.quadarix.bobbleapp.roomDB.BobbleRoomDB.Companion.getInstance().clipboardDao();
        // Waits until the copied text has a row in the clipboard table before the panel is opened.
        Poll.until(() -> clips.getByContent("meet at six") != null);
        tapIcon(IconType.CLIPBOARD);
        View panel = panel();
        // The clipboard icon opens a ShortcutView on its clipboard tab, which tearDown restores as
        // the first tab.
        assertTrue(panel instanceof ShortcutView);
        Poll.until(() -> {
            // Layout is done again on each poll because the clip list fills in from another
            // thread.
            layOut(panel);
            return findText(panel, "meet at six") != null;
        });
        View clip = findText(panel, "meet at six");
        assertNotNull(clip);
        // A click on the clip's text pastes it into the empty field, which then holds exactly that
        // text.
        clip.performClick();
        assertEquals("meet at six", field.getText().toString());
    }

    @Test
    public void aPhraseWrittenInTheAddDialogIsSaved() throws Exception {
        // Opens the add-phrase dialog in the keyboard's top overlay view.
        ime.onAddShortcut();
        idle();
        ViewGroup overlay = inputView.findViewById(R.id.topOverlayView);
        // The overlay is laid out so the dialog's views are measured before its field and OK
        // button are used.
        layOut(overlay);
        EditText phrase = overlay.findViewById(R.id.add_new_phrase_editText);
        assertNotNull(phrase);
        phrase.setText("on my way");
        overlay.findViewById(R.id.add_dialog_ok).performClick();
        com.quadarix.bobbleapp.roomDB.dao.PhraseDao phrases =
                com.quadarix.bobbleapp.roomDB.BobbleRoomDB.Companion.getInstance().phraseDao();
        // The phrase is saved on another thread. Polls up to TRIES times, idling the main looper
        // each time.
        for (int i = 0; i < TRIES && phrases.getByText("on my way") == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertNotNull(phrases.getByText("on my way"));
    }

    @Test
    public void theLocationIconOpensTheShortcutsTabWhoseLocationRowGoesOnOnceThePermissionScreenAllowsIt() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // GPS is reported off. Once permission is granted, the location row leads to the GPS
        // screen, as the end of the test checks.
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        // The applied config shows the location icon, which the user has put on the top bar: its tap.
        com.quadarix.bobbleapp.prefs.CustomisationPrefs.getInstance().setCanShowShortcutIcon(true);
        // The left strip order holds the font icon, then the location icon.
        com.quadarix.bobbleapp.prefs.CustomisationPrefs.getInstance().saveLeftStripOrder(
                new java.util.ArrayList<>(java.util.Arrays.asList(IconType.FONT, IconType.LOCATION)));
        // The keyboard is destroyed and opened again, so its strip is built with the customisation
        // set above.
        ime.onDestroy();
        openKeyboard();
        tapIcon(IconType.LOCATION);
        View panel = panel();
        assertTrue(panel instanceof ShortcutView);
        Poll.until(() -> {
            layOut(panel);
            return findText(panel, app.getString(R.string.add_now)) != null;
        });
        View row = findText(panel, app.getString(R.string.add_now));
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        // Without location permission, the row starts the permission screen.
        android.content.Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(com.quadarix.bobbleapp.activities.others.DummyPermissionsActivity.class.getName(), asked.getComponent().getClassName());

        // The keyboard goes back to its keys while the permission screen is up, where the user allows the location.
        ime.hideFontAndShortcutsView();
        org.robolectric.android.controller.ActivityController<com.quadarix.bobbleapp.activities.others.DummyPermissionsActivity> screen =
                Robolectric.buildActivity(com.quadarix.bobbleapp.activities.others.DummyPermissionsActivity.class, asked).setup();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Calls the screen's result handler directly, as the system would once the permission is
        // granted.
        screen.get().onRequestPermissionsResult(1, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        while (shadowOf(app).getNextStartedActivity() != null) ;
        screen.pause().stop().destroy();
        idle();

        // The keyboard is back on the shortcuts tab, and the location row goes on: GPS is off, so to the GPS screen.
        View back = panel();
        // A new ShortcutView rather than the one shown before, because the keyboard's panel was
        // hidden in between.
        assertTrue(back instanceof ShortcutView && back != panel);
        Poll.until(() -> {
            layOut(back);
            // peek leaves the intent queued, so the get below still returns it.
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        android.content.Intent gps = shadowOf(app).getNextStartedActivity();
        assertEquals(com.quadarix.bobbleapp.activities.others.DummyGPSEnableActivity.class.getName(), gps.getComponent().getClassName());
        // The extra names the quick-reply screen as the source of the request.
        assertEquals("quick_reply", gps.getStringExtra("from"));
    }

    @Test
    public void anEmojiTappedInTheEmojiPanelIsCommittedAndBecomesRecent() throws Exception {
        ime.toggleEmojis();
        idle();
        View panel = panel();
        ViewPager pager = panel.findViewById(R.id.emojiViewPager);
        // Page 1 holds the emoji that is tapped. The switch is made without animation so the page
        // is current at once.
        pager.setCurrentItem(1, false);
        idle();
        layOut(panel);
        View emoji = findText(pager, "\uD83D\uDE02");
        assertNotNull(emoji);
        emoji.performClick();
        idle();
        assertEquals("\uD83D\uDE02", field.getText().toString());
        // Page 0 is searched after the tap, and it is expected to list the emoji just sent.
        pager.setCurrentItem(0, false);
        idle();
        layOut(panel);
        assertNotNull(findText(pager.getChildAt(0), "\uD83D\uDE02"));
    }

    @Test
    public void aFontPickedInTheFontPanelRewritesTheTextInIt() throws Exception {
        // Waits for the font list to load, without idling, because the loading does not run on the
        // main looper.
        for (int i = 0; i < TRIES && FontsMapper.getInstance().getAllFontNames().isEmpty(); i++) {
            Thread.sleep(100);
        }
        field.setText("hi");
        // Opens the font and reply panel. The quick reply helper below makes the same call, and
        // its first tab is the fonts.
        KeyboardSwitcher.getInstance().toggleFontAndReplyView(true, 0);
        idle();
        View panel = panel();
        assertTrue(panel instanceof FontReplyContainer);
        // The font's preview of the field's text, found by the rewritten text it shows.
        View gothic = findText(panel, "\uD835\uDD25\uD835\uDD26");
        assertNotNull(gothic);
        gothic.performClick();
        idle();
        // Picking the font replaces the field's text with its rewritten form and makes that font
        // the current one.
        assertEquals("\uD835\uDD25\uD835\uDD26", field.getText().toString());
        assertEquals("Gothic", FontsMapper.getInstance().getCurrentFont());
    }

    @Test
    public void textWrittenInAFontThatSwapsTwoLettersComesBackPlain() {
        com.android.inputmethod.keyboard.roomDB.dao.ServerFontsDao fonts =
                com.quadarix.bobbleapp.roomDB.BobbleRoomDB.Companion.getInstance().getServerFontsDao();
        // The mapping swaps a and b, so "ab" is written as "ba", and "ba" maps back to "ab".
        fonts.insertFont(new com.android.inputmethod.keyboard.fonts.ServerFontsModel(99, "Flipped", "en",
                "{\"a\":\"b\",\"b\":\"a\"}"));
        try {
            assertEquals("ba", FontsMapper.getInstance().getNameWithFont("ab", "Flipped"));
            assertEquals("ab", FontsMapper.getInstance().getBasicFont("ba", "Flipped"));
        } finally {
            // finally removes the font even when an assertion fails, because the database outlives
            // the test.
            fonts.deleteByName("Flipped");
        }
    }

    @Test
    public void aGifOfADownloadedPackIsShownInTheGifPanelAndSentWhenTapped() throws Exception {
        // The GIFs are drawn with the current head: the user's own, picked in the app.
        java.io.File face = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "head.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 20, java.awt.image.BufferedImage.TYPE_INT_ARGB),
                "png", face);
        // A user-created head built from the PNG written above, with one 20 by 20 entry pointing
        // at its path.
        HeadCharacter character = new HeadCharacter(null);
        character.setName("Nimal");
        character.setGender("male");
        character.setHeadSource(HeadSource.USER_CREATED);
        CombinedHeadModel head = new CombinedHeadModel(character,
                java.util.Collections.singletonList(new HeadData("s-1", "{}", face.getPath(), 20, 20, 1)));
        // insertCombinedHead returns the new id. It is kept in headId so tearDown can delete the
        // head.
        headId = java.util.concurrent.Executors.newSingleThreadExecutor()
                .submit(() -> HeadDB.getInstance().headDao().insertCombinedHead(head)).get(1, TimeUnit.MINUTES);
        BobbleHeadSDK.INSTANCE.getHeadManager().setCurrentHead(headId);
        // Waits until the head manager has a current head to draw the GIFs with.
        for (int i = 0; i < TRIES && HeadManager.INSTANCE.getHead(null, null) == null; i++) {
            Thread.sleep(100);
        }
        CountDownLatch downloaded = new CountDownLatch(1);
        // Fetches pack 5 through the app's own request method: first the pack JSON from the server
        // rule, then the zip it names.
        ApiRequests.downloadBobbleAnimationPack(RuntimeEnvironment.getApplication(), 5L, 0, null, -1, "user_download",
                null, false, Priority.HIGH, new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        downloaded.countDown();
                    }

                    // An error leaves the latch at one, which the assertion after the wait
                    // reports.
                    @Override
                    public void onError(ANError error) {
                    }
                });
        for (int i = 0; i < TRIES && downloaded.getCount() > 0; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(0, downloaded.getCount());
        chatTakesGifs();

        ime.openGIFKeyboard();
        View panel = panel();
        ViewPager pager = null;
        // Waits until the pager has an adapter and has moved to page 1. Each round moves the clock
        // on 400 ms, so delayed work runs.
        for (int i = 0; i < TRIES && (pager == null || pager.getAdapter() == null || pager.getCurrentItem() != 1); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            pager = panel.findViewById(R.id.gif_view_pager);
        }
        assertEquals(2, pager.getAdapter().getCount());
        RecyclerView grid = null;
        View gif = null;
        for (int i = 0; i < TRIES && gif == null; i++) {
            Thread.sleep(100);
            layOut(panel);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            // The pager's last child is taken as the grid of the current page.
            grid = (RecyclerView) pager.getChildAt(pager.getChildCount() - 1);
            View item = grid.getChildCount() > 0 ? grid.getChildAt(0) : null;
            android.widget.ImageView image = item == null ? null : item.findViewById(R.id.itemImageView);
            // An item counts as shown only once its image view has a drawable.
            if (image != null && image.getDrawable() != null) gif = image;
        }
        assertNotNull(gif);
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (5, 5) on the image make one tap.
        gif.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        gif.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        for (int i = 0; i < TRIES && committedContent == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        }
        assertTrue(committedContent.toString().endsWith(".gif"));
    }

    @Test
    public void theStickerPanelOfAFreshInstallOpensOnTheStarterPackWhoseStickerIsSentAndItsShopButtonOpensTheStore() throws Exception {
        // The sticker store's database as on a fresh install: other tests' packs are gone, and the start seeds again.
        com.quadarix.bobblesdk.content.room.ContentRoomDB db = com.quadarix.bobblesdk.content.room.ContentRoomDB.getDatabase();
        // Clears every table on a separate thread and waits up to a minute for it.
        java.util.concurrent.Executors.newSingleThreadExecutor().submit(db::clearAllTables).get(1, TimeUnit.MINUTES);
        ((android.content.SharedPreferences) org.robolectric.util.ReflectionHelpers.getStaticField(
                com.quadarix.bobblesdk.content.config.StickerPrefs.class, "prefs")).edit().clear().commit();
        // Seeding after the clear puts back the starter content that a fresh install has.
        com.quadarix.bobblesdk.content.sdk.BobbleContentSDK.INSTANCE.seedDefaultValues();
        com.quadarix.bobblesdk.content.sdk.StickerStoreTest.unbuildStickerApiOfCore();
        ime.openStickerKeyboard();
        View panel = panel();
        // A fresh install lands on the GIFs; the sticker tab is tapped.
        panel.findViewById(R.id.iv_sticker).performClick();
        ViewPager[] pager = new ViewPager[1];
        com.quadarix.bobblesdk.content.sdk.ContentPreviewView[] sticker = new com.quadarix.bobblesdk.content.sdk.ContentPreviewView[1];
        Poll.until(() -> {
            layOut(panel);
            pager[0] = panel.findViewById(com.quadarix.bobblesdk.content.R.id.stickerViewPager);
            // Runs only once the pager is on item 1. The page on screen is the child whose left
            // edge equals the pager's scroll offset, and only that child is searched.
            for (int i = 0; pager[0] != null && pager[0].getCurrentItem() == 1 && i < pager[0].getChildCount(); i++) {
                if (pager[0].getChildAt(i).getLeft() == pager[0].getScrollX()) {
                    sticker[0] = com.quadarix.bobblesdk.content.sdk.StickerStoreTest.findPreview(pager[0].getChildAt(i));
                }
            }
            return sticker[0] != null;
        });
        // The recent stickers page, then the starter pack, where the panel opens: its sticker, from the server, is sent.
        assertEquals(2, pager[0].getAdapter().getCount());
        long now = android.os.SystemClock.uptimeMillis();
        sticker[0].dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        sticker[0].dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        // Moves the clock on 500 ms so the tap's delayed handling runs before the poll.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        Poll.until(() -> committedContent != null);
        assertNotNull(committedContent);
        panel.findViewById(com.quadarix.bobblesdk.content.R.id.shop_button).performClick();
        // The shop button starts the sticker store activity, which is read from the started
        // activities.
        android.content.Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.quadarix.bobblesdk.content.stickers.activity.BobbleStoreActivity.class.getName(),
                store.getComponent().getClassName());
    }

    /** The quick reply panel, opened on the server's category. */
    private View quickReplyPanelOnTheServersCategory() throws Exception {
        KeyboardSwitcher.getInstance().toggleFontAndReplyView(true, 0);
        idle();
        View panel = panel();
        com.google.android.material.tabs.TabLayout tabs = panel.findViewById(R.id.tab_layout);
        // Waits up to TRIES times for the server's category tab to join the font tab.
        for (int i = 0; i < TRIES && tabs.getTabCount() < 2; i++) {
            Thread.sleep(100);
            idle();
        }
        // The fonts, then the server's categories.
        assertEquals(2, tabs.getTabCount());
        // Selecting tab 1 opens the server's Jokes category, which is fetched from the
        // quickReplies branch.
        tabs.getTabAt(1).select();
        return panel;
    }

    @Test
    public void aReplyOfAServerCategoryTappedInTheQuickReplyPanelIsSent() throws Exception {
        View panel = quickReplyPanelOnTheServersCategory();
        RecyclerView replies = panel.findViewById(R.id.recyclerView_replies_common);
        View reply = null;
        for (int i = 0; i < TRIES && reply == null; i++) {
            Thread.sleep(100);
            layOut(panel);
            idle();
            reply = findText(replies, "Knock knock");
        }
        assertNotNull(reply);
        // The touch goes to the row's container rather than to the text view found above.
        View row = replies.getChildAt(0).findViewById(R.id.rl_container);
        long now = android.os.SystemClock.uptimeMillis();
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        // The reply is sent as the text, a newline, a dash and the author's name.
        assertEquals("Knock knock\n- Ann", field.getText().toString());
    }

    @Test
    public void aServerCategoryWithoutRepliesShowsAnEmptyListInTheQuickReplyPanel() throws Exception {
        // Swapped before the panel opens, so the category's request gets an empty list. finally
        // restores it for later tests.
        jokes = "{\"replies\":[]}";
        try {
            RecyclerView replies = quickReplyPanelOnTheServersCategory().findViewById(R.id.recyclerView_replies_common);
            for (int i = 0; i < TRIES && replies.getAdapter() == null; i++) {
                Thread.sleep(100);
                idle();
            }
            // The empty category is marked by an adapter with no items, not by a missing adapter.
            assertEquals(0, replies.getAdapter().getItemCount());
        } finally {
            jokes = KNOCK_KNOCK;
        }
    }

    /** The score bar that the server's config turns on, once the user has turned it on. */
    private void showCricketBar() throws Exception {
        // Turns the score bar on in the kill-switch prefs and applies them before the keyboard is
        // told it is shown.
        com.quadarix.bobbleapp.prefs.KillSwitchPref.getInstance().setCricketScoreBarV1(true);
        com.quadarix.bobbleapp.prefs.KillSwitchPref.getInstance().apply();
        KeyboardSwitcher.getInstance().handleOnKeyboardShown(false);
        View card = null;
        for (int i = 0; i < TRIES && card == null; i++) {
            Thread.sleep(100);
            idle();
            // Looked up from the root view, since the bar's views are searched for outside
            // inputView's own tree.
            card = inputView.getRootView().findViewById(R.id.text_ipl_cta);
        }
        // The first time, the bar asks to be turned on.
        card.performClick();
    }

    @Test
    public void theCricketBarShowsTheLiveScoreAsTheFeedSendsItAndSharesIt() throws Exception {
        showCricketBar();
        // The parent of the total score view is the card that holds the score texts and the share
        // button.
        View card = (View) inputView.getRootView().findViewById(R.id.total_score).getParent();
        for (int i = 0; i < TRIES && findText(card, "126/3") == null; i++) {
            Thread.sleep(100);
            idle();
        }
        // The instant score, then the feed's update.
        assertNotNull(findText(card, "126/3"));
        card.findViewById(R.id.share_score_text).performClick();
        // The shared text starts with a symbol followed by the match's scoreForShare text, with
        // the updated score.
        assertTrue(field.getText().toString().startsWith("\uD83C\uDFCF SL 126/3"));
    }

    @Test
    public void theCricketBarDraggedSlowlyToTheLeftOpensItsOptionsWhoseRemoveButtonAsksHowToHide() throws Exception {
        showCricketBar();
        View bar = inputView.getRootView().findViewById(R.id.total_score);
        while (!(bar instanceof com.android.inputmethod.keyboard.cricketScore.CricketScoreCardView)) {
            bar = (View) bar.getParent();
        }
        // 200 px to the left over ten seconds: too slow for a fling.
        long t = android.os.SystemClock.uptimeMillis();
        // Each row holds a time offset in ms, an x position and an action, with y fixed at 10. The
        // up repeats the last point, so it adds no movement.
        int[][] moves = {{0, 500, android.view.MotionEvent.ACTION_DOWN}, {5000, 400, android.view.MotionEvent.ACTION_MOVE},
                {10000, 300, android.view.MotionEvent.ACTION_MOVE}, {10000, 300, android.view.MotionEvent.ACTION_UP}};
        for (int[] move : moves) {
            bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + move[0], move[2], move[1], 10, 0));
        }
        bar.findViewById(R.id.hide_match).performClick();
        // The hide options appear in the keyboard's root view, held in a static field of the
        // service.
        assertNotNull(BobbleKeyboard.keyboardRootView.findViewById(R.id.hide_current_match));
    }

    @Test
    public void aSavedYouMojiPickedFromTheMomentsCameraIsSent() throws Exception {
        // A YouMoji saved from the moments camera earlier.
        java.io.File gif = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "party.gif");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "gif", gif);
        // blockingGet waits until the YouMoji is saved, before the keyboard is opened on it.
        com.bobblekeyboard.youmoji.YouMojiRepository.getInstance().saveYouMoji(gif.getPath(), "party", "gif").blockingGet();
        // The server's config turns the new camera and YouMoji on; the user let the keyboard use the camera.
        BobbleApp.getInstance().getSettings().newCameraEnabledPref().put(true);
        BobbleApp.getInstance().getSettings().youMojiEnabledPref().put(true);
        chatTakesGifs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        try {
            tapIcon(IconType.YOU_MOJI);
            View moments = panel();
            assertTrue(moments instanceof com.bobblekeyboard.moments.activities.MomentsActivity);
            // Tapping the YouMoji label in the moments view opens the saved YouMoji grid.
            findText(moments, "YouMoji").performClick();
            // panel() waits for a panel itself: an empty keyboard ends the wait.
            View gallery = moments;
            // Stops when a YouMoji view is shown, or when panel() gives up and returns null.
            for (int i = 0; i < TRIES && gallery != null && !(gallery instanceof com.bobblekeyboard.youmoji.YouMoji); i++) {
                Thread.sleep(100);
                idle();
                gallery = panel();
            }
            // The grid of saved items is the gallery's second child. Exactly one item is expected:
            // the file saved above.
            RecyclerView grid = (RecyclerView) ((ViewGroup) gallery).getChildAt(1);
            layOut(gallery);
            assertEquals(1, grid.getChildCount());
            grid.getChildAt(0).performClick();
            idle();
            assertTrue(committedContent.toString().endsWith("party.gif"));
        } finally {
            com.bobblekeyboard.youmoji.YouMojiDao youMojis =
                    com.quadarix.bobbleapp.roomDB.BobbleRoomDB.Companion.getInstance().getYouMojiDao();
            // Deletes by path, on another thread, the YouMoji this test saved, whether the test
            // passed or not.
            java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> {
                for (com.bobblekeyboard.youmoji.YouMojiModel saved : youMojis.getAll()) {
                    if (gif.getPath().equals(saved.getPath())) youMojis.delete(saved);
                }
            }).get(1, TimeUnit.MINUTES);
        }
    }

    @Test
    public void anOfferTheServerListsInTheOffersPanelOpensItsLinkWhenTapped() throws Exception {
        // A browser that opens the offer's link.
        android.content.ComponentName browser = new android.content.ComponentName("com.example.browser", "com.example.browser.View");
        android.content.IntentFilter links = new android.content.IntentFilter(android.content.Intent.ACTION_VIEW);
        links.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, links);
        // The brand icon opens the offers panel.
        tapIcon(IconType.BRAND);
        View panel = panel();
        assertTrue(panel instanceof com.quadarix.bobbleapp.ui.BestOffersView);
        RecyclerView offers = panel.findViewById(R.id.offer_recycler);
        Poll.until(() -> {
            idle();
            layOut(panel);
            // Exactly one item, matching the single offer the server lists.
            return offers.getChildCount() == 1;
        });
        offers.getChildAt(0).performClick();
        android.content.Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://shop.example/deal", open.getDataString());
    }

    @Test
    public void aMovieGifOfTheServersPackIsSentWhenTapped() throws Exception {
        // Opening the keyboard stored the server's movie GIF packs.
        com.android.inputmethod.keyboard.gifMovies.dao.MovieGifDao packs =
                com.quadarix.bobbleapp.roomDB.BobbleRoomDB.Companion.getInstance().getMovieGifDao();
        // Opening the keyboard stores the packs on another thread. This polls until the default
        // list is no longer empty.
        Poll.until(() -> !packs.getDefaultDownloadedGifMovies().isEmpty());
        assertEquals(1, packs.getDefaultDownloadedGifMovies().size());
        chatTakesGifs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ime.openStickerKeyboard();
        View panel = panel();
        // Switches the sticker panel to its movie GIF tab.
        panel.findViewById(R.id.iv_gif_movies).performClick();
        View[] gif = new View[1];
        Poll.until(() -> {
            layOut(panel);
            ViewPager pager = panel.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.stickerViewPager);
            // Waits until the pager has an adapter and is on item 1 before its grids are searched.
            if (pager == null || pager.getAdapter() == null || pager.getCurrentItem() != 1) return false;
            for (int i = 0; i < pager.getChildCount(); i++) {
                RecyclerView grid = pager.getChildAt(i).findViewById(R.id.stickers_pager);
                if (grid != null && grid.getChildCount() > 0) gif[0] = grid.getChildAt(0).findViewById(R.id.sticker_images);
            }
            return gif[0] != null;
        });
        gif[0].performClick();
        Poll.until(() -> committedContent != null);
        // The URI is passed as the assertion message, so a failure shows what was committed.
        assertTrue(String.valueOf(committedContent), String.valueOf(committedContent).endsWith("movie.gif"));
    }

    @Test
    public void theMovieGifPanelOpenedOverTypedTextHasATabForTheTextBeforeThePacks() throws Exception {
        Poll.until(() -> !com.quadarix.bobbleapp.roomDB.BobbleRoomDB.Companion.getInstance().getMovieGifDao()
                .getDefaultDownloadedGifMovies().isEmpty());
        // Text typed in the field before the panel opens gives the strip its text tab.
        field.setText("hi");
        ime.openStickerKeyboard();
        View panel = panel();
        panel.findViewById(R.id.iv_gif_movies).performClick();
        // The strip holds a tab for the typed text, the recent tab and one for the server's one pack.
        Poll.until(() -> {
            idle();
            layOut(panel);
            return findText(panel, "Bollywood") != null;
        });
        assertNotNull(findText(panel, "Bollywood"));
        // The text tab is found by its text and checked by its view id.
        assertEquals(R.id.tagged_text, findText(panel, "hi").getId());
    }
}
