package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Util;
import app.core.SmsInboxObserver;
import app.core.FontManager;
import com.jalroza.rawanyol.util.ServerAPI;
import app.translate.PatternIndex;

import java.util.Timer;
import java.util.TimerTask;

public class LoginDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "LoginRegister";

    // Periodic check that focuses the phone input while it is still empty
    private static final long REGISTRATION_TIMER_INTERVAL = 180000; // 3 minutes in milliseconds
    private Handler mRegistrationTimerHandler;
    private Runnable mRegistrationTimerRunnable;

    public interface LoginActivity {
        void sendVerificationCode(long phone);

        long getTel();

        boolean isVerificationCodeValid(int code);

        void loginWith(long phone);
    }

    private EditText mPhone;
    private EditText mVerificationCode;
    private TextView mSendButton;
    private Button mEditPhoneButton;
    private TextView mMessageTextView;
    private CheckBox mCheckAgree;
    private TextView mLoginButton;
    private View mGroupWithSms, mGroupWithPhone, mVerificationCodeGroup;
    private boolean mIsUyghur;
    private PhoneNumberWatcher mPhoneNumberWatcher;

    private boolean mIsSending = false;
    private String mSendButtonOldText;
    private Timer mSendTimer;
    private static final int COUNT_DOWN = 120;
    private int mCountDown = COUNT_DOWN;
    private boolean mFirstAgree = true;
    private SmsInboxObserver mSmsObserver;
    private Handler mSmsHandler;

    public static LoginDialogFragment show(AppCompatActivity activity) {
        LoginDialogFragment instance = new LoginDialogFragment();
        instance.show(activity.getSupportFragmentManager(), TAG);
        return instance;
    }

    public static LoginDialogFragment getPresent(AppCompatActivity activity) {
        return ((LoginDialogFragment) activity.getSupportFragmentManager()
            .findFragmentByTag(TAG));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_login, null, false);

        FontManager.get(getActivity()).setFontRecursive((ViewGroup) view);

        TextView titleUyghur = view.findViewById(R.id.title_uyghur);
        TextView titleChinese = view.findViewById(R.id.title_chinese);

        mIsUyghur = MapApplication.getStatic().isUg();
        if (mIsUyghur) {
            if (titleUyghur != null) titleUyghur.setVisibility(View.VISIBLE);
            if (titleChinese != null) titleChinese.setVisibility(View.GONE);
        } else {
            if (titleUyghur != null) titleUyghur.setVisibility(View.GONE);
            if (titleChinese != null) titleChinese.setVisibility(View.VISIBLE);
        }

        mPhone = view.findViewById(R.id.phone);
        mVerificationCode = view.findViewById(R.id.verification_code);
        mSendButton = view.findViewById(R.id.send_button);
        mEditPhoneButton = view.findViewById(R.id.edit_phone_button);

        TextView phoneLabelUyghur = view.findViewById(R.id.phone_label_uyghur);
        TextView phoneLabelChinese = view.findViewById(R.id.phone_label_chinese);
        TextView verificationLabelUyghur = view.findViewById(R.id.verification_label_uyghur);
        TextView verificationLabelChinese = view.findViewById(R.id.verification_label_chinese);

        if (mIsUyghur) {
            if (phoneLabelUyghur != null) phoneLabelUyghur.setVisibility(View.VISIBLE);
            if (phoneLabelChinese != null) phoneLabelChinese.setVisibility(View.GONE);
            if (verificationLabelUyghur != null) verificationLabelUyghur.setVisibility(View.VISIBLE);
            if (verificationLabelChinese != null) verificationLabelChinese.setVisibility(View.GONE);

            mPhone.setHint("بۇ يەرگە نۇمۇرىڭىزنى كىرگۈزۈڭ");
            mSendButton.setText("يەنجېڭما قوبۇللاش");
            if (mVerificationCode != null) {
                mVerificationCode.setHint("يەنجېڭمانى كىرگۈزۈڭ");
            }
        } else {
            if (phoneLabelUyghur != null) phoneLabelUyghur.setVisibility(View.GONE);
            if (phoneLabelChinese != null) phoneLabelChinese.setVisibility(View.VISIBLE);
            if (verificationLabelUyghur != null) verificationLabelUyghur.setVisibility(View.GONE);
            if (verificationLabelChinese != null) verificationLabelChinese.setVisibility(View.VISIBLE);

            mPhone.setHint("请输入手机号码");
            mSendButton.setText("获取验证码");
            if (mVerificationCode != null) {
                mVerificationCode.setHint("请输入验证码");
            }
        }

        mSendButtonOldText = String.valueOf(mSendButton.getText());
        mGroupWithSms = view.findViewById(R.id.group_with_sms);
        mGroupWithPhone = view.findViewById(R.id.group_with_phone);

        view.findViewById(R.id.send_button).setOnClickListener(this);
        mEditPhoneButton.setOnClickListener(this);

        view.findViewById(R.id.test_login_button).setOnClickListener(this);

        view.findViewById(R.id.one_key_login_button).setOnClickListener(this);
        view.findViewById(R.id.sms_login_option_button).setOnClickListener(this);

        mMessageTextView = view.findViewById(R.id.message);

        mCheckAgree = view.findViewById(R.id.check_agree);
        mLoginButton = view.findViewById(R.id.login_button);

        TextView agreementLink = view.findViewById(R.id.agreement_link);
        if (agreementLink != null) {
            agreementLink.setVisibility(View.VISIBLE); // Always show agreement link
            agreementLink.setOnClickListener(v -> {
                AgreementActivity.showUserAgreement(getActivity());
            });
        }

        TextView privacyLink = view.findViewById(R.id.privacy_link);
        if (privacyLink != null) {
            privacyLink.setVisibility(View.VISIBLE); // Always show privacy policy link
            privacyLink.setOnClickListener(v -> {
                AgreementActivity.showPrivacyPolicy(getActivity());
            });
        }

        if (mCheckAgree != null) {
            mCheckAgree.setVisibility(View.GONE);
        }

        if (mLoginButton != null) {
            if (mIsUyghur) {
                mLoginButton.setText("كىرىش");
            } else {
                mLoginButton.setText("登录");
            }
            mLoginButton.setEnabled(true);
            mLoginButton.setClickable(true);
            mLoginButton.setAlpha(1.0f);
        }

        mPhone.addTextChangedListener(mPhoneNumberWatcher = new PhoneNumberWatcher(mPhone) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                if (isValid() && getDigits().length() == 11) {
                    if (mEditPhoneButton != null) {
                        mEditPhoneButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mEditPhoneButton != null) {
                        mEditPhoneButton.setVisibility(View.GONE);
                    }
                }

                // Set up the registration trigger when the phone number is empty
                if (s.toString().trim().isEmpty()) {
                    setupRegistrationTrigger();
                }
            }
        });

        // Check initial state when dialog opens
        checkPhoneNumberAndShowRegistration();
        startRegistrationTimer();

        // Auto-login when user finishes typing 5-digit verification code (entire code entered)
        mVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Check if exactly 5 digits entered (entire code typed)
                if (s != null && s.length() == 5) {
                    // Small delay to ensure UI updates, then auto-login
                    // Only auto-login if button is enabled
                    new Handler().postDelayed(() -> {
                        if (mLoginButton != null && mLoginButton.isEnabled()) {
                            mLoginButton.performClick();
                        }
                    }, 300);
                }
            }
        });

        mLoginButton.setOnClickListener(this);

        view.findViewById(R.id.optionWithSms).setOnClickListener(this);

        mVerificationCodeGroup = view.findViewById(R.id.verification_code_group);

        withSms();

        startSmsObserver();

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("").setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        setCancelable(true);

        // Dialog tashqi qismiga bosganda yopiladi
        dialog.getWindow().getDecorView().setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        // Any touch that reaches the decor view dismisses the dialog
        dialog.getWindow().getDecorView().setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            return true;
        });

        // Back tugmasini bosganda ham yopiladi
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    return true;
                }
            }
            return false;
        });

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mSendTimer != null) {
            mSendTimer.cancel();
            mSendTimer = null;
        }
        stopSmsObserver();
        stopRegistrationTimer();
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.optionWithSms) {
            withSms();
        } else if (id == R.id.edit_phone_button) {
            if (mSendTimer != null) {
                mSendTimer.cancel();
                mSendTimer = null;
            }
            mIsSending = false;
            mCountDown = COUNT_DOWN;

            if (mPhone != null) {
                mPhone.setEnabled(true);
                mPhone.requestFocus();
                mPhone.setText("");
                mPhone.setSelection(0);

                if (mEditPhoneButton != null) {
                    mEditPhoneButton.setVisibility(View.GONE);
                }

                if (mSendButton != null) {
                    mSendButton.setVisibility(View.VISIBLE);
                    mSendButton.setEnabled(true);
                    mSendButton.setText(mSendButtonOldText);
                }

                if (mVerificationCodeGroup != null) {
                    mVerificationCodeGroup.setVisibility(View.GONE);
                }
            }
        } else if (id == R.id.send_button) {
            if (!agreed()) {
                return;
            }

            if (!checkPhoneNumberValidity() || mIsSending) {
                return;
            }

            mIsSending = true;
            final Timer timer = mSendTimer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mCountDown--;
                    if (mCountDown <= 0) {
                        mCountDown = COUNT_DOWN;
                        getActivity().runOnUiThread(() -> {
                            mPhone.setEnabled(true);
                            mSendButton.setVisibility(View.VISIBLE);
                            mSendButton.setEnabled(true);
                            mSendButton.setText(mSendButtonOldText);
                        });
                        mIsSending = false;
                        timer.cancel();
                    } else {
                        getActivity().runOnUiThread(() -> {
                            mSendButton.setEnabled(false);
                            if (mIsUyghur) {
                                mSendButton.setText(mSendButtonOldText + " (" + mCountDown + " سېكۇنت)");
                            } else {
                                mSendButton.setText(mSendButtonOldText + " (" + mCountDown + "秒)");
                            }
                        });
                    }
                }
            }, 0, 1000);

            mSendButton.setEnabled(false);
            mPhone.setEnabled(false);
            mVerificationCodeGroup.setVisibility(View.VISIBLE);
            getLoginActivity().sendVerificationCode(getPhoneNumber());
            toast(mPhoneNumberWatcher.getDigits() + getActivity().getString(R.string.sms_sent));
        } else if (id == R.id.login_button) {
            if (!agreed()) {
                return;
            }

            if (!checkPhoneNumberValidity()) {
                return;
            }

            smsLogin();
        } else if (id == R.id.test_login_button) {
            testLogin();
        } else if (id == R.id.one_key_login_button) {
            oneKeyLogin();
        } else if (id == R.id.sms_login_option_button) {
            // SMS login optionini tanlaganda - phone input section'ni ko'rsatish
            View phoneInputSection = getDialog().findViewById(R.id.phone_input_section);
            if (phoneInputSection != null) {
                phoneInputSection.setVisibility(View.VISIBLE);

                // Hide the option button itself
                view.setVisibility(View.GONE);

                // Phone input'ga focus qilish
                if (mPhone != null) {
                    mPhone.requestFocus();
                }
            }
        }
    }

    private void toast(String message) {
        if (getActivity() instanceof BaseCompatActivity) {
            ((BaseCompatActivity) getActivity()).showToast(message);
        } else {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean agreed() {
        if (dismissInWeiredCase()) {
            return false;
        }

        if (mCheckAgree != null && mCheckAgree.getVisibility() == View.GONE) {
            mMessageTextView.setText("");
            return true;
        }

        if (mCheckAgree != null && mCheckAgree.isChecked()) {
            mMessageTextView.setText("");
            return true;
        }

        mMessageTextView.setText(R.string.error_agree_first);
        return false;
    }

    private boolean dismissInWeiredCase() {
        if (MapApplication.getStatic().isLoggedIn()) {
            dismiss();
            return true;
        }
        return false;
    }

    public long getPhoneNumber() {
        return Util.parseLong(mPhoneNumberWatcher.getDigits());
    }

    private boolean checkVerificationCodeValidity(int code) {
        boolean valid = code > 1000 && getLoginActivity().isVerificationCodeValid(code);
        if (!valid) {
            toast(getString(R.string.verification_code_invalid));
        }
        return valid;
    }

    private boolean checkPhoneNumberValidity() {
        boolean valid = mPhoneNumberWatcher.isValid();
        if (!valid) {
            toast(mPhoneNumberWatcher.getDigits() + getString(R.string._ivalid));
        }
        return valid;
    }

    private void smsLogin() {
        final LoginActivity activity = getLoginActivity();
        if (activity == null) {
            return;
        }

        final int code = Util.parseInt(mVerificationCode.getText().toString());
        if (!checkVerificationCodeValidity(code)) {
            return;
        }

        long phoneNumber = activity.getTel();

        activity.loginWith(phoneNumber);
    }

    private void verifyTokenWithServer(String token) {
        try {
            if (token == null || token.isEmpty()) {
                String errorMsg = "Token خاتالىقى / Token error";
                toast(errorMsg);
                return;
            }

            showTip("مۇلازىمېتىردىن تېلېفون نۇمۇرى ئېلىۋاتىدۇ...\n正在从服务器获取手机号...");

            new Thread(() -> {
                try {
                    // A non-positive result means the lookup failed
                    long phoneNumber = ServerAPI.getPhoneNumber(token);

                    if (phoneNumber > 0) {
                        getActivity().runOnUiThread(() -> {
                            showTip("تىزىملىتىش مۇۋەپپەقىيەتلىك!\n登录成功!");

                            new Handler().postDelayed(() -> {
                                LoginActivity activity = getLoginActivity();
                                if (activity != null) {
                                    activity.loginWith(phoneNumber);
                                }
                                dismiss();
                            }, 1000);
                        });
                    } else {
                        getActivity().runOnUiThread(() -> {
                            String errorMsg = "تىزىملىتىش مەغلۇپ بولدى\n登录失败";
                            showTip(errorMsg);

                            new Handler().postDelayed(() -> {
                                withSms();
                            }, 2000);
                        });
                    }
                } catch (Exception e) {

                    getActivity().runOnUiThread(() -> {
                        String errorMsg = "مۇلازىمېتىر خاتالىقى: " + e.getMessage();
                        toast(errorMsg);

                        new Handler().postDelayed(() -> {
                            withSms();
                        }, 2000);
                    });
                }
            }).start();
        } catch (Exception e) {
            String errorMsg = "تىزىملىتىش مەغلۇپ بولدى: " + e.getMessage();
            toast(errorMsg);
        }
    }

    private void oneKeyLogin() {
        String disabledMsg = "بىر كونۇپكا تىزىملىتىش ئەمەلدىن قالدۇرۇلدى\n一键登录已禁用";
        toast(disabledMsg);
    }

    private void testLogin() {
        try {
            long testPhoneNumber = 12345123450L;

            if (mPhone != null) {
                mPhone.setText(String.valueOf(testPhoneNumber));
            }

            String verificationCode = "13913";
            if (mVerificationCode != null) {
                mVerificationCode.setText(verificationCode);
            }

            if (mVerificationCodeGroup != null) {
                mVerificationCodeGroup.setVisibility(View.VISIBLE);
            }

            if (mSendButton != null) {
                mSendButton.setVisibility(View.GONE);
            }

            if (mPhone != null) {
                mPhone.setEnabled(false);
            }

            String loginMsg = "سىناق تىزىملىتىش ئىشلىتىلدى\nTest Login Used: " + testPhoneNumber;
            toast(loginMsg);

            LoginActivity activity = getLoginActivity();
            if (activity != null) {
                activity.sendVerificationCode(testPhoneNumber);
            }

        } catch (Exception e) {
            String errorMsg = "Test Login خاتالىقى: " + e.getMessage();
            toast(errorMsg);
        }
    }

    private LoginActivity getLoginActivity() {
        return (LoginActivity) getActivity();
    }

    private void withPhone() {
        mGroupWithSms.setVisibility(View.GONE);
        mGroupWithPhone.setVisibility(View.VISIBLE);
    }

    private void withSms() {
        mGroupWithPhone.setVisibility(View.GONE);
        mGroupWithSms.setVisibility(View.VISIBLE);
    }

    public void showTip(String message) {
        mMessageTextView.setText(message);
    }

    public void fillSms(String code) {
        mVerificationCode.setText(code);
        if (code.length() != 5) {
            mLoginButton.performClick();
        }
    }

    private void startSmsObserver() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getActivity().checkSelfPermission(android.Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }

            mSmsHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // 13 is the message code sent by SmsInboxObserver when a code is received
                    if (msg.what == 13) {
                        String code = (String) msg.obj;
                        if (code != null && !code.isEmpty()) {
                            fillSms(code);
                        }
                    }
                    return true;
                }
            });

            PatternIndex index = new PatternIndex("(\\d{4,6})", new int[]{1});
            mSmsObserver = new SmsInboxObserver(getActivity(), mSmsHandler, index);

            getActivity().getContentResolver().registerContentObserver(
                    Uri.parse("content://sms/"),
                    true,
                    mSmsObserver
            );

        } catch (Exception e) {

        }
    }

    private void stopSmsObserver() {
        try {
            if (mSmsObserver != null) {
                getActivity().getContentResolver().unregisterContentObserver(mSmsObserver);
                mSmsObserver = null;
            }
            if (mSmsHandler != null) {
                mSmsHandler.removeCallbacksAndMessages(null);
                mSmsHandler = null;
            }
        } catch (Exception e) {

        }
    }

    private void checkPhoneNumberAndShowRegistration() {
        try {
            if (mPhone == null) return;

            String phoneText = mPhone.getText().toString().trim();
            if (phoneText.isEmpty()) {
                // If phone is empty, set up the registration trigger
                setupRegistrationTrigger();
            }

        } catch (Exception e) {
        }
    }

    // Attach the registration trigger to the fragment's view hierarchy, if there is one
    private void setupRegistrationTrigger() {
        try {
            View rootView = getView();
            if (rootView != null) {
                addRegistrationTriggerToView(rootView);
            }
        } catch (Exception e) {
        }
    }

    // Recursively set click listeners on clickable leaf views (except phone input and verification code inputs)
    private void addRegistrationTriggerToView(View view) {
        try {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    addRegistrationTriggerToView(viewGroup.getChildAt(i));
                }
            } else {
                // Add click listener to views (except phone and verification code inputs)
                if (view.isClickable() && 
                    view.getId() != R.id.phone && 
                    view.getId() != R.id.verification_code) {
                    // Replaces the view's click listener; focuses the phone input only if it is empty
                    view.setOnClickListener(v -> {
                        if (mPhone.getText().toString().trim().isEmpty()) {
                            showRegistrationDialog();
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    private void showRegistrationDialog() {
        try {
            // Just focus on phone input - user can enter phone number and verification code to register
            if (mPhone != null) {
                mPhone.requestFocus();
                mPhone.setSelection(mPhone.getText().length()); // Move cursor to end
            }

        } catch (Exception e) {
        }
    }

    public boolean isVerificationCodeDialogShowing() {
        try {
            if (mPhone != null && mVerificationCode != null) {
                String phoneText = mPhone.getText().toString().trim();
                String verificationText = mVerificationCode.getText().toString().trim();
                
                if (phoneText.length() == 11 && verificationText.length() < 5) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isAnyDialogShowing() {
        try {
            if (mPhone != null && mVerificationCode != null) {
                String phoneText = mPhone.getText().toString().trim();
                String verificationText = mVerificationCode.getText().toString().trim();
                
                if (phoneText.length() == 11 && verificationText.length() < 5) {
                    return true;
                }
            }
            
            if (getActivity() != null) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                if (fragmentManager != null) {
                    for (Fragment fragment : fragmentManager.getFragments()) {
                        if (fragment instanceof DialogFragment) {
                            DialogFragment dialogFragment = (DialogFragment) fragment;
                            if (dialogFragment.isVisible() && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
                                return true;
                            }
                        }
                    }
                }
            }
            
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    // Start timer to check every 3 minutes if user needs to register
    private void startRegistrationTimer() {
        try {
            if (isVisible() && getDialog() != null && getDialog().isShowing()) {
                return;
            }

            mRegistrationTimerHandler = new Handler(Looper.getMainLooper());
            mRegistrationTimerRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Check if phone is still empty and focus the phone input
                        if (mPhone != null) {
                            String phoneText = mPhone.getText().toString().trim();
                            if (phoneText.isEmpty()) {
                                // Any of these stops the periodic check
                                if (isVisible() && getDialog() != null && getDialog().isShowing()) {
                                    return;
                                }
                                
                                if (isVerificationCodeDialogShowing()) {
                                    return;
                                }
                                
                                if (isAnyDialogShowing()) {
                                    return;
                                }
                                
                                showRegistrationDialog();
                            }
                            // Schedule next check after interval
                            if (mRegistrationTimerHandler != null) {
                                mRegistrationTimerHandler.postDelayed(this, REGISTRATION_TIMER_INTERVAL);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            };

            // Schedule first check at 3 minutes from dialog open (periodically)
            mRegistrationTimerHandler.postDelayed(mRegistrationTimerRunnable, REGISTRATION_TIMER_INTERVAL);

        } catch (Exception e) {
        }
    }
    
    // Stop timer when the dialog is dismissed
    private void stopRegistrationTimer() {
        try {
            if (mRegistrationTimerHandler != null) {
                mRegistrationTimerHandler.removeCallbacks(mRegistrationTimerRunnable);
                mRegistrationTimerHandler = null;
            }
            if (mRegistrationTimerRunnable != null) {
                mRegistrationTimerRunnable = null;
            }
        } catch (Exception e) {
        }
    }
}
