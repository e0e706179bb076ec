/*
 * Binds the search result layout, a card with a title and a snippet text view, to typed fields.
 * Both inflate overloads inflate the layout and hand the root to bind, which fails with the
 * missing view's resource name instead of returning a partly filled binding.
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

/** View binding for `item_search_result`. */
public final class ItemSearchResultBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final TextView rowSnippet;

    @NonNull
    public final TextView rowTitle;

    private ItemSearchResultBinding(@NonNull MaterialCardView rootView,
            @NonNull TextView rowSnippet,
            @NonNull TextView rowTitle) {
        this.rootView = rootView;
        this.rowSnippet = rowSnippet;
        this.rowTitle = rowTitle;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the root gets no layout parameters from a container and is not attached
        // anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSearchResultBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false and adding the view afterwards means parent is needed
        // only for layout parameters unless attachToParent is true, in which case it must not be
        // null.
        View root = inflater.inflate(R.layout.item_search_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSearchResultBinding bind(@NonNull View rootView) {
        // Leaving the block means a required child view is missing; id holds its ID.
        int id;
        missingId: {
            // Snippet is looked up first; id always holds the ID of the lookup that just failed,
            // which is what the message reports.
            id = R.id.rowSnippet;
            TextView rowSnippet = ViewBindings.findChildViewById(rootView, id);
            if (rowSnippet == null) {
                break missingId;
            }

            id = R.id.rowTitle;
            TextView rowTitle = ViewBindings.findChildViewById(rootView, id);
            if (rowTitle == null) {
                break missingId;
            }

            return new ItemSearchResultBinding((MaterialCardView) rootView, rowSnippet, rowTitle);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
