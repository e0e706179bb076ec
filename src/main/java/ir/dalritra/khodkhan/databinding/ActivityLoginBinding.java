/*
 * Gives typed, non-null access to the seven views of the sign-in layout. Both inflate overloads
 * end in bind. bind looks up each view by id in field order and then either builds the holder or
 * throws, naming the first id it could not find. getRoot returns the outer LinearLayout for
 * setContentView.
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
 * Binds R.layout.activity_login: sign-in by SMS code or by email and password.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Outer view of the layout, kept private and handed out only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonLoginWithPassword;

  @NonNull
  public final MaterialButton buttonRequestOtp;

  @NonNull
  public final TextInputEditText editEmail;

  @NonNull
  public final TextInputEditText editPassword;

  @NonNull
  public final TextInputEditText editPhone;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView textError;

  /**
   * Private, so an instance comes only from bind, after bind has found every view; the constructor
   * only stores the references.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonLoginWithPassword,
      @NonNull MaterialButton buttonRequestOtp,
      @NonNull TextInputEditText editEmail,
      @NonNull TextInputEditText editPassword,
      @NonNull TextInputEditText editPhone,
      @NonNull CircularProgressIndicator progress,
      @NonNull TextView textError) {
    this.rootView = rootView;
    this.buttonLoginWithPassword = buttonLoginWithPassword;
    this.buttonRequestOtp = buttonRequestOtp;
    this.editEmail = editEmail;
    this.editPassword = editPassword;
    this.editPhone = editPhone;
    this.progress = progress;
    this.textError = textError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the result detached; the caller attaches the root, for
    // example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the inflater returns the layout's own root rather than the parent;
    // parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error below names the first missing one.
    int id;
    // A lookup that finds nothing breaks out of this labeled block to the throw; the return is
    // reached only when all seven views are found.
    missingId: {
      id = R.id.buttonLoginWithPassword;
      MaterialButton buttonLoginWithPassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonLoginWithPassword == null) {
        break missingId;
      }

      id = R.id.buttonRequestOtp;
      MaterialButton buttonRequestOtp = ViewBindings.findChildViewById(rootView, id);
      if (buttonRequestOtp == null) {
        break missingId;
      }

      id = R.id.editEmail;
      TextInputEditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.editPassword;
      TextInputEditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.editPhone;
      TextInputEditText editPhone = ViewBindings.findChildViewById(rootView, id);
      if (editPhone == null) {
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

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with ClassCastException.
      return new ActivityLoginBinding((LinearLayout) rootView, buttonLoginWithPassword, buttonRequestOtp, editEmail, editPassword, editPhone, progress, textError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, with both buttons present but no editEmail, id still holds R.id.editEmail, the
    // message ends in id/editEmail, and the later four views are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
