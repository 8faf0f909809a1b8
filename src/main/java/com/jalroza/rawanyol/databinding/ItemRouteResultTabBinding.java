/*
 * Wraps the item_route_result_tab layout, whose LinearLayout root also serves as the routePlanItem
 * field. It also holds a nested LinearLayout and five TextViews (distance, prefer, time, toll,
 * trafficLight). Both inflate overloads end in bind, which resolves each child id in field order
 * and throws naming the first one missing. routePlanItem is taken from the root with no lookup, so
 * it can never cause that error.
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

public final class ItemRouteResultTabBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout bottomCollection;

    @NonNull
    public final TextView distance;

    @NonNull
    public final TextView prefer;

    @NonNull
    public final LinearLayout routePlanItem;

    @NonNull
    public final TextView time;

    @NonNull
    public final TextView toll;

    @NonNull
    public final TextView trafficLight;

    private ItemRouteResultTabBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout bottomCollection, @NonNull TextView distance,
            @NonNull TextView prefer, @NonNull LinearLayout routePlanItem, @NonNull TextView time,
            @NonNull TextView toll, @NonNull TextView trafficLight) {
        this.rootView = rootView;
        this.bottomCollection = bottomCollection;
        this.distance = distance;
        this.prefer = prefer;
        this.routePlanItem = routePlanItem;
        this.time = time;
        this.toll = toll;
        this.trafficLight = trafficLight;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRouteResultTabBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root detached and without container layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRouteResultTabBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_route_result_tab, parent, false);
        // Attaching happens here, not in the inflater, and requires parent to be non-null when
        // attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRouteResultTabBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so the error below can name the missing view.
        int id;
        missingId: {
            id = R.id.bottom_collection;
            // A view with this id that is not a LinearLayout throws ClassCastException from the
            // implicit cast, not the missing-view error.
            LinearLayout bottomCollection = rootView.findViewById(id);
            if (bottomCollection == null) {
                break missingId;
            }

            id = R.id.distance;
            TextView distance = rootView.findViewById(id);
            if (distance == null) {
                break missingId;
            }

            id = R.id.prefer;
            TextView prefer = rootView.findViewById(id);
            if (prefer == null) {
                break missingId;
            }

            // The root layout itself is the route plan item.
            LinearLayout routePlanItem = (LinearLayout) rootView;

            // No id is recorded for routePlanItem above. The search resumes here, and a later
            // failure still reports its own id.
            id = R.id.time;
            TextView time = rootView.findViewById(id);
            if (time == null) {
                break missingId;
            }

            id = R.id.toll;
            TextView toll = rootView.findViewById(id);
            if (toll == null) {
                break missingId;
            }

            id = R.id.traffic_light;
            TextView trafficLight = rootView.findViewById(id);
            if (trafficLight == null) {
                break missingId;
            }

            // rootView and routePlanItem are the same object, so getRoot() and the routePlanItem
            // field return one LinearLayout.
            return new ItemRouteResultTabBinding((LinearLayout) rootView, bottomCollection,
                    distance, prefer, routePlanItem, time, toll, trafficLight);
        }
        // id holds the last lookup attempted, for example package:id/toll if time was found but
        // toll was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
