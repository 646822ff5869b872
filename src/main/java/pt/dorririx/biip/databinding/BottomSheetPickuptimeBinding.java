/*
 * Binds the bottom_sheet_pickuptime layout. inflate builds it, bind finds a confirm button, two
 * NumberPicker widgets and a title by id, and the private constructor stores them with the
 * ConstraintLayout root. bind either returns a binding with every field non-null or throws naming
 * the first missing id.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.shawnlin.numberpicker.NumberPicker;

import pt.dorririx.biip.R;

public final class BottomSheetPickuptimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btConfirmar;

  /**
   * datePicker and timePicker are NumberPicker from the com.shawnlin.numberpicker library, not
   * android.widget.NumberPicker. If the layout declared a different widget class for these ids,
   * the typed assignment in bind would throw ClassCastException.
   */
  @NonNull
  public final NumberPicker datePicker;

  @NonNull
  public final NumberPicker timePicker;

  @NonNull
  public final TextView title;

  private BottomSheetPickuptimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btConfirmar, @NonNull NumberPicker datePicker,
      @NonNull NumberPicker timePicker, @NonNull TextView title) {
    this.rootView = rootView;
    this.btConfirmar = btConfirmar;
    this.datePicker = datePicker;
    this.timePicker = timePicker;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetPickuptimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated unattached so that bind gets the layout root and not the parent.
   * attachToParent true with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static BottomSheetPickuptimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_pickuptime, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order btConfirmar, date_picker, time_picker, title. Ids are searched only
   * beneath rootView, so btConfirmar and title here do not collide with the same ids in other
   * layouts. A root that is not a ConstraintLayout fails at the final cast.
   */
  @NonNull
  public static BottomSheetPickuptimeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btConfirmar;
      Button btConfirmar = ViewBindings.findChildViewById(rootView, id);
      if (btConfirmar == null) {
        break missingId;
      }

      id = R.id.date_picker;
      NumberPicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.time_picker;
      NumberPicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new BottomSheetPickuptimeBinding((ConstraintLayout) rootView, btConfirmar, datePicker,
          timePicker, title);
    }
    // The message names the first missing id in that order; with both time_picker and title
    // absent, it reports time_picker.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
