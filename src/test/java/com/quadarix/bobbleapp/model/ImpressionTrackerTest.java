/*
 * Runs a MockWebServer and checks that only trackers of type direct_url are requested, with
 * placeholders replaced from settings.
 */
package com.quadarix.bobbleapp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.ImpressionIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A content's impression trackers are called at their URLs, the placeholders filled in. */
@RunWith(RobolectricTestRunner.class)
public class ImpressionTrackerTest {
    /**
     * A new server for each test instance, shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        AppTeardown.dropStoppedLoggers();
    }

    @Test
    public void directUrlTrackersAreCalledWithTheAdvertisingId() throws Exception {
        server.enqueue(new MockResponse());
        server.start();
        // These settings fill __MAID__ and __LAT__. With tracking limited, __LAT__ becomes 1, and
        // __GDPR__ also comes out as 1 in this setup.
        BobbleApp.getInstance().getSettings().advertisingId().put("ad-7");
        BobbleApp.getInstance().getSettings().limitAdTracking().put(true);
        String url = server.url("/seen").toString();
        ImpressionTracker.logMultiple(ImpressionIds.create("[{\"type\":\"other\",\"url\":\"" + url + "?skip\"},"
                + "{\"type\":\"direct_url\",\"url\":\"" + url + "?m=__MAID__&l=__LAT__&g=__GDPR__\"}]"), null);

        // Waits up to 20 seconds for the tracker request to arrive.
        RecordedRequest request = server.takeRequest(20, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/seen?m=ad-7&l=1&g=1", request.getPath());
        // A further half-second wait with nothing arriving shows the tracker of type other, whose
        // URL ends in ?skip, was never requested.
        assertNull("only direct URLs are called", server.takeRequest(500, TimeUnit.MILLISECONDS));
    }
}
