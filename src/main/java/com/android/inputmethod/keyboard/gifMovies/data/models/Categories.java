package com.android.inputmethod.keyboard.gifMovies.data.models;

/** A movie GIF pack (category) as the server lists it. */
public class Categories {
    public long id;
    public String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
