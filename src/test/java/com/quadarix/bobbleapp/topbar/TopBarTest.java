package com.quadarix.bobbleapp.topbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadarix.bobbleapp.AppTeardown;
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
import com.quadarix.bobbleapp.services.ChatFieldKeyboard;
import com.quadarix.bobbleapp.stats.StatsCardLoader;
import com.quadarix.bobbleapp.storyOfTheDay.model2.StoryEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The keyboard's top bar shows its icons in the stored order, and customising lists the icons left off the bar. */
@RunWith(RobolectricTestRunner.class)
public class TopBarTest {
    private BobbleKeyboard service;
    private View inputView;

    private void startKeyboard() {
        ChatFieldKeyboard keyboard = new ChatFieldKeyboard();
        service = keyboard.service;
        inputView = keyboard.inputView;
    }

    @After
    public void tearDown() throws Exception {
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
