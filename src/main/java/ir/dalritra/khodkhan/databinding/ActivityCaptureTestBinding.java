/*
 * Inflates the capture test layout, whose root is a ScrollView, and gathers eight child views:
 * four buttons, two progress bars and two text views. Either inflate overload leads into bind,
 * which checks each ID in field order and either builds the immutable holder through the private
 * constructor or throws, naming the first ID that had no view.
 */
package ir.dalritra.khodkhan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.dalritra.khodkhan.R;

public final class ActivityCaptureTestBinding implements ViewBinding {
  /**
   * bind casts the root to ScrollView, so the layout's top-level view must be a ScrollView or a
   * subclass.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Set only by the private constructor after bind confirmed it non-null, so it stays non-null for
   * the binding's lifetime.
   */
  @NonNull
  public final Button buttonModeBoth;

  @NonNull
  public final Button buttonModeMic;

  @NonNull
  public final Button buttonModeSystem;

  @NonNull
  public final Button buttonStop;

  @NonNull
  public final ProgressBar levelMic;

  @NonNull
  public final ProgressBar levelSystem;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final TextView textWarning;

  /**
   * Parameters are positional and several share a type, so swapping two same-typed arguments in
   * bind would still compile but wire up the wrong view.
   */
  private ActivityCaptureTestBinding(@NonNull ScrollView rootView,
      @NonNull Button buttonModeBoth, @NonNull Button buttonModeMic,
      @NonNull Button buttonModeSystem, @NonNull Button buttonStop, @NonNull ProgressBar levelMic,
      @NonNull ProgressBar levelSystem, @NonNull TextView textStatus,
      @NonNull TextView textWarning) {
    this.rootView = rootView;
    this.buttonModeBoth = buttonModeBoth;
    this.buttonModeMic = buttonModeMic;
    this.buttonModeSystem = buttonModeSystem;
    this.buttonStop = buttonStop;
    this.levelMic = levelMic;
    this.levelSystem = levelSystem;
    this.textStatus = textStatus;
    this.textWarning = textWarning;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCaptureTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCaptureTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the return value the layout root, not the parent; when a
    // parent is given it only supplies layout params.
    View root = inflater.inflate(R.layout.activity_capture_test, parent, false);
    // Requires a non-null parent when true, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCaptureTestBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the error below can name the missing view.
    int id;
    // Breaking out of this block skips the return and lands on the error path, so completing every
    // check is the only way to produce a binding.
    missingId: {
      id = R.id.buttonModeBoth;
      Button buttonModeBoth = ViewBindings.findChildViewById(rootView, id);
      if (buttonModeBoth == null) {
        break missingId;
      }

      id = R.id.buttonModeMic;
      Button buttonModeMic = ViewBindings.findChildViewById(rootView, id);
      if (buttonModeMic == null) {
        break missingId;
      }

      id = R.id.buttonModeSystem;
      Button buttonModeSystem = ViewBindings.findChildViewById(rootView, id);
      if (buttonModeSystem == null) {
        break missingId;
      }

      id = R.id.buttonStop;
      Button buttonStop = ViewBindings.findChildViewById(rootView, id);
      if (buttonStop == null) {
        break missingId;
      }

      id = R.id.levelMic;
      // The variable's declared type fixes the generic result, so the view under this ID must be a
      // ProgressBar or a ClassCastException is thrown here.
      ProgressBar levelMic = ViewBindings.findChildViewById(rootView, id);
      if (levelMic == null) {
        break missingId;
      }

      id = R.id.levelSystem;
      ProgressBar levelSystem = ViewBindings.findChildViewById(rootView, id);
      if (levelSystem == null) {
        break missingId;
      }

      id = R.id.textStatus;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.textWarning;
      TextView textWarning = ViewBindings.findChildViewById(rootView, id);
      if (textWarning == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order exactly.
      return new ActivityCaptureTestBinding((ScrollView) rootView, buttonModeBoth, buttonModeMic,
          buttonModeSystem, buttonStop, levelMic, levelSystem, textStatus, textWarning);
    }
    // For example, if the first three buttons exist but the stop button does not, id is still
    // R.id.buttonStop here and the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
