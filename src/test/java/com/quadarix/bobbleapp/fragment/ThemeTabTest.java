/*
 * Opens the main screen on its themes tab under Robolectric, against a local server that answers
 * the theme list and the details of one theme, then checks what is saved and applied. Each test
 * opens the activity through themeCategories, which polls until the category list holds at least
 * two rows. Rows and tiles are then laid out by hand with laidOut so their child views exist and
 * can be clicked. After each click the main looper is idled so posted work finishes before the
 * asserts. tearDown winds down the activity, deletes written files, clears the current-theme
 * singleton and drops stopped loggers, so no state carries into the next test.
 */
package com.quadarix.bobbleapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.network.RedirectedServer;
import com.quadarix.bobbleapp.activities.CustomThemeActivity;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.nativead.AdLoadListener;
import com.quadarix.bobbleapp.nativead.AdManager;
import com.quadarix.bobbleapp.services.ChatFieldKeyboard;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.ShareUtils2;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The themes tab lists the server's themes under the user's own, and a theme tapped there is saved and applied to the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTabTest {

    /**
     * Answers every request path. The details of theme 901 go to the notification test, and the
     * theme list returns one category, Colours, holding only theme 901. Any other path gets a 404.
     * That category becomes row 1 of the tab, after the user's own themes in row 0, which is why
     * the tests wait for two rows.
     */
    @ClassRule
    public static final RedirectedServer server = new RedirectedServer(path -> {
        if (path.contains("/bobbleKeyboardThemes/901/details")) return new MockResponse().setBody("{\"theme\":{\"themeId\":901,\"themeName\":\"Blue\",\"themeType\":\"color\"}}");
        if (!path.contains("/bobbleKeyboardThemes/getList")) return new MockResponse().setResponseCode(404);
        return new MockResponse().setBody("{\"themeCategories\":[{\"themeCategoryId\":3,\"themeCategoryName\":\"Colours\",\"numPreviewThemes\":3,"
                + "\"themes\":[{\"themeId\":901,\"themeName\":\"Blue\",\"themeType\":\"color\"}]}]}");
    });

    /**
     * Set by themeCategories so tearDown can close the activity; it stays null in tests that never
     * open it.
     */
    private ActivityController<MainActivity> home;

    /**
     * Files a test writes; tearDown deletes them whether the test passed or failed.
     */
    private final List<File> made = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // Winds the activity down in lifecycle order; skipped when the test never opened it.
        if (home != null) home.pause().stop().destroy();
        for (File file : made) file.delete();
        // The current keyboard theme lives in a static field named instance; nulling it by
        // reflection keeps a theme applied in one test from being seen by the next.
        Field instance = CurrentKeyboardTheme.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppTeardown.dropStoppedLoggers();
    }

    /**
     * A RecyclerView only creates its child views during layout, so the list is measured at
     * exactly 1080 wide and at most 4000 high, then laid out at its measured height. Returns the
     * child at index, or null when fewer rows than that fit.
     */
    private static View laidOut(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(index);
    }

    /**
     * Opens the main activity with the landing extra set to the themes tab.
     */
    private RecyclerView themeCategories() throws Exception {
        return themeCategories(new Intent(BobbleApp.getInstance(), MainActivity.class).putExtra("landing", "themes"));
    }

    /**
     * setup drives the activity through create, start and resume. The list fills only after the
     * theme list request returns, so this polls until the adapter holds at least the user's row
     * and the server's category.
     */
    private RecyclerView themeCategories(Intent intent) throws Exception {
        home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = home.get();
        Poll.until(() -> {
            RecyclerView categories = main.findViewById(R.id.keyboard_themes_recycler_view_fragment);
            return categories != null && categories.getAdapter() != null && categories.getAdapter().getItemCount() >= 2;
        });
        return main.findViewById(R.id.keyboard_themes_recycler_view_fragment);
    }

    /**
     * Returns the last ThemeFragment attached to the activity, or null if there is none; home must
     * already be set.
     */
    private ThemeFragment themeTab() {
        ThemeFragment tab = null;
        for (Fragment fragment : home.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ThemeFragment) tab = (ThemeFragment) fragment;
        }
        return tab;
    }

    /**
     * Row 1 is the server's Colours category, and its first tile is theme 901. After the click and
     * an idle, 901 must be the selected-theme setting, the head of the saved list and the current
     * keyboard theme.
     */
    @Test
    public void aThemeTappedInTheServersListIsSavedFirstAndApplied() throws Exception {
        RecyclerView categories = themeCategories();
        assertEquals(2, categories.getAdapter().getItemCount());

        // Lays out the outer list to reach the category row, then lays out that row's inner list
        // to reach its first tile.
        RecyclerView colours = laidOut(categories, 1).findViewById(R.id.each_section_themes);
        View blue = laidOut(colours, 0);
        assertNotNull(blue);
        blue.findViewById(R.id.themes).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The setting holds a boxed value, so it is cast to int before comparing with 901.
        assertEquals(901, (int) BobbleApp.getInstance().getSettings().selectedThemeId().get());
        assertEquals(901, ShareUtils2.getSavedThemes().get(0).getThemeId());
        assertEquals(901, CurrentKeyboardTheme.getInstance().getCurrentTheme().getThemeId());
    }

    /** Opened from the keyboard's theme icon, the user's own themes start with the keyboard's theme, stored with its name and marked as in use. */
    @Test
    public void theKeyboardsThemeIconOpensTheTabWithTheKeyboardsThemeMarked() throws Exception {
        ShareUtils2.onPrivacyPolicyAccepted("Application Privacy Policy Popup", null);
        ChatFieldKeyboard keyboard = new ChatFieldKeyboard();
        // The finally destroys the keyboard service even if the toggle throws, so the service does
        // not outlive the test.
        try {
            KeyboardSwitcher.getInstance().toggleThemes();
        } finally {
            keyboard.service.onDestroy();
        }
        // The toggle starts the main activity through the application context. That recorded
        // intent is replayed to open the tab, and row 0 is the user's own themes.
        RecyclerView mine = laidOut(themeCategories(shadowOf(BobbleApp.getInstance()).getNextStartedActivity()), 0)
                .findViewById(R.id.each_section_themes);

        assertEquals(View.VISIBLE, laidOut(mine, 1).findViewById(R.id.themeSelected).getVisibility());
        assertEquals("Light", ShareUtils2.getSavedThemes().get(0).getThemeName());
    }

    /** A photo picked in the tab goes to the custom theme screen, whose saved theme comes back applied. */
    @Test
    public void aPickedPhotoBecomesACustomThemeThatIsSavedAndApplied() throws Exception {
        // Only opens the tab; the returned list is not needed here.
        themeCategories();
        ThemeFragment tab = themeTab();
        // A small 40 by 30 PNG is written to the cache directory and registered for deletion.
        File photo = new File(home.get().getCacheDir(), "photo.png");
        made.add(photo);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 0 with a photo URI makes the tab start the custom theme screen for a
        // result; that start is read back from the activity's shadow.
        tab.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent custom = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        assertEquals(CustomThemeActivity.class.getName(), custom.getComponent().getClassName());

        // The recorded intent builds the custom theme screen itself, so the photo's URI reaches it
        // exactly as the tab sent it.
        ActivityController<CustomThemeActivity> screen = Robolectric.buildActivity(CustomThemeActivity.class, custom).setup();
        screen.get().findViewById(R.id.customThemeSave).performClick();
        // Saving finishes the screen with RESULT_OK. The result intent is read before the screen
        // is destroyed.
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        Intent result = shadowOf(screen.get()).getResultIntent();
        screen.pause().stop().destroy();
        // Saving wrote the theme's image to the path kept in settings, so that file is queued for
        // deletion too.
        made.add(new File(BobbleApp.getInstance().getSettings().customThemeImagePath().get()));

        // Request code 1 hands the screen's result back to the tab. The custom theme is saved
        // first in the list with id -1 and type image, and becomes the current keyboard theme.
        tab.onActivityResult(1, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, ShareUtils2.getSavedThemes().get(0).getThemeId());
        assertEquals("image", ShareUtils2.getSavedThemes().get(0).getThemeType());
        assertEquals(-1, CurrentKeyboardTheme.getInstance().getCurrentTheme().getThemeId());
    }

    /** A wide photo is shrunk only while both of its sides stay above the screen's size, so its height is kept. */
    @Test
    public void aWidePhotoKeepsItsHeightOnTheCustomThemeScreen() throws Exception {
        // The 4400 by 600 photo's URI is passed as the intent's data, the same way the tab hands a
        // picked photo over. The screen decodes it during setup.
        File photo = new File(BobbleApp.getInstance().getCacheDir(), "wide.png");
        made.add(photo);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4400, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CustomThemeActivity screen = Robolectric.buildActivity(CustomThemeActivity.class,
                new Intent(BobbleApp.getInstance(), CustomThemeActivity.class).setData(Uri.fromFile(photo))).setup().get();
        ImageView preview = screen.findViewById(R.id.customThemePreview);
        // The preview's drawable is cast to BitmapDrawable so the decoded bitmap's height can be
        // read.
        assertEquals(600, ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());
    }

    /**
     * Tapping a saved tile must show the toast carrying the enable-the-keyboard-first string, and
     * themeChanged must stay false.
     */
    @Test
    public void aSavedThemeIsNotAppliedWhileTheKeyboardIsNotChosen() throws Exception {
        RecyclerView mine = laidOut(themeCategories(), 0).findViewById(R.id.each_section_themes);
        laidOut(mine, 1).findViewById(R.id.themes).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BobbleApp.getInstance().getString(R.string.enable_bobble_keyboard_first), ShadowToast.getTextOfLatestToast());
        assertFalse(BobbleApp.getInstance().getSettings().themeChanged().get());
    }

    /** Scrolling samples the theme rows on screen and passes over the banner row at the end of the list. */
    @Test
    public void impressionsAreSampledWhileTheBannerRowIsOnScreen() throws Exception {
        // onAdLoadStart is called on the adapter directly with the banner format. laidOut then
        // finds a third row at index 2 for the banner.
        RecyclerView categories = themeCategories();
        ((AdLoadListener) categories.getAdapter()).onAdLoadStart(new AdManager(), AppConstants2.AdFormat.BANNER);
        assertNotNull(laidOut(categories, 2));

        // No assertion follows: the test passes if sampling runs without throwing while the banner
        // row is laid out.
        themeTab().trackVisibleImpressions();
    }

    /** The latest photo, found again when the tab opens once more, stays once among the user's own themes. */
    @Test
    public void theLatestPhotoFoundAgainStaysOnceInTheUsersThemes() throws Exception {
        themeCategories();
        ThemeFragment tab = themeTab();
        // The same content URI is delivered twice through the tab's listener. The looper is idled
        // after each delivery so the tab finishes handling one before the next arrives.
        for (int i = 0; i < 2; i++) {
            Theme photo = new Theme();
            photo.setThemePreviewImage("content://media/external/images/media/7");
            tab.getThemeListListener().onThemesLoaded(Collections.singletonList(photo));
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Two saved themes means the photo is kept once, at index 1 behind one other entry, and
        // the repeat did not add a third.
        assertEquals(2, ShareUtils2.getSavedThemes().size());
        assertEquals("content://media/external/images/media/7", ShareUtils2.getSavedThemes().get(1).getThemePreviewImage());
    }

    /** Without the permission to read the device's photos, which Android 10 and later ask even of an app with its own folders, the tab's latest photo lookup is not started. */
    @Test
    public void theLatestPhotoIsNotLookedUpWithoutThePermissionToReadPhotos() throws Exception {
        // An activity built by Robolectric has been granted no permissions, so the lookup returns
        // null and the empty callback is never needed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(ShareUtils2.loadLatestCameraUriOrNull(activity, themes -> { }, "Themes tab home screen"));
    }

    /** Applied from the new-theme notification, a theme already among the user's own moves up and is not listed twice. */
    @Test
    public void aNotifiedThemeAlreadySavedIsAppliedWithoutASecondTile() throws Exception {
        // Theme 901 is saved before the activity opens, so the notified theme is already in the
        // user's list.
        Theme blue = new Theme();
        blue.setThemeId(901);
        blue.setThemeName("Blue");
        blue.setThemeType("color");
        ShareUtils2.saveThemeToList(blue, BobbleApp.getInstance().getSettings());
        // The intent carries action auto_themes, lands on the themes tab and names theme id 901.
        // The tab then requests 901's details, which the server answers as Blue.
        RecyclerView categories = themeCategories(new Intent(BobbleApp.getInstance(), MainActivity.class)
                .putExtra("action", "auto_themes").putExtra("landing", "themes").putExtra("id", 901));
        try {
            TextView name = home.get().findViewById(R.id.theme_text);
            // The name fills in only after the details request returns, so the test polls for it
            // before pressing apply.
            Poll.until(() -> "Blue".contentEquals(name.getText()));
            home.get().findViewById(R.id.button_apply).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(901, (int) BobbleApp.getInstance().getSettings().selectedThemeId().get());
            // After applying, the user's row still holds 2 items, so no second tile was added for
            // 901.
            assertEquals(2, ((RecyclerView) laidOut(categories, 0).findViewById(R.id.each_section_themes)).getAdapter().getItemCount());
        } finally {
            // These static fields keep the notified theme id and state across instances; resetting
            // them keeps later tests from seeing them.
            MainActivity.themeId = 0;
            ThemeFragment.notificationState = 0;
        }
    }
}
