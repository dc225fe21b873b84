package com.quadarix.bobbleapp.monetisation;

import com.quadarix.bobbleapp.util.Logger;

/**
 * Starts an ad SDK by its name. The ad SDKs are stand-ins here (stubs/), which need no start;
 * an unknown name is refused.
 */
public final class SdkInitializer {
    private final String name;
    private boolean initialised;

    private SdkInitializer(String name) {
        this.name = name;
    }

    public static SdkInitializer forName(String name) {
        if (!"AppNext".equals(name)) throw new IllegalArgumentException("Unknown ad SDK: " + name);
        return new SdkInitializer(name);
    }

    /** Starts the SDK once; consent says whether it may personalise ads. */
    public void init(boolean consent) {
        if (initialised) return;
        initialised = true;
        Logger.log("SdkInitializer", name + " started, personalised ads: " + consent);
    }
}
