/*
 * Value object pairing an event name and count with two status flags and a list of ids, all set
 * once by the constructor and read through getters.
 */
package com.quadarix.bobbleapp.analytics2;

import java.util.List;

public class EventRecord {
    private boolean active;
    private boolean pending;
    private String name;
    private List<Long> ids;
    private int count;

    public EventRecord(boolean active, boolean pending, String name, List<Long> ids, int count) {
        this.count = count;
        this.active = active;
        this.pending = pending;
        this.name = name;
        this.ids = ids;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isPending() {
        return pending;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same list reference the constructor received, so later changes to that list show
     * through.
     */
    public List<Long> getIds() {
        return ids;
    }

    public int getCount() {
        return count;
    }
}
