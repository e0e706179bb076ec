/*
 * Binds the five views of the activity_teacher_list layout (search field, list, progress
 * indicator, empty-state text and toolbar) to final fields of one object. inflate creates the tree
 * from that layout and bind resolves each child by id before building the instance. getRoot hands
 * back the LinearLayout at the top of the tree.
 */
package ir.dalritra.khodkhan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

import ir.dalritra.khodkhan.R;

public final class ActivityTeacherListBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the root to LinearLayout before storing it here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText inputSearch;

  @NonNull
  public final ListView listView;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only bind calls this constructor, so no field is ever set to null.
   */
  private ActivityTeacherListBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText inputSearch, @NonNull ListView listView,
      @NonNull CircularProgressIndicator progress, @NonNull TextView textEmpty,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.inputSearch = inputSearch;
    this.listView = listView;
    this.progress = progress;
    this.textEmpty = textEmpty;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeacherListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeacherListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // without adding it to the parent.
    View root = inflater.inflate(R.layout.activity_teacher_list, parent, false);
    // Requires a non-null parent when the flag is true; the view is added before bind runs, so a
    // failing bind leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeacherListBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported.
    int id;
    // Lookups run in field order; the first null jumps to the error path, with id still set to the
    // id that failed.
    missingId: {
      id = R.id.inputSearch;
      TextInputEditText inputSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputSearch == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.textEmpty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All five views exist at this point; a root of any type other than LinearLayout makes the
      // cast throw.
      return new ActivityTeacherListBinding((LinearLayout) rootView, inputSearch, listView,
          progress, textEmpty, toolbar);
    }
    // The thrown message ends with the resource name of the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
