/*
 * Shows a dialog that makes the user accept the terms before using the app. The message comes from
 * a template string split on "XXX" into three pieces. The user-agreement and privacy-policy texts
 * are placed between those pieces, and each is made clickable. The host activity must be an
 * AgreementActivity: the agree button calls its agreed() and dismisses the dialog, and the
 * disagree button finishes the activity. show() adds the fragment under TAG through the activity's
 * support fragment manager.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.AgreementActivity;

import app.core.FontManager;

public class AgreementDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Shared base for the two links. It does not call the superclass updateDrawState, so the
     * default link styling, including the underline, is not applied and only the blue color is
     * set.
     */
    public abstract class AgreementSpan extends ClickableSpan{
        @Override
        public void updateDrawState(TextPaint drawState) {
            drawState.setColor(ContextCompat.getColor(getContext(), R.color.blue_color));
        }
    }

    public static final String TAG = "e";

    public static AgreementDialog newInstance() {

        Bundle args = new Bundle();

        AgreementDialog fragment = new AgreementDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static AgreementDialog show(AppCompatActivity dialog_) {
        AgreementDialog d = newInstance();
        d.show(dialog_.getSupportFragmentManager(), TAG);
        return d;
    }

    /**
     * The cast throws ClassCastException when the host activity is not an AgreementActivity, so
     * both buttons depend on that host type.
     */
    public final AgreementActivity getAgreementActivity(){
        return (AgreementActivity) getActivity();
    }

    @Override
    public void onClick(View view_) {
        int id = view_.getId();
        if(id == R.id.not_agree){
            getAgreementActivity().finish();
        }else if(id == R.id.agree){
            getAgreementActivity().agreed();
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_agree, null, false);

            FontManager.get(getActivity()).setFontRecursive((ViewGroup) v);

        // Span offsets come from the lengths of the template pieces. For example, piece 0 "Read "
        // (5), user agreement "Terms" (5), piece 1 " and " (5) and policy "Policy" (6) give spans
        // 5..10 and 15..21. The template needs at least two "XXX" markers, or index [1] or [2]
        // throws.
        String zzJ = TextUtils.split(getString(R.string.agree_before_use),"XXX")[0];
        String yhXy = getString(R.string.user_agreement);
        int startPos = zzJ.length();
        int endPos = startPos + yhXy.length();

        String yszc = getString(R.string.privacy_policy);
        int startPos2 = endPos + TextUtils.split(getString(R.string.agree_before_use),"XXX")[1].length();
        int endPos2 = startPos2 + yszc.length();

        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(TextUtils.split(getString(R.string.agree_before_use),"XXX")[0])
        .append(yhXy)
        .append(TextUtils.split(getString(R.string.agree_before_use),"XXX")[1])
        .append(yszc)
                .append(TextUtils.split(getString(R.string.agree_before_use),"XXX")[2]);

        // Each span opens its document through a static AgreementActivity method, using the
        // current activity as context.
        style.setSpan(new AgreementSpan() {
            @Override
            public void onClick(View widget) {
                AgreementActivity.showUserAgreement(getActivity());
            }
        },startPos,endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AgreementSpan() {
            @Override
            public void onClick(View widget) {
                AgreementActivity.showPrivacyPolicy(getActivity());
            }
        }, startPos2, endPos2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvMsg = v.findViewById(com.mobile.auth.R.id.message);
        tvMsg.setText(style);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, and
        // the links would do nothing.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());

        v.findViewById(R.id.agree).setOnClickListener(this);
        v.findViewById(R.id.not_agree).setOnClickListener(this);
        AlertDialog d = new AlertDialog.Builder(getActivity())
        .setTitle("")
        .setView(v)
        .create();

        // Both the dialog and the fragment are made non-cancelable, so back presses and outside
        // touches cannot close it; only the two buttons can.
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
        setCancelable(false);
        return d;
    }
}
