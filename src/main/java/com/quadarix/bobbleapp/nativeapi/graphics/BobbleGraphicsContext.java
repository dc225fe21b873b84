// Stand-in for the native off-screen graphics context of the head engine (a renderer outside
// this tree). The Java stand-ins draw with android.graphics, so activating it only records the
// surface size.
package com.quadarix.bobbleapp.nativeapi.graphics;

public class BobbleGraphicsContext {

    private static BobbleGraphicsContext active;

    private final int width;
    private final int height;

    public BobbleGraphicsContext(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void activate() {
        active = this;
    }
}
