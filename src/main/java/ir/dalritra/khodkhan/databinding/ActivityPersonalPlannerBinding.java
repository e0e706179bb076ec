/*
 * Gives the planner screen's ten views as non-null fields over a LinearLayout root. The inflate
 * overloads create the tree and call bind. bind checks the views one at a time in field order. Any
 * missing view stops the lookups and throws with that view's resource name; when all ten are
 * found, the holder is built with every reference in place.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import ir.dalritra.khodkhan.R;

/**
 * Binds R.layout.activity_personal_planner.
 */
public final class ActivityPersonalPlannerBinding implements ViewBinding {
  /**
   * Private root; getRoot is its only accessor.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonAddTask;

  @NonNull
  public final MaterialButton buttonGeneratePlan;

  @NonNull
  public final MaterialCardView cardCurrentPlan;

  @NonNull
  public final LinearLayout containerCourses;

  @NonNull
  public final LinearLayout containerPastPlans;

  @NonNull
  public final LinearLayout containerTasks;

  /**
   * progress and progressGenerate are two distinct indicators with their own ids, and each is
   * looked up separately.
   */
  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final CircularProgressIndicator progressGenerate;

  @NonNull
  public final TextView textCurrentPlan;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The eleven arguments arrive from bind in the order the views were looked up; the constructor
   * only stores them.
   */
  private ActivityPersonalPlannerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonAddTask,
      @NonNull MaterialButton buttonGeneratePlan,
      @NonNull MaterialCardView cardCurrentPlan,
      @NonNull LinearLayout containerCourses,
      @NonNull LinearLayout containerPastPlans,
      @NonNull LinearLayout containerTasks,
      @NonNull CircularProgressIndicator progress,
      @NonNull CircularProgressIndicator progressGenerate,
      @NonNull TextView textCurrentPlan,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonAddTask = buttonAddTask;
    this.buttonGeneratePlan = buttonGeneratePlan;
    this.cardCurrentPlan = cardCurrentPlan;
    this.containerCourses = containerCourses;
    this.containerPastPlans = containerPastPlans;
    this.containerTasks = containerTasks;
    this.progress = progress;
    this.progressGenerate = progressGenerate;
    this.textCurrentPlan = textCurrentPlan;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonalPlannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and does not attach the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonalPlannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root; parent is used only for
    // layout params.
    View root = inflater.inflate(R.layout.activity_personal_planner, parent, false);
    // attachToParent set to true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPersonalPlannerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error below names the first missing one.
    int id;
    // Each null lookup breaks out of this block, leaving id on the missing view for the message
    // below.
    missingId: {
      id = R.id.buttonAddTask;
      MaterialButton buttonAddTask = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddTask == null) {
        // For example, if cardCurrentPlan is absent, only the two buttons are found before the
        // break, and the seven views after it are never looked up.
        break missingId;
      }

      id = R.id.buttonGeneratePlan;
      MaterialButton buttonGeneratePlan = ViewBindings.findChildViewById(rootView, id);
      if (buttonGeneratePlan == null) {
        break missingId;
      }

      id = R.id.cardCurrentPlan;
      MaterialCardView cardCurrentPlan = ViewBindings.findChildViewById(rootView, id);
      if (cardCurrentPlan == null) {
        break missingId;
      }

      id = R.id.containerCourses;
      LinearLayout containerCourses = ViewBindings.findChildViewById(rootView, id);
      if (containerCourses == null) {
        break missingId;
      }

      id = R.id.containerPastPlans;
      LinearLayout containerPastPlans = ViewBindings.findChildViewById(rootView, id);
      if (containerPastPlans == null) {
        break missingId;
      }

      id = R.id.containerTasks;
      LinearLayout containerTasks = ViewBindings.findChildViewById(rootView, id);
      if (containerTasks == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressGenerate;
      CircularProgressIndicator progressGenerate = ViewBindings.findChildViewById(rootView, id);
      if (progressGenerate == null) {
        break missingId;
      }

      id = R.id.textCurrentPlan;
      TextView textCurrentPlan = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentPlan == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the cast fails with ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityPersonalPlannerBinding((LinearLayout) rootView, buttonAddTask, buttonGeneratePlan, cardCurrentPlan, containerCourses, containerPastPlans, containerTasks, progress, progressGenerate, textCurrentPlan, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown message ends with the resource name of the first view that was not found, for
    // example id/progressGenerate when only that indicator is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
