/*
 * Wraps the item_sub_shortcut layout, a LinearLayout root holding an icon ImageView, a Switch and
 * a name TextView. Both inflate overloads delegate to bind, which resolves the three ids in field
 * order and throws naming the first absent one. Otherwise it constructs an instance whose fields
 * are all non-null.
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

public final class ItemSubShortcutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageViewSubIcon;

    @NonNull
    public final Switch switchSubVisibility;

    @NonNull
    public final TextView textViewSubName;

    private ItemSubShortcutBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imageViewSubIcon, @NonNull Switch switchSubVisibility,
            @NonNull TextView textViewSubName) {
        this.rootView = rootView;
        this.imageViewSubIcon = imageViewSubIcon;
        this.switchSubVisibility = switchSubVisibility;
        this.textViewSubName = textViewSubName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSubShortcutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent to supply layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSubShortcutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_sub_shortcut, parent, false);
        // Attaching is left to this addView rather than the inflater, and it requires a non-null
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSubShortcutBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so the error below can name the missing view.
        int id;
        missingId: {
            id = R.id.image_view_sub_icon;
            ImageView imageViewSubIcon = rootView.findViewById(id);
            if (imageViewSubIcon == null) {
                break missingId;
            }

            id = R.id.switch_sub_visibility;
            // A widget with this id that is not a Switch or a subclass throws ClassCastException
            // from the implicit cast.
            Switch switchSubVisibility = rootView.findViewById(id);
            if (switchSubVisibility == null) {
                break missingId;
            }

            id = R.id.text_view_sub_name;
            TextView textViewSubName = rootView.findViewById(id);
            if (textViewSubName == null) {
                break missingId;
            }

            // The root cast comes last, so a root that is not a LinearLayout fails with
            // ClassCastException only after all three children are found.
            return new ItemSubShortcutBinding((LinearLayout) rootView, imageViewSubIcon,
                    switchSubVisibility, textViewSubName);
        }
        // id is the lookup that broke out, for example package:id/text_view_sub_name when the icon
        // and switch were found but the name was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
