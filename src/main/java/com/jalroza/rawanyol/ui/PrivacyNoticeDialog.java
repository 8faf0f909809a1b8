/*
 * Shows a privacy consent dialog that can't be dismissed by back press or an outside touch, and
 * records the answer under "agreed" in the "privacy_notice" preferences. Agreeing saves the flag,
 * tells `LauncherActivity`, and dismisses the dialog. It then calls the `OnAgreedListener`; if no
 * listener is set and the host is a `LoginHost`, it opens the login/register dialog 300 ms later.
 * Disagreeing finishes the task and moves it to the back. `show` avoids dead activities and still
 * adds the fragment after state has been saved.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import app.core.FontManager;

public class PrivacyNoticeDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Fragment tag used by both the `show()` call and the state-loss transaction in `show`.
     */
    public static final String TAG = "t";

    /**
     * When set, agreeing calls it and skips the delayed login dialog.
     */
    public OnAgreedListener onAgreedListener;

    public interface OnAgreedListener {
        void onAgreed();
    }

    /**
     * Defaults to false when the flag was never saved.
     */
    public static boolean hasAgreed(AppCompatActivity activity) {
        return activity.getSharedPreferences("privacy_notice",
            Context.MODE_PRIVATE).getBoolean("agreed", false);
    }

    /**
     * Opens the login/register dialog, not this one, and skips it when the activity is gone or
     * finishing.
     */
    public static void showPrivacyDialogIfAlive(AppCompatActivity activity) {
        if(activity == null) return;
        if(!activity.isFinishing()){
            LoginRegisterDialog.show(activity);
        }
    }

    private void openPrivacyPolicy(View v) {
        // 打开内置隐私政策内容页。
        AgreementActivity.showPrivacyPolicy(getActivity());
    }

    private void openUserAgreement(View v) {
        // 打开内置用户协议内容页。
        AgreementActivity.showUserAgreement(getActivity());
    }

    /**
     * Wired as the dialog's cancel listener. It shows a Uyghur or Chinese toast depending on the
     * app language, and the agreement stays unsaved.
     */
    private void showExitWarning(DialogInterface dialog) {
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        if(activity == null) {
            return;
        }
        String message = (MapApplication.getStatic() != null && MapApplication.getStatic().isUg()) ? "\u0626\u06d5\u067e \u0626\u0649\u0634\u0644\u06d5\u067e \u062a\u06c7\u0631\u06c7\u067e\u062a\u0649\u0643\u060c \u0626\u06d5\u0645\u0645\u0627 \u0628\u06d5\u0632\u0649 \u0626\u0649\u0642\u062a\u0649\u062f\u0627\u0631\u0644\u0627\u0631 \u0686\u06d5\u0643\u0644\u06d5\u0646\u06af\u06d5\u0646 \u0628\u0648\u0644\u06c7\u0634\u0649 \u0645\u06c7\u0645\u0643\u0649\u0646." : "应用正在运行，但部分功能可能受限。";
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        // Do not call onAgreedListener
    }

    /**
     * `apply()` writes to disk in the background, but `hasAgreed` sees the new value immediately
     * through the in-memory preferences.
     */
    public static void saveAgreement(AppCompatActivity activity, boolean b) {
        activity.getSharedPreferences("privacy_notice",
            Context.MODE_PRIVATE).edit().putBoolean("agreed", b).apply();
    }

    public static PrivacyNoticeDialog newInstance() {
        Bundle args = new Bundle();
        PrivacyNoticeDialog fragment = new PrivacyNoticeDialog();

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Returns null without showing anything for a null, finishing or destroyed activity.
     */
    public static PrivacyNoticeDialog show(AppCompatActivity activity){
        if(activity == null || activity.isFinishing() || activity.isDestroyed()) return null;
        PrivacyNoticeDialog frag = PrivacyNoticeDialog.newInstance();
        FragmentManager fm = activity.getSupportFragmentManager();
        // State already saved: add through a transaction that allows state loss instead of show().
        if(fm.isStateSaved()){
            FragmentTransaction txn = fm.beginTransaction();
            txn.add(frag, PrivacyNoticeDialog.TAG);
            txn.commitAllowingStateLoss();
            return frag;
        }
        frag.show(fm, PrivacyNoticeDialog.TAG);
        return frag;
    }

    /**
     * Sizes are in dip units, so they don't follow the system font scale. This runs after
     * `setFontRecursive` so the typeface change doesn't undo it.
     */
    public final void styleDialogText(View view) {
        setViewTextSize(view, R.id.title_app, TypedValue.COMPLEX_UNIT_DIP, 12f);
        setViewTextSize(view, R.id.title_privacy, TypedValue.COMPLEX_UNIT_DIP, 14f);
        setViewTextSize(view, R.id.point_1, TypedValue.COMPLEX_UNIT_DIP, 11f);
        setViewTextSize(view, R.id.point_2, TypedValue.COMPLEX_UNIT_DIP, 11f);
        setViewTextSize(view, R.id.point_2_bullet, TypedValue.COMPLEX_UNIT_DIP, 11f);
        setViewTextSize(view, R.id.point_frequency, TypedValue.COMPLEX_UNIT_DIP, 11f);
        setViewTextSize(view, R.id.point_3, TypedValue.COMPLEX_UNIT_DIP, 11f);
        setViewTextSize(view, R.id.privacy_link, TypedValue.COMPLEX_UNIT_DIP, 11f);
        setViewTextSize(view, R.id.agreement_link, TypedValue.COMPLEX_UNIT_DIP, 11f);
        // Set dialog button text sizes too
        View agreeButton = view.findViewById(R.id.agree_button);
        if (agreeButton instanceof Button) {
            Button button = (Button) agreeButton;
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
            // Keeps the default extra spacing at 0 and multiplies line height by 1.05, so wrapped
            // button labels aren't cramped.
            button.setLineSpacing(0f, 1.05f);
        }
        View disagreeButton = view.findViewById(R.id.disagree_button);
        if (disagreeButton instanceof Button) {
            Button button = (Button) disagreeButton;
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
            button.setLineSpacing(0f, 1.05f);
        }
    }

    /**
     * Silently skips ids that are missing or not a `TextView`.
     */
    public final void setViewTextSize(View root, int id, int unit, float sizeInSp) {
        View considered = root.findViewById(id);
        if (considered instanceof TextView) {
            ((TextView) considered).setTextSize(unit, sizeInSp);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.agree_button) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            // The flag is saved before dismissal, so `hasAgreed` is already true by the time the
            // listener or the login dialog runs.
            saveAgreement(activity, true);
            if (activity != null) {
                LauncherActivity.setAgreed(activity, true);
            }
            if(onAgreedListener != null){
                // The dialog is dismissed before the callback, so the listener can show its own
                // UI.
                this.dismissAllowingStateLoss();
                onAgreedListener.onAgreed();
            }
            // 宿主实现 LoginRegisterDialog.LoginHost 时，关闭本隐私弹窗后，
            // 延迟约 300ms 再弹出登录/注册弹窗。
            else if (activity instanceof LoginRegisterDialog.LoginHost) {
                this.dismissAllowingStateLoss();
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> showPrivacyDialogIfAlive(activity),
                        300);
            }
            else{
                // Without a listener or a `LoginHost` host, agreeing only dismisses the dialog.
                this.dismissAllowingStateLoss();
            }
        } else if (id == R.id.disagree_button) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if(activity != null) {
                this.dismissAllowingStateLoss();
                // 不同意则退出应用。finishAffinity 清掉本任务栈，
                // moveTaskToBack 把任务移到后台。
                activity.finishAffinity();
                activity.moveTaskToBack(true);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because `AlertDialog` hosts the view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_privacy_notice, null, false);
        FontManager.get(getActivity()).setFontRecursive((ViewGroup)view);
        styleDialogText(view);

        ((TextView) view.findViewById(R.id.privacy_link)).setOnClickListener(v -> openPrivacyPolicy(v));
        ((TextView) view.findViewById(R.id.agreement_link)).setOnClickListener(v -> openUserAgreement(v));

        view.findViewById(R.id.agree_button).setOnClickListener(this);
        view.findViewById(R.id.disagree_button).setOnClickListener(this);

        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(view)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The fragment-level flag is also needed, since `DialogFragment` applies its own
        // cancelable setting to the dialog.
        this.setCancelable(false);

        // Cancelling only warns; it never records agreement or calls the listener.
        dialog.setOnCancelListener(dialogInterface -> showExitWarning(dialogInterface));

        return dialog;
    }

    public void setOnAgreedListener(OnAgreedListener onAgreedListener) {
        this.onAgreedListener = onAgreedListener;
    }
}
