/*
 * Gives the session detail screen typed access to its eleven views: a delete button, a share
 * switch, a progress indicator, seven text views and the toolbar. inflate inflates the layout and
 * passes the root to bind. bind checks each required id in a fixed order and either builds the
 * binding through the private constructor or throws naming the first id it cannot find. Fields are
 * final and set once.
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
import com.google.android.material.switchmaterial.SwitchMaterial;

import ir.dalritra.khodkhan.R;

/**
 * Binds R.layout.activity_session_detail.
 */
public final class ActivitySessionDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonDelete;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final SwitchMaterial switchShare;

  @NonNull
  public final TextView textError;

  /**
   * textMeta, textStatus, textSummaryBody, textSummaryKeyPoints, textTitle and textTranscript are
   * separate TextView fields, each bound to its own required id.
   */
  @NonNull
  public final TextView textMeta;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final TextView textSummaryBody;

  @NonNull
  public final TextView textSummaryKeyPoints;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textTranscript;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private; instances exist only after bind has found all eleven views under one root.
   */
  private ActivitySessionDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonDelete,
      @NonNull CircularProgressIndicator progress,
      @NonNull SwitchMaterial switchShare,
      @NonNull TextView textError,
      @NonNull TextView textMeta,
      @NonNull TextView textStatus,
      @NonNull TextView textSummaryBody,
      @NonNull TextView textSummaryKeyPoints,
      @NonNull TextView textTitle,
      @NonNull TextView textTranscript,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonDelete = buttonDelete;
    this.progress = progress;
    this.switchShare = switchShare;
    this.textError = textError;
    this.textMeta = textMeta;
    this.textStatus = textStatus;
    this.textSummaryBody = textSummaryBody;
    this.textSummaryKeyPoints = textSummaryKeyPoints;
    this.textTitle = textTitle;
    this.textTranscript = textTranscript;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySessionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the caller is left to add the root to a window or
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySessionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params during inflation; the explicit addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.activity_session_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySessionDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error below names the first missing one.
    int id;
    // A null lookup leaves this block for the throw. With textMeta and textTitle both absent,
    // textMeta is reported, because it is checked earlier.
    missingId: {
      id = R.id.buttonDelete;
      MaterialButton buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.switchShare;
      SwitchMaterial switchShare = ViewBindings.findChildViewById(rootView, id);
      if (switchShare == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.textMeta;
      TextView textMeta = ViewBindings.findChildViewById(rootView, id);
      if (textMeta == null) {
        break missingId;
      }

      id = R.id.textStatus;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.textSummaryBody;
      TextView textSummaryBody = ViewBindings.findChildViewById(rootView, id);
      if (textSummaryBody == null) {
        break missingId;
      }

      id = R.id.textSummaryKeyPoints;
      TextView textSummaryKeyPoints = ViewBindings.findChildViewById(rootView, id);
      if (textSummaryKeyPoints == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textTranscript;
      TextView textTranscript = ViewBindings.findChildViewById(rootView, id);
      if (textTranscript == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Seven arguments are TextViews, so only their order decides which field gets which view; it
      // must follow the constructor's parameter order.
      return new ActivitySessionDetailBinding((LinearLayout) rootView, buttonDelete, progress, switchShare, textError, textMeta, textStatus, textSummaryBody, textSummaryKeyPoints, textTitle, textTranscript, toolbar);
    }
    // The failing id is reported by its full package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
