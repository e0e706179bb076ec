/*
 * Binds the teacher row layout, a card with a title and a subtitle text view, to typed fields. A
 * binding exists only through the static inflate or bind methods, since the constructor is
 * private, and bind refuses to create one unless both children are found.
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

/** View binding for `item_teacher_row`. */
public final class ItemTeacherRowBinding implements ViewBinding {
    /**
     * Root card of the row, returned by getRoot.
     */
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final TextView rowSubtitle;

    @NonNull
    public final TextView rowTitle;

    private ItemTeacherRowBinding(@NonNull MaterialCardView rootView,
            @NonNull TextView rowSubtitle,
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
    public static ItemTeacherRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTeacherRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only shapes layout parameters here; adding to parent happens only when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_teacher_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTeacherRowBinding bind(@NonNull View rootView) {
        // Leaving the block means a required child view is missing; id holds its ID.
        int id;
        missingId: {
            // Checked before the title, so a layout lacking both reports the subtitle.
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

            // Both lookups succeeded; the cast requires the root to be a MaterialCardView,
            // otherwise it throws ClassCastException.
            return new ItemTeacherRowBinding((MaterialCardView) rootView, rowSubtitle, rowTitle);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
