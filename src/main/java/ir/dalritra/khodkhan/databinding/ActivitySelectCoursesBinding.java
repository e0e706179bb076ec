/*
 * Gives the course-selection screen typed access to its seven views. inflate inflates the layout
 * and passes the root to bind. bind checks every required id in a fixed order and either builds
 * the binding through the private constructor or throws for the first id that is absent. Fields
 * are final, so the binding stays tied to the tree it was built from.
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
import com.google.android.material.progressindicator.CircularProgressIndicator;

import ir.dalritra.khodkhan.R;

/**
 * Binds R.layout.activity_select_courses; containerCourses receives one card per course.
 */
public final class ActivitySelectCoursesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonGoToMajor;

  @NonNull
  public final MaterialButton buttonSave;

  @NonNull
  public final LinearLayout containerCourses;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textTermTitle;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so instances come only from bind with views that were all found.
   */
  private ActivitySelectCoursesBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonGoToMajor,
      @NonNull MaterialButton buttonSave,
      @NonNull LinearLayout containerCourses,
      @NonNull CircularProgressIndicator progress,
      @NonNull TextView textMessage,
      @NonNull TextView textTermTitle,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonGoToMajor = buttonGoToMajor;
    this.buttonSave = buttonSave;
    this.containerCourses = containerCourses;
    this.progress = progress;
    this.textMessage = textMessage;
    this.textTermTitle = textTermTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectCoursesBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with no attaching, so the root carries no parent layout params until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectCoursesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params for the root, while false keeps it
    // unattached until the explicit addView below.
    View root = inflater.inflate(R.layout.activity_select_courses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectCoursesBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error below names the first missing one.
    int id;
    // Each null result jumps past the return to the throw. For example, if buttonSave and toolbar
    // are both missing, only buttonSave is named, because the checks stop at the first failure.
    missingId: {
      id = R.id.buttonGoToMajor;
      MaterialButton buttonGoToMajor = ViewBindings.findChildViewById(rootView, id);
      if (buttonGoToMajor == null) {
        break missingId;
      }

      id = R.id.buttonSave;
      MaterialButton buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.containerCourses;
      LinearLayout containerCourses = ViewBindings.findChildViewById(rootView, id);
      if (containerCourses == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.textTermTitle;
      TextView textTermTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTermTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Succeeds only when the layout root really is a LinearLayout; any other root fails with
      // ClassCastException, not the missing-view message.
      return new ActivitySelectCoursesBinding((LinearLayout) rootView, buttonGoToMajor, buttonSave, containerCourses, progress, textMessage, textTermTitle, toolbar);
    }
    // The message uses the full package:type/entry name of the id, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
