/*
 * Binds the session row layout, a card with title, subtitle and status text views, to typed
 * fields. The short inflate delegates to the three-argument one, which inflates and calls bind,
 * and bind checks all three children before calling the private constructor.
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

/** View binding for `item_session_row`. */
public final class ItemSessionRowBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    /**
     * Status text of the row; like the other public views it is set once in the constructor and
     * never null.
     */
    @NonNull
    public final TextView rowStatus;

    @NonNull
    public final TextView rowSubtitle;

    @NonNull
    public final TextView rowTitle;

    private ItemSessionRowBinding(@NonNull MaterialCardView rootView,
            @NonNull TextView rowStatus,
            @NonNull TextView rowSubtitle,
            @NonNull TextView rowTitle) {
        this.rootView = rootView;
        this.rowStatus = rowStatus;
        this.rowSubtitle = rowSubtitle;
        this.rowTitle = rowTitle;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSessionRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSessionRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches the view itself; addView runs only when asked, and then
        // parent must not be null.
        View root = inflater.inflate(R.layout.item_session_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSessionRowBinding bind(@NonNull View rootView) {
        // Leaving the block means a required child view is missing; id holds its ID.
        int id;
        missingId: {
            // Order is status, subtitle, title; with status and title both missing, only the
            // status ID is reported because the first failed lookup leaves the block.
            id = R.id.rowStatus;
            TextView rowStatus = ViewBindings.findChildViewById(rootView, id);
            if (rowStatus == null) {
                break missingId;
            }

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

            return new ItemSessionRowBinding((MaterialCardView) rootView, rowStatus, rowSubtitle, rowTitle);
        }
        // The message is built from the full resource name of the failing ID.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
