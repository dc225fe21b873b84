// Plain stand-in for CameraX (a device; the served versions are too new for this build): why a capture
// failed.
package androidx.camera.core;

public class ImageCaptureException extends Exception {

    public ImageCaptureException(String message) {
        super(message);
    }
}
