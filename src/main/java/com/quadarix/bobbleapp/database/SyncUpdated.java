/*
 * Holds one row of the SYNC_UPDATED table as SyncUpdatedDao maps it. The row has a nullable id
 * key, a name, a type and an updatedAt time, each read and written through plain accessors.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;

public class SyncUpdated {

    /**
     * Null until SyncUpdatedDao inserts the row and writes the generated row id back through
     * setId.
     */
    private Long id;
    private String name;
    private String type;
    private Date updatedAt;

    public SyncUpdated() {
    }

    public SyncUpdated(Long id, String name, String type, Date updatedAt) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.updatedAt = updatedAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
