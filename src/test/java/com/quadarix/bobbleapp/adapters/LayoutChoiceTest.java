/*
 * Checks that the layout-choice screen opened after onboarding lists the current regional
 * language's layouts, and that ticking one and pressing next stores the ticked layouts as
 * downloaded before the next screen starts. The test switches the current regional language in
 * LanguagePrefs. The fields capture the previous uid and id when the test instance is built, so
 * tearDown can restore them, and tearDown also unselects both layouts. Repository calls run on a
 * single-thread executor and are awaited, and Poll.until lays the list out again until its rows
 * are there.
 */
package com.quadarix.bobbleapp.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.KeyboardIntroductionActivity;
import com.quadarix.bobbleapp.activities.SelectKeyboardLanguageActivity;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.languages.data.repository.LanguageRepository;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The layout choice after onboarding lists the chosen language's layouts; the ticked ones go on the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class LayoutChoiceTest {
    /**
     * These are the ids of the two layouts expected for the chosen language. tearDown unselects
     * both, so later tests do not find them on the keyboard.
     */
    private static final List<Long> SINHALA_LAYOUTS = Arrays.asList(270L, 271L);
    private final ExecutorService db = Executors.newSingleThreadExecutor();
    /**
     * These are read when the test instance is built, before the test changes the prefs, so they
     * hold the values to restore.
     */
    private final int languageUid = LanguagePrefs.getInstance().getCurrentRegionalLanguageUid();
    private final String languageId = LanguagePrefs.getInstance().getCurrentRegionalLanguageId();

    @After
    public void tearDown() throws Exception {
        // blockingGet waits on the executor thread for the update to finish, and the outer get
        // waits for that task.
        db.submit(() -> LanguageRepository.getInstance().updateLayoutsSelection(SINHALA_LAYOUTS, false).blockingGet()).get();
        db.shutdown();
        LanguagePrefs.getInstance().setCurrentRegionalLanguageUid(languageUid);
        LanguagePrefs.getInstance().setCurrentRegionalLanguageId(languageId);
        AppTeardown.dropStoppedLoggers();
    }

    /**
     * Collects the ids of the layouts the repository reports as downloaded, read on the executor
     * thread.
     */
    private List<Long> onKeyboard() throws Exception {
        return db.submit(() -> {
            List<Long> ids = new ArrayList<>();
            for (LayoutsModel layout : LanguageRepository.getInstance().getDownloadedLayouts()) ids.add(layout.getId());
            return ids;
        }).get();
    }

    private static CompoundButton tick(View row) {
        return row.findViewById(R.id.layout_toggle_btn);
    }

    @Test
    public void theLanguagesLayoutsAreListedAndTheTickedOnesGoOnTheKeyboard() throws Exception {
        // Sinhala was chosen on the onboarding screen.
        LanguagePrefs.getInstance().setCurrentRegionalLanguageUid(2);
        LanguagePrefs.getInstance().setCurrentRegionalLanguageId("si_LK");
        // The isFromSplash extra opens the screen as in the flow after onboarding, whose next
        // button leads to KeyboardIntroductionActivity.
        Intent intent = new Intent(BobbleApp.getInstance(), SelectKeyboardLanguageActivity.class).putExtra("isFromSplash", true);
        SelectKeyboardLanguageActivity screen = Robolectric.buildActivity(SelectKeyboardLanguageActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.selectedLanguagesRV);
        Poll.until(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1600);
            // Polling stops at two or more rows, and the next line then requires exactly two, so
            // an extra layout fails the test.
            return list.getChildCount() >= 2;
        });
        assertEquals(2, list.getChildCount());
        View transliteration = list.getChildAt(0), wijesekara = list.getChildAt(1);
        assertEquals("Sinhala (transliteration)", ((TextView) transliteration.findViewById(R.id.layout_title)).getText().toString());
        assertEquals("Sinhala (Wijesekara)", ((TextView) wijesekara.findViewById(R.id.layout_title)).getText().toString());
        // The language's transliteration layout comes ticked; the other is the user's to add.
        assertTrue(tick(transliteration).isChecked());
        assertFalse(tick(wijesekara).isChecked());

        // A click on the row itself, not on its toggle, is enough to tick it.
        wijesekara.performClick();
        assertTrue(tick(wijesekara).isChecked());
        screen.findViewById(R.id.nextButton).performClick();
        // The next screen is started on the main thread only after the write is done.
        Poll.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // containsAll needs the pre-ticked layout stored as well as the one just ticked, and
        // allows other downloaded layouts.
        assertTrue(onKeyboard().containsAll(SINHALA_LAYOUTS));
        // peekNextStartedActivity in the poll does not consume the intent, so
        // getNextStartedActivity still returns it here.
        assertEquals(KeyboardIntroductionActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
