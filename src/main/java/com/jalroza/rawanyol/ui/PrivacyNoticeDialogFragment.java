/*
 * Shows a privacy notice dialog that the user cannot cancel, and records their consent as a
 * boolean in private SharedPreferences. Callers check hasAgreed and call show when it returns
 * false. On agree, the flag is saved and control passes to an OnAgreedListener if one is set,
 * otherwise to a delayed login dialog when the host is a LoginDialogFragment.LoginActivity; in any
 * other case the dialog simply closes. Declining finishes the activity and ends the process. Two
 * links in the layout open the privacy policy and the user agreement screens.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import app.core.FontManager;

public class PrivacyNoticeDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "PrivacyNoticeDialogFragment";
    private static final String PREFS_NAME = "privacy_notice";
    private static final String KEY_AGREED = "agreed";

    /**
     * Optional; when set, it takes priority over the login-dialog hand-off in onClick.
     */
    private OnAgreedListener mOnAgreedListener;

    public interface OnAgreedListener {
        void onAgreed();
    }

    public static PrivacyNoticeDialogFragment newInstance() {
        Bundle b = new Bundle();
        PrivacyNoticeDialogFragment dialog = new PrivacyNoticeDialogFragment();
        dialog.setArguments(b);
        return dialog;
    }

    public static PrivacyNoticeDialogFragment show(AppCompatActivity appCompatActivity) {
        PrivacyNoticeDialogFragment dialog = newInstance();
        dialog.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return dialog;
    }

    public void setOnAgreedListener(OnAgreedListener listener) {
        mOnAgreedListener = listener;
    }

    /**
     * Returns false until setAgreed(true) has run at least once, as on a first launch.
     */
    public static boolean hasAgreed(AppCompatActivity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_AGREED, false);
    }

    /**
     * apply updates the in-memory preferences at once, so hasAgreed sees the new value immediately
     * while the disk write finishes in the background.
     */
    private static void setAgreed(AppCompatActivity activity, boolean agreed) {
        activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_AGREED, agreed)
                .apply();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_privacy_notice, null, false);
        // Applies the app's font to every view of the inflated layout before the dialog is built.
        FontManager.get(getActivity()).setFontRecursive((ViewGroup) v);

        // Set click listeners for clickable text elements
        v.findViewById(R.id.privacy_link).setOnClickListener(view -> {
            AgreementActivity.showPrivacyPolicy(getActivity());
        });

        v.findViewById(R.id.agreement_link).setOnClickListener(view -> {
            AgreementActivity.showUserAgreement(getActivity());
        });

        // Set click listeners for the buttons
        v.findViewById(R.id.agree_button).setOnClickListener(this);
        v.findViewById(R.id.disagree_button).setOnClickListener(this);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(v)
                .create();

        // All three calls are needed: the first two stop outside touches and the back key from
        // cancelling, and DialogFragment applies its own cancelable flag to the dialog, so that
        // flag must be false too.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        setCancelable(false); // for DialogFragment

        // Inform the user if the dialog gets cancelled
        dialog.setOnCancelListener(di -> {
            AppCompatActivity a = (AppCompatActivity) getActivity();
            if (a != null) {
                String message = MapApplication.getStatic() != null && MapApplication.getStatic().isUg()
                        ? "\u0626\u06d5\u067e \u0626\u0649\u0634\u0644\u06d5\u067e \u062a\u06c7\u0631\u06c7\u067e\u062a\u0649\u0643\u060c \u0626\u06d5\u0645\u0645\u0627 \u0628\u06d5\u0632\u0649 \u0626\u0649\u0642\u062a\u0649\u062f\u0627\u0631\u0644\u0627\u0631 \u0686\u06d5\u0643\u0644\u06d5\u0646\u06af\u06d5\u0646 \u0628\u0648\u0644\u06c7\u0634\u0649 \u0645\u06c7\u0645\u0643\u0649\u0646."
                        : "\u5e94\u7528\u6b63\u5728\u8fd0\u884c\uff0c\u4f46\u90e8\u5206\u529f\u80fd\u53ef\u80fd\u53d7\u9650\u3002";
                Toast.makeText(a, message, Toast.LENGTH_SHORT).show();
            }
        });

        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The consent flag is saved before any branch runs, so it persists even if the activity
        // finishes before a follow-up step.
        if (id == R.id.agree_button) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            setAgreed(activity, true);

            // Notify listener if set
            if (mOnAgreedListener != null) {
                dismissAllowingStateLoss();
                mOnAgreedListener.onAgreed();
            } else if (activity instanceof LoginDialogFragment.LoginActivity) {
                // Show login dialog after this one closes
                dismissAllowingStateLoss();
                // The login dialog is posted 300 ms later on the main looper and skipped if the
                // activity is finishing by then.
                new Handler(Looper.getMainLooper())
                        .postDelayed(() -> {
                            if (activity != null && !activity.isFinishing()) {
                                LoginDialogFragment.show(activity);
                            }
                        }, 300);
            } else {
                dismissAllowingStateLoss();
            }
        } else if (id == R.id.disagree_button) {
            // User must agree to use the app - quit
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            // Nothing happens when the fragment is already detached from its activity.
            if (appCompatActivity != null) {
                dismissAllowingStateLoss();
                // Finishing the activity and then calling System.exit(0) ends the whole process,
                // not just this screen.
                appCompatActivity.finish();
                System.exit(0);
            }
        }
    }
}
