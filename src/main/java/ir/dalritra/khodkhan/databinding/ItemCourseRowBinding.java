/*
 * Wraps the item_course_row layout, a MaterialCardView holding title and subtitle text views, in
 * an object with final fields for both texts. inflate creates the card and passes it to bind,
 * which finds both text views by id before calling the private constructor. getRoot returns the
 * card itself.
 */
package ir.dalritra.khodkhan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ir.dalritra.khodkhan.R;

public final class ItemCourseRowBinding implements ViewBinding {
  /**
   * Typed as MaterialCardView because bind casts the root to that class.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView rowSubtitle;

  @NonNull
  public final TextView rowTitle;

  /**
   * Only bind creates instances, after both text views are found.
   */
  private ItemCourseRowBinding(@NonNull MaterialCardView rootView, @NonNull TextView rowSubtitle,
      @NonNull TextView rowTitle) {
    this.rootView = rootView;
    this.rowSubtitle = rowSubtitle;
    this.rowTitle = rowTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCourseRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the card without a parent or container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCourseRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent given with attachToParent false lets the card take layout params from that
    // container without being added to it.
    View root = inflater.inflate(R.layout.item_course_row, parent, false);
    // When attaching, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCourseRowBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported.
    int id;
    // rowSubtitle is looked up before rowTitle. If rowSubtitle is absent, the break leaves with id
    // set to R.id.rowSubtitle.
    missingId: {
      id = R.id.rowSubtitle;
      TextView rowSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (rowSubtitle == null) {
        break missingId;
      }

      id = R.id.rowTitle;
      TextView rowTitle = ViewBindings.findChildViewById(rootView, id);
      if (rowTitle == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or the cast throws ClassCastException.
      return new ItemCourseRowBinding((MaterialCardView) rootView, rowSubtitle, rowTitle);
    }
    // Gives the exception a readable resource name instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
