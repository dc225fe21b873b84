/*
 * Robolectric tests cover the app-language onboarding screen and the keyboard-layout list adapter.
 * Both onboarding tests build the language screen and wait in languageList until its list has rows
 * and is laid out. They then click row 0, drain the main looper and read the next started activity
 * from the shadow. The layout test copies the adapter's change notifications into a mirror list
 * and checks it against the adapter's own view types.
 */
package com.quadarix.bobbleapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.onboarding.OnboardingV4Activity;
import com.quadarix.bobbleapp.onboarding.layouts.KeyboardLayoutAdapter;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.model.AppLanguageItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Onboarding: the splash opens the language screen, which lists the app's languages and goes on with the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    /**
     * Tries up to 100 times, each time advancing the main looper by 100 ms of virtual time and
     * sleeping 50 ms of real time so work done off the main thread can arrive; it returns the list
     * once its adapter has a row, or null after the last try, which the caller's assertNotNull
     * turns into a failure.
     */
    private static RecyclerView languageList(OnboardingV3Activity onboarding) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView list = onboarding.findViewById(R.id.app_language_recyclerview);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                // Measuring and laying out the list creates its view holders, without which
                // findViewHolderForAdapterPosition(0) in the callers would return null.
                list.measure(1080, 1920);
                list.layout(0, 0, 1080, 1920);
                return list;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void aNewUserChoosesTheAppLanguageAndGoesOnToKeyboardOnboarding() throws Exception {
        Intent fromSplash = new Intent().putExtra("isFromSplash", true);
        OnboardingV3Activity onboarding = Robolectric.buildActivity(OnboardingV3Activity.class, fromSplash).setup().get();

        RecyclerView list = languageList(onboarding);
        assertNotNull("the language list shows", list);
        // Item 0 of the list the first fragment got in its arguments is taken as the item behind
        // the row clicked at position 0, so its code and language id can be checked against what
        // gets stored.
        AppLanguageItem first = (AppLanguageItem) onboarding.getSupportFragmentManager().getFragments().get(0)
                .getArguments().getParcelableArrayList("appLanguageOnboardingHelper").get(0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click's work is posted, so the looper is drained before the next started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(OnboardingV4Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromSplash", false));
        assertEquals(first.code, BobbleApp.getInstance().getSettings().appLanguageCode().get());
        assertEquals(first.languageId, LanguagePrefs.getInstance().getCurrentRegionalLanguageUid());
    }

    @Test
    public void fromTheHomeScreenAfterOnboardingTheChoiceGoesOnToTheKeyboardLanguages() throws Exception {
        // With keyboard onboarding marked as already shown and no splash extra, the same click
        // leads to the keyboard-language screen instead.
        BobbleApp.getInstance().getSettings().onboardingV4Shown().put(true);
        OnboardingV3Activity onboarding = Robolectric.buildActivity(OnboardingV3Activity.class).setup().get();

        languageList(onboarding).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SelectKeyboardLanguageActivity.class.getName(),
                shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
    }

    private static ArrayList<LayoutsModel> layouts(long... ids) {
        ArrayList<LayoutsModel> list = new ArrayList<>();
        for (long id : ids) {
            LayoutsModel layout = new LayoutsModel(id);
            layout.setFullName("layout " + id);
            list.add(layout);
        }
        return list;
    }

    /** Each load of the keyboard layouts, the first and a longer second, tells the list of its rows in the order they stand, with the footer last. */
    @Test
    public void loadingTheKeyboardLayoutsTwiceTellsTheListItsRowsWithTheFooterLast() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        KeyboardLayoutAdapter adapter = new KeyboardLayoutAdapter(screen, true);
        list.setAdapter(adapter);
        screen.setContentView(list);
        // What the list has been told, row by row: the type of each row it holds.
        List<Integer> told = new ArrayList<>();
        // Mirrors each insert, remove and move the adapter announces, so the final comparison
        // fails if the notifications ever disagree with the adapter's contents, such as a footer
        // announced in the wrong place.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                for (int i = 0; i < count; i++) told.add(start + i, adapter.getItemViewType(start + i));
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                // Removing at start count times takes out a run, because each removal shifts the
                // rest down: with [a, b, c, d, e], start 1 and count 2 remove b and then c.
                for (int i = 0; i < count; i++) told.remove(start);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                told.add(to, told.remove(from));
            }
        });
        // The list is laid out after the first load of two layouts, so the second load's
        // notifications apply to rows the list already shows.
        adapter.setLayouts(layouts(1, 2));
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        adapter.setLayouts(layouts(1, 2, 3, 4));
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        assertEquals(5, adapter.getItemCount());
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) types.add(adapter.getItemViewType(i));
        assertEquals(types, told);
        // Four layout rows plus the footer make five rows, and the footer, view type 1, must be at
        // index 4.
        assertEquals(1, (int) told.get(4));
        // Rows 0 to 3 must show "layout 1" to "layout 4", the names layouts() gives, in load
        // order.
        for (int i = 0; i < 4; i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.layout_name);
            assertEquals("layout " + (i + 1), name.getText().toString());
        }
    }
}
