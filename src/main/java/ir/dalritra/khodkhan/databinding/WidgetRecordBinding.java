/*
 * Binds the record widget layout, a linear layout holding an icon inside a frame plus title and
 * subtitle text views, to typed fields. Inflation ends in bind, which finds the icon, its
 * container, the subtitle and the title by ID in that order and stops at the first one missing.
 * The root itself is not looked up: it is cast and stored both as the private root and as the
 * public widgetRoot, so both refer to the same view.
 */
package ir.dalritra.khodkhan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.dalritra.khodkhan.R;

/**
 * View binding for `widget_record`.
 */
public final class WidgetRecordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView widgetIcon;

    @NonNull
    public final FrameLayout widgetIconContainer;

    /**
     * Same object as getRoot returns, not a separate child.
     */
    @NonNull
    public final LinearLayout widgetRoot;

    @NonNull
    public final TextView widgetSubtitle;

    @NonNull
    public final TextView widgetTitle;

    private WidgetRecordBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView widgetIcon,
            @NonNull FrameLayout widgetIconContainer,
            @NonNull LinearLayout widgetRoot,
            @NonNull TextView widgetSubtitle,
            @NonNull TextView widgetTitle) {
        this.rootView = rootView;
        this.widgetIcon = widgetIcon;
        this.widgetIconContainer = widgetIconContainer;
        this.widgetRoot = widgetRoot;
        this.widgetSubtitle = widgetSubtitle;
        this.widgetTitle = widgetTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching; parent, if given, only supplies layout parameters, and must
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.widget_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetRecordBinding bind(@NonNull View rootView) {
        // Leaving the block means a required child view is missing; id holds its ID.
        int id;
        missingId: {
            // Icon is checked first, then its container; when several are missing only the first
            // in this order is named.
            id = R.id.widgetIcon;
            ImageView widgetIcon = ViewBindings.findChildViewById(rootView, id);
            if (widgetIcon == null) {
                break missingId;
            }

            id = R.id.widgetIconContainer;
            FrameLayout widgetIconContainer = ViewBindings.findChildViewById(rootView, id);
            if (widgetIconContainer == null) {
                break missingId;
            }

            // The root needs no lookup and no null check, since it is the view being bound; the
            // cast throws ClassCastException if the root is not a LinearLayout.
            LinearLayout widgetRoot = (LinearLayout) rootView;

            id = R.id.widgetSubtitle;
            TextView widgetSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (widgetSubtitle == null) {
                break missingId;
            }

            id = R.id.widgetTitle;
            TextView widgetTitle = ViewBindings.findChildViewById(rootView, id);
            if (widgetTitle == null) {
                break missingId;
            }

            return new WidgetRecordBinding((LinearLayout) rootView, widgetIcon, widgetIconContainer, widgetRoot,
                    widgetSubtitle, widgetTitle);
        }
        // Reached only by a break, with id set to the missing child's ID.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
