/*
 * Gives typed, final access to a skip button and two card views in the
 * dialog_model_choice_onboarding layout, whose top view is a ScrollView. inflate creates the tree
 * and bind resolves the three children by id. bind throws if any child is absent and otherwise
 * builds the binding. getRoot returns the ScrollView.
 */
package ir.dalritra.khodkhan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ir.dalritra.khodkhan.R;

public final class DialogModelChoiceOnboardingBinding implements ViewBinding {
  /**
   * Typed as ScrollView because bind casts the root to that class.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton buttonSkip;

  @NonNull
  public final MaterialCardView cardCloud;

  @NonNull
  public final MaterialCardView cardLocal;

  /**
   * Only bind constructs instances, after all three lookups succeed.
   */
  private DialogModelChoiceOnboardingBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton buttonSkip, @NonNull MaterialCardView cardCloud,
      @NonNull MaterialCardView cardLocal) {
    this.rootView = rootView;
    this.buttonSkip = buttonSkip;
    this.cardCloud = cardCloud;
    this.cardLocal = cardLocal;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogModelChoiceOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogModelChoiceOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used for layout params only; it is never attached at this step.
    View root = inflater.inflate(R.layout.dialog_model_choice_onboarding, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogModelChoiceOnboardingBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported.
    int id;
    // The lookups go buttonSkip, cardCloud, cardLocal. A missing cardCloud stops the search there
    // with id equal to R.id.cardCloud, so cardLocal is not checked.
    missingId: {
      id = R.id.buttonSkip;
      MaterialButton buttonSkip = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkip == null) {
        break missingId;
      }

      id = R.id.cardCloud;
      MaterialCardView cardCloud = ViewBindings.findChildViewById(rootView, id);
      if (cardCloud == null) {
        break missingId;
      }

      id = R.id.cardLocal;
      MaterialCardView cardLocal = ViewBindings.findChildViewById(rootView, id);
      if (cardLocal == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ScrollView.
      return new DialogModelChoiceOnboardingBinding((ScrollView) rootView, buttonSkip, cardCloud,
          cardLocal);
    }
    // Builds the message from the resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
