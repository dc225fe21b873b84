package com.quadarix.bobbleapp.rendering;

import java.util.ArrayList;

/**
 * The render timings reported when the keyboard closes; the list is null when nothing rendered.
 */
public class RenderStats {

    private final ArrayList<ContentRenderEntry> contentRenderEntries;

    public RenderStats(ArrayList<ContentRenderEntry> contentRenderEntries) {
        this.contentRenderEntries = contentRenderEntries;
    }

    public ArrayList<ContentRenderEntry> getContentRenderEntries() {
        return contentRenderEntries;
    }
}
