/*
 * Binds the quiz row layout, a card with a title and a subtitle text view, to typed fields. Both
 * inflate overloads end in bind, which looks up each required child by ID and builds the binding
 * only when every lookup succeeds, so its public views are never null.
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

/**
 * View binding for `item_quiz_row`.
 */
public final class ItemQuizRowBinding implements ViewBinding {
    /**
     * The card at the top of the layout, exposed through getRoot.
     */
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final TextView rowSubtitle;

    @NonNull
    public final TextView rowTitle;

    private ItemQuizRowBinding(@NonNull MaterialCardView rootView,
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
    public static ItemQuizRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemQuizRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with false only lets the inflater take layout parameters from it, and the
        // view is added below, so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_quiz_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemQuizRowBinding bind(@NonNull View rootView) {
        // Leaving the block means a required child view is missing; id holds its ID.
        int id;
        missingId: {
            // Subtitle is checked before title, so if both are missing the message names the
            // subtitle ID.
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

            // Throws ClassCastException if the root is not a MaterialCardView.
            return new ItemQuizRowBinding((MaterialCardView) rootView, rowSubtitle, rowTitle);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
