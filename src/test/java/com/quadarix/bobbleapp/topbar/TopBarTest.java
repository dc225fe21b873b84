package com.quadarix.bobbleapp.topbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.clipboard.ShortcutView;
import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.layoutswitch.LayoutSwitchView;
import com.quadarix.bobbleapp.layoutswitch.switcher.LayoutSwitcher;
import com.quadarix.bobbleapp.customisation.DropView;
import com.quadarix.bobbleapp.languages.data.repository.LanguageRepository;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.prefs.StatsPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.seeding.AppDataSeeder;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.services.BackgroundWorkerTest;
import com.quadarix.bobbleapp.services.BobbleFcmListenerService;
import com.quadarix.bobbleapp.services.ChatFieldKeyboard;
import com.quadarix.bobbleapp.stats.StatsCardLoader;
import com.quadarix.bobbleapp.storyOfTheDay.model2.StoryEntity;
import com.quadarix.bobbleapp.storyOfTheDay.views.StoryOfTheDayActivity;
import com.quadarix.bobbleapp.ui.splash.SplashActivity;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.google.firebase.messaging.RemoteMessage;
import com.quadarix.bobbleapp.network.RedirectedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** The keyboard's top bar shows its icons in the stored order, and customising lists the icons left off the bar. */
@RunWith(RobolectricTestRunner.class)
public class TopBarTest {
    /** The server's config; the story of the day that it features, and the story's picture. */
    private static volatile String config = "{}";
    private static final List<String> requested = new CopyOnWriteArrayList<>();

    @ClassRule
    public static final RedirectedServer server = new RedirectedServer(path -> {
        requested.add(path);
        return path.startsWith("/stories/") ? new MockResponse().setBody(new Buffer().write(Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")))
                : new MockResponse().setBody(path.startsWith("/v4/users/config") ? config : path.startsWith("/v4/stories/featured")
                ? "{\"stories\":[{\"id\":1,\"serverId\":601,\"type\":\"static\",\"storyUrl\":\"https://cdn.appvendor.example/stories/601.png\"}]}" : "{}");
    });
    private BobbleKeyboard service;
    private View inputView;

    private void startKeyboard() {
        ChatFieldKeyboard keyboard = new ChatFieldKeyboard();
        service = keyboard.service;
        inputView = keyboard.inputView;
    }

    @After
    public void tearDown() throws Exception {
        // The keyboard's window, where a test puts it on screen, goes down before the service ends.
        AppTeardown.closeWindows();
        if (service != null) service.onDestroy();
        // The switch view clears this as it leaves the keyboard's window, which isn't attached here.
        LayoutSwitcher.INSTANCE.setSwitchEnabled(false);
        AppTeardown.dropStoppedLoggers();
    }

    private static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    private static void collect(View view, List<IconType> icons) {
        if (view instanceof StripIconView) {
            if (view.getVisibility() == View.VISIBLE) icons.add(((StripIconView) view).getmIconType());
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), icons);
        }
    }

    private static List<IconType> icons(View view) {
        List<IconType> icons = new ArrayList<>();
        collect(view, icons);
        return icons;
    }

    @Test
    public void stripsShowTheDefaultIconsAndASavedOrderWins() {
        startKeyboard();
        SuggestionStripView strip = service.getSuggestionStripView();
        layOut(strip, 150);
        assertEquals(Arrays.asList(IconType.CUSTOMISE, IconType.FONT, IconType.STICKERS, IconType.GIFS, IconType.CLIPBOARD,
                IconType.THEME, IconType.YOU_MOJI, IconType.BRAND), icons(strip.mLeftStripView));
        assertEquals(Arrays.asList(IconType.VOICE, IconType.SETTINGS), icons(strip.mRightStripView));
        service.onDestroy();

        CustomisationPrefs.getInstance().saveLeftStripOrder(new ArrayList<>(Arrays.asList(IconType.GIFS, IconType.FONT)));
        startKeyboard();
        strip = service.getSuggestionStripView();
        layOut(strip, 150);
        assertEquals(Arrays.asList(IconType.GIFS, IconType.FONT), icons(strip.mLeftStripView));
    }

    /** Over a password field the safe-mode label stands in the middle of the bar, as the resource flag asks. */
    @Test
    public void theSafeModeLabelOverAPasswordFieldIsCentred() {
        startKeyboard();
        service.onFinishInputView(true);
        EditorInfo editor = new EditorInfo();
        editor.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        editor.packageName = "com.example.chat";
        service.onStartInputView(editor, false);
        shadowOf(Looper.getMainLooper()).idle();
        SuggestionStripView strip = service.getSuggestionStripView();
        layOut(strip, 150);
        View center = strip.findViewById(R.id.center_strip);
        View label = center.findViewById(R.id.container);
        assertEquals(View.VISIBLE, center.findViewById(R.id.text_view).getVisibility());
        assertEquals(center.getWidth() / 2, label.getLeft() + label.getWidth() / 2, 1);
    }

    private static DropView findDropView(View view) {
        if (view instanceof DropView) return (DropView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DropView found = findDropView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A story of the day as its download stores it: the story, its file, its card, the story of the day switched on. */
    private static void storeStoryOfTheDay() throws Exception {
        StoryEntity story = new StoryEntity();
        story.setStoryId(1);
        BobbleRoomDB.Companion.getInstance().storyDao().insert(story).blockingAwait();
        File dir = new File(AppPreferences.getInstance().getFilePath(File.separator + "resources" + File.separator + "stories" + File.separator + "storyOfTheDay"));
        assertTrue(dir.mkdirs() && new File(dir, "1.png").createNewFile());
        StatsPrefs.getInstance().setYearlyCard("[{\"type\":\"story_of_the_day\"}]");
        StatsPrefs.getInstance().setStoryOfTheDayEnable(true);
        // What the keyboard's process read of the stored stories before is gone, as when it starts anew.
        StatsCardLoader.storyOfTheDayShown = null;
        StatsCardLoader.storyOfTheDayCount = null;
    }

    /** CUSTOMISE's tap on the bar. */
    private DropView openCustomisation() {
        SuggestionStripView strip = service.getSuggestionStripView();
        layOut(strip, 150);
        strip.getIconByType(IconType.CUSTOMISE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DropView drop = findDropView(inputView);
        assertNotNull(drop);
        layOut(drop, 600);
        return drop;
    }

    @Test
    public void customisingListsTheIconsOffTheBarWithLocationWhileTheConfigAllowsItAndTheStoryOfTheDayWhileOneIsStored() throws Exception {
        startKeyboard();
        DropView drop = openCustomisation();
        assertEquals(Arrays.asList(IconType.JOKES, IconType.QUOTES, IconType.SHAYARIS, IconType.SHORTCUTS,
                IconType.LANGUAGE_SWITCH), icons(drop));
        KeyboardSwitcher.getInstance().toggleCustomisation(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drop.isShown());
        service.onDestroy();

        // The applied config's can_show_shortcut_icon is true.
        CustomisationPrefs.getInstance().setCanShowShortcutIcon(true);
        try {
            storeStoryOfTheDay();
            startKeyboard();
            assertEquals(Arrays.asList(IconType.JOKES, IconType.QUOTES, IconType.SHAYARIS, IconType.SHORTCUTS,
                    IconType.LANGUAGE_SWITCH, IconType.LOCATION, IconType.SOTD), icons(openCustomisation()));
        } finally {
            BobbleRoomDB.Companion.getInstance().storyDao().deleteAll();
            StatsPrefs.getInstance().setStoryOfTheDayEnable(false);
        }
    }

    /** The server's config changed: a push has the app fetch it, and the app's next opening applies it. */
    private static void pushConfig(String json) throws Exception {
        config = json;
        Robolectric.setupService(BobbleFcmListenerService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm.example")
                .addData("category", "background_notification").addData("type", "trigger_config_api_request").build());
        Poll.until(() -> BobbleApp.getInstance().getSettings().getUserConfig().get().equals(json));
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /**
     * The config's story_of_the_day_enable, false, has the app's background run fetch no stories, and the panel, opened
     * and closed then, offers no story of the day; true, pushed, has it fetch and store the featured story, and the panel
     * offers it: dropped onto the bar, it stays there on the next field, and its tap opens the story.
     */
    @Test
    public void theConfigsStoryOfTheDaySwitchHasTheBackgroundRunFetchTheStoriesThatThePanelThenOffers() throws Exception {
        ShareUtils2.onPrivacyPolicyAccepted("Application Privacy Policy Popup", null);
        // What the keyboard's process read of the stored stories before is gone, as when it starts anew.
        StatsCardLoader.storyOfTheDayShown = null;
        StatsCardLoader.storyOfTheDayCount = null;
        config = "{\"story_of_the_day_enable\":false,\"yearly_card\":[{\"type\":\"story_of_the_day\"}]}";
        Robolectric.buildActivity(SplashActivity.class).setup();
        Poll.until(() -> StatsPrefs.getInstance().getYearlyCards().size() == 1);
        try {
            BackgroundWorkerTest.runQueuedWork();
            startKeyboardOnScreen();
            assertFalse(icons(openCustomisation()).contains(IconType.SOTD));
            KeyboardSwitcher.getInstance().toggleCustomisation(true);
            AppTeardown.closeWindows();
            service.onDestroy();

            pushConfig("{\"story_of_the_day_enable\":true}");
            Poll.until(() -> StatsPrefs.getInstance().isStoryOfTheDayEnable());
            BackgroundWorkerTest.runQueuedWork();
            Poll.until(() -> BobbleRoomDB.Companion.getInstance().storyDao().getAll().stream()
                    .anyMatch(story -> story.getServerId() == 601 && story.getStoryLocalPath() != null && new File(story.getStoryLocalPath()).isFile()));
            assertEquals(1, BobbleRoomDB.Companion.getInstance().storyDao().getAll().size());
            assertTrue(new File(BobbleRoomDB.Companion.getInstance().storyDao().getAll().get(0).getStoryLocalPath()).isFile());
            // The run with the switch off fetched nothing.
            assertEquals(1, requested.stream().filter(p -> p.startsWith("/v4/stories/featured")).count());
            // Offered, it is dragged onto the bar, where its tap opens the story.
            View window = startKeyboardOnScreen();
            assertTrue(icons(openCustomisation()).contains(IconType.SOTD));
            dragFromPanel(window, IconType.SOTD, true, overGifs());
            service.getSuggestionStripView().getIconByType(IconType.CUSTOMISE).performClick();
            nextField();
            assertTrue(icons(service.getSuggestionStripView().mLeftStripView).contains(IconType.SOTD));
            iconIn(service.getSuggestionStripView().mLeftStripView, IconType.SOTD).performClick();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(StoryOfTheDayActivity.class.getName(), opened.getComponent().getClassName());
            ViewGroup stories = Robolectric.buildActivity(StoryOfTheDayActivity.class, opened).setup().get().findViewById(R.id.fl_container);
            Poll.until(() -> stories.getChildCount() > 0);
            assertTrue(stories.getChildCount() > 0);
        } finally {
            BobbleRoomDB.Companion.getInstance().storyDao().deleteAll();
        }
    }

    /** The keyboard comes up on a chat field, its window on screen as the system shows it, so that drags reach its views. */
    private View startKeyboardOnScreen() {
        startKeyboard();
        View window = service.getWindow().getWindow().getDecorView();
        ((WindowManager) service.getSystemService(Context.WINDOW_SERVICE)).addView(window, new WindowManager.LayoutParams());
        window.findViewById(android.R.id.inputArea).setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        return window;
    }

    private static StripIconView iconIn(View view, IconType type) {
        if (view instanceof StripIconView) return ((StripIconView) view).getmIconType() == type ? (StripIconView) view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            StripIconView found = iconIn(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The system hands the keyboard's window a drag event at a point of it. */
    private static void drag(View window, int action, int[] at, boolean result) {
        window.getViewRootImpl().dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action)
                .setX(at[0]).setY(at[1]).setResult(result).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A long press on the panel's icon drags it from there over the points, let go at the last; the system reports
     * whether a strip took it.
     */
    private static void dragFromPanel(View window, IconType type, boolean taken, int[]... path) {
        StripIconView icon = iconIn(findDropView(window), type);
        assertTrue(icon.performLongClick());
        int[] from = new int[2];
        icon.getLocationInWindow(from);
        drag(window, DragEvent.ACTION_DRAG_STARTED, from, false);
        drag(window, DragEvent.ACTION_DRAG_LOCATION, new int[]{from[0] + 4, from[1] + 4}, false);
        for (int[] at : path) drag(window, DragEvent.ACTION_DRAG_LOCATION, at, false);
        drag(window, DragEvent.ACTION_DROP, path[path.length - 1], false);
        drag(window, DragEvent.ACTION_DRAG_ENDED, path[path.length - 1], taken);
    }

    private static void type(String word) {
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (char c : word.toCharArray()) {
            com.android.inputmethod.keyboard.Key key = view.getKeyboard().getKey(c);
            long now = SystemClock.uptimeMillis();
            float x = key.getX() + key.getWidth() / 2f, y = key.getY() + key.getHeight() / 2f;
            view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void locationDraggedFromThePanelOntoTheBarStaysThereAfterARestartAtOnceAfterAWordOnTheNextFieldAndLeavesThePanel() throws Exception {
        // The applied config's can_show_shortcut_icon is true.
        CustomisationPrefs.getInstance().setCanShowShortcutIcon(true);
        View window = startKeyboardOnScreen();
        openCustomisation();
        dragFromPanel(window, IconType.LOCATION, true, overGifs());
        // CUSTOMISE's tap again ends customising; the keyboard is hidden and its service started afresh at once.
        service.getSuggestionStripView().getIconByType(IconType.CUSTOMISE).performClick();
        service.onFinishInputView(true);
        service.onFinishInput();
        service.onWindowHidden();
        restartKeyboard();
        assertLocationBeforeGifs();
        // A word typed swaps the bar to the suggestions' icons and back.
        type("hi");
        assertFalse(icons(service.getSuggestionStripView().mLeftStripView).contains(IconType.LOCATION));
        type(" ");
        assertLocationBeforeGifs();
        nextField();
        assertLocationBeforeGifs();
        service.getSuggestionStripView().getIconByType(IconType.LOCATION).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup panels = inputView.findViewById(R.id.custom_view_container);
        assertTrue(panels.getChildAt(0) instanceof ShortcutView);
        List<IconType> offered = icons(openCustomisation());
        assertTrue(offered.contains(IconType.SHORTCUTS));
        assertFalse(offered.contains(IconType.LOCATION));
        KeyboardSwitcher.getInstance().toggleCustomisation(true);
    }

    @Test
    public void anIconDraggedOverTheBarAndLetGoOutsideAnyStripStoresNothingNew() throws Exception {
        CustomisationPrefs.getInstance().setCanShowShortcutIcon(true);
        View window = startKeyboardOnScreen();
        openCustomisation();
        // Let go over the place of the keys, which no strip holds.
        dragFromPanel(window, IconType.LOCATION, false, overGifs(), new int[]{160, 150});
        service.getSuggestionStripView().getIconByType(IconType.CUSTOMISE).performClick();
        type("hi ");
        restartKeyboard();
        assertFalse(icons(service.getSuggestionStripView().mLeftStripView).contains(IconType.LOCATION));
        assertTrue(icons(openCustomisation()).contains(IconType.LOCATION));
        KeyboardSwitcher.getInstance().toggleCustomisation(true);
    }

    /**
     * Stored while the config hides it, LOCATION stays in the stored lists: the panel that was closed then offers it once
     * the config allows it, and on the bar, stored after a word and the panel's closing, it is back where it was.
     */
    @Test
    public void locationHiddenByTheConfigWhenThePanelAndTheBarAreStoredComesBackWhereItWasWhenTheConfigAllowsIt() throws Exception {
        ShareUtils2.onPrivacyPolicyAccepted("Application Privacy Policy Popup", null);
        config = "{\"can_show_shortcut_icon\":false}";
        Robolectric.buildActivity(SplashActivity.class).setup();
        Poll.until(() -> BobbleApp.getInstance().getSettings().getUserConfig().get().equals(config));
        View window = startKeyboardOnScreen();
        assertFalse(icons(openCustomisation()).contains(IconType.LOCATION));
        KeyboardSwitcher.getInstance().toggleCustomisation(true);
        pushConfig("{\"can_show_shortcut_icon\":true}");
        assertTrue(icons(openCustomisation()).contains(IconType.LOCATION));
        dragFromPanel(window, IconType.LOCATION, true, overGifs());
        service.getSuggestionStripView().getIconByType(IconType.CUSTOMISE).performClick();
        nextField();
        assertLocationBeforeGifs();

        pushConfig("{\"can_show_shortcut_icon\":false}");
        restartKeyboard();
        assertFalse(icons(service.getSuggestionStripView().mLeftStripView).contains(IconType.LOCATION));
        type("hi ");
        assertFalse(icons(openCustomisation()).contains(IconType.LOCATION));
        service.getSuggestionStripView().getIconByType(IconType.CUSTOMISE).performClick();
        pushConfig("{\"can_show_shortcut_icon\":true}");
        restartKeyboard();
        assertLocationBeforeGifs();
    }

    /** The chat app's next field. */
    private void nextField() {
        service.onFinishInputView(true);
        EditorInfo editor = new EditorInfo();
        editor.inputType = InputType.TYPE_CLASS_TEXT;
        editor.packageName = "com.example.chat";
        service.onStartInputView(editor, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The keyboard's service ends and comes up again, as after a restart. */
    private void restartKeyboard() throws Exception {
        AppTeardown.closeWindows();
        service.onDestroy();
        startKeyboardOnScreen();
    }

    /** A point over the bar's GIFS icon in the keyboard's window. */
    private int[] overGifs() {
        int[] gifs = new int[2];
        iconIn(service.getSuggestionStripView().mLeftStripView, IconType.GIFS).getLocationInWindow(gifs);
        return new int[]{gifs[0] + 8, gifs[1] + 8};
    }

    private void assertLocationBeforeGifs() {
        List<IconType> bar = icons(service.getSuggestionStripView().mLeftStripView);
        assertEquals(bar.toString(), bar.indexOf(IconType.GIFS) - 1, bar.indexOf(IconType.LOCATION));
    }

    /** The texts of the layouts that the switch lists, once it has loaded them. */
    private static List<String> layoutTexts(LayoutSwitchView layoutSwitch) throws Exception {
        List<String> texts = new ArrayList<>();
        Poll.until(() -> {
            layOut(layoutSwitch, 600);
            texts.clear();
            RecyclerView list = layoutSwitch.findViewById(R.id.layout_switch_recycler);
            for (int i = 0; i < list.getChildCount(); i++) {
                texts.add(String.valueOf(((TextView) list.getChildAt(i).findViewById(R.id.layout_switch_item_tv)).getText()));
            }
            return !texts.isEmpty();
        });
        return texts;
    }

    @Test
    public void aLongPressOnTheLanguageIconOpensTheLayoutSwitchWhereEachLanguageShowsItsLayoutsByNameAndAnotherClosesIt() throws Exception {
        // English, Sinhala and Tamil are on the keyboard, as the languages screen puts them there.
        AppDataSeeder.seedLanguages().blockingGet();
        LanguageRepository.getInstance().updateLayoutsSelection(Arrays.asList(270L, 271L, 272L, 273L), true).blockingGet();
        CustomisationPrefs.getInstance().saveLeftStripOrder(new ArrayList<>(Arrays.asList(IconType.FONT, IconType.LANGUAGE_SWITCH)));
        try {
            startKeyboard();
            SuggestionStripView strip = service.getSuggestionStripView();
            layOut(strip, 150);
            StripIconView icon = strip.getIconByType(IconType.LANGUAGE_SWITCH);
            assertTrue(icon.performLongClick());
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup overlay = inputView.findViewById(R.id.overlayView);
            assertEquals(View.VISIBLE, overlay.getVisibility());
            LayoutSwitchView layoutSwitch = (LayoutSwitchView) overlay.getChildAt(0);
            assertEquals(Arrays.asList("English"), layoutTexts(layoutSwitch));
            // The language button goes on to the next language; a transliteration layout shows the name after the language.
            View languageButton = layoutSwitch.findViewById(R.id.multi_language_btn);
            languageButton.performClick();
            assertEquals(Arrays.asList(" Singlish", "Wijesekara"), layoutTexts(layoutSwitch));
            languageButton.performClick();
            assertEquals(Arrays.asList(" Tanglish", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"), layoutTexts(layoutSwitch));

            icon.performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, overlay.getVisibility());
        } finally {
            LanguageRepository.getInstance().updateLayoutsSelection(Arrays.asList(270L, 271L, 272L, 273L), false).blockingGet();
        }
    }
}
