/*
 * Robolectric tests check that DummyActivity closes itself within 500 ms of virtual time. They
 * also check that it sends a broadcast only when its intent marks it as opened from the keyboard.
 * Both tests run under a plain Application rather than the app's own class and read the broadcasts
 * that closeAfterDelay collects.
 */
package com.quadarix.bobbleapp.activities.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DummyActivityTest {

    /**
     * Checks that the screen is still open after setup and that 500 ms of virtual time makes it
     * finish, then runs pause, stop and destroy so anything sent while closing is recorded before
     * the broadcasts are read.
     */
    private List<Intent> closeAfterDelay(Intent intent) {
        ActivityController<DummyActivity> controller = Robolectric.buildActivity(DummyActivity.class, intent).setup();
        assertFalse(controller.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void openedFromKeyboardFinishesAndAsksTheKeyboardToReopen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DummyActivity.class)
                .putExtra("isFromKeyboard", true).putExtra("source", "head").putExtra("field_id", 7);
        // The keyboard case sends exactly one broadcast, which carries the source and field id
        // from the starting intent.
        List<Intent> sent = closeAfterDelay(intent);
        assertEquals(1, sent.size());
        assertEquals("com.quadarix.bobbleapp.Action.openKeyboard", sent.get(0).getAction());
        assertEquals("head", sent.get(0).getStringExtra("source"));
        assertEquals(7, sent.get(0).getIntExtra("field_id", -1));
    }

    @Test
    public void openedFromTheAppSendsNoBroadcast() {
        assertTrue(closeAfterDelay(new Intent(RuntimeEnvironment.getApplication(), DummyActivity.class)).isEmpty());
    }
}
