// Plain stand-in for CameraX (a device; the served versions are too new for this build): which camera
// to use. There is no camera behind either choice.
package androidx.camera.core;

public final class CameraSelector {

    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector();
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}
