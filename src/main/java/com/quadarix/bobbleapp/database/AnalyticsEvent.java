/*
 * Holds one analytics event: its screen, action, name, label, status and timestamp, plus a
 * nullable id. It is a mutable bean with a no-arg constructor and an all-field constructor whose
 * parameters follow the field order.
 */
package com.quadarix.bobbleapp.database;

public class AnalyticsEvent {

    private Long id;
    private String screenName;
    private String eventAction;
    private String eventName;
    private String eventLabel;
    private String status;
    /**
     * The timestamp is boxed, so an event can carry no time at all; this class does not fix its
     * unit.
     */
    private Long timestamp;

    public AnalyticsEvent() {
    }

    public AnalyticsEvent(Long id, String screenName, String eventAction, String eventName, String eventLabel, String status, Long timestamp) {
        this.id = id;
        this.screenName = screenName;
        this.eventAction = eventAction;
        this.eventName = eventName;
        this.eventLabel = eventLabel;
        this.status = status;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Leaves out id, so two events with the same content but different ids print the same
        // text; null fields print as "null" through string concatenation.
        return "AnalyticsEvent{screenName=" + screenName + ", eventAction=" + eventAction + ", eventName=" + eventName
                + ", eventLabel=" + eventLabel + ", status=" + status + ", timestamp=" + timestamp + "}";
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getEventAction() {
        return eventAction;
    }

    public void setEventAction(String eventAction) {
        this.eventAction = eventAction;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventLabel() {
        return eventLabel;
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
