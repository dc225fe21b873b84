package com.quadarix.bobbleapp.model;

/**
 * A shared content item stored by ContentStore: its id, its type and the share time in seconds.
 */
public class Content {

    private long ID;
    private String type;
    private long timestamp;

    public void setID(long ID) {
        this.ID = ID;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
