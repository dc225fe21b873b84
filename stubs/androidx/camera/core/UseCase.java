// Plain stand-in for CameraX (a device; the served versions are too new for this build): what can be
// bound to a camera.
package androidx.camera.core;

public abstract class UseCase {
}
