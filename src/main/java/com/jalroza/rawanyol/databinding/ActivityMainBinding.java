/*
 * Gives typed access to the seven Buttons in the activity_main layout, which sit under a
 * ScrollView root. The inflate overloads build the layout and call bind. bind finds each Button by
 * ID in a fixed order and stops at the first one that is missing, throwing a NullPointerException
 * that names its resource. Otherwise it returns a binding whose fields are all set and non-null.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button analogBtn;

  @NonNull
  public final Button cruiserBtn;

  @NonNull
  public final Button drivingBtn;

  @NonNull
  public final Button externalBtn;

  @NonNull
  public final Button gotoSettingsBtn;

  @NonNull
  public final Button naviBtn;

  @NonNull
  public final Button selectNodeBtn;

  private ActivityMainBinding(@NonNull ScrollView rootView, @NonNull Button analogBtn,
      @NonNull Button cruiserBtn, @NonNull Button drivingBtn, @NonNull Button externalBtn,
      @NonNull Button gotoSettingsBtn, @NonNull Button naviBtn, @NonNull Button selectNodeBtn) {
    this.rootView = rootView;
    this.analogBtn = analogBtn;
    this.cruiserBtn = cruiserBtn;
    this.drivingBtn = drivingBtn;
    this.externalBtn = externalBtn;
    this.gotoSettingsBtn = gotoSettingsBtn;
    this.naviBtn = naviBtn;
    this.selectNodeBtn = selectNodeBtn;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false, so the returned root is the layout's own top
   * view. When attachToParent is true, the root is then added to parent, which must not be null in
   * that case.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Assigned before every lookup so that, when the labeled block is left early, it still names
    // the ID that failed.
    int id;
    missingId: {
      id = R.id.analogBtn;
      Button analogBtn = (Button) rootView.findViewById(id);
      if (analogBtn == null) {
        break missingId;
      }

      id = R.id.cruiserBtn;
      Button cruiserBtn = (Button) rootView.findViewById(id);
      if (cruiserBtn == null) {
        break missingId;
      }

      id = R.id.drivingBtn;
      Button drivingBtn = (Button) rootView.findViewById(id);
      if (drivingBtn == null) {
        break missingId;
      }

      id = R.id.externalBtn;
      Button externalBtn = (Button) rootView.findViewById(id);
      if (externalBtn == null) {
        break missingId;
      }

      id = R.id.gotoSettingsBtn;
      Button gotoSettingsBtn = (Button) rootView.findViewById(id);
      if (gotoSettingsBtn == null) {
        break missingId;
      }

      id = R.id.naviBtn;
      Button naviBtn = (Button) rootView.findViewById(id);
      if (naviBtn == null) {
        break missingId;
      }

      id = R.id.selectNodeBtn;
      Button selectNodeBtn = (Button) rootView.findViewById(id);
      if (selectNodeBtn == null) {
        break missingId;
      }

      // The ScrollView cast assumes bind was given the layout's root; passing any other kind of
      // view throws ClassCastException.
      return new ActivityMainBinding((ScrollView) rootView, analogBtn, cruiserBtn, drivingBtn,
          externalBtn, gotoSettingsBtn, naviBtn, selectNodeBtn);
    }
    // Converts the numeric ID to its resource name, so the exception says which view is missing,
    // such as a name ending in id/naviBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
