/*
 * Checks mascot seeding done by the real application start. No application is overridden here, so
 * Robolectric runs the manifest's application, and the first test confirms it is BobbleApp.
 * Seeding does not finish before the test body starts, so each test polls until at least two
 * MASCOT heads exist. After each test, tearDown drops stopped loggers through AppTeardown.
 */
package com.quadarix.bobblesdk.headcreation.server;

import static org.junit.Assert.assertEquals;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.core.utils.FileUtil;
import com.quadarix.bobblesdk.headcreation.R;
import com.quadarix.bobblesdk.headcreation.database.HeadDB;
import com.quadarix.bobblesdk.headcreation.model.api.MascotHeadApiResponse;
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs;
import com.google.gson.Gson;

import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's first start stores the mascot heads seeded in R.raw.seeded_mascots, their images copied from the assets. */
@RunWith(RobolectricTestRunner.class)
public class MascotSeedingTest {

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    @Test
    public void firstStartStoresTheSeededMascots() throws Exception {
        assertEquals(BobbleApp.class, RuntimeEnvironment.getApplication().getClass());
        // Polling ends at two or more mascots, and the exact check then confirms that no extra
        // mascot was stored.
        Poll.until(() -> HeadDB.getInstance().headDao().getHeadsBySource(HeadSource.MASCOT).size() >= 2);
        assertEquals(2, HeadDB.getInstance().headDao().getHeadsBySource(HeadSource.MASCOT).size());
    }

    /** A later sync that brings the same mascots keeps the mascot the user selected, the second one. */
    @Test
    public void aSyncOfTheSameMascotsKeepsTheSelectedMascot() throws Exception {
        Poll.until(() -> HeadDB.getInstance().headDao().getHeadsBySource(HeadSource.MASCOT).size() >= 2);
        // The current selection is saved first so that the finally block can restore it for later
        // tests.
        long before = HeadCreationPrefs.getLastSelectedHead();
        // get() throws NoSuchElementException if no seeded mascot has the gender "female".
        long female = HeadDB.getInstance().headDao().getHeadsBySource(HeadSource.MASCOT).stream()
                .filter(head -> head.getHeadCharacter().getGender().equals("female"))
                .findFirst().get().getHeadCharacter().getId();
        HeadCreationPrefs.setLastSelectedHead(female);
        try {
            // The same raw seed file is parsed into an API response, so the sync receives mascots
            // identical to the stored ones.
            MascotHeadApiResponse same = new Gson().fromJson(
                    FileUtil.getRawFileContents(R.raw.seeded_mascots), MascotHeadApiResponse.class);
            // The sync runs on a worker thread, and get() waits for it, so the assertion reads the
            // preference only after the sync has completed.
            Executors.newSingleThreadExecutor().submit(() -> MascotHeadUpdater.INSTANCE.syncMascotHeads(same)).get();
            assertEquals(female, HeadCreationPrefs.getLastSelectedHead());
        } finally {
            HeadCreationPrefs.setLastSelectedHead(before);
        }
    }
}
