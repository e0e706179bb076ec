/*
 * Gives the major-and-university screen typed access to its ten views: two dropdowns, two new-name
 * inputs with their layouts, a save button, a progress indicator, an error text and the toolbar.
 * inflate hands the inflated root to bind. bind looks up each required id in a fixed order and
 * either passes all ten views to the private constructor or throws for the first one it cannot
 * find. The inputs and their TextInputLayouts are separate required fields, so the layout must
 * contain both of each pair.
 */
package ir.dalritra.khodkhan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ir.dalritra.khodkhan.R;

/**
 * Binds R.layout.activity_select_major.
 */
public final class ActivitySelectMajorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonSave;

  /**
   * dropdownMajor and dropdownUniversity share the AutoCompleteTextView type but are distinct
   * required ids.
   */
  @NonNull
  public final AutoCompleteTextView dropdownMajor;

  @NonNull
  public final AutoCompleteTextView dropdownUniversity;

  @NonNull
  public final TextInputEditText inputNewMajor;

  @NonNull
  public final TextInputEditText inputNewUniversity;

  /**
   * layoutNewMajor is held separately from inputNewMajor, so callers can act on the whole input
   * layout rather than just its text.
   */
  @NonNull
  public final TextInputLayout layoutNewMajor;

  @NonNull
  public final TextInputLayout layoutNewUniversity;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView textError;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so every instance comes from bind after all ten lookups have succeeded.
   */
  private ActivitySelectMajorBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonSave,
      @NonNull AutoCompleteTextView dropdownMajor,
      @NonNull AutoCompleteTextView dropdownUniversity,
      @NonNull TextInputEditText inputNewMajor,
      @NonNull TextInputEditText inputNewUniversity,
      @NonNull TextInputLayout layoutNewMajor,
      @NonNull TextInputLayout layoutNewUniversity,
      @NonNull CircularProgressIndicator progress,
      @NonNull TextView textError,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonSave = buttonSave;
    this.dropdownMajor = dropdownMajor;
    this.dropdownUniversity = dropdownUniversity;
    this.inputNewMajor = inputNewMajor;
    this.inputNewUniversity = inputNewUniversity;
    this.layoutNewMajor = layoutNewMajor;
    this.layoutNewUniversity = layoutNewUniversity;
    this.progress = progress;
    this.textError = textError;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectMajorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, leaving the root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectMajorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; when attachToParent is set, the root is added to the parent
    // afterwards.
    View root = inflater.inflate(R.layout.activity_select_major, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectMajorBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error below names the first missing one.
    int id;
    // Any null lookup breaks out to the throw; only a run through all ten checks reaches the
    // return. If layoutNewMajor and textError are both absent, the error names layoutNewMajor,
    // which is checked first.
    missingId: {
      id = R.id.buttonSave;
      MaterialButton buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.dropdownMajor;
      AutoCompleteTextView dropdownMajor = ViewBindings.findChildViewById(rootView, id);
      if (dropdownMajor == null) {
        break missingId;
      }

      id = R.id.dropdownUniversity;
      AutoCompleteTextView dropdownUniversity = ViewBindings.findChildViewById(rootView, id);
      if (dropdownUniversity == null) {
        break missingId;
      }

      id = R.id.inputNewMajor;
      TextInputEditText inputNewMajor = ViewBindings.findChildViewById(rootView, id);
      if (inputNewMajor == null) {
        break missingId;
      }

      id = R.id.inputNewUniversity;
      TextInputEditText inputNewUniversity = ViewBindings.findChildViewById(rootView, id);
      if (inputNewUniversity == null) {
        break missingId;
      }

      id = R.id.layoutNewMajor;
      TextInputLayout layoutNewMajor = ViewBindings.findChildViewById(rootView, id);
      if (layoutNewMajor == null) {
        break missingId;
      }

      id = R.id.layoutNewUniversity;
      TextInputLayout layoutNewUniversity = ViewBindings.findChildViewById(rootView, id);
      if (layoutNewUniversity == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order, because several
      // parameters share a type and a swap would still compile.
      return new ActivitySelectMajorBinding((LinearLayout) rootView, buttonSave, dropdownMajor, dropdownUniversity, inputNewMajor, inputNewUniversity, layoutNewMajor, layoutNewUniversity, progress, textError, toolbar);
    }
    // getResourceName turns the failing id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
