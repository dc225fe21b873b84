package com.android.inputmethod.keyboard.gifMovies.data.models.gifPackModel;

import java.util.ArrayList;

/** A page of movie GIFs, of a pack or of a search, as the server sends it. */
public class GifPackModel {
    public ArrayList<Gif> gifs = new ArrayList<>();

    public ArrayList<Gif> getGifs() {
        return gifs;
    }
}
