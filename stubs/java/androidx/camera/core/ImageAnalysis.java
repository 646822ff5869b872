// Stand-in for CameraX's ImageAnalysis: hands each stand-in camera frame, as an ImageProxy over a YUV_420_888
// android.media.Image made from the frame bitmap, to the analyzer on its executor; the next frame waits for close().
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.Image;
import android.os.SystemClock;
import android.util.Size;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private volatile Executor executor;
    private volatile Analyzer analyzer;

    private ImageAnalysis() {}

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public void clearAnalyzer() { analyzer = null; }

    @Override
    public boolean onFrame(Bitmap frame, Runnable done) {
        Analyzer a = analyzer;
        if (a == null) return false;
        FrameProxy proxy = new FrameProxy(frame, done);
        executor.execute(() -> a.analyze(proxy));
        return true;
    }

    public static final class Builder {
        /**
         * The strategy is ignored: this stub always holds the next frame back until close(), where
         * CameraX's keep-only-latest default keeps capturing and drops older frames.
         */
        public Builder setBackpressureStrategy(int strategy) { return this; }

        public Builder setTargetResolution(Size resolution) { return this; }

        public ImageAnalysis build() { return new ImageAnalysis(); }
    }

    private static final class FrameProxy implements ImageProxy {
        private final FrameImage image;
        private final Runnable done;
        private final AtomicBoolean closed = new AtomicBoolean();

        FrameProxy(Bitmap frame, Runnable done) {
            image = new FrameImage(frame);
            this.done = done;
        }

        @Override public Image getImage() { return image; }
        /**
         * Rotation is always 0 here; CameraX reports the rotation that turns the frame upright.
         */
        @Override public ImageInfo getImageInfo() { return () -> 0; }
        @Override public int getWidth() { return image.getWidth(); }
        @Override public int getHeight() { return image.getHeight(); }
        @Override public int getFormat() { return ImageFormat.YUV_420_888; }

        @Override
        public void close() {
            if (closed.compareAndSet(false, true)) done.run();
        }
    }

    /** A YUV_420_888 image: Y from the bitmap's luminance, U and V neutral. */
    private static final class FrameImage extends Image {
        private final int width, height;
        private final long timestamp = SystemClock.elapsedRealtimeNanos();
        private final Plane[] planes;

        FrameImage(Bitmap bitmap) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            int[] px = new int[width * height];
            bitmap.getPixels(px, 0, width, 0, 0, width, height);
            byte[] y = new byte[px.length];
            for (int i = 0; i < px.length; i++)
                y[i] = (byte) ((299 * Color.red(px[i]) + 587 * Color.green(px[i]) + 114 * Color.blue(px[i])) / 1000);
            byte[] chroma = new byte[((width + 1) / 2) * ((height + 1) / 2)];
            Arrays.fill(chroma, (byte) 128);
            planes = new Plane[]{plane(y, width), plane(chroma, (width + 1) / 2), plane(chroma.clone(), (width + 1) / 2)};
        }

        private static Plane plane(byte[] data, int rowStride) {
            return new Plane() {
                @Override public int getRowStride() { return rowStride; }
                @Override public int getPixelStride() { return 1; }
                @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(data).asReadOnlyBuffer(); }
            };
        }

        @Override public int getFormat() { return ImageFormat.YUV_420_888; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public long getTimestamp() { return timestamp; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public Plane[] getPlanes() { return planes; }
        @Override public void close() {}
    }
}
