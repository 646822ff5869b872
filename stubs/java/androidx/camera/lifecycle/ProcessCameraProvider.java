// Stand-in for CameraX's ProcessCameraProvider: a camera whose frames are the image file named by the system property
// camera.standin.image (or setStandInImage); while the lifecycle is started, frames go to the bound use cases.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import com.google.common.util.concurrent.ListenableFuture;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private static volatile String imagePath;
    private final List<UseCase> bound = new ArrayList<>();
    private final Runnable nextFrame = this::frame;
    private LifecycleOwner owner;
    private Handler handler;
    private boolean running;
    private int generation, pending;
    private String cachedPath;
    private long cachedTime;
    private Bitmap cached;

    private final LifecycleEventObserver observer = (source, event) -> {
        if (event == Lifecycle.Event.ON_START) start();
        else if (event == Lifecycle.Event.ON_STOP) stop();
        else if (event == Lifecycle.Event.ON_DESTROY) unbindAll();
    };

    private ProcessCameraProvider() {}

    /** The picture the stand-in camera sees; overrides -Dcamera.standin.image. */
    public static void setStandInImage(String path) { imagePath = path; }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new ListenableFuture<ProcessCameraProvider>() {
            @Override public void addListener(Runnable listener, Executor executor) { executor.execute(listener); }
            @Override public boolean cancel(boolean mayInterruptIfRunning) { return false; }
            @Override public boolean isCancelled() { return false; }
            @Override public boolean isDone() { return true; }
            // Always already done here; CameraX's future completes once the camera service has
            // started up.
            @Override public ProcessCameraProvider get() { return INSTANCE; }
            @Override public ProcessCameraProvider get(long timeout, TimeUnit unit) { return INSTANCE; }
        };
    }

    /**
     * The selector is ignored and the thread is not checked; CameraX throws off the main thread,
     * when no camera matches the selector, or when a use case is already bound to another
     * lifecycle owner, whereas here a new owner takes over every bound use case.
     */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        if (owner != lifecycleOwner) {
            if (owner != null) owner.getLifecycle().removeObserver(observer);
            owner = lifecycleOwner;
            owner.getLifecycle().addObserver(observer);
        }
        for (UseCase u : useCases) if (!bound.contains(u)) bound.add(u);
        if (owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) start();
        return new Camera() {};
    }

    public void unbind(UseCase... useCases) { bound.removeAll(Arrays.asList(useCases)); }

    public void unbindAll() {
        bound.clear();
        stop();
        if (owner != null) owner.getLifecycle().removeObserver(observer);
        owner = null;
    }

    private void start() {
        if (running) return;
        running = true;
        handler = new Handler(Looper.getMainLooper());
        handler.post(nextFrame);
    }

    private void stop() {
        running = false;
        generation++;
        if (handler != null) handler.removeCallbacks(nextFrame);
    }

    private void frame() {
        if (!running || bound.isEmpty()) return;
        Bitmap bitmap = load();
        if (bitmap == null) {
            handler.postDelayed(nextFrame, 500);
            return;
        }
        int gen = ++generation;
        Handler h = handler;
        pending = 1;
        for (UseCase u : new ArrayList<>(bound))
            if (u.onFrame(bitmap, () -> h.post(() -> released(gen)))) pending++;
        released(gen);
    }

    private void released(int gen) {
        if (gen == generation && --pending == 0 && running) handler.postDelayed(nextFrame, 200);
    }

    private Bitmap load() {
        String path = imagePath != null ? imagePath : System.getProperty("camera.standin.image");
        if (path == null || !new File(path).isFile()) return null;
        long time = new File(path).lastModified();
        if (!path.equals(cachedPath) || time != cachedTime) {
            try (FileInputStream in = new FileInputStream(path)) {
                cached = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
            cachedPath = path;
            cachedTime = time;
        }
        return cached;
    }
}
