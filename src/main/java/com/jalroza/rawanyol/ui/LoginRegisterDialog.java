/*
 * Runs a login and registration dialog fragment that takes a phone number, puts a small arithmetic
 * question in front of each code request, runs a send-code countdown and submits the SMS code
 * through LoginHost, which the hosting activity implements. The main path goes from the send
 * button to the security question, then to requestVerificationCode, which asks the host to send a
 * code. A five-character code then clicks the login button, and submitVerificationCode asks the
 * host to log in. The registrationSmsPending flag is shared by the methods: it makes back press
 * ask to exit, dims the window, is saved into instance state and, with the host activity, rebuilds
 * the waiting state after recreation. onCreateDialog must run first, since it binds the view
 * fields the other methods read.
 */
package com.jalroza.rawanyol.ui;

import android.Manifest;
import android.app.Activity;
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.User;

import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import app.core.FontManager;
import app.core.LocaleManager;
import app.core.OneKeyLoginManager;
import app.core.SmsInboxObserver;
import app.core.SourceBadgeHelper;
import app.data.AppUtils;
import app.translate.PatternIndex;
import com.jalroza.rawanyol.ui.PhoneNumberWatcher;

/**
 * The dialog is found again by the fragment tag "LoginRegister", which show and getPresent both
 * use.
 */
public class LoginRegisterDialog extends DialogFragment implements View.OnClickListener {
    public PhoneNumberWatcher phoneWatcher;
    public EditText phoneInput, verificationCodeInput;
    public TextView loginButton, sendCodeButton;
    public TextView securityQuestionText;
    public EditText securityAnswerInput;
    public Button securityConfirmButton;
    public CheckBox agreeCheckBox;
    public View verificationCodeGroup;
    public View securityGateGroup;
    public TextView messageText;
    /**
     * True from a code request until the countdown reaches zero, a send failure or an edit-phone
     * reset. requestVerificationCode returns early while it is set, so no second code can be
     * requested mid-countdown, and the send button opens the security question only when it is
     * false.
     */
    public boolean countdownActive = false;
    /**
     * The countdown that is currently running. Each posted tick compares itself against this
     * field, so replacing or nulling it makes ticks already queued by an old timer do nothing.
     */
    public Timer countdownTimer;
    /**
     * Seconds left in the countdown. 90 is both the start value and what every reset writes back,
     * and it matches the 90000 ms delay before the edit-phone button is enabled again.
     */
    public int countdownSeconds = 90;
    /** 已发送短信、正在等待输入验证码 */
    public boolean registrationSmsPending;
    /**
     * Captured once in onCreateDialog after the localized label is set, so the end of a countdown
     * and every reset can put back the original label in place of the countdown text.
     */
    public String defaultSendCodeText;
    public boolean smsAutoFill = true;
    /**
     * Expected sum of the current security question, or -1 when no question is active.
     * verifySecurityAnswer treats a negative value as stale and issues a new question.
     */
    public int securityAnswer = -1;
    public Button editPhoneButton;
    /**
     * Main-thread handler and pending task that enable the edit-phone button again 90 seconds
     * after a code request. The task is kept so later requests, the edit-phone reset and onDismiss
     * can remove it.
     */
    public Handler enableHandler;
    public Runnable enableEditPhoneTask;
    /**
     * Set only by registerSmsObserver when SMS reading is allowed; otherwise both stay null, and
     * unregisterSmsObserver clears them.
     */
    public SmsInboxObserver smsObserver;
    public Handler smsHandler;
    public Handler retryHandler;
    public Runnable retryRunnable;
    public View dialogView;

    /**
     * Top-level alternatives: showSmsLoginSection hides groupWithPhone and shows groupWithSms.
     * Both are dereferenced there without a null check, so the layout must provide them.
     */
    public View groupWithSms, groupWithPhone;
    /**
     * showOneKeyMode and showPhoneMode toggle these sections, the option button and the divider
     * below as opposite pairs.
     */
    public View oneKeyLoginSection, phoneInputSection;
    public View smsLoginOptionButton;
    public View oneKeySmsDivider;

    /**
     * Lower-cases the manufacturer with Locale.US so the result does not depend on the device
     * locale, then checks it against a fixed set of substrings. An empty or null manufacturer
     * gives false. registerSmsObserver skips watching the SMS inbox when this returns true.
     */
    public static boolean isMiuiDevice() {
        final String m = Build.MANUFACTURER;
        if (TextUtils.isEmpty(m)) return false;
        final String s = m.toLowerCase(Locale.US);
        return s.contains("xiaomi") || s.contains("redmi") || s.contains("poco");
    }
    /**
     * Set in onCreateDialog before applyTextDirection reads it; true switches the title and phone
     * label to right-to-left text direction.
     */
    public boolean isUgOrKk;

    /**
     * Run by the delayed task posted in requestVerificationCode. The activity check skips the
     * update once the fragment has been detached.
     */
    private void enableEditPhoneButton() {
        if (getActivity() != null && editPhoneButton != null) {
            editPhoneButton.setEnabled(true);
        }
    }

    /**
     * The agreement and privacy links do nothing while a code is pending, so the user is not taken
     * away from entering the code.
     */
    private void onAgreementClick(View v) {
        if (registrationSmsPending) return;
        AgreementActivity.showUserAgreement(getActivity());
    }

    private void onPrivacyClick(View v) {
        if (registrationSmsPending) return;
        AgreementActivity.showPrivacyPolicy(getActivity());
    }

    /**
     * Reacts only to the release of the back key, so the press is not handled twice. While a code
     * is pending, back asks whether to exit instead of closing the dialog; otherwise a showing
     * dialog is dismissed. Returning false leaves the key to the dialog's default handling.
     */
    private boolean onDialogKeyEvent(
            final AlertDialog dialog, DialogInterface dlg, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        if (registrationSmsPending) {
            confirmExit();
            return true;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Closes any one-key login page and resets its session. It is set as the dialog's dismiss
     * listener and is also called from onDismiss.
     */
    private void onLoginDialogDismissed(DialogInterface dlg) {
        OneKeyLoginManager sm = OneKeyLoginManager.getInstance(requireContext());
        sm.quitLoginPage();
        sm.resetSession();
    }

    /**
     * finishAffinity closes this activity and the ones below it in the task that share its
     * affinity, then moveTaskToBack sends the task to the background. A false flag leaves
     * everything open.
     */
    public static void exitAppIfNeeded(AppCompatActivity activity, boolean shouldExit) {
        if (shouldExit) {
            activity.finishAffinity();
            activity.moveTaskToBack(true);
        }
    }

    /**
     * Looks the dialog up by the same tag that show uses. It returns null when none is attached,
     * and the cast assumes nothing else uses that tag.
     */
    public static LoginRegisterDialog getPresent(AppCompatActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        return (LoginRegisterDialog) fm.findFragmentByTag("LoginRegister");
    }

    /**
     * Returns null for a missing, finishing or destroyed activity. It reuses an existing instance
     * that is waiting for a code or whose dialog is showing, so a second call does not stack a
     * copy. Once the manager has saved state, a plain show would throw, so the fragment is added
     * with commitAllowingStateLoss instead.
     */
    public static LoginRegisterDialog show(AppCompatActivity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        LoginRegisterDialog dialog = getPresent(activity);

        if (dialog != null) {
            if (dialog.isRegistrationSmsRequestInProgress()) {
                return dialog;
            }
            if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                return dialog;
            }
        }

        dialog = new LoginRegisterDialog();
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.isStateSaved()) {
            fm.beginTransaction().add(dialog, "LoginRegister").commitAllowingStateLoss();
        } else {
            dialog.show(fm, "LoginRegister");
        }
        return dialog;
    }

    /**
     * Checked at the start of every agreement check, so any action taken after the user has logged
     * in just closes the dialog.
     */
    public final boolean dismissIfLoggedIn() {
        if (!MapApplication.getStatic().isLoggedIn()) return false;
        dismiss();
        return true;
    }

    /**
     * Called only after the security question is answered. It returns early for a detached
     * fragment, a running countdown or an invalid number. Otherwise it marks the SMS as pending,
     * starts the countdown, locks the phone field and shows the code group, and only at the end
     * asks the host to send the code.
     */
    public final void requestVerificationCode() {
        if (!isAdded() || getActivity() == null || countdownActive) return;

        if (!validatePhone()) return;

        LoginHost host = getLoginHost();
        if (host == null) return;

        countdownActive = true;
        // Set before the send so that back press, window dimming and saved state already treat the
        // flow as waiting. A MapActivity host is given the number so restoreSmsState can rebuild
        // the state if the dialog is recreated.
        registrationSmsPending = true;
        if (host instanceof MapActivity) {
            ((MapActivity) host).markSmsRegistrationPending(getPhoneNumber());
        }
        // Posting to the decor view defers the window update until the view is attached. Without a
        // window it runs at once and returns early.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().getDecorView().post(this::updateDialogWindow);
        } else {
            updateDialogWindow();
        }

        // The Timer fires on its own background thread every 1000 ms, starting at once, and each
        // tick is handed to the main looper because views may only be touched there. With
        // countdownSeconds at 90, the first tick shows 89. The tick that brings it to 0 resets it
        // to 90, unlocks the phone field, restores the send label and cancels the timer, about 89
        // seconds after the request.
        final Timer timer = new Timer();
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        countdownTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(() -> {
                    // Drops ticks queued by a timer that has since been cancelled or replaced, so
                    // they cannot decrement the new countdown.
                    if (countdownTimer != timer) return;
                    countdownSeconds--;
                    if (countdownSeconds <= 0) {
                        countdownSeconds = 90;
                        // The countdown flags are reset even when the views are gone, so a later
                        // request is not blocked by countdownActive.
                        if (isAdded() && phoneInput != null && sendCodeButton != null) {
                            phoneInput.setEnabled(true);
                            sendCodeButton.setVisibility(View.VISIBLE);
                            sendCodeButton.setEnabled(true);
                            sendCodeButton.setText(defaultSendCodeText);
                        }
                        countdownActive = false;
                        timer.cancel();
                    } else {
                        if (isAdded() && sendCodeButton != null) {
                            sendCodeButton.setEnabled(false);
                            sendCodeButton.setText(getString(R.string.login_dialog_countdown, defaultSendCodeText, countdownSeconds));
                        }
                    }
                });
            }
        }, 0, 1000);

        // Also disabled here at once, because the first tick runs asynchronously on the main
        // looper.
        sendCodeButton.setEnabled(false);

        phoneInput.setEnabled(false);

        if (verificationCodeGroup != null) {
            verificationCodeGroup.setVisibility(View.VISIBLE);
        }

        // The edit-phone button stays disabled for 90000 ms, matching the countdown length. Any
        // earlier re-enable task is removed first, so only one is queued at a time.
        if (editPhoneButton != null) {
            editPhoneButton.setEnabled(false);

            if (enableHandler == null) {
                enableHandler = new Handler(Looper.getMainLooper());
            }

            if (enableEditPhoneTask != null) {
                enableHandler.removeCallbacks(enableEditPhoneTask);
            }

            enableEditPhoneTask = this::enableEditPhoneButton;

            enableHandler.postDelayed(enableEditPhoneTask, 90000);
        }

        host.sendVerificationCode(getPhoneNumber());
    }

    /**
     * Puts the caret at the end of the existing text instead of at the start.
     */
    public final void focusPhoneInput() {
        if (phoneInput != null) {
            phoneInput.requestFocus();
            phoneInput.setSelection(phoneInput.getText().length());
        }
    }

    /**
     * Both operands are drawn from 1 to 12, so answers range from 2 to 24. For example, 7 and 5
     * show "7 + 5 = ?" and store 12. A new Random is made for each question.
     */
    public final void refreshSecurityQuestion() {
        Random r = new Random();
        int a = r.nextInt(12) + 1;
        int b = r.nextInt(12) + 1;
        securityAnswer = a + b;
        if (securityQuestionText != null) {
            securityQuestionText.setText(a + " + " + b + " = ?");
        }
    }

    /**
     * Casts the activity: the result is null once the fragment is detached, and the cast throws
     * ClassCastException if the activity does not implement LoginHost.
     */
    public final LoginHost getLoginHost() {
        return (LoginHost) getActivity();
    }

    /**
     * Setting the answer to -1 marks that no question is active, so verifySecurityAnswer cannot
     * accept a leftover answer after the gate is hidden.
     */
    public final void resetSecurityGate() {
        securityAnswer = -1;
        if (securityGateGroup != null) {
            securityGateGroup.setVisibility(View.GONE);
        }
        if (securityAnswerInput != null) {
            securityAnswerInput.setText("");
        }
    }

    /** 等待短信或尚未输完验证码时视为短信流程进行中 */
    public final boolean isSmsFlowBusy() {
        if (registrationSmsPending) return true;
        if (verificationCodeGroup != null && verificationCodeGroup.getVisibility() == View.VISIBLE) {
            return true;
        }
        // With a valid number and the code group hidden, the flow still counts as busy until at
        // least five characters of code are typed. For example, a trimmed "123" has length 3 and
        // returns true.
        if (phoneWatcher != null && phoneWatcher.isValid()
                && verificationCodeInput != null) {
            return verificationCodeInput.getText().toString().trim().length() < 5;
        }
        return false;
    }

    /**
     * Only a MapActivity host can start one-key login. The dialog is dismissed with state loss
     * allowed, so this also works after state has been saved.
     */
    public final void startOneKeyLogin() {
        if (!(getActivity() instanceof MapActivity)) return;
        dismissAllowingStateLoss();
        ((MapActivity) getActivity()).beginAlibabaOneKeyLogin();
    }

    /**
     * Digits of the stored user's number come first, with every non-digit removed, so
     * "138-0000-0000" becomes "13800000000". Any exception while reading the database is ignored
     * and the SourceBadgeHelper fallback is used. Text the user has already typed is never
     * overwritten.
     */
    public final void prefillPhone() {
        if (phoneInput == null || phoneWatcher == null) return;
        String policyTel = "";
        try {
            Database db = MapApplication.database();
            if (db != null) {
                User u = db.userDao().find();
                if (u != null && u.tel != null) {
                    policyTel = u.tel.replaceAll("\\D+", "");
                }
            }
        } catch (Exception ignored) {
        }
        if (policyTel.isEmpty()) {
            policyTel = SourceBadgeHelper.resolvePolicyTelDigits(0L).replaceAll("\\D+", "");
        }
        if (policyTel.isEmpty()) return;
        if (phoneInput.getText().length() == 0) {
            phoneInput.setText(policyTel);
            phoneInput.setSelection(policyTel.length());
        }
    }

    /**
     * A pending flag in the saved state takes precedence; only when none was saved is a
     * MapActivity host asked. A number of zero or less, or a missing phone field, leaves the
     * dialog as it is. Otherwise it rebuilds the waiting state: fixed number, hidden question,
     * visible code group, disabled send button and focus on the code field.
     */
    public final void restoreSmsState(Bundle savedInstanceState) {
        long tel = 0;
        boolean pending = false;
        if (savedInstanceState != null && savedInstanceState.getBoolean("registration_sms_pending", false)) {
            pending = true;
            tel = AppUtils.parseLong(savedInstanceState.getString("registration_phone_digits", ""));
        } else if (getActivity() instanceof MapActivity) {
            MapActivity ma = (MapActivity) getActivity();
            if (ma.isSmsRegistrationPending()) {
                pending = true;
                tel = ma.getPendingSmsTel();
            }
        }
        if (!pending || tel <= 0 || phoneInput == null) return;
        registrationSmsPending = true;
        phoneInput.setText(String.valueOf(tel));
        phoneInput.setEnabled(false);
        resetSecurityGate();
        if (verificationCodeGroup != null) {
            verificationCodeGroup.setVisibility(View.VISIBLE);
        }
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(false);
        }
        if (editPhoneButton != null) {
            editPhoneButton.setVisibility(View.VISIBLE);
        }
        updateDialogWindow();
        if (verificationCodeInput != null) {
            verificationCodeInput.requestFocus();
        }
    }

    /**
     * Has no version check of its own. The API 26 check in disableAutofillFields guards the calls
     * made from there.
     */
    public final void disableAutofillOn(View view) {
        if (view != null) {
            view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
    }

    /**
     * The SMS group is shown first. One-key mode replaces the phone input when OneKeyLoginManager
     * reports a configuration; otherwise the phone input is shown.
     */
    public final void setupLoginMode() {
        showSmsLoginSection();
        if (OneKeyLoginManager.isConfigured()) {
            showOneKeyMode();
        } else {
            showPhoneMode();
        }
    }

    /**
     * A MapActivity host shows its own exit dialog. For other activities a YesNoDialog is built
     * with localized text, and only a positive answer closes the app through exitAppIfNeeded.
     * Nothing happens when the activity is missing or finishing.
     */
    public final void confirmExit() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (getActivity() instanceof MapActivity) {
            ((MapActivity) getActivity()).showExitDialogFromPendingLoginSms();
            return;
        }
        AppCompatActivity base = (AppCompatActivity) getActivity();
        YesNoDialog ync = YesNoDialog.show(
                base,
                LocaleManager.uiText(base,
                        "提示",
                        "ئەسكەرتىش\n提示",
                        "ەسكەرتۋ\n提示"),
                LocaleManager.uiText(base,
                        "是否退出应用？",
                        "ئەپنى تاقامسىز؟\n是否退出应用？",
                        "\u0642\u0648\u0644\u062f\u0627\u0646\u0628\u0627\u0646\u0649 \u062c\u0627\u0628\u0627\u0633\u0649\u0632 \u0628\u0627\u061f\n\u662f\u5426\u9000\u51fa\u5e94\u7528\uff1f"),
                false, false, 0);
        if (ync != null) {
            ync.yesNoListener = success -> exitAppIfNeeded(base, success);
        }
    }

    /**
     * Unlike showPhoneMode, it leaves the message text and the security question as they are.
     */
    public final void showOneKeyMode() {
        if (oneKeyLoginSection != null) {
            oneKeyLoginSection.setVisibility(View.VISIBLE);
        }
        if (phoneInputSection != null) {
            phoneInputSection.setVisibility(View.GONE);
        }
        if (smsLoginOptionButton != null) {
            smsLoginOptionButton.setVisibility(View.VISIBLE);
        }
        if (oneKeySmsDivider != null) {
            oneKeySmsDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each time the gate opens it draws a new question and clears the previous answer, so an old
     * question is never reused.
     */
    public final void showSecurityGate() {
        if (securityGateGroup != null) {
            securityGateGroup.setVisibility(View.VISIBLE);
        }
        refreshSecurityQuestion();
        if (securityAnswerInput != null) {
            securityAnswerInput.setText("");
            securityAnswerInput.requestFocus();
        }
    }

    /**
     * The typed code is parsed and validated first. The host then logs in with its own stored
     * number from getTel, not with the text in the phone field.
     */
    public final void submitVerificationCode() {
        if (!isAdded() || getActivity() == null) return;

        LoginHost host = getLoginHost();
        if (host == null) return;

        if (validateVerificationCode(AppUtils.parseInt(verificationCodeInput.getText().toString()))) {
            host.loginWith(host.getTel());
        }
    }

    /**
     * Skipped on the devices matched by isMiuiDevice and, from API 23, when READ_SMS has not been
     * granted. The handler is bound to the calling thread's looper, the main thread when called
     * from onCreateDialog. Messages with what 13 are read as carrying the code string, and a
     * non-empty code goes to fillSms. Any exception, including a null activity, leaves no observer
     * registered.
     */
    public final void registerSmsObserver() {
        if (isMiuiDevice()) return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getActivity().checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }

            smsHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == 13) {
                        String code = (String) msg.obj;
                        if (code != null && !code.isEmpty()) {
                            fillSms(code);
                        }
                    }
                    return true;
                }
            });

            // A run of 4 to 6 digits, with capture group 1 as the index handed to PatternIndex.
            PatternIndex pattern = new PatternIndex("(\\d{4,6})", new int[]{1});

            smsObserver = new SmsInboxObserver(getActivity(), smsHandler, pattern);
            // Registered with descendants enabled, so changes to URIs below the SMS root also
            // notify the observer.
            getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        } catch (Exception e) {
        }
    }

    /**
     * Removes the pending runnable before dropping the handler. Exceptions are swallowed so that
     * dismissal continues.
     */
    public final void removeRetryCallbacks() {
        try {
            if (retryHandler != null) {
                retryHandler.removeCallbacks(retryRunnable);
                retryHandler = null;
            }
            if (retryRunnable != null) {
                retryRunnable = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Needs the activity for the content resolver. If the activity is already gone, the exception
     * is swallowed and the fields keep their values.
     */
    public final void unregisterSmsObserver() {
        try {
            if (smsObserver != null) {
                getActivity().getContentResolver().unregisterContentObserver(smsObserver);
                smsObserver = null;
            }
            if (smsHandler != null) {
                smsHandler.removeCallbacksAndMessages(null);
                smsHandler = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Besides swapping the sections, it clears the message text and hides the security question,
     * so switching modes starts the gate over.
     */
    public final void showPhoneMode() {
        if (oneKeyLoginSection != null) {
            oneKeyLoginSection.setVisibility(View.GONE);
        }
        if (phoneInputSection != null) {
            phoneInputSection.setVisibility(View.VISIBLE);
            if (phoneInput != null) {
                phoneInput.requestFocus();
            }
        }
        if (smsLoginOptionButton != null) {
            smsLoginOptionButton.setVisibility(View.GONE);
        }
        if (oneKeySmsDivider != null) {
            oneKeySmsDivider.setVisibility(View.GONE);
        }
        if (messageText != null) {
            messageText.setText("");
        }
        resetSecurityGate();
    }

    /**
     * Uses the BaseActivity toast helper when the host provides it and falls back to a plain short
     * Toast.
     */
    public final void showToastMessage(String text) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showToast(text);
        } else {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A negative stored answer means no question is active, so a new one is shown with the
     * wrong-answer message. A wrong entry also gets a new question and a cleared field. With "7 +
     * 5 = ?", typing "12" hides the gate and requests the code.
     */
    public final void verifySecurityAnswer() {
        if (securityAnswer < 0) {
            refreshSecurityQuestion();
            showToastMessage(getString(R.string.security_gate_wrong));
            return;
        }
        String raw = securityAnswerInput != null ? securityAnswerInput.getText().toString().trim() : "";
        int userAns = AppUtils.parseInt(raw);
        if (userAns != securityAnswer) {
            showToastMessage(getString(R.string.security_gate_wrong));
            refreshSecurityQuestion();
            if (securityAnswerInput != null) {
                securityAnswerInput.setText("");
            }
            return;
        }
        resetSecurityGate();
        requestVerificationCode();
    }

    /**
     * prefillPhone runs each time, but it only writes into an empty phone field.
     */
    public final void showSmsLoginSection() {
        groupWithPhone.setVisibility(View.GONE);
        groupWithSms.setVisibility(View.VISIBLE);
        prefillPhone();
    }

    public void fillSms(String sms) {
        verificationCodeInput.setText(sms);
        if (sms.length() != 5) {
            loginButton.performClick();
        }
    }

    public long getPhoneNumber() {
        return AppUtils.parseLong(phoneWatcher.getDigits());
    }

    /** 验证码发送失败后，在当前弹窗内恢复安全问题与手机号输入，不关闭弹窗 */
    public void handleSmsSendFailure(String message) {
        registrationSmsPending = false;
        countdownActive = false;
        countdownSeconds = 90;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (phoneInput != null) {
            phoneInput.setEnabled(true);
        }
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setVisibility(View.VISIBLE);
            if (defaultSendCodeText != null) {
                sendCodeButton.setText(defaultSendCodeText);
            }
        }
        if (verificationCodeGroup != null) {
            verificationCodeGroup.setVisibility(View.GONE);
        }
        if (editPhoneButton != null) {
            editPhoneButton.setEnabled(true);
            editPhoneButton.setVisibility(View.GONE);
        }
        showSecurityGate();
        focusPhoneInput();
    }

    /**
     * Counts this fragment's busy SMS flow as a showing dialog. Otherwise it scans every fragment
     * in the activity's manager, this one included, for a visible DialogFragment whose dialog is
     * showing. Any exception gives false.
     */
    public boolean isAnyDialogShowing() {
        try {
            if (isSmsFlowBusy()) return true;
            if (getActivity() == null) return false;
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (fm == null) return false;
            for (Fragment f : fm.getFragments()) {
                if (f instanceof DialogFragment) {
                    DialogFragment dlg = (DialogFragment) f;
                    if (dlg.isVisible() && dlg.getDialog() != null && dlg.getDialog().isShowing()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {}
        return false;
    }

    /** 是否正在等待短信验证码 */
    public boolean isRegistrationSmsRequestInProgress() {
        return registrationSmsPending;
    }

    public void showTip(String tip) {
        messageText.setText(tip);
    }

    /**
     * Order matters here. Fonts, the language flag, localized labels and text direction are
     * applied before the fields are bound, and defaultSendCodeText is read after the localized
     * label is set. phoneWatcher and verificationCodeGroup are assigned before setupLoginMode and
     * restoreSmsState, which read them. The SMS observer is registered before the dialog is built.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_login, null, false);
        
        // 使用FontManager统一设置字体
        FontManager fontManager = FontManager.get(getActivity());
        fontManager.setFontRecursive((ViewGroup) dialogView);
        isUgOrKk = LocaleManager.isUgOrKk(requireContext());
        localizeButtons(dialogView);
        applyTextDirection(dialogView);
        phoneInput = dialogView.findViewById(R.id.phone);
        verificationCodeInput = dialogView.findViewById(R.id.verification_code);
        sendCodeButton = dialogView.findViewById(R.id.send_button);
        editPhoneButton = dialogView.findViewById(R.id.edit_phone_button);
        phoneInput.setHint(LocaleManager.getStringForSelectedLanguage(requireContext(), R.string.login_dialog_phone_hint));
        sendCodeButton.setText(LocaleManager.getStringForSelectedLanguage(requireContext(), R.string.login_dialog_get_code));
        if (verificationCodeInput != null) {
            verificationCodeInput.setHint(LocaleManager.getStringForSelectedLanguage(requireContext(), R.string.login_dialog_code_hint));
        }
        defaultSendCodeText = String.valueOf(sendCodeButton.getText());
        groupWithSms = dialogView.findViewById(R.id.group_with_sms);
        groupWithPhone = dialogView.findViewById(R.id.group_with_phone);
        oneKeyLoginSection = dialogView.findViewById(R.id.one_key_login_section);
        phoneInputSection = dialogView.findViewById(R.id.phone_input_section);
        smsLoginOptionButton = dialogView.findViewById(R.id.sms_login_option_button);
        oneKeySmsDivider = dialogView.findViewById(R.id.one_key_sms_divider);
        dialogView.findViewById(R.id.send_button).setOnClickListener(this);
        securityGateGroup = dialogView.findViewById(R.id.security_gate_group);
        securityQuestionText = dialogView.findViewById(R.id.security_question_text);
        securityAnswerInput = dialogView.findViewById(R.id.security_answer_input);
        securityConfirmButton = dialogView.findViewById(R.id.security_confirm_button);
        if (securityConfirmButton != null) {
            securityConfirmButton.setOnClickListener(this);
        }
        if (securityAnswerInput != null) {
            securityAnswerInput.setHint(getString(R.string.security_gate_answer_hint));
        }
        disableAutofillFields();
        editPhoneButton.setOnClickListener(this);
        dialogView.findViewById(R.id.test_login_button).setOnClickListener(this);
        dialogView.findViewById(R.id.one_key_login_button).setOnClickListener(this);
        dialogView.findViewById(R.id.sms_login_option_button).setOnClickListener(this);
        messageText = dialogView.findViewById(R.id.message);
        agreeCheckBox = dialogView.findViewById(R.id.check_agree);
        loginButton = dialogView.findViewById(R.id.login_button);
        TextView agreementLink = dialogView.findViewById(R.id.agreement_link);
        if (agreementLink != null) {
            agreementLink.setVisibility(View.VISIBLE);
            agreementLink.setOnClickListener(v -> onAgreementClick(v));
        }

        TextView privacyLink = dialogView.findViewById(R.id.privacy_link);
        if (privacyLink != null) {
            privacyLink.setVisibility(View.VISIBLE);
            privacyLink.setOnClickListener(v -> onPrivacyClick(v));
        }
        
        // 隐藏复选框，不需要勾选同意条款
        if (agreeCheckBox != null) {
            agreeCheckBox.setVisibility(View.GONE);
        }
        
        // 登录按钮默认启用
        if (loginButton != null) {
            loginButton.setText(getString(R.string.login));
            loginButton.setEnabled(true);
            loginButton.setClickable(true);
            loginButton.setAlpha(1.0f);
        }
        // The watcher also toggles the edit-phone button, which is visible only when the number is
        // valid and exactly 11 digits long.
        phoneInput.addTextChangedListener(phoneWatcher = new PhoneNumberWatcher(phoneInput) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (isValid() && getDigits().length() == 11) {
                    if (editPhoneButton != null) {
                        editPhoneButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (editPhoneButton != null) {
                        editPhoneButton.setVisibility(View.GONE);
                    }
                }
            }
        });
        verificationCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly five characters schedule a login click after 300 ms. The click is
                // skipped if by then the fragment is detached or the login button is disabled.
                if (s != null && s.length() == 5 && verificationCodeInput != null) {
                    verificationCodeInput.postDelayed(() -> performLoginClick(), 300);
                }
            }

            private void performLoginClick() {
                if (isAdded() && getActivity() != null && loginButton != null && loginButton.isEnabled()) {
                    loginButton.performClick();
                }
            }
        });
        loginButton.setOnClickListener(this);
        dialogView.findViewById(R.id.optionWithSms).setOnClickListener(this);
        verificationCodeGroup = dialogView.findViewById(R.id.verification_code_group);
        setupLoginMode();
        // Runs after setupLoginMode so that a restored pending state overrides the default layout.
        restoreSmsState(savedInstanceState);

        // 初始化短信观察者
        registerSmsObserver();

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(dialogView)
                .create();
        // Touches outside do not close the dialog, but the back key still reaches
        // onDialogKeyEvent.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        setCancelable(true);
        dialog.setOnKeyListener((dlg, keyCode, event) -> onDialogKeyEvent(dialog, dlg, keyCode, event));
        configureWindow(dialog);
        dialog.setOnDismissListener(this::onLoginDialogDismissed);
        return dialog;
    }

    /**
     * Stops what the dialog started: the timer, the security question, the delayed edit-phone
     * task, the SMS observer and the retry callbacks. The host's pending record is cleared only
     * when no code is pending. When a code is pending, the record is kept so restoreSmsState can
     * rebuild the state, while the local flag is still reset.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        onLoginDialogDismissed(dialog);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        resetSecurityGate();
        if (enableHandler != null && enableEditPhoneTask != null) {
            enableHandler.removeCallbacks(enableEditPhoneTask);
        }
        unregisterSmsObserver();
        removeRetryCallbacks();
        if (!registrationSmsPending && getActivity() instanceof MapActivity) {
            ((MapActivity) getActivity()).clearSmsRegistrationPending();
        }
        registrationSmsPending = false;
        super.onDismiss(dialog);
    }

    /**
     * Writes the two keys that restoreSmsState reads back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("registration_sms_pending", registrationSmsPending);
        if (phoneWatcher != null) {
            outState.putString("registration_phone_digits", phoneWatcher.getDigits());
        }
    }

    /**
     * Applies the window size and dim again on each start, because the window exists only once the
     * dialog is shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        updateDialogWindow();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        
        // The button is disabled for 90 seconds after a request, so clicks are ignored until then.
        // A click cancels the countdown, clears the pending state here and in the host, empties
        // and unlocks the phone field, and hides the code group and the security question.
        if (viewId == R.id.edit_phone_button) {
            if (editPhoneButton != null && !editPhoneButton.isEnabled()) return;
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            countdownActive = false;
            countdownSeconds = 90;
            registrationSmsPending = false;
            if (getActivity() instanceof MapActivity) {
                ((MapActivity) getActivity()).clearSmsRegistrationPending();
            }

            if (phoneInput != null) {
                phoneInput.setEnabled(true);
                phoneInput.requestFocus();
                phoneInput.setText("");
                phoneInput.setSelection(0);
                if (editPhoneButton != null) {
                    editPhoneButton.setVisibility(View.GONE);
                }
                if (sendCodeButton != null) {
                    sendCodeButton.setVisibility(View.VISIBLE);
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText(defaultSendCodeText);
                }
                if (verificationCodeGroup != null) {
                    verificationCodeGroup.setVisibility(View.GONE);
                }
                resetSecurityGate();
                if (enableHandler != null && enableEditPhoneTask != null) {
                    enableHandler.removeCallbacks(enableEditPhoneTask);
                }
            }
            updateDialogWindow();
        } else if (viewId == R.id.send_button) {
            if (!isAgreementAccepted()) return;
            if (!validatePhone()) return;
            if (securityGateGroup != null && securityGateGroup.getVisibility() == View.VISIBLE) {
                // 安全问题已显示时换一道题
                refreshSecurityQuestion();
                if (securityAnswerInput != null) {
                    securityAnswerInput.setText("");
                }
                showToastMessage(getString(R.string.security_gate_refreshed));
                return;
            }
            // During a countdown the send button does nothing. Otherwise it opens the question,
            // and the code is requested only after the question is answered.
            if (!countdownActive) {
                showSecurityGate();
            }
        } else if (viewId == R.id.security_confirm_button) {
            if (!isAgreementAccepted()) return;
            if (!validatePhone()) return;
            verifySecurityAnswer();
        } else if (viewId == R.id.login_button) {
            if (!isAgreementAccepted()) return;
            if (!validatePhone()) return;
            submitVerificationCode();
        } else if (viewId == R.id.test_login_button) {
            // 测试登录按钮不做处理
        } else if (viewId == R.id.one_key_login_button) {
            startOneKeyLogin();
        } else if (viewId == R.id.sms_login_option_button) {
            showPhoneMode();
        } else if (viewId == R.id.optionWithSms) {
            showSmsLoginSection();
        }
    }

    /**
     * 已登录时关闭弹窗并返回 false；未同意条款时提示。
     */
    public final boolean isAgreementAccepted() {
        if (dismissIfLoggedIn()) {
            return false;
        }
        // Because onCreateDialog hides the checkbox, this branch applies: unless the user is
        // already logged in, the check passes and clears the message.
        if (agreeCheckBox != null && agreeCheckBox.getVisibility() == View.GONE) {
            messageText.setText("");
            return true;
        }
        if (agreeCheckBox != null && agreeCheckBox.isChecked()) {
            messageText.setText("");
            return true;
        }
        messageText.setText(R.string.error_agree_first);
        return false;
    }

    /**
     * When the watcher rejects the number, a toast shows the entered digits followed by the
     * invalid-number text.
     */
    public final boolean validatePhone() {
        boolean phone = phoneWatcher.isValid();
        if (!phone) {
            showToastMessage(phoneWatcher.getDigits() + getString(R.string._ivalid));
        }
        return phone;
    }

    public final boolean validateVerificationCode(int code) {
        // Codes of 1000 or less are rejected before the host is asked. 12345 reaches
        // isVerificationCodeValid, while 987 fails here.
        boolean result = code > 1_000 && getLoginHost().isVerificationCodeValid(code);
        if (!result) {
            showToastMessage(getString(R.string.verification_code_invalid));
        }
        return result;
    }

    /**
     * Only the title and the phone label get an explicit direction; other views keep their own.
     */
    public final void applyTextDirection(@NonNull View dialogView) {
        int direction = isUgOrKk ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR;
        TextView titleView = dialogView.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setTextDirection(direction);
        }

        TextView phoneLabel = dialogView.findViewById(R.id.phone_label);
        if (phoneLabel != null) {
            phoneLabel.setTextDirection(direction);
        }
    }

    /**
     * Clears FLAG_NOT_TOUCH_MODAL so touches outside are not passed to the windows behind, and
     * sizes the window to its content. A dim of 0.55 is added only while a code is pending.
     */
    public final void updateDialogWindow() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (registrationSmsPending) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.55f);
        }
    }

    /**
     * ADJUST_RESIZE shrinks the window for the soft keyboard so the fields stay visible. From API
     * 26 the decor view is also excluded from autofill.
     */
    public final void configureWindow(@NonNull AlertDialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
    }

    /**
     * setImportantForAutofill exists only from API 26, so older versions return early.
     */
    public final void disableAutofillFields() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        disableAutofillOn(phoneInput);
        disableAutofillOn(verificationCodeInput);
        disableAutofillOn(securityAnswerInput);
        if (dialogView != null) {
            dialogView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
    }

    /**
     * Texts come from LocaleManager for the language selected in the app, and any view missing
     * from the layout is skipped.
     */
    public final void localizeButtons(@NonNull View dialogView) {

        Button oneKeyButton = dialogView.findViewById(R.id.one_key_login_button);
        if (oneKeyButton != null) {
            oneKeyButton.setText(LocaleManager.getStringForSelectedLanguage(requireContext(), R.string.login_dialog_one_key_btn));
        }
        TextView orDivider = dialogView.findViewById(R.id.login_or_divider);
        if (orDivider != null) {
            orDivider.setText(LocaleManager.getStringForSelectedLanguage(requireContext(), R.string.login_dialog_or_divider));
        }
        Button smsButton = dialogView.findViewById(R.id.sms_login_option_button);
        if (smsButton != null) {
            smsButton.setText(LocaleManager.getStringForSelectedLanguage(requireContext(), R.string.login_dialog_sms_btn));
        }
        TextView titleLabel = dialogView.findViewById(R.id.title);
        if (titleLabel != null) {
            titleLabel.setText(LocaleManager.getStringForSelectedLanguage(requireContext(), R.string.free_register));
        }
    }

    /**
     * Implemented by the hosting activity, which getLoginHost casts to this type. The dialog asks
     * it to send a code, check a code, supply the number and perform the login.
     */
    public interface LoginHost {

        /**
         * The number used by submitVerificationCode for the login, instead of the phone field's
         * text.
         */
        long getTel();

        void loginWith(long tel);

        /**
         * Called only with codes above 1000.
         */
        boolean isVerificationCodeValid(int verificationCode);

        /**
         * Called once for each correct security answer, after the countdown has started.
         */
        void sendVerificationCode(long tel);
    }
}
