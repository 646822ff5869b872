// Stand-in for CameraX's Preview: shows each stand-in camera frame on its surface provider (a PreviewView).
package androidx.camera.core;

import android.graphics.Bitmap;

public final class Preview extends UseCase {
    public interface SurfaceProvider {
        void onFrame(Bitmap frame);
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {}

    public void setSurfaceProvider(SurfaceProvider provider) { surfaceProvider = provider; }

    @Override
    public boolean onFrame(Bitmap frame, Runnable done) {
        if (surfaceProvider != null) surfaceProvider.onFrame(frame);
        return false;
    }

    public static final class Builder {
        public Preview build() { return new Preview(); }
    }
}
