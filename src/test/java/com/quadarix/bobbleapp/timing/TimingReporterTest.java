/*
 * Feeds RenderEvents into the shared TimingReporter and reads back its report of per-content
 * entries. Events for one request id must follow an order: first a combined download start and end
 * with UNKNOWN type and content id -1, then linkContent tying the request to a content id and type
 * name, then a render start and end for that content. Download time is the combined download's end
 * minus its start, render time is worked out the same way from the render pair, and each entry
 * keeps the success flag of its own render end. Because the reporter is shared, reset runs after
 * every test.
 */
package com.quadarix.bobbleapp.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.quadarix.bobbleapp.rendering.ContentRenderEntry;
import com.quadarix.bobbleapp.rendering.ContentType;
import com.quadarix.bobbleapp.rendering.RenderEvent;
import com.quadarix.bobbleapp.rendering.RenderEvent.EventType;

import org.junit.After;
import org.junit.Test;

import java.util.List;

public class TimingReporterTest {

    /**
     * A single instance used by every test; reset keeps one test's entries out of the next.
     */
    private final TimingReporter reporter = TimingReporter.getInstance();

    @After
    public void reset() {
        reporter.reset();
    }

    private static RenderEvent event(EventType type, ContentType content, long contentId, long requestId, long time) {
        // The last argument is the success flag, and this helper always passes true.
        return new RenderEvent(type, content, contentId, requestId, time, true);
    }

    @Test
    public void reportsDownloadAndRenderTimesOfALinkedContent() {
        // Before any event the report has no entry list at all: it is null, not empty.
        assertNull(reporter.getReport().getContentRenderEntries());

        reporter.recordEvent(event(EventType.COMBINED_DOWNLOAD_START, ContentType.UNKNOWN, -1, 7, 1000));
        reporter.recordEvent(event(EventType.COMBINED_DOWNLOAD_END, ContentType.UNKNOWN, -1, 7, 1400));
        // Ties request 7 to content 42 under the name "sticker", matching the STATIC_STICKER
        // render events that follow.
        reporter.linkContent(7, 42, "sticker");
        reporter.recordEvent(event(EventType.RENDER_START, ContentType.STATIC_STICKER, 42, 7, 1500));
        reporter.recordEvent(event(EventType.RENDER_END, ContentType.STATIC_STICKER, 42, 7, 1650));

        List<ContentRenderEntry> entries = reporter.getReport().getContentRenderEntries();
        assertEquals(1, entries.size());
        ContentRenderEntry entry = entries.get(0);
        // 1400 - 1000 = 400 for the download, and 1650 - 1500 = 150 for the render.
        assertEquals(400, entry.getDownloadTime());
        assertEquals(150, entry.getRenderTime());
        assertEquals(42, entry.getId());
        assertEquals(ContentType.STATIC_STICKER, entry.getContentType());
        // Matches the true flag carried by RENDER_END.
        assertTrue(entry.isOptimized());
    }

    @Test
    public void contentsOfTwoTypesWithOneIdKeepTheirOwnSuccess() {
        reporter.recordEvent(event(EventType.COMBINED_DOWNLOAD_START, ContentType.UNKNOWN, -1, 7, 1000));
        reporter.recordEvent(event(EventType.COMBINED_DOWNLOAD_END, ContentType.UNKNOWN, -1, 7, 1400));
        reporter.linkContent(7, 42, "sticker");
        // The same request and content id are linked under a second type name, so the two entries
        // are told apart only by type.
        reporter.linkContent(7, 42, "bobbleAnimation");
        reporter.recordEvent(event(EventType.RENDER_START, ContentType.STATIC_STICKER, 42, 7, 1500));
        reporter.recordEvent(event(EventType.RENDER_START, ContentType.ANIMATION_BOBBLE, 42, 7, 1500));
        reporter.recordEvent(event(EventType.RENDER_END, ContentType.STATIC_STICKER, 42, 7, 1650));
        // Built directly because the helper always passes true; this render ends with success
        // false.
        reporter.recordEvent(new RenderEvent(EventType.RENDER_END, ContentType.ANIMATION_BOBBLE, 42, 7, 1700, false));

        List<ContentRenderEntry> entries = reporter.getReport().getContentRenderEntries();
        assertEquals(2, entries.size());
        // Entries come out sticker first, which is the order both the links and the render starts
        // were made in.
        assertEquals(ContentType.STATIC_STICKER, entries.get(0).getContentType());
        assertTrue(entries.get(0).isOptimized());
        assertEquals(ContentType.ANIMATION_BOBBLE, entries.get(1).getContentType());
        assertFalse(entries.get(1).isOptimized());
    }

    @Test
    public void rejectsEventsOutOfOrder() {
        // A render start for a request with no download or link is rejected with
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () ->
                reporter.recordEvent(event(EventType.RENDER_START, ContentType.ANIMATION_BOBBLE, 5, 1, 10)));
        // A combined download start must carry UNKNOWN; any other content type is rejected as an
        // argument error.
        assertThrows(IllegalArgumentException.class, () ->
                reporter.recordEvent(event(EventType.COMBINED_DOWNLOAD_START, ContentType.STATIC_STICKER, -1, 1, 10)));
        reporter.recordEvent(event(EventType.COMBINED_DOWNLOAD_START, ContentType.UNKNOWN, -1, 1, 10));
        // Starting the same request's download a second time is rejected.
        assertThrows(IllegalStateException.class, () ->
                reporter.recordEvent(event(EventType.COMBINED_DOWNLOAD_START, ContentType.UNKNOWN, -1, 1, 20)));
        // Linking with the name "video" is rejected with IllegalArgumentException while request
        // 1's download is still open.
        assertThrows(IllegalArgumentException.class, () -> reporter.linkContent(1, 5, "video"));
    }
}
