/*
 * An immutable timing record: the one constructor sets every field and only getters follow, so an
 * event cannot change after it is built.
 */
package com.quadarix.bobbleapp.rendering;

/**
 * One timing event for RenderTimeTracker: a combined download starting or ending for a request,
 * or the render of one content starting or ending.
 */
public class RenderEvent {

    /**
     * The two download kinds belong to a request and the two render kinds to one content, so a
     * start is paired with its end through requestId or contentId.
     */
    public enum EventType {
        COMBINED_DOWNLOAD_START,
        COMBINED_DOWNLOAD_END,
        RENDER_START,
        RENDER_END
    }

    private final EventType eventType;
    private final ContentType contentType;
    private final long contentId;
    private final long requestId;
    private final long time;
    private final boolean success;

    public RenderEvent(EventType eventType, ContentType contentType, long contentId, long requestId, long time, boolean success) {
        this.eventType = eventType;
        this.contentType = contentType;
        this.contentId = contentId;
        this.requestId = requestId;
        this.time = time;
        this.success = success;
    }

    public EventType getEventType() {
        return eventType;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public long getContentId() {
        return contentId;
    }

    public long getRequestId() {
        return requestId;
    }

    public long getTime() {
        return time;
    }

    public boolean isSuccess() {
        return success;
    }
}
