/*
 * Binds the course dropdown and title field of the dialog_recording_setup layout, under a
 * ScrollView root, to final fields. inflate builds the tree from that layout and passes it to
 * bind. bind looks up both children by id and either returns a new binding or throws naming the
 * first one absent. getRoot returns the ScrollView.
 */
package ir.dalritra.khodkhan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import ir.dalritra.khodkhan.R;

public final class DialogRecordingSetupBinding implements ViewBinding {
  /**
   * Kept as a ScrollView, the type bind casts the root to.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AutoCompleteTextView dropdownCourse;

  @NonNull
  public final TextInputEditText inputTitle;

  /**
   * Only bind calls this, with both children already checked for null.
   */
  private DialogRecordingSetupBinding(@NonNull ScrollView rootView,
      @NonNull AutoCompleteTextView dropdownCourse, @NonNull TextInputEditText inputTitle) {
    this.rootView = rootView;
    this.dropdownCourse = dropdownCourse;
    this.inputTitle = inputTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRecordingSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: a null parent and false, so the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRecordingSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the parent only lets it compute layout params.
    View root = inflater.inflate(R.layout.dialog_recording_setup, parent, false);
    // A true flag with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecordingSetupBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported.
    int id;
    // dropdownCourse is checked before inputTitle. When dropdownCourse is missing, id still holds
    // its value as the break leaves the block.
    missingId: {
      id = R.id.dropdownCourse;
      AutoCompleteTextView dropdownCourse = ViewBindings.findChildViewById(rootView, id);
      if (dropdownCourse == null) {
        break missingId;
      }

      id = R.id.inputTitle;
      TextInputEditText inputTitle = ViewBindings.findChildViewById(rootView, id);
      if (inputTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a ScrollView, or ClassCastException is thrown.
      return new DialogRecordingSetupBinding((ScrollView) rootView, dropdownCourse, inputTitle);
    }
    // The numeric id becomes a resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
