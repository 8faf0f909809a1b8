/*
 * Wraps the item_shortcut layout, a LinearLayout root holding two ImageViews, a nested
 * LinearLayout, a Switch and a TextView. The inflate overloads build the tree and pass its root to
 * bind, which looks up the five ids in field order, stops at the first missing one and throws with
 * its resource name. The private constructor runs only after every lookup succeeds, so all public
 * fields are non-null.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ItemShortcutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageViewExpand;

    @NonNull
    public final ImageView imageViewIcon;

    @NonNull
    public final LinearLayout subItemsContainer;

    @NonNull
    public final Switch switchVisibility;

    @NonNull
    public final TextView textViewName;

    private ItemShortcutBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imageViewExpand, @NonNull ImageView imageViewIcon,
            @NonNull LinearLayout subItemsContainer, @NonNull Switch switchVisibility,
            @NonNull TextView textViewName) {
        this.rootView = rootView;
        this.imageViewExpand = imageViewExpand;
        this.imageViewIcon = imageViewIcon;
        this.subItemsContainer = subItemsContainer;
        this.switchVisibility = switchVisibility;
        this.textViewName = textViewName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemShortcutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is detached and lacks container layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemShortcutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false gives the root layout parameters from it without attaching.
        // The addView below attaches instead and needs a non-null parent when the flag is true.
        View root = inflater.inflate(R.layout.item_shortcut, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemShortcutBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so the error below can name the missing view.
        int id;
        missingId: {
            id = R.id.image_view_expand;
            ImageView imageViewExpand = rootView.findViewById(id);
            if (imageViewExpand == null) {
                break missingId;
            }

            id = R.id.image_view_icon;
            ImageView imageViewIcon = rootView.findViewById(id);
            if (imageViewIcon == null) {
                break missingId;
            }

            id = R.id.sub_items_container;
            // Typed as LinearLayout, so a container of another class with this id throws
            // ClassCastException here.
            LinearLayout subItemsContainer = rootView.findViewById(id);
            if (subItemsContainer == null) {
                break missingId;
            }

            id = R.id.switch_visibility;
            // The implicit cast requires an android.widget.Switch or a subclass, and any other
            // widget with this id throws ClassCastException.
            Switch switchVisibility = rootView.findViewById(id);
            if (switchVisibility == null) {
                break missingId;
            }

            id = R.id.text_view_name;
            TextView textViewName = rootView.findViewById(id);
            if (textViewName == null) {
                break missingId;
            }

            return new ItemShortcutBinding((LinearLayout) rootView, imageViewExpand, imageViewIcon,
                    subItemsContainer, switchVisibility, textViewName);
        }
        // The message names the first absent id in lookup order, such as
        // package:id/image_view_icon when only the expand icon was found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
