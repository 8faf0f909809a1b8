package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

/**
 * Use {@link #inflate(LayoutInflater)} to programmatically create instances.
 */
public final class DialogVipServiceBinding implements ViewBinding {
  /**
   * Root of dialog_vip_service. It must be an androidx CardView for the cast in bind to succeed.
   */
  private final CardView rootView;

  public final TextView agreementLink;

  public final Button becomeMemberButton;

  public final Button cancelButton;

  public final TextView message;

  public final TextView title;

  private DialogVipServiceBinding(CardView rootView, TextView agreementLink,
      Button becomeMemberButton, Button cancelButton, TextView message, TextView title) {
    this.rootView = rootView;
    this.agreementLink = agreementLink;
    this.becomeMemberButton = becomeMemberButton;
    this.cancelButton = cancelButton;
    this.message = message;
    this.title = title;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflate a new view hierarchy from the specified layout resource file.
   *
   * <p>This view will <b>not</b> be attached to a parent {@link ViewGroup}. The caller can add it to a
   * {@link ViewGroup} afterwards.
   *
   * @param inflater The {@link LayoutInflater} object that will be used to inflate
   * @return The newly-created view hierarchy
   */
  @NonNull
  public static DialogVipServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new view hierarchy from the specified layout resource file.
   *
   * @param inflater The {@link LayoutInflater} object that will be used to inflate
   * @param parent Optional - The {@link ViewGroup} this view hierarchy's optional parent
   * @param attachToParent Whether the inflated hierarchy should be added to {@code parent}
   * @return The newly-created view hierarchy
   */
  @NonNull
  public static DialogVipServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the card itself is returned and bound; parent contributes only
    // layout params.
    View root = inflater.inflate(R.layout.dialog_vip_service, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given View to a new instance of {@code DialogVipServiceBinding}.
   *
   * @param rootView The view with which to bind the new binding
   * @return A binding for the given root View
   * @throws NullPointerException if {@code rootView} is null or a required view is missing
   */
  @NonNull
  public static DialogVipServiceBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; on a miss, id holds the missing view's id.
    int id;
    // Five required views, checked in field order; the first miss stops the search.
    missingId: {
      id = R.id.agreement_link;
      TextView agreementLink = rootView.findViewById(id);
      if (agreementLink == null) {
        break missingId;
      }

      id = R.id.become_member_button;
      Button becomeMemberButton = rootView.findViewById(id);
      if (becomeMemberButton == null) {
        break missingId;
      }

      // cancel_button is the same R.id constant that DialogUpdateHomeNameBinding uses. Lookup is
      // scoped to this root, so the two layouts do not interfere.
      id = R.id.cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      // message is likewise a shared id, resolved only under this card.
      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Every view was found, so no argument is null.
      return new DialogVipServiceBinding((CardView) rootView, agreementLink, becomeMemberButton,
          cancelButton, message, title);
    }
    // The resource name of the missing id goes into the NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
