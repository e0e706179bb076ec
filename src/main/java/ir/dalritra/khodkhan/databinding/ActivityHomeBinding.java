/*
 * Inflates the home screen layout and gathers its twenty-five child views, including navigation,
 * buttons, cards, progress indicators and text views, into one immutable holder. Both inflate
 * overloads funnel into bind, which walks the IDs in the same order as the fields are declared. It
 * stops at the first ID with no matching view and reports it in an exception; otherwise it passes
 * every view positionally to the private constructor. getRoot then exposes the LinearLayout root.
 */
package ir.dalritra.khodkhan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import ir.dalritra.khodkhan.R;

/**
 * Holds only references and never reads or changes the views, so state such as text or visibility
 * lives in the views themselves.
 */
public final class ActivityHomeBinding implements ViewBinding {
  /**
   * bind casts the inflated root to LinearLayout, so the layout's top-level view must have that
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public field here, assigned once from a lookup that bind has already checked for
   * null.
   */
  @NonNull
  public final BottomNavigationView bottomNav;

  /**
   * Declared as ImageButton, unlike the MaterialButton fields, so the view under this ID must be
   * an ImageButton or a subclass; a MaterialButton there would fail the cast in bind.
   */
  @NonNull
  public final ImageButton buttonAccount;

  @NonNull
  public final MaterialButton buttonBookmark;

  @NonNull
  public final MaterialButton buttonChooseModelNow;

  @NonNull
  public final MaterialButton buttonGpaCalculator;

  @NonNull
  public final MaterialButton buttonOpenWebsite;

  @NonNull
  public final MaterialButton buttonPersonalPlanner;

  @NonNull
  public final MaterialButton buttonRecord;

  @NonNull
  public final ImageButton buttonSearch;

  @NonNull
  public final MaterialButton buttonTeachers;

  @NonNull
  public final MaterialButton buttonToggleExternal;

  @NonNull
  public final MaterialButton buttonToggleMic;

  @NonNull
  public final MaterialCardView cardModelChoiceBanner;

  @NonNull
  public final MaterialCardView cardModelDownloadProgress;

  /**
   * levelMeter and progressModelDownload share the LinearProgressIndicator type, so swapping them
   * in the constructor call would compile without any warning.
   */
  @NonNull
  public final LinearProgressIndicator levelMeter;

  /**
   * R.id.progress is one app-wide ID that the account binding also looks up, so the same integer
   * finds whichever view carries it in the tree being bound.
   */
  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final LinearProgressIndicator progressModelDownload;

  @NonNull
  public final TextView textCredits;

  @NonNull
  public final TextView textModelDownloadStatus;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final TextView textToggleExternalState;

  @NonNull
  public final TextView textToggleMicState;

  @NonNull
  public final TextView textTranscript;

  @NonNull
  public final TextView textUserDetail;

  @NonNull
  public final TextView textUserName;

  /**
   * There are twenty-five positional parameters, nine of them MaterialButton and eight TextView,
   * so the argument order in bind must match this order exactly, because the compiler cannot catch
   * swaps between same-typed arguments.
   */
  private ActivityHomeBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull ImageButton buttonAccount,
      @NonNull MaterialButton buttonBookmark, @NonNull MaterialButton buttonChooseModelNow,
      @NonNull MaterialButton buttonGpaCalculator, @NonNull MaterialButton buttonOpenWebsite,
      @NonNull MaterialButton buttonPersonalPlanner, @NonNull MaterialButton buttonRecord,
      @NonNull ImageButton buttonSearch, @NonNull MaterialButton buttonTeachers,
      @NonNull MaterialButton buttonToggleExternal, @NonNull MaterialButton buttonToggleMic,
      @NonNull MaterialCardView cardModelChoiceBanner,
      @NonNull MaterialCardView cardModelDownloadProgress,
      @NonNull LinearProgressIndicator levelMeter, @NonNull CircularProgressIndicator progress,
      @NonNull LinearProgressIndicator progressModelDownload, @NonNull TextView textCredits,
      @NonNull TextView textModelDownloadStatus, @NonNull TextView textStatus,
      @NonNull TextView textToggleExternalState, @NonNull TextView textToggleMicState,
      @NonNull TextView textTranscript, @NonNull TextView textUserDetail,
      @NonNull TextView textUserName) {
    // Plain assignments with no checks; the non-null guarantee comes entirely from bind.
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.buttonAccount = buttonAccount;
    this.buttonBookmark = buttonBookmark;
    this.buttonChooseModelNow = buttonChooseModelNow;
    this.buttonGpaCalculator = buttonGpaCalculator;
    this.buttonOpenWebsite = buttonOpenWebsite;
    this.buttonPersonalPlanner = buttonPersonalPlanner;
    this.buttonRecord = buttonRecord;
    this.buttonSearch = buttonSearch;
    this.buttonTeachers = buttonTeachers;
    this.buttonToggleExternal = buttonToggleExternal;
    this.buttonToggleMic = buttonToggleMic;
    this.cardModelChoiceBanner = cardModelChoiceBanner;
    this.cardModelDownloadProgress = cardModelDownloadProgress;
    this.levelMeter = levelMeter;
    this.progress = progress;
    this.progressModelDownload = progressModelDownload;
    this.textCredits = textCredits;
    this.textModelDownloadStatus = textModelDownloadStatus;
    this.textStatus = textStatus;
    this.textToggleExternalState = textToggleExternalState;
    this.textToggleMicState = textToggleMicState;
    this.textTranscript = textTranscript;
    this.textUserDetail = textUserDetail;
    this.textUserName = textUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same instance on every call, narrowed by this override from the View that the
    // interface declares to LinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the return value the layout root, which bind searches
    // from; a given parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both the attached and the detached paths share this single lookup routine.
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the error below can name the missing view.
    int id;
    // Labeled block: each failed lookup breaks to the throw below, so the return inside is reached
    // only when all twenty-five views exist.
    missingId: {
      id = R.id.bottomNav;
      // The return type is inferred from the variable, so a view of the wrong class throws
      // ClassCastException here instead of reaching the null check.
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.buttonAccount;
      ImageButton buttonAccount = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccount == null) {
        break missingId;
      }

      id = R.id.buttonBookmark;
      MaterialButton buttonBookmark = ViewBindings.findChildViewById(rootView, id);
      if (buttonBookmark == null) {
        break missingId;
      }

      id = R.id.buttonChooseModelNow;
      MaterialButton buttonChooseModelNow = ViewBindings.findChildViewById(rootView, id);
      if (buttonChooseModelNow == null) {
        break missingId;
      }

      id = R.id.buttonGpaCalculator;
      MaterialButton buttonGpaCalculator = ViewBindings.findChildViewById(rootView, id);
      if (buttonGpaCalculator == null) {
        break missingId;
      }

      id = R.id.buttonOpenWebsite;
      MaterialButton buttonOpenWebsite = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenWebsite == null) {
        break missingId;
      }

      id = R.id.buttonPersonalPlanner;
      MaterialButton buttonPersonalPlanner = ViewBindings.findChildViewById(rootView, id);
      if (buttonPersonalPlanner == null) {
        break missingId;
      }

      id = R.id.buttonRecord;
      MaterialButton buttonRecord = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecord == null) {
        break missingId;
      }

      id = R.id.buttonSearch;
      ImageButton buttonSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonSearch == null) {
        break missingId;
      }

      id = R.id.buttonTeachers;
      MaterialButton buttonTeachers = ViewBindings.findChildViewById(rootView, id);
      if (buttonTeachers == null) {
        break missingId;
      }

      id = R.id.buttonToggleExternal;
      MaterialButton buttonToggleExternal = ViewBindings.findChildViewById(rootView, id);
      if (buttonToggleExternal == null) {
        break missingId;
      }

      id = R.id.buttonToggleMic;
      MaterialButton buttonToggleMic = ViewBindings.findChildViewById(rootView, id);
      if (buttonToggleMic == null) {
        break missingId;
      }

      // bind does not inspect visibility, so a card hidden in the layout still counts as found as
      // long as its ID is present.
      id = R.id.cardModelChoiceBanner;
      MaterialCardView cardModelChoiceBanner = ViewBindings.findChildViewById(rootView, id);
      if (cardModelChoiceBanner == null) {
        break missingId;
      }

      id = R.id.cardModelDownloadProgress;
      MaterialCardView cardModelDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (cardModelDownloadProgress == null) {
        break missingId;
      }

      id = R.id.levelMeter;
      LinearProgressIndicator levelMeter = ViewBindings.findChildViewById(rootView, id);
      if (levelMeter == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressModelDownload;
      LinearProgressIndicator progressModelDownload = ViewBindings.findChildViewById(rootView, id);
      if (progressModelDownload == null) {
        break missingId;
      }

      id = R.id.textCredits;
      TextView textCredits = ViewBindings.findChildViewById(rootView, id);
      if (textCredits == null) {
        break missingId;
      }

      id = R.id.textModelDownloadStatus;
      TextView textModelDownloadStatus = ViewBindings.findChildViewById(rootView, id);
      if (textModelDownloadStatus == null) {
        break missingId;
      }

      id = R.id.textStatus;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.textToggleExternalState;
      TextView textToggleExternalState = ViewBindings.findChildViewById(rootView, id);
      if (textToggleExternalState == null) {
        break missingId;
      }

      id = R.id.textToggleMicState;
      TextView textToggleMicState = ViewBindings.findChildViewById(rootView, id);
      if (textToggleMicState == null) {
        break missingId;
      }

      id = R.id.textTranscript;
      TextView textTranscript = ViewBindings.findChildViewById(rootView, id);
      if (textTranscript == null) {
        break missingId;
      }

      id = R.id.textUserDetail;
      TextView textUserDetail = ViewBindings.findChildViewById(rootView, id);
      if (textUserDetail == null) {
        break missingId;
      }

      id = R.id.textUserName;
      TextView textUserName = ViewBindings.findChildViewById(rootView, id);
      if (textUserName == null) {
        break missingId;
      }

      // The LinearLayout cast is the last check, so a layout whose root changed type passes every
      // lookup and still fails here.
      return new ActivityHomeBinding((LinearLayout) rootView, bottomNav, buttonAccount,
          buttonBookmark, buttonChooseModelNow, buttonGpaCalculator, buttonOpenWebsite,
          buttonPersonalPlanner, buttonRecord, buttonSearch, buttonTeachers, buttonToggleExternal,
          buttonToggleMic, cardModelChoiceBanner, cardModelDownloadProgress, levelMeter, progress,
          progressModelDownload, textCredits, textModelDownloadStatus, textStatus,
          textToggleExternalState, textToggleMicState, textTranscript, textUserDetail, textUserName);
    }
    // Only the first missing view in lookup order is reported; if textTranscript and textUserName
    // are both absent, the message names textTranscript, and textUserName shows up only after that
    // is fixed.
    String missingId = rootView.getResources().getResourceName(id);
    // It is thrown as a NullPointerException, so a caller catching other exception types will not
    // intercept a layout mismatch.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
