/*
 * Gives the app one shared entry point to a single static RenderTimeTracker, passing events, links
 * and resets straight through and wrapping its records in a RenderStats report.
 */
package com.quadarix.bobbleapp.timing;

import com.quadarix.bobbleapp.rendering.ContentRenderEntry;
import com.quadarix.bobbleapp.rendering.RenderEvent;
import com.quadarix.bobbleapp.rendering.RenderStats;

import java.util.ArrayList;

public class TimingReporter {
    private static final TimingReporter instance = new TimingReporter();
    private static RenderTimeTracker tracker = new RenderTimeTracker();

    public static TimingReporter getInstance() {
        return instance;
    }

    private TimingReporter() {}

    public void recordEvent(RenderEvent renderEvent) {
        tracker.recordEvent(renderEvent);
    }
    
    public void linkContent(long requestId, long contentId, String type){
        tracker.linkContent(requestId, contentId, type);
    }

    /**
     * Passes null rather than an empty list to RenderStats while no render has ended.
     */
    public RenderStats getReport(){
        ArrayList<ContentRenderEntry> timings = null;
        if(!tracker.isEmpty()){
            timings = tracker.getTimingRecords();
        }
        return new RenderStats(timings);
    }
    
    public void reset(){
        tracker.reset();
    }
}
