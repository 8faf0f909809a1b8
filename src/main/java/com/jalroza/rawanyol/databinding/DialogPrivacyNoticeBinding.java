/*
 * Binds the dialog_privacy_notice layout, rooted in a CardView, to agree and disagree buttons and
 * two text views, agreementLink and privacyLink. bind resolves agree_button, agreement_link,
 * disagree_button and privacy_link in that order. It throws a NullPointerException naming the
 * first absent ID; otherwise it returns a binding with all four set.
 */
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

public final class DialogPrivacyNoticeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button agreeButton;

  @NonNull
  public final TextView agreementLink;

  @NonNull
  public final Button disagreeButton;

  @NonNull
  public final TextView privacyLink;

  private DialogPrivacyNoticeBinding(@NonNull CardView rootView, @NonNull Button agreeButton,
      @NonNull TextView agreementLink, @NonNull Button disagreeButton,
      @NonNull TextView privacyLink) {
    this.rootView = rootView;
    this.agreeButton = agreeButton;
    this.agreementLink = agreementLink;
    this.disagreeButton = disagreeButton;
    this.privacyLink = privacyLink;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind receives the layout root; when attachToParent is true the parent
    // must be non-null for the addView below.
    View root = inflater.inflate(R.layout.dialog_privacy_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyNoticeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only the first absent ID in this order is reported; with agreement_link and privacy_link
      // both missing, the message names agreement_link.
      id = R.id.agree_button;
      Button agreeButton = rootView.findViewById(id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.agreement_link;
      TextView agreementLink = rootView.findViewById(id);
      if (agreementLink == null) {
        break missingId;
      }

      id = R.id.disagree_button;
      Button disagreeButton = rootView.findViewById(id);
      if (disagreeButton == null) {
        break missingId;
      }

      id = R.id.privacy_link;
      TextView privacyLink = rootView.findViewById(id);
      if (privacyLink == null) {
        break missingId;
      }

      // The CardView cast runs only after all four lookups succeed, so a wrong root type surfaces
      // as ClassCastException, not as a missing-view message.
      return new DialogPrivacyNoticeBinding((CardView) rootView, agreeButton, agreementLink,
          disagreeButton, privacyLink);
    }
    // Turns the numeric ID left by the failed lookup into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
