/*
 * Checks that SignalHub's ready and result signals are separate: completing ready notifies only
 * ready observers, and completing result then notifies result observers. Both subscriptions are
 * made before either signal completes.
 */
package com.quadarix.bobbleapp.analytics2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

public class SignalHubTest {

    @Test
    public void readyAndResultCompleteTheirOwnObserversOnly() {
        SignalHub hub = SignalHub.getInstance();
        AtomicBoolean ready = new AtomicBoolean();
        AtomicBoolean result = new AtomicBoolean();
        hub.observeReady().subscribe(() -> ready.set(true));
        hub.observeResult().subscribe(() -> result.set(true));

        hub.completeReady();
        assertTrue(ready.get());
        assertFalse(result.get());

        hub.completeResult();
        assertTrue(result.get());
    }
}
