// Stand-in for the native library loader of the Bobble native API (an engine outside this tree).
// It holds the context; there is no native library to load.
package com.quadarix.bobbleapp.nativeapi.api;

import android.content.Context;

public class BobbleAPI {

    private final Context context;
    private boolean initialised;

    public BobbleAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void init() {
        initialised = true;
    }
}
