/*
 * Holds one mask as an id, a type and a data string, either left empty or copied field by field
 * from an ApiWig's id, type and info.
 */
package com.quadarix.bobbleapp.database;

import com.quadarix.bobbleapp.api.ApiWig;

public class MaskRecord {

    private Long id;
    private String type;
    private String data;

    public MaskRecord() {
    }

    /** The wig as the server sent it; its info is the JSON data. */
    public MaskRecord(ApiWig wig) {
        // A null wig throws NullPointerException here, and the three values are copied as
        // references without checks.
        this.id = wig.getWigId();
        this.type = wig.getWigType();
        this.data = wig.getWigInfo();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
