/*
 * Exposes the pamphlet summary layout's root and four named views as non-null fields. inflate
 * builds the view tree, and bind resolves the views by id in order. The holder is created only
 * once all four views are found; otherwise bind throws with the missing name.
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
import com.google.android.material.progressindicator.CircularProgressIndicator;

import ir.dalritra.khodkhan.R;

/**
 * Binds R.layout.activity_pamphlet_summary; content receives the summary blocks.
 */
public final class ActivityPamphletSummaryBinding implements ViewBinding {
  /**
   * The outer LinearLayout, given out through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A separate LinearLayout found by its own id; although it shares rootView's type, it is a
   * different view.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView textError;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private; only bind calls it, once every view is known to exist.
   */
  private ActivityPamphletSummaryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout content,
      @NonNull CircularProgressIndicator progress,
      @NonNull TextView textError,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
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
  public static ActivityPamphletSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPamphletSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false here, so the returned view is the layout root; parent, if any, only supplies
    // layout params.
    View root = inflater.inflate(R.layout.activity_pamphlet_summary, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPamphletSummaryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error below names the first missing one.
    int id;
    // A failed lookup breaks to the throw with id naming that view; later views are not looked up.
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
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

      // Needs the layout's root to be a LinearLayout, or the cast throws ClassCastException.
      return new ActivityPamphletSummaryBinding((LinearLayout) rootView, content, progress, textError, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, such as one ending in id/content when the first
    // lookup fails.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
