/*
 * Wraps the item_prefer layout, rooted at a LinearLayout, holding two divider views, a
 * RelativeLayout and a TextView. Each inflate overload hands the new root to bind, which checks
 * the four ids in field order and throws naming the first one not found. Otherwise bind builds the
 * instance through the private constructor, so no public field is ever null.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ItemPreferBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View nsdkRouteSortItemDividerBottom;

    @NonNull
    public final View nsdkRouteSortItemDividerVertical;

    @NonNull
    public final RelativeLayout nsdkRouteSortItemLayout;

    @NonNull
    public final TextView nsdkRouteSortItemTv;

    private ItemPreferBinding(@NonNull LinearLayout rootView,
            @NonNull View nsdkRouteSortItemDividerBottom,
            @NonNull View nsdkRouteSortItemDividerVertical,
            @NonNull RelativeLayout nsdkRouteSortItemLayout,
            @NonNull TextView nsdkRouteSortItemTv) {
        this.rootView = rootView;
        this.nsdkRouteSortItemDividerBottom = nsdkRouteSortItemDividerBottom;
        this.nsdkRouteSortItemDividerVertical = nsdkRouteSortItemDividerVertical;
        this.nsdkRouteSortItemLayout = nsdkRouteSortItemLayout;
        this.nsdkRouteSortItemTv = nsdkRouteSortItemTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPreferBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated without container layout parameters and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPreferBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_prefer, parent, false);
        // Attaching is done here rather than by the inflater, so the root is added once. A true
        // flag with a null parent fails on this call.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPreferBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so the error below can name the missing view.
        int id;
        missingId: {
            id = R.id.nsdk_route_sort_item_divider_bottom;
            // The dividers are typed as plain View, so any view class carrying this id passes, and
            // only the null check can fail.
            View nsdkRouteSortItemDividerBottom = rootView.findViewById(id);
            if (nsdkRouteSortItemDividerBottom == null) {
                break missingId;
            }

            id = R.id.nsdk_route_sort_item_divider_vertical;
            View nsdkRouteSortItemDividerVertical = rootView.findViewById(id);
            if (nsdkRouteSortItemDividerVertical == null) {
                break missingId;
            }

            id = R.id.nsdk_route_sort_item_layout;
            // Unlike the dividers, this lookup casts to RelativeLayout and throws
            // ClassCastException if the view with this id is another class.
            RelativeLayout nsdkRouteSortItemLayout = rootView.findViewById(id);
            if (nsdkRouteSortItemLayout == null) {
                break missingId;
            }

            id = R.id.nsdk_route_sort_item_tv;
            TextView nsdkRouteSortItemTv = rootView.findViewById(id);
            if (nsdkRouteSortItemTv == null) {
                break missingId;
            }

            return new ItemPreferBinding((LinearLayout) rootView, nsdkRouteSortItemDividerBottom,
                    nsdkRouteSortItemDividerVertical, nsdkRouteSortItemLayout, nsdkRouteSortItemTv);
        }
        // id still holds the id of the lookup that broke out. For example, the message names
        // package:id/nsdk_route_sort_item_tv when the text view was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
