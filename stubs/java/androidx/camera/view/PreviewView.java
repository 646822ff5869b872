// Stand-in for CameraX's PreviewView: a FrameLayout (usable from XML) showing the stand-in camera's frames.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private final ImageView image;

    public PreviewView(Context context) { this(context, null); }

    public PreviewView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Unlike CameraX, where the surface provider answers surface requests, this stub's provider
     * only sets each frame as the inner image's bitmap.
     */
    public Preview.SurfaceProvider getSurfaceProvider() { return image::setImageBitmap; }
}
