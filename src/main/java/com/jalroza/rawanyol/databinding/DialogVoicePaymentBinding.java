package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

/**
 * Use {@link #inflate(LayoutInflater)} to programmatically create instances.
 */
public final class DialogVoicePaymentBinding implements ViewBinding {
  /**
   * Root of dialog_voice_payment. bind casts it to CardView unchecked.
   */
  private final CardView rootView;

  /**
   * A LinearLayout inside the card, found by id, not the root.
   */
  public final LinearLayout actionButtonsLayout;

  public final Button cancelButton;

  /**
   * cancelButton and cancelButtonPaid are both required. The layout must contain both ids, or bind
   * fails even if only one is ever used.
   */
  public final Button cancelButtonPaid;

  public final Button downloadVoiceButton;

  public final TextView message;

  public final Button payAlipayButton;

  public final Button payWechatButton;

  public final TextView paymentMethodLabel;

  public final TextView voiceName;

  public final TextView voiceNameLabel;

  public final TextView voicePrice;

  public final TextView voicePriceLabel;

  private DialogVoicePaymentBinding(CardView rootView, LinearLayout actionButtonsLayout,
      Button cancelButton, Button cancelButtonPaid, Button downloadVoiceButton, TextView message,
      Button payAlipayButton, Button payWechatButton, TextView paymentMethodLabel,
      TextView voiceName, TextView voiceNameLabel, TextView voicePrice, TextView voicePriceLabel) {
    this.rootView = rootView;
    this.actionButtonsLayout = actionButtonsLayout;
    this.cancelButton = cancelButton;
    this.cancelButtonPaid = cancelButtonPaid;
    this.downloadVoiceButton = downloadVoiceButton;
    this.message = message;
    this.payAlipayButton = payAlipayButton;
    this.payWechatButton = payWechatButton;
    this.paymentMethodLabel = paymentMethodLabel;
    this.voiceName = voiceName;
    this.voiceNameLabel = voiceNameLabel;
    this.voicePrice = voicePrice;
    this.voicePriceLabel = voicePriceLabel;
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
  public static DialogVoicePaymentBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static DialogVoicePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the card root is what gets bound; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.dialog_voice_payment, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given View to a new instance of {@code DialogVoicePaymentBinding}.
   *
   * @param rootView The view with which to bind the new binding
   * @return A binding for the given root View
   * @throws NullPointerException if {@code rootView} is null or a required view is missing
   */
  @NonNull
  public static DialogVoicePaymentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; on a miss, id holds the missing view's id.
    int id;
    // Twelve lookups in field order, each stopping the search on a miss. Only the first absent id
    // in this order is reported.
    missingId: {
      id = R.id.action_buttons_layout;
      LinearLayout actionButtonsLayout = rootView.findViewById(id);
      if (actionButtonsLayout == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancel_button_paid;
      Button cancelButtonPaid = rootView.findViewById(id);
      if (cancelButtonPaid == null) {
        break missingId;
      }

      // The assignment casts whatever view carries this id to Button. A view of another type under
      // the id throws ClassCastException rather than being reported as missing.
      id = R.id.download_voice_button;
      Button downloadVoiceButton = rootView.findViewById(id);
      if (downloadVoiceButton == null) {
        break missingId;
      }

      // message is a shared R.id constant, found here only within this card.
      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.pay_alipay_button;
      Button payAlipayButton = rootView.findViewById(id);
      if (payAlipayButton == null) {
        break missingId;
      }

      id = R.id.pay_wechat_button;
      Button payWechatButton = rootView.findViewById(id);
      if (payWechatButton == null) {
        break missingId;
      }

      id = R.id.payment_method_label;
      TextView paymentMethodLabel = rootView.findViewById(id);
      if (paymentMethodLabel == null) {
        break missingId;
      }

      id = R.id.voice_name;
      TextView voiceName = rootView.findViewById(id);
      if (voiceName == null) {
        break missingId;
      }

      id = R.id.voice_name_label;
      TextView voiceNameLabel = rootView.findViewById(id);
      if (voiceNameLabel == null) {
        break missingId;
      }

      id = R.id.voice_price;
      TextView voicePrice = rootView.findViewById(id);
      if (voicePrice == null) {
        break missingId;
      }

      id = R.id.voice_price_label;
      TextView voicePriceLabel = rootView.findViewById(id);
      if (voicePriceLabel == null) {
        break missingId;
      }

      // Reached only when all twelve views exist, so every field of the binding is non-null.
      return new DialogVoicePaymentBinding((CardView) rootView, actionButtonsLayout, cancelButton,
          cancelButtonPaid, downloadVoiceButton, message, payAlipayButton, payWechatButton,
          paymentMethodLabel, voiceName, voiceNameLabel, voicePrice, voicePriceLabel);
    }
    // Names the first missing view in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
