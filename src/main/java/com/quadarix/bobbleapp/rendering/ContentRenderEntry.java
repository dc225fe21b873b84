package com.quadarix.bobbleapp.rendering;

/**
 * The timings of one rendered content: how long its request took to download, how long it took to
 * render, and whether the render succeeded (reported as "isOptimized").
 */
public class ContentRenderEntry {

    private final long downloadTime;
    private final long renderTime;
    private final long id;
    private final ContentType contentType;
    private final boolean optimized;

    public ContentRenderEntry(long downloadTime, long renderTime, long id, ContentType contentType, boolean optimized) {
        this.downloadTime = downloadTime;
        this.renderTime = renderTime;
        this.id = id;
        this.contentType = contentType;
        this.optimized = optimized;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public long getRenderTime() {
        return renderTime;
    }

    public long getId() {
        return id;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public boolean isOptimized() {
        return optimized;
    }
}
