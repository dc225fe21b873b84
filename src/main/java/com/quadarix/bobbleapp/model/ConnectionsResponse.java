package com.quadarix.bobbleapp.model;

import java.util.List;

/**
 * The connections API answer: the suggested friends and how many users are nearby.
 */
public class ConnectionsResponse {

    private List<Connection> connectionList;
    private int connectionCount;

    public List<Connection> getConnectionList() {
        return connectionList;
    }

    public int getConnectionCount() {
        return connectionCount;
    }
}
