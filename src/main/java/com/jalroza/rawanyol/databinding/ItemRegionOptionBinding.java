/*
 * Wraps the item_region_option layout, a LinearLayout root holding title and subtitle TextViews.
 * Each inflate overload inflates the layout and passes the root to bind, which resolves the
 * subtitle and then the title. The first missing one stops the search and is named in a
 * NullPointerException, so a returned instance always has both fields set.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ItemRegionOptionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView regionOptionSubtitle;

    @NonNull
    public final TextView regionOptionTitle;

    private ItemRegionOptionBinding(@NonNull LinearLayout rootView,
            @NonNull TextView regionOptionSubtitle, @NonNull TextView regionOptionTitle) {
        this.rootView = rootView;
        this.regionOptionSubtitle = regionOptionSubtitle;
        this.regionOptionTitle = regionOptionTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRegionOptionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the root is left detached for the caller to
        // place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRegionOptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false leaves attaching to the addView below. That call runs on parent, so parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_region_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRegionOptionBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so the error below can name the missing view.
        int id;
        missingId: {
            id = R.id.region_option_subtitle;
            TextView regionOptionSubtitle = rootView.findViewById(id);
            if (regionOptionSubtitle == null) {
                break missingId;
            }

            id = R.id.region_option_title;
            // A view with this id that is not a TextView throws ClassCastException from the
            // implicit cast instead of a NullPointerException.
            TextView regionOptionTitle = rootView.findViewById(id);
            if (regionOptionTitle == null) {
                break missingId;
            }

            return new ItemRegionOptionBinding((LinearLayout) rootView, regionOptionSubtitle,
                    regionOptionTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
