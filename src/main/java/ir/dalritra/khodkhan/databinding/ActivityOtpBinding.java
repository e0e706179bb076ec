/*
 * Wraps the SMS-code layout: a root LinearLayout and five required views reachable as non-null
 * fields. inflate creates the view tree and passes its root to bind. bind finds each view by id in
 * a fixed order, then constructs the holder or throws with the first missing id's name.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

import ir.dalritra.khodkhan.R;

/**
 * Binds R.layout.activity_otp, the screen where the SMS code is entered.
 */
public final class ActivityOtpBinding implements ViewBinding {
  /**
   * Private outer view; ViewBinding callers get it from getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonVerify;

  @NonNull
  public final TextInputEditText editCode;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textPhone;

  /**
   * Private; bind is the only caller, and it passes views already found.
   */
  private ActivityOtpBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonVerify,
      @NonNull TextInputEditText editCode,
      @NonNull CircularProgressIndicator progress,
      @NonNull TextView textError,
      @NonNull TextView textPhone) {
    this.rootView = rootView;
    this.buttonVerify = buttonVerify;
    this.editCode = editCode;
    this.progress = progress;
    this.textError = textError;
    this.textPhone = textPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtpBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false): no parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the layout root itself is returned; attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_otp, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtpBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error below names the first missing one.
    int id;
    // Lookups run in field order; the first null leaves this labeled block and skips the rest.
    missingId: {
      id = R.id.buttonVerify;
      MaterialButton buttonVerify = ViewBindings.findChildViewById(rootView, id);
      if (buttonVerify == null) {
        break missingId;
      }

      id = R.id.editCode;
      TextInputEditText editCode = ViewBindings.findChildViewById(rootView, id);
      if (editCode == null) {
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

      id = R.id.textPhone;
      TextView textPhone = ViewBindings.findChildViewById(rootView, id);
      if (textPhone == null) {
        break missingId;
      }

      // Reached only when all five lookups returned a view; a root that is not a LinearLayout
      // fails on the cast.
      return new ActivityOtpBinding((LinearLayout) rootView, buttonVerify, editCode, progress, textError, textPhone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if editCode is absent, buttonVerify is found first, id then holds
    // R.id.editCode, and the message names editCode.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
