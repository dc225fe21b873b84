package com.quadarix.bobblesdk.headcreation.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quadarix.bobbleapp.BobbleApp;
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

    /** Each test creates BobbleApp; the logger whose thread the last teardown stopped is dropped. */
    @After
    public void dropStoppedLogger() throws Exception {
        java.lang.reflect.Field instance = com.quadarix.bobbleapp.analytics2.EventLogger.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void firstStartStoresTheSeededMascots() throws Exception {
        assertEquals(BobbleApp.class, RuntimeEnvironment.getApplication().getClass());
        int mascots = 0;
        for (int i = 0; i < 100 && mascots < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            mascots = HeadDB.getInstance().headDao().getHeadsBySource(HeadSource.MASCOT).size();
        }
        assertEquals(2, mascots);
    }
}
