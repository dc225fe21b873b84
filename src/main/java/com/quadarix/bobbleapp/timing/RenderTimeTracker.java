/*
 * Times content delivery in two phases: a combined download keyed by request id, then each item's
 * render keyed by content id within its type. Events must come in order: COMBINED_DOWNLOAD_START
 * registers a request, linkContent ties typed content ids to it, RENDER_START and RENDER_END
 * bracket each render, and the request's COMBINED_DOWNLOAD_END must be recorded before
 * getTimingRecords runs. Out-of-order events and duplicate starts throw, and getTimingRecords
 * turns each finished render into one entry of download and render durations. State sits in plain
 * HashMaps with no locking, and reset clears it.
 */
package com.quadarix.bobbleapp.timing;

import com.quadarix.bobbleapp.rendering.ContentRenderEntry;
import com.quadarix.bobbleapp.rendering.ContentType;
import com.quadarix.bobbleapp.rendering.RenderEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RenderTimeTracker {
    /**
     * Keyed by request id; an end time is accepted only once a start exists for the same request.
     */
    private HashMap<Long,Long> downloadStartTimes = new HashMap<>();
    private HashMap<Long,Long> downloadEndTimes = new HashMap<>();

    /**
     * Render maps are split by content type, so the same content id is tracked separately as a
     * buggy, sticker or bobble item.
     */
    private HashMap<Long,Long> buggyRenderStartTimes = new HashMap<>();
    private HashMap<Long,Long> stickerRenderStartTimes = new HashMap<>();
    private HashMap<Long,Long> bobbleRenderStartTimes = new HashMap<>();

    private HashMap<Long,Long> buggyRenderEndTimes = new HashMap<>();
    private HashMap<Long,Long> stickerRenderEndTimes = new HashMap<>();
    private HashMap<Long,Long> bobbleRenderEndTimes = new HashMap<>();

    /**
     * Map content id to the request id whose download delivered it; they are filled by
     * linkContent, and a render event for an unlinked id is rejected.
     */
    private HashMap<Long,Long> buggyRequestIds = new HashMap<>();
    private HashMap<Long,Long> stickerRequestIds = new HashMap<>();
    private HashMap<Long,Long> bobbleRequestIds = new HashMap<>();
    /**
     * Keyed by content id, one map per content type, like the render times.
     */
    private HashMap<Long, Boolean> buggySuccessFlags = new HashMap<>();
    private HashMap<Long, Boolean> stickerSuccessFlags = new HashMap<>();
    private HashMap<Long, Boolean> bobbleSuccessFlags = new HashMap<>();

    /**
     * Sentinel that lookups return for an absent key, so a real time or request id of -1 reads as
     * absent.
     */
    private final long missingValue = -1;

    public RenderTimeTracker(){
    }

    /**
     * Validates before writing, so a rejected event leaves all maps unchanged. Download events
     * must carry type UNKNOWN and content id -1, render events need a known type, and other event
     * types are ignored.
     */
    public void recordEvent(RenderEvent renderEvent) {
        switch (renderEvent.getEventType()) {
            case COMBINED_DOWNLOAD_START:
                if(renderEvent.getContentType() != ContentType.UNKNOWN){
                    throw new IllegalArgumentException("Content type must be UNKNOWN while downloading packed data.");
                }
                if(renderEvent.getContentId() != -1){
                    throw new IllegalArgumentException("content id must be -1 while downloading start.");
                }
                // A second start with the same request id throws, so a request's start time is
                // never overwritten.
                if(missingValue != getOrDefault(downloadStartTimes, renderEvent.getRequestId(), missingValue)){
                    throw new IllegalStateException("Request Id for start download must not repeat.");
                }
                downloadStartTimes.put(renderEvent.getRequestId(), renderEvent.getTime());
                break;
            case COMBINED_DOWNLOAD_END:
                if(renderEvent.getContentType() != ContentType.UNKNOWN){
                    throw new IllegalArgumentException("Content type must be UNKNOWN while downloading packed data");
                }
                if(renderEvent.getContentId() != -1){
                    throw new IllegalArgumentException("content id must be -1 while downloading start.");
                }
                // Requires only a recorded start; a repeated end for the same request overwrites
                // the earlier end time.
                if(missingValue == getOrDefault(downloadStartTimes, renderEvent.getRequestId(), missingValue)){
                    throw new IllegalStateException("Start Time for this request id missing");
                }
                downloadEndTimes.put(renderEvent.getRequestId(), renderEvent.getTime());
                break;
            case RENDER_START:
                if (renderEvent.getContentType() == ContentType.UNKNOWN){
                    throw new IllegalArgumentException("Content type must not be unknown while starting render process.");
                }
                // The content must already be linked through linkContent, which in turn needs that
                // request's download start.
                if(missingValue == getLinkedRequestId(renderEvent.getContentType(), renderEvent.getContentId())){
                    throw new IllegalStateException("No request time exist for content id: " + renderEvent.getContentId());
                }
                // Each content id of a type may start rendering once; a second RENDER_START throws
                // instead of replacing the start time.
                if(missingValue != getRenderStartTime(renderEvent.getContentType(), renderEvent.getContentId())){
                    throw new IllegalStateException("Content id already exists.");
                }
                putRenderStartTime(renderEvent.getContentType(), renderEvent.getContentId(), renderEvent.getTime());
                break;
            case RENDER_END:
                if (renderEvent.getContentType() == ContentType.UNKNOWN){
                    throw new IllegalArgumentException("Content type must not be unknown while finishing render process.");
                }
                if(missingValue == getLinkedRequestId(renderEvent.getContentType(), renderEvent.getContentId())){
                    throw new IllegalStateException("No request time exist for content id: " + renderEvent.getContentId());
                }
                // There is no duplicate check on ends, so a repeated RENDER_END replaces both the
                // success flag and the end time.
                if(missingValue == getRenderStartTime(renderEvent.getContentType(), renderEvent.getContentId())){
                    throw new IllegalStateException("content id not found.");
                }
                // Writes the flag together with the end time, so each end recorded here has a flag
                // for getTimingRecords to read.
                putSuccessFlag(renderEvent.getContentType(), renderEvent.getContentId(), renderEvent.isSuccess());
                putRenderEndTime(renderEvent.getContentType(), renderEvent.getContentId(), renderEvent.getTime());
                break;
            default:break;
        }
    }

    /**
     * Binds a content id to a request whose download has started. The type string goes through
     * parseContentType, so an unrecognised name becomes UNKNOWN and throws. Linking the same id
     * and type again replaces the earlier request id.
     */
    public void linkContent(long requestId, long contentId, String contentType){
        if(downloadStartTimes.containsKey(requestId)){
            ContentType type = parseContentType(contentType);
            switch (type){
                case ANIMATION_BUGGY:
                    buggyRequestIds.put(contentId,requestId);
                    break;
                case STATIC_STICKER:
                    stickerRequestIds.put(contentId, requestId);
                    break;
                case ANIMATION_BOBBLE:
                    bobbleRequestIds.put(contentId, requestId);
                    break;
                case UNKNOWN:
                    throw new IllegalArgumentException("Content type UNKNOWN not supported for linking.");
                default:break;
            }
        }
        else{
            throw new IllegalArgumentException("Request Id must be registered before linking");
        }
    }

    /**
     * Builds one entry per finished render: buggy items first, then stickers, then bobble items,
     * each group in HashMap order. Download time is the linked request's end minus its start, and
     * render time is the item's end minus its start. For example, a download from 1000 to 1400
     * with a render from 1500 to 1620 gives 400 and 120. Items linked to one request all report
     * that request's download time. The lookups unbox into long, so each listed item needs its
     * request's download end recorded.
     */
    public ArrayList<ContentRenderEntry> getTimingRecords(){
        ArrayList<ContentRenderEntry> timingRecords = new ArrayList<>();
        
        for(Map.Entry<Long, Long> buggyRenderEntry:buggyRenderEndTimes.entrySet()){
            long requestId = buggyRequestIds.get(buggyRenderEntry.getKey());
            long downloadTime = downloadEndTimes.get(requestId) - downloadStartTimes.get(requestId);
            long renderTime = buggyRenderEntry.getValue() - buggyRenderStartTimes.get(buggyRenderEntry.getKey());
            // Falls back to false when no flag is stored for the id.
            boolean success = false;
            if (this.buggySuccessFlags.containsKey(buggyRenderEntry.getKey())){
                success = this.buggySuccessFlags.get(buggyRenderEntry.getKey());
            }
            timingRecords.add(new ContentRenderEntry(downloadTime, renderTime, buggyRenderEntry.getKey(), ContentType.ANIMATION_BUGGY, success));
        }
        
        for(Map.Entry<Long, Long> stickerRenderEntry:stickerRenderEndTimes.entrySet()){
            long requestId = stickerRequestIds.get(stickerRenderEntry.getKey());
            long downloadTime = downloadEndTimes.get(requestId) - downloadStartTimes.get(requestId);
            long renderTime = stickerRenderEntry.getValue() - stickerRenderStartTimes.get(stickerRenderEntry.getKey());
            boolean success = false;
            if (this.stickerSuccessFlags.containsKey(stickerRenderEntry.getKey())){
                success = this.stickerSuccessFlags.get(stickerRenderEntry.getKey());
            }
            timingRecords.add(new ContentRenderEntry(downloadTime, renderTime, stickerRenderEntry.getKey(), ContentType.STATIC_STICKER, success));
        }
        
        for(Map.Entry<Long, Long> bobbleRenderEntry:bobbleRenderEndTimes.entrySet()){
            long requestId = bobbleRequestIds.get(bobbleRenderEntry.getKey());
            long downloadTime = downloadEndTimes.get(requestId) - downloadStartTimes.get(requestId);
            long renderTime = bobbleRenderEntry.getValue() - bobbleRenderStartTimes.get(bobbleRenderEntry.getKey());
            boolean success = false;
            if (this.bobbleSuccessFlags.containsKey(bobbleRenderEntry.getKey())){
                success = this.bobbleSuccessFlags.get(bobbleRenderEntry.getKey());
            }
            timingRecords.add(new ContentRenderEntry(downloadTime, renderTime, bobbleRenderEntry.getKey(), ContentType.ANIMATION_BOBBLE, success));
        }

        return  timingRecords;
    }

    /**
     * True while no render has ended; requests that have only downloaded, and items that have only
     * started rendering, don't count.
     */
    public boolean isEmpty(){
        return !(buggyRenderEndTimes.size() != 0 || bobbleRenderEndTimes.size() != 0 || stickerRenderEndTimes.size() != 0);
    }

    /**
     * Clears all maps, after which request and content ids can be reused without tripping the
     * duplicate checks.
     */
    public void reset(){
        downloadStartTimes.clear();
        downloadEndTimes.clear();

        buggyRenderStartTimes.clear();
        stickerRenderStartTimes.clear();
        bobbleRenderStartTimes.clear();

        buggyRenderEndTimes.clear();
        stickerRenderEndTimes.clear();
        bobbleRenderEndTimes.clear();

        buggyRequestIds.clear();
        stickerRequestIds.clear();
        bobbleRequestIds.clear();
        buggySuccessFlags.clear();
        stickerSuccessFlags.clear();
        bobbleSuccessFlags.clear();
    }

    private void putSuccessFlag(ContentType contentType, long id, boolean success){
        switch (contentType){
            case ANIMATION_BUGGY:
                buggySuccessFlags.put(id, success);
                break;
            case ANIMATION_BOBBLE:
                bobbleSuccessFlags.put(id, success);
                break;
            case STATIC_STICKER:
                stickerSuccessFlags.put(id, success);
                break;
            default:break;
        }
    }

    /**
     * Returns missingValue for a type with no map of its own, such as UNKNOWN.
     */
    private long getRenderStartTime(ContentType contentType, long id){
        long renderTime;
        switch (contentType){
            case ANIMATION_BUGGY:
                renderTime = getOrDefault(buggyRenderStartTimes, id, missingValue);
                break;
            case ANIMATION_BOBBLE:
                renderTime = getOrDefault(bobbleRenderStartTimes, id, missingValue);
                break;
            case STATIC_STICKER:
                renderTime = getOrDefault(stickerRenderStartTimes, id, missingValue);
                break;
            default:
                renderTime = missingValue;
                break;
        }
        return renderTime;
    }

    private void putRenderStartTime(ContentType contentType, long id, long time){
        switch (contentType){
            case ANIMATION_BUGGY:
                buggyRenderStartTimes.put(id, time);
                break;
            case ANIMATION_BOBBLE:
                bobbleRenderStartTimes.put(id, time);
                break;
            case STATIC_STICKER:
                stickerRenderStartTimes.put(id,time);
                break;
            default:break;
        }
    }

    private void putRenderEndTime(ContentType contentType, long id, long time){
        switch (contentType){
            case ANIMATION_BUGGY:
                buggyRenderEndTimes.put(id, time);
                break;
            case ANIMATION_BOBBLE:
                bobbleRenderEndTimes.put(id, time);
                break;
            case STATIC_STICKER:
                stickerRenderEndTimes.put(id,time);
                break;
            default:break;
        }
    }

    private long getLinkedRequestId(ContentType contentType, long id){
        long requestId;
        switch (contentType){
            case ANIMATION_BUGGY:
                requestId = getOrDefault(buggyRequestIds, id, missingValue);
                break;
            case ANIMATION_BOBBLE:
                requestId = getOrDefault(bobbleRequestIds, id, missingValue);
                break;
            case STATIC_STICKER:
                requestId = getOrDefault(stickerRequestIds, id, missingValue);
                break;
            default:
                requestId = missingValue;
                break;
        }
        return requestId;
    }

    /**
     * Maps the external type names to ContentType, and any other name gives UNKNOWN. A null string
     * throws NullPointerException, as any switch on a String does.
     */
    private ContentType parseContentType(String type){
        switch (type){
            case "bobbleAnimation": return ContentType.ANIMATION_BOBBLE;
            case "buggyContent": return ContentType.ANIMATION_BUGGY;
            case "sticker": return ContentType.STATIC_STICKER;
            default: return ContentType.UNKNOWN;
        }
    }

    /**
     * Checks containsKey before get so that an absent key returns the fallback instead of unboxing
     * null into a long.
     */
    private long getOrDefault(HashMap<Long,Long> map, long key, long missing){
        if(map.containsKey(key)){
            return map.get(key);
        }else{
            return missing;
        }
    }
}
