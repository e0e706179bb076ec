/*
 * Inflates the GPA calculator layout and gathers four views from it: a button, a LinearLayout
 * container, a result text view and the toolbar. Both inflate overloads defer to bind, which
 * either returns an immutable holder or throws, naming the first ID that had no view.
 */
package ir.dalritra.khodkhan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import ir.dalritra.khodkhan.R;

public final class ActivityGpaCalculatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonAddRow;

  /**
   * A LinearLayout found by ID below the root and distinct from rootView, so views added to it
   * appear inside that container, not at the root level.
   */
  @NonNull
  public final LinearLayout containerRows;

  @NonNull
  public final TextView textGpaResult;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityGpaCalculatorBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonAddRow, @NonNull LinearLayout containerRows,
      @NonNull TextView textGpaResult, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonAddRow = buttonAddRow;
    this.containerRows = containerRows;
    this.textGpaResult = textGpaResult;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGpaCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGpaCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent stays false so bind receives the layout root; the parent, when present, only
    // shapes layout params.
    View root = inflater.inflate(R.layout.activity_gpa_calculator, parent, false);
    // A true flag needs a non-null parent, since addView is invoked on it unguarded.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGpaCalculatorBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the error below can name the missing view.
    int id;
    // A failed check breaks straight to the throw after the block; the return is reachable only
    // when all four views exist.
    missingId: {
      id = R.id.buttonAddRow;
      MaterialButton buttonAddRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddRow == null) {
        break missingId;
      }

      id = R.id.containerRows;
      // A view with this ID that is not a LinearLayout fails with ClassCastException at this
      // assignment, before the null check runs.
      LinearLayout containerRows = ViewBindings.findChildViewById(rootView, id);
      if (containerRows == null) {
        break missingId;
      }

      id = R.id.textGpaResult;
      TextView textGpaResult = ViewBindings.findChildViewById(rootView, id);
      if (textGpaResult == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast requires the layout's top-level view to be a LinearLayout.
      return new ActivityGpaCalculatorBinding((LinearLayout) rootView, buttonAddRow, containerRows,
          textGpaResult, toolbar);
    }
    // If only textGpaResult is missing, id is R.id.textGpaResult here, because buttonAddRow and
    // containerRows passed and toolbar was never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
