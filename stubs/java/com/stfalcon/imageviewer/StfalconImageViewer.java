// Stand-in for stfalcon imageviewer: a full-screen Dialog showing the first image through the ImageLoader;
// back, or a vertical swipe when allowed, closes it.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;
import com.stfalcon.imageviewer.loader.ImageLoader;
import java.util.List;

/**
 * Unlike the library, which pages through every image in the list, this stub only ever shows the
 * first image.
 */
public class StfalconImageViewer<T> {
    private final Dialog dialog;

    private StfalconImageViewer(Builder<T> b) {
        dialog = new Dialog(b.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView view = new ImageView(b.context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (b.backgroundColorRes != 0) view.setBackgroundColor(b.context.getColor(b.backgroundColorRes));
        if (!b.images.isEmpty()) b.loader.loadImage(view, b.images.get(0));
        float[] downY = {0};
        view.setOnTouchListener((v, e) -> {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY[0] = e.getY();
            else if (e.getActionMasked() == MotionEvent.ACTION_UP && b.swipeToDismiss && Math.abs(e.getY() - downY[0]) > v.getHeight() / 4f)
                dialog.dismiss();
            return true;
        });
        dialog.setContentView(view);
    }

    public void dismiss() { dialog.dismiss(); }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private final ImageLoader<T> loader;
        private int backgroundColorRes;
        private boolean swipeToDismiss = true;

        public Builder(Context context, List<T> images, ImageLoader<T> imageLoader) {
            this.context = context;
            this.images = images;
            this.loader = imageLoader;
        }

        /**
         * The view is ignored, so the library's opening transition from it never plays.
         */
        public Builder<T> withTransitionFrom(ImageView imageView) { return this; }

        public Builder<T> withBackgroundColorResource(int color) {
            backgroundColorRes = color;
            return this;
        }

        public Builder<T> allowSwipeToDismiss(boolean value) {
            swipeToDismiss = value;
            return this;
        }

        /**
         * Ignored: this stub never zooms.
         */
        public Builder<T> allowZooming(boolean value) { return this; }

        public StfalconImageViewer<T> show() {
            StfalconImageViewer<T> viewer = new StfalconImageViewer<>(this);
            viewer.dialog.show();
            return viewer;
        }
    }
}
