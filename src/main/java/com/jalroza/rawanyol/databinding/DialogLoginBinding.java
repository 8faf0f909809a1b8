/*
 * Wraps the 24 views of the dialog_login layout in typed fields. The root is a CardView, so
 * getRoot and the cast in bind use that type. The views include phone and verification_code
 * EditTexts, several Buttons and AwesomeTextViews, label TextViews with _chinese and _uyghur ID
 * suffixes, and LinearLayout groups. The layout is inflated unattached and optionally added to a
 * parent; bind then resolves every ID and builds the binding in one constructor call. Any absent
 * view aborts the whole bind, so every one of them must exist in the layout.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.jalroza.rawanyol.R;

public final class DialogLoginBinding implements ViewBinding {
  /**
   * Declared as CardView to match the cast in bind; getRoot returns it with that type.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView agreementLink;

  @NonNull
  public final CheckBox checkAgree;

  @NonNull
  public final Button editPhoneButton;

  @NonNull
  public final LinearLayout groupWithPhone;

  @NonNull
  public final LinearLayout groupWithSms;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button oneKeyLoginButton;

  @NonNull
  public final AwesomeTextView optionWithSms;

  @NonNull
  public final EditText phone;

  @NonNull
  public final LinearLayout phoneInputSection;

  @NonNull
  public final TextView phoneLabelChinese;

  @NonNull
  public final TextView phoneLabelUyghur;

  @NonNull
  public final AwesomeTextView phoneLoginButton;

  @NonNull
  public final TextView privacyLink;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final Button smsLoginOptionButton;

  @NonNull
  public final Button testLoginButton;

  @NonNull
  public final TextView titleChinese;

  @NonNull
  public final TextView titleUyghur;

  @NonNull
  public final EditText verificationCode;

  @NonNull
  public final LinearLayout verificationCodeGroup;

  @NonNull
  public final TextView verificationLabelChinese;

  @NonNull
  public final TextView verificationLabelUyghur;

  /**
   * Takes 25 views by position. Many share a type, such as the label TextViews or the two
   * EditTexts, so the argument order must match the call in bind exactly or views would be
   * silently swapped.
   */
  private DialogLoginBinding(@NonNull CardView rootView, @NonNull TextView agreementLink,
      @NonNull CheckBox checkAgree, @NonNull Button editPhoneButton,
      @NonNull LinearLayout groupWithPhone, @NonNull LinearLayout groupWithSms,
      @NonNull Button loginButton, @NonNull TextView message, @NonNull Button oneKeyLoginButton,
      @NonNull AwesomeTextView optionWithSms, @NonNull EditText phone,
      @NonNull LinearLayout phoneInputSection, @NonNull TextView phoneLabelChinese,
      @NonNull TextView phoneLabelUyghur, @NonNull AwesomeTextView phoneLoginButton,
      @NonNull TextView privacyLink, @NonNull Button sendButton,
      @NonNull Button smsLoginOptionButton, @NonNull Button testLoginButton,
      @NonNull TextView titleChinese, @NonNull TextView titleUyghur,
      @NonNull EditText verificationCode, @NonNull LinearLayout verificationCodeGroup,
      @NonNull TextView verificationLabelChinese, @NonNull TextView verificationLabelUyghur) {
    this.rootView = rootView;
    this.agreementLink = agreementLink;
    this.checkAgree = checkAgree;
    this.editPhoneButton = editPhoneButton;
    this.groupWithPhone = groupWithPhone;
    this.groupWithSms = groupWithSms;
    this.loginButton = loginButton;
    this.message = message;
    this.oneKeyLoginButton = oneKeyLoginButton;
    this.optionWithSms = optionWithSms;
    this.phone = phone;
    this.phoneInputSection = phoneInputSection;
    this.phoneLabelChinese = phoneLabelChinese;
    this.phoneLabelUyghur = phoneLabelUyghur;
    this.phoneLoginButton = phoneLoginButton;
    this.privacyLink = privacyLink;
    this.sendButton = sendButton;
    this.smsLoginOptionButton = smsLoginOptionButton;
    this.testLoginButton = testLoginButton;
    this.titleChinese = titleChinese;
    this.titleUyghur = titleUyghur;
    this.verificationCode = verificationCode;
    this.verificationCodeGroup = verificationCodeGroup;
    this.verificationLabelChinese = verificationLabelChinese;
    this.verificationLabelUyghur = verificationLabelUyghur;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card's layout_ attributes are not applied against a container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps root as the CardView; with true, LayoutInflater would
    // return parent instead and bind would search the wrong view. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Lookups follow the alphabetical order of the ID names, and id is assigned before each
    // search, so the exception names the earliest missing ID. For example, if phone and
    // sms_login_option_button are both absent, the break happens at R.id.phone after nine
    // successful lookups.
    missingId: {
      id = R.id.agreement_link;
      TextView agreementLink = rootView.findViewById(id);
      if (agreementLink == null) {
        break missingId;
      }

      id = R.id.check_agree;
      CheckBox checkAgree = rootView.findViewById(id);
      if (checkAgree == null) {
        break missingId;
      }

      id = R.id.edit_phone_button;
      Button editPhoneButton = rootView.findViewById(id);
      if (editPhoneButton == null) {
        break missingId;
      }

      id = R.id.group_with_phone;
      LinearLayout groupWithPhone = rootView.findViewById(id);
      if (groupWithPhone == null) {
        break missingId;
      }

      id = R.id.group_with_sms;
      LinearLayout groupWithSms = rootView.findViewById(id);
      if (groupWithSms == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      // The message ID is searched only within rootView, so views with the same ID in other
      // layouts do not interfere.
      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.one_key_login_button;
      Button oneKeyLoginButton = rootView.findViewById(id);
      if (oneKeyLoginButton == null) {
        break missingId;
      }

      // Unlike its neighbours, this ID is camel case. The lookup uses R.id.optionWithSms exactly,
      // so renaming the layout ID to underscores would stop this line from compiling.
      id = R.id.optionWithSms;
      AwesomeTextView optionWithSms = rootView.findViewById(id);
      if (optionWithSms == null) {
        break missingId;
      }

      id = R.id.phone;
      EditText phone = rootView.findViewById(id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phone_input_section;
      LinearLayout phoneInputSection = rootView.findViewById(id);
      if (phoneInputSection == null) {
        break missingId;
      }

      id = R.id.phone_label_chinese;
      TextView phoneLabelChinese = rootView.findViewById(id);
      if (phoneLabelChinese == null) {
        break missingId;
      }

      id = R.id.phone_label_uyghur;
      TextView phoneLabelUyghur = rootView.findViewById(id);
      if (phoneLabelUyghur == null) {
        break missingId;
      }

      // phoneLoginButton is an AwesomeTextView, not a Button. Its type here must stay in step with
      // the element in the layout, or the assignment throws ClassCastException.
      id = R.id.phone_login_button;
      AwesomeTextView phoneLoginButton = rootView.findViewById(id);
      if (phoneLoginButton == null) {
        break missingId;
      }

      id = R.id.privacy_link;
      TextView privacyLink = rootView.findViewById(id);
      if (privacyLink == null) {
        break missingId;
      }

      id = R.id.send_button;
      Button sendButton = rootView.findViewById(id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.sms_login_option_button;
      Button smsLoginOptionButton = rootView.findViewById(id);
      if (smsLoginOptionButton == null) {
        break missingId;
      }

      // test_login_button is required like the others; removing it from the layout makes bind
      // throw at this step.
      id = R.id.test_login_button;
      Button testLoginButton = rootView.findViewById(id);
      if (testLoginButton == null) {
        break missingId;
      }

      id = R.id.title_chinese;
      TextView titleChinese = rootView.findViewById(id);
      if (titleChinese == null) {
        break missingId;
      }

      id = R.id.title_uyghur;
      TextView titleUyghur = rootView.findViewById(id);
      if (titleUyghur == null) {
        break missingId;
      }

      // findViewById finds views regardless of visibility, so verification_code and its group must
      // exist in the layout even if they are set to GONE.
      id = R.id.verification_code;
      EditText verificationCode = rootView.findViewById(id);
      if (verificationCode == null) {
        break missingId;
      }

      id = R.id.verification_code_group;
      LinearLayout verificationCodeGroup = rootView.findViewById(id);
      if (verificationCodeGroup == null) {
        break missingId;
      }

      id = R.id.verification_label_chinese;
      TextView verificationLabelChinese = rootView.findViewById(id);
      if (verificationLabelChinese == null) {
        break missingId;
      }

      id = R.id.verification_label_uyghur;
      TextView verificationLabelUyghur = rootView.findViewById(id);
      if (verificationLabelUyghur == null) {
        break missingId;
      }

      // Reached only after all 24 lookups; the CardView cast fails with ClassCastException if bind
      // is handed a root of another type.
      return new DialogLoginBinding((CardView) rootView, agreementLink, checkAgree, editPhoneButton,
          groupWithPhone, groupWithSms, loginButton, message, oneKeyLoginButton, optionWithSms,
          phone, phoneInputSection, phoneLabelChinese, phoneLabelUyghur, phoneLoginButton,
          privacyLink, sendButton, smsLoginOptionButton, testLoginButton, titleChinese, titleUyghur,
          verificationCode, verificationCodeGroup, verificationLabelChinese, verificationLabelUyghur);
    }
    // The resource name, not the raw integer, goes into the NullPointerException message, so the
    // failing view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
