package com.quadarix.bobbleapp.views.chooserbottomsheet;

import com.quadarix.bobbleapp.model.Connection;

import java.util.ArrayList;
import java.util.List;

/**
 * The sheet of the user's connections that a head can be shared with; the chosen one goes to the
 * SelectionListener.
 */
public class ChooserBottomSheet {

    public interface SelectionListener {
        void onConnectionSelected(Connection connection);
    }

    private final List<Connection> connections = new ArrayList<>();

    public void setConnections(List<Connection> connections) {
        this.connections.clear();
        this.connections.addAll(connections);
    }
}
