/*
 * Exposes two card views of the dialog_transcription_choice layout through final fields. The
 * layout's top view is a ScrollView. Either inflate overload passes the new tree to bind, which
 * finds cardCloud and cardLocal by id. It builds the binding only if both exist, and getRoot
 * returns the ScrollView.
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

import com.google.android.material.card.MaterialCardView;

import ir.dalritra.khodkhan.R;

public final class DialogTranscriptionChoiceBinding implements ViewBinding {
  /**
   * bind casts the root to ScrollView before it is stored here.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialCardView cardCloud;

  @NonNull
  public final MaterialCardView cardLocal;

  /**
   * Private, so instances come only from bind once both cards are found.
   */
  private DialogTranscriptionChoiceBinding(@NonNull ScrollView rootView,
      @NonNull MaterialCardView cardCloud, @NonNull MaterialCardView cardLocal) {
    this.rootView = rootView;
    this.cardCloud = cardCloud;
    this.cardLocal = cardLocal;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTranscriptionChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTranscriptionChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params to the root.
    View root = inflater.inflate(R.layout.dialog_transcription_choice, parent, false);
    // The flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTranscriptionChoiceBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported.
    int id;
    // cardCloud is checked first. If only cardLocal is absent, id holds R.id.cardLocal when the
    // break exits the block.
    missingId: {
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

      // Fails with ClassCastException if the root is not a ScrollView.
      return new DialogTranscriptionChoiceBinding((ScrollView) rootView, cardCloud, cardLocal);
    }
    // The thrown message carries the resource name of the first card not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
