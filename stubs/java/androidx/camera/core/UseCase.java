// Stand-in for CameraX's UseCase: what a bound camera feeds its frames to.
package androidx.camera.core;

import android.graphics.Bitmap;

public abstract class UseCase {
    /** Stand-in camera: takes one frame; true if done will be run once the frame is released. */
    public abstract boolean onFrame(Bitmap frame, Runnable done);
}
