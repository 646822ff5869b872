/*
 * Binds the camera scanner layout to a typed holder whose one required child is the CameraX
 * PreviewView. inflate builds the tree from activity_barcode_scanner2 and calls bind, which
 * returns the binding or throws naming camera_preview when that view is absent.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class ActivityBarcodeScanner2Binding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final PreviewView cameraPreview;

  private ActivityBarcodeScanner2Binding(@NonNull CoordinatorLayout rootView,
      @NonNull PreviewView cameraPreview) {
    this.rootView = rootView;
    this.cameraPreview = cameraPreview;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBarcodeScanner2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBarcodeScanner2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater: the parent only supplies layout parameters, and
    // addView is called by hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_barcode_scanner2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBarcodeScanner2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.camera_preview;
      PreviewView cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws ClassCastException after the
      // preview was already found.
      return new ActivityBarcodeScanner2Binding((CoordinatorLayout) rootView, cameraPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
