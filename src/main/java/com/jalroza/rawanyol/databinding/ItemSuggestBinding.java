/*
 * Wraps the item_suggest layout, rooted at a ConstraintLayout, and exposes eleven child views.
 * These are eight TextViews, plain Views for titleBg and verticalDivider, and an AwesomeTextView
 * from the com.beardedhen.androidbootstrap package for deleteHistoryItem. Each inflate overload
 * inflates the layout and hands the root to bind, which resolves all eleven ids in field order,
 * throws a NullPointerException naming the first missing one, and only then calls the private
 * constructor. Every field of a returned instance is therefore non-null, and its root is the same
 * object passed to bind.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.jalroza.rawanyol.R;

/**
 * All fields are final and assigned once by the private constructor, which only bind calls.
 */
public final class ItemSuggestBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView chargingInfo;

    @NonNull
    public final TextView clearHistory;

    @NonNull
    public final AwesomeTextView deleteHistoryItem;

    @NonNull
    public final TextView distance;

    @NonNull
    public final TextView navi;

    @NonNull
    public final TextView regionUg;

    @NonNull
    public final TextView regionZh;

    @NonNull
    public final View titleBg;

    @NonNull
    public final TextView titleUg;

    @NonNull
    public final TextView titleZh;

    @NonNull
    public final View verticalDivider;

    private ItemSuggestBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView chargingInfo, @NonNull TextView clearHistory,
            @NonNull AwesomeTextView deleteHistoryItem, @NonNull TextView distance,
            @NonNull TextView navi, @NonNull TextView regionUg, @NonNull TextView regionZh,
            @NonNull View titleBg, @NonNull TextView titleUg, @NonNull TextView titleZh,
            @NonNull View verticalDivider) {
        this.rootView = rootView;
        this.chargingInfo = chargingInfo;
        this.clearHistory = clearHistory;
        this.deleteHistoryItem = deleteHistoryItem;
        this.distance = distance;
        this.navi = navi;
        this.regionUg = regionUg;
        this.regionZh = regionZh;
        this.titleBg = titleBg;
        this.titleUg = titleUg;
        this.titleZh = titleZh;
        this.verticalDivider = verticalDivider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSuggestBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent, leaving the root detached and without container layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSuggestBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters, and false defers attaching to the addView
        // below. That addView needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_suggest, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSuggestBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so the error below can name the missing view.
        int id;
        missingId: {
            id = R.id.charging_info;
            TextView chargingInfo = rootView.findViewById(id);
            if (chargingInfo == null) {
                break missingId;
            }

            id = R.id.clear_history;
            TextView clearHistory = rootView.findViewById(id);
            if (clearHistory == null) {
                break missingId;
            }

            id = R.id.delete_history_item;
            // The implicit cast requires an AwesomeTextView or a subclass, so a plain TextView
            // with this id throws ClassCastException rather than breaking out.
            AwesomeTextView deleteHistoryItem = rootView.findViewById(id);
            if (deleteHistoryItem == null) {
                break missingId;
            }

            // R.id.distance is shared with ItemRouteResultTabBinding, but findViewById searches
            // only rootView and its descendants, so this finds the view in this layout.
            id = R.id.distance;
            TextView distance = rootView.findViewById(id);
            if (distance == null) {
                break missingId;
            }

            id = R.id.navi;
            TextView navi = rootView.findViewById(id);
            if (navi == null) {
                break missingId;
            }

            id = R.id.region_ug;
            TextView regionUg = rootView.findViewById(id);
            if (regionUg == null) {
                break missingId;
            }

            id = R.id.region_zh;
            TextView regionZh = rootView.findViewById(id);
            if (regionZh == null) {
                break missingId;
            }

            id = R.id.title_bg;
            // titleBg and verticalDivider are typed as plain View, so any view class with their
            // ids passes, and only absence can fail them.
            View titleBg = rootView.findViewById(id);
            if (titleBg == null) {
                break missingId;
            }

            id = R.id.title_ug;
            TextView titleUg = rootView.findViewById(id);
            if (titleUg == null) {
                break missingId;
            }

            id = R.id.title_zh;
            TextView titleZh = rootView.findViewById(id);
            if (titleZh == null) {
                break missingId;
            }

            id = R.id.vertical_divider;
            View verticalDivider = rootView.findViewById(id);
            if (verticalDivider == null) {
                break missingId;
            }

            // Reached only after all eleven lookups succeed. The ConstraintLayout cast still
            // throws ClassCastException if the root is another class.
            return new ItemSuggestBinding((ConstraintLayout) rootView, chargingInfo, clearHistory,
                    deleteHistoryItem, distance, navi, regionUg, regionZh, titleBg, titleUg,
                    titleZh, verticalDivider);
        }
        // id holds the lookup that failed, such as package:id/navi when the first four views were
        // found but navi was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
