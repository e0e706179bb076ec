/*
 * Inflates the account screen layout and gathers its ten child views into one immutable holder.
 * Both inflate overloads end in bind, which looks each view up by ID in a fixed order and passes
 * the results to the private constructor. The first lookup that finds nothing aborts with an
 * exception naming that ID, so no half-filled binding is ever returned. getRoot hands back the
 * layout's LinearLayout root.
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

public final class ActivityAccountBinding implements ViewBinding {
  /**
   * bind casts the inflated root to LinearLayout, so a layout whose top-level view is another type
   * fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is assigned once in the constructor from a lookup that bind has already
   * checked for null, so callers can use it without null checks.
   */
  @NonNull
  public final MaterialButton buttonEditProfile;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView textCreditBalance;

  @NonNull
  public final TextView textEmailPhone;

  @NonNull
  public final TextView textEntryYear;

  @NonNull
  public final TextView textFullName;

  @NonNull
  public final TextView textMajorUniversity;

  @NonNull
  public final TextView textMonthlyBreakdown;

  @NonNull
  public final TextView textUsageSummary;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private so instances come only from bind, which guarantees every argument was found before
   * this runs.
   */
  private ActivityAccountBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonEditProfile, @NonNull CircularProgressIndicator progress,
      @NonNull TextView textCreditBalance, @NonNull TextView textEmailPhone,
      @NonNull TextView textEntryYear, @NonNull TextView textFullName,
      @NonNull TextView textMajorUniversity, @NonNull TextView textMonthlyBreakdown,
      @NonNull TextView textUsageSummary, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonEditProfile = buttonEditProfile;
    this.progress = progress;
    this.textCreditBalance = textCreditBalance;
    this.textEmailPhone = textEmailPhone;
    this.textEntryYear = textEntryYear;
    this.textFullName = textFullName;
    this.textMajorUniversity = textMajorUniversity;
    this.textMonthlyBreakdown = textMonthlyBreakdown;
    this.textUsageSummary = textUsageSummary;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root gets no layout params from a container and the
    // caller must place getRoot() somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so the inflater returns the layout root rather than the
    // parent, which bind needs to search from; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_account, parent, false);
    // A true flag requires a non-null parent, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the error below can name the missing view.
    int id;
    // Any break jumps past the return to the error code after the block, so reaching the return
    // means all ten lookups succeeded.
    missingId: {
      id = R.id.buttonEditProfile;
      // The generic result type is inferred from the variable, so a view with this ID but a
      // different class throws ClassCastException at this assignment instead of reaching the null
      // check.
      MaterialButton buttonEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (buttonEditProfile == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.textCreditBalance;
      TextView textCreditBalance = ViewBindings.findChildViewById(rootView, id);
      if (textCreditBalance == null) {
        break missingId;
      }

      id = R.id.textEmailPhone;
      TextView textEmailPhone = ViewBindings.findChildViewById(rootView, id);
      if (textEmailPhone == null) {
        break missingId;
      }

      id = R.id.textEntryYear;
      TextView textEntryYear = ViewBindings.findChildViewById(rootView, id);
      if (textEntryYear == null) {
        break missingId;
      }

      id = R.id.textFullName;
      TextView textFullName = ViewBindings.findChildViewById(rootView, id);
      if (textFullName == null) {
        break missingId;
      }

      id = R.id.textMajorUniversity;
      TextView textMajorUniversity = ViewBindings.findChildViewById(rootView, id);
      if (textMajorUniversity == null) {
        break missingId;
      }

      id = R.id.textMonthlyBreakdown;
      TextView textMonthlyBreakdown = ViewBindings.findChildViewById(rootView, id);
      if (textMonthlyBreakdown == null) {
        break missingId;
      }

      id = R.id.textUsageSummary;
      TextView textUsageSummary = ViewBindings.findChildViewById(rootView, id);
      if (textUsageSummary == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityAccountBinding((LinearLayout) rootView, buttonEditProfile, progress,
          textCreditBalance, textEmailPhone, textEntryYear, textFullName, textMajorUniversity,
          textMonthlyBreakdown, textUsageSummary, toolbar);
    }
    // Reached only through a break, so id holds the first ID in lookup order with no view; for
    // example, if progress and toolbar are both absent, id is R.id.progress and getResourceName
    // returns it in package:id/progress form.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here surfaces a layout-to-binding mismatch at inflation time rather than later at
    // the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
