/*
 * Shows a dialog that must be answered before the app is used, with no cancel by back key or
 * outside tap. Its message comes from a string resource split on the "XXX" marker, with the user
 * agreement and privacy policy titles inserted between the pieces. Each title is a tappable,
 * colored span that opens the matching AgreementActivity page. The two buttons call back into the
 * hosting activity, which must be an AgreementActivity: "agree" calls agreed() and then closes the
 * dialog, while "not agree" finishes the activity.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.R;
import app.core.FontManager;

public class AgreeDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "AgreeDialogFragment";

    public AgreeDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    public static AgreeDialogFragment newInstance() {
        Bundle args = new Bundle();
        AgreeDialogFragment fragment = new AgreeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the fragment and shows it under TAG in the activity's support fragment manager,
     * returning it so the caller can hold a reference.
     */
    public static AgreeDialogFragment show(AppCompatActivity activity) {
        AgreeDialogFragment fragment = newInstance();
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_agree, null, false);
        FontManager.get(getActivity()).setFontRecursive((ViewGroup) view);

        String strAgree = getString(R.string.agree_before_use);
        // The resource needs at least two "XXX" markers so that parts[0] to parts[2] exist; text
        // after a third marker is never appended.
        String parts[] = TextUtils.split(strAgree, "XXX");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String userAgreement = getString(R.string.user_agreement);

        // Span offsets are worked out from lengths before appending. For example, with parts[0]
        // "Read " (5), an agreement title of 5 chars and parts[1] " and " (5), the agreement spans
        // 5 to 10 and the policy starts at 15.
        int startUserAgreement = parts[0].length();
        int endUserAgreement = startUserAgreement + userAgreement.length();

        String privacyPolicy = getString(R.string.privacy_policy);

        int startPrivacyPolicy = endUserAgreement + parts[1].length();
        int endPrivacyPolicy = startPrivacyPolicy + privacyPolicy.length();

        // The append order must match the offset math above, or the spans will cover the wrong
        // characters.
        builder.append(parts[0]);

        builder.append(userAgreement);
        builder.append(parts[1]);
        builder.append(privacyPolicy);
        builder.append(parts[2]);

        builder.setSpan(new MyClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                AgreementActivity.showUserAgreement(getActivity());
            }
        }, startUserAgreement, endUserAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new MyClickableSpan() {

            @Override
            public void onClick(@NonNull View view) {
                AgreementActivity.showPrivacyPolicy(getActivity());
            }
        }, startPrivacyPolicy, endPrivacyPolicy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvText = view.findViewById(R.id.message);
        tvText.setText(builder);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        tvText.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(R.id.agree).setOnClickListener(this);
        view.findViewById(R.id.not_agree).setOnClickListener(this);

        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(view)
                .create();
        // Outside taps are blocked on the dialog, and the fragment-level setCancelable(false) also
        // stops the back key, so only the two buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        setCancelable(false);

        return dialog;
    }

    /**
     * Inner, not static, so getContext() reaches the fragment; super.updateDrawState is not
     * called, so only the color is set and the library's default underline is not applied.
     */
    abstract class MyClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // 设置文本颜色
            ds.setColor(ContextCompat.getColor(getContext(), R.color.blue_color));
        }
    }

    /**
     * Throws ClassCastException if the fragment is hosted by any other activity.
     */
    private AgreementActivity getAgreementActivity() {
        return (AgreementActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.not_agree) {
            getAgreementActivity().finish();

        } else if (i == R.id.agree) {
            getAgreementActivity().agreed();
            dismiss();
        }
    }
}
