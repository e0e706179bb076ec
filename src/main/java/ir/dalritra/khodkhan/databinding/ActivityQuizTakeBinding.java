/*
 * Holds the quiz-taking layout's root and five required views. Both inflate overloads create the
 * tree and return bind's result. bind looks up the views by id in field order, builds the holder
 * when all are present, and otherwise throws with the first missing resource name.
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
 * Binds R.layout.activity_quiz_take; containerQuestions receives one block per question.
 */
public final class ActivityQuizTakeBinding implements ViewBinding {
  /**
   * Private root view; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonSubmit;

  /**
   * Found by its own id under the root; a LinearLayout distinct from rootView.
   */
  @NonNull
  public final LinearLayout containerQuestions;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView textScoreResult;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private; bind constructs it only after every lookup has returned a view.
   */
  private ActivityQuizTakeBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonSubmit,
      @NonNull LinearLayout containerQuestions,
      @NonNull CircularProgressIndicator progress,
      @NonNull TextView textScoreResult,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonSubmit = buttonSubmit;
    this.containerQuestions = containerQuestions;
    this.progress = progress;
    this.textScoreResult = textScoreResult;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuizTakeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuizTakeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because false is passed; any attaching happens on the
    // next line.
    View root = inflater.inflate(R.layout.activity_quiz_take, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuizTakeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error below names the first missing one.
    int id;
    // A null result breaks out here with id still set to that view, so only the first missing one
    // is reported.
    missingId: {
      id = R.id.buttonSubmit;
      MaterialButton buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      id = R.id.containerQuestions;
      LinearLayout containerQuestions = ViewBindings.findChildViewById(rootView, id);
      if (containerQuestions == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.textScoreResult;
      TextView textScoreResult = ViewBindings.findChildViewById(rootView, id);
      if (textScoreResult == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached when all five views exist; the root must be a LinearLayout, or the cast throws.
      return new ActivityQuizTakeBinding((LinearLayout) rootView, buttonSubmit, containerQuestions, progress, textScoreResult, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if textScoreResult is missing, the first three lookups pass, the toolbar is
    // never looked up, and the message ends in id/textScoreResult.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
