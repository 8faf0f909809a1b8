/*
 * Wraps the item_region_header layout, a LinearLayout root with a title TextView and a subtitle
 * TextView. Both inflate overloads route through bind, which looks up the subtitle first and then
 * the title, and throws naming whichever is missing first. On success it yields an instance whose
 * two fields are non-null.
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

public final class ItemRegionHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView regionHeaderSubtitle;

    @NonNull
    public final TextView regionHeaderTitle;

    private ItemRegionHeaderBinding(@NonNull LinearLayout rootView,
            @NonNull TextView regionHeaderSubtitle, @NonNull TextView regionHeaderTitle) {
        this.rootView = rootView;
        this.regionHeaderSubtitle = regionHeaderSubtitle;
        this.regionHeaderTitle = regionHeaderTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRegionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRegionHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters, but the inflater does not attach the root. The
        // addView below does that when asked, and parent must then be non-null.
        View root = inflater.inflate(R.layout.item_region_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRegionHeaderBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so the error below can name the missing view.
        int id;
        missingId: {
            id = R.id.region_header_subtitle;
            // The subtitle is checked before the title, so if both ids are absent the error names
            // region_header_subtitle.
            TextView regionHeaderSubtitle = rootView.findViewById(id);
            if (regionHeaderSubtitle == null) {
                break missingId;
            }

            id = R.id.region_header_title;
            TextView regionHeaderTitle = rootView.findViewById(id);
            if (regionHeaderTitle == null) {
                break missingId;
            }

            // The root must itself be a LinearLayout, and the cast is reached only after both
            // children are found.
            return new ItemRegionHeaderBinding((LinearLayout) rootView, regionHeaderSubtitle,
                    regionHeaderTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
