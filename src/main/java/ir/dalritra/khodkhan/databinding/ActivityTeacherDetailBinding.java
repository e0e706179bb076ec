/*
 * Wraps the tree inflated from the activity_teacher_detail layout in an object with one final,
 * non-null field for each of the seven child views the code needs. Either inflate overload builds
 * the tree and passes it to bind. bind finds every child by id and calls the private constructor
 * only once all seven are present. A tree inflated elsewhere can also go straight to bind, and
 * getRoot returns the outer LinearLayout.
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

public final class ActivityTeacherDetailBinding implements ViewBinding {
  /**
   * Private and typed as LinearLayout to match the cast in bind; callers reach it only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonRate;

  @NonNull
  public final LinearLayout containerRatings;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView textAverageRating;

  @NonNull
  public final TextView textFullName;

  @NonNull
  public final TextView textMajorsUniversities;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so every instance comes from bind, after all seven views have been found.
   */
  private ActivityTeacherDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonRate, @NonNull LinearLayout containerRatings,
      @NonNull CircularProgressIndicator progress, @NonNull TextView textAverageRating,
      @NonNull TextView textFullName, @NonNull TextView textMajorsUniversities,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonRate = buttonRate;
    this.containerRatings = containerRatings;
    this.progress = progress;
    this.textAverageRating = textAverageRating;
    this.textFullName = textFullName;
    this.textMajorsUniversities = textMajorsUniversities;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeacherDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeacherDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so the inflater only uses it to build fitting
    // layout params; attaching is left to the flag below.
    View root = inflater.inflate(R.layout.activity_teacher_detail, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeacherDetailBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return, while id still holds
    // the id just tried. With textFullName and toolbar both absent, the lookups stop at
    // textFullName, so only that name is reported.
    missingId: {
      id = R.id.buttonRate;
      MaterialButton buttonRate = ViewBindings.findChildViewById(rootView, id);
      if (buttonRate == null) {
        break missingId;
      }

      id = R.id.containerRatings;
      LinearLayout containerRatings = ViewBindings.findChildViewById(rootView, id);
      if (containerRatings == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.textAverageRating;
      TextView textAverageRating = ViewBindings.findChildViewById(rootView, id);
      if (textAverageRating == null) {
        break missingId;
      }

      id = R.id.textFullName;
      TextView textFullName = ViewBindings.findChildViewById(rootView, id);
      if (textFullName == null) {
        break missingId;
      }

      id = R.id.textMajorsUniversities;
      TextView textMajorsUniversities = ViewBindings.findChildViewById(rootView, id);
      if (textMajorsUniversities == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityTeacherDetailBinding((LinearLayout) rootView, buttonRate, containerRatings,
          progress, textAverageRating, textFullName, textMajorsUniversities, toolbar);
    }
    // Resolves the numeric id to its resource name so the exception message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
