/*
 * Holds the three text fields of the dialog_edit_profile layout in final fields of a single
 * object. inflate builds the tree and passes it to bind, which finds inputEntryYear,
 * inputFirstName and inputLastName by id in that order. The private constructor stores them, and
 * getRoot returns the LinearLayout that contains them.
 */
package ir.dalritra.khodkhan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import ir.dalritra.khodkhan.R;

public final class DialogEditProfileBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot; bind has already cast it to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText inputEntryYear;

  @NonNull
  public final TextInputEditText inputFirstName;

  @NonNull
  public final TextInputEditText inputLastName;

  /**
   * Private; bind is the only path that creates an instance.
   */
  private DialogEditProfileBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText inputEntryYear, @NonNull TextInputEditText inputFirstName,
      @NonNull TextInputEditText inputLastName) {
    this.rootView = rootView;
    this.inputEntryYear = inputEntryYear;
    this.inputFirstName = inputFirstName;
    this.inputLastName = inputLastName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.dialog_edit_profile, parent, false);
    // Calls addView on parent, so a null parent with this flag set throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditProfileBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported.
    int id;
    // If inputFirstName is absent, the break leaves with id still set to R.id.inputFirstName, and
    // inputLastName is never checked.
    missingId: {
      id = R.id.inputEntryYear;
      TextInputEditText inputEntryYear = ViewBindings.findChildViewById(rootView, id);
      if (inputEntryYear == null) {
        break missingId;
      }

      id = R.id.inputFirstName;
      TextInputEditText inputFirstName = ViewBindings.findChildViewById(rootView, id);
      if (inputFirstName == null) {
        break missingId;
      }

      id = R.id.inputLastName;
      TextInputEditText inputLastName = ViewBindings.findChildViewById(rootView, id);
      if (inputLastName == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast fails after all three lookups have succeeded.
      return new DialogEditProfileBinding((LinearLayout) rootView, inputEntryYear, inputFirstName,
          inputLastName);
    }
    // The error names only the first missing view, found by looking up its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
