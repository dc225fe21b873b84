package com.android.inputmethod.keyboard.gifMovies.data.models;

import java.util.ArrayList;

/** The server's list of movie GIF packs, in the order they are shown. */
public class MovieGIfDownloaderModel {
    public ArrayList<Categories> categories = new ArrayList<>();

    public ArrayList<Categories> getCategories() {
        return categories;
    }
}
