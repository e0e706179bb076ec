/*
 * Collects the four input views of the dialog_add_personal_task layout (two buttons, a day
 * dropdown and a title field) into one object with final fields. Both inflate overloads end in
 * bind. bind looks each view up by id and builds the binding only when none is missing, otherwise
 * it throws naming the first missing id. getRoot returns the LinearLayout at the top of the tree.
 */
package ir.dalritra.khodkhan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import ir.dalritra.khodkhan.R;

public final class DialogAddPersonalTaskBinding implements ViewBinding {
  /**
   * Set once from the cast root in bind and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonEndTime;

  @NonNull
  public final MaterialButton buttonStartTime;

  @NonNull
  public final AutoCompleteTextView dropdownDayOfWeek;

  @NonNull
  public final TextInputEditText inputTaskTitle;

  /**
   * Reachable only from bind, which has already checked every argument for null.
   */
  private DialogAddPersonalTaskBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonEndTime, @NonNull MaterialButton buttonStartTime,
      @NonNull AutoCompleteTextView dropdownDayOfWeek,
      @NonNull TextInputEditText inputTaskTitle) {
    this.rootView = rootView;
    this.buttonEndTime = buttonEndTime;
    this.buttonStartTime = buttonStartTime;
    this.dropdownDayOfWeek = dropdownDayOfWeek;
    this.inputTaskTitle = inputTaskTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddPersonalTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so no container is involved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddPersonalTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater here; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.dialog_add_personal_task, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddPersonalTaskBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported.
    int id;
    // Checks buttonEndTime first, then buttonStartTime, dropdownDayOfWeek and inputTaskTitle. If
    // buttonStartTime is missing, id holds R.id.buttonStartTime when the break leaves the block.
    missingId: {
      id = R.id.buttonEndTime;
      MaterialButton buttonEndTime = ViewBindings.findChildViewById(rootView, id);
      if (buttonEndTime == null) {
        break missingId;
      }

      id = R.id.buttonStartTime;
      MaterialButton buttonStartTime = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartTime == null) {
        break missingId;
      }

      id = R.id.dropdownDayOfWeek;
      AutoCompleteTextView dropdownDayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (dropdownDayOfWeek == null) {
        break missingId;
      }

      id = R.id.inputTaskTitle;
      TextInputEditText inputTaskTitle = ViewBindings.findChildViewById(rootView, id);
      if (inputTaskTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root view is a LinearLayout.
      return new DialogAddPersonalTaskBinding((LinearLayout) rootView, buttonEndTime,
          buttonStartTime, dropdownDayOfWeek, inputTaskTitle);
    }
    // Converts the remembered id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
