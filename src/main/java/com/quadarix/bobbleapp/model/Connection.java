/*
 * Holds one suggested friend's account id, name and two image URLs. Only getters exist and no
 * constructor takes values, so each field stays null until something outside the class writes it.
 */
package com.quadarix.bobbleapp.model;

/**
 * A suggested friend (another user) from the connections API.
 */
public class Connection {

    private String connectionCloudAccountId;
    private String connectionName;
    private String connectionThumbnailImageURL;
    private String connectionPreviewImageURL;

    public String getConnectionCloudAccountId() {
        return connectionCloudAccountId;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public String getConnectionThumbnailImageURL() {
        return connectionThumbnailImageURL;
    }

    public String getConnectionPreviewImageURL() {
        return connectionPreviewImageURL;
    }
}
