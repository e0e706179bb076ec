/*
 * Keeps the star container and comment field of the dialog_rate_teacher layout as final fields of
 * one object. inflate makes the tree, then bind finds both children by id and only then calls the
 * private constructor. getRoot returns the top LinearLayout.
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

public final class DialogRateTeacherBinding implements ViewBinding {
  /**
   * Returned by getRoot; set from the root after the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerStars;

  @NonNull
  public final TextInputEditText inputComment;

  /**
   * Private, so only bind can create an instance, after both views are found.
   */
  private DialogRateTeacherBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerStars, @NonNull TextInputEditText inputComment) {
    this.rootView = rootView;
    this.containerStars = containerStars;
    this.inputComment = inputComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRateTeacherBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root keeps no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRateTeacherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here; the parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.dialog_rate_teacher, parent, false);
    // parent has to be non-null when this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRateTeacherBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported.
    int id;
    // containerStars is looked up first. If it is missing, the break happens with id still set to
    // R.id.containerStars, and inputComment is never looked up.
    missingId: {
      id = R.id.containerStars;
      LinearLayout containerStars = ViewBindings.findChildViewById(rootView, id);
      if (containerStars == null) {
        break missingId;
      }

      id = R.id.inputComment;
      TextInputEditText inputComment = ViewBindings.findChildViewById(rootView, id);
      if (inputComment == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DialogRateTeacherBinding((LinearLayout) rootView, containerStars, inputComment);
    }
    // Names the missing view by its resource name in the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
