package com.quadarix.bobblesdk.headcreation.server;

import static org.junit.Assert.assertEquals;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.headcreation.database.HeadDB;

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
        Poll.until(() -> HeadDB.getInstance().headDao().getHeadsBySource(HeadSource.MASCOT).size() >= 2);
        assertEquals(2, HeadDB.getInstance().headDao().getHeadsBySource(HeadSource.MASCOT).size());
    }
}
