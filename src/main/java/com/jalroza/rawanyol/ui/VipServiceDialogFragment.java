/*
 * Shows a cancelable dialog offering membership, with a title, a message, an agreement link and
 * two buttons, and reports taps to a VipServiceListener. show returns any fragment already
 * registered under TAG instead of adding another. Labels are set in code: Chinese only when the
 * app is not in Uyghur mode; otherwise each label gets Chinese plus a second line, chosen by
 * whether the locale check reports Kazakh.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import app.core.FontManager;
import com.jalroza.rawanyol.util.LocaleUtils;

public class VipServiceDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "VipServiceDialogFragment";
    /**
     * Not kept in the arguments bundle, so after the fragment is recreated this is null until it
     * is set again, and buttons then only dismiss.
     */
    private VipServiceListener listener;

    /**
     * The bundle is empty; the dialog takes no arguments.
     */
    public static VipServiceDialogFragment newInstance() {
        final Bundle arg = new Bundle();
        final VipServiceDialogFragment fragment = new VipServiceDialogFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Nullable
    public static VipServiceDialogFragment show(@Nullable final AppCompatActivity parent) {
        if (parent == null || parent.isFinishing() || parent.isDestroyed()) {
            return null;
        }

        FragmentManager manager = parent.getSupportFragmentManager();
        VipServiceDialogFragment fragment = (VipServiceDialogFragment) manager.findFragmentByTag(TAG);
        // A second call while the dialog is up returns the same fragment, so a listener set on it
        // replaces the first caller's listener.
        if (fragment != null) {
            return fragment;
        }
        fragment = newInstance();

        try {
            fragment.show(manager, TAG);
            return fragment;
        } catch (IllegalStateException e) {
            return null;
        }
    }

    public void setVipServiceListener(VipServiceListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog provides the container.
        View contentView = inflater.inflate(R.layout.dialog_vip_service, null, false);
        FontManager.get(getActivity()).setFontRecursive((ViewGroup) contentView);

        LocaleUtils.isUg(getActivity());
        // Only consulted when the app is in Uyghur mode, to pick between the two second-line
        // texts.
        boolean isKk = LocaleUtils.isKk(getActivity());

        // The branch is chosen by the app-level isUg flag, not by LocaleUtils.isUg.
        if(!MapApplication.getStatic().isUg()) {
            TextView title = contentView.findViewById(R.id.title);
            TextView message = contentView.findViewById(R.id.message);
            TextView agreementLink = contentView.findViewById(R.id.agreement_link);
            Button cancelBtn = contentView.findViewById(R.id.cancel_button);
            Button becomeMemberBtn = contentView.findViewById(R.id.become_member_button);
            if (title != null) title.setText("会员服务提示");
            if (message != null) message.setText("开通语音实时导航功能");
            if (agreementLink != null) agreementLink.setText("会员服务协议");
            if (cancelBtn != null) cancelBtn.setText("取消");
            if (becomeMemberBtn != null) becomeMemberBtn.setText("成为会员");
        } else if(isKk) {
            TextView title = contentView.findViewById(R.id.title);
            TextView message = contentView.findViewById(R.id.message);
            TextView agreementLink = contentView.findViewById(R.id.agreement_link);
            Button cancelBtn = contentView.findViewById(R.id.cancel_button);
            Button becomeMemberBtn = contentView.findViewById(R.id.become_member_button);
            // Each label is the Chinese text, a newline, then a line held as escape sequences, so
            // the text views must allow two lines.
            if (title != null) title.setText("会员服务提示\nVIP \u049b\u044b\u0437\u043c\u0435\u0442 \u0435\u0441\u043a\u0435\u0440\u0442\u0443\u0456");
            if (message != null) message.setText("开通语音实时导航功能\n\u0414\u0430\u0443\u044b\u0441\u0442\u044b \u043d\u0430\u0432\u0438\u0433\u0430\u0446\u0438\u044f \u0444\u0443\u043d\u043a\u0446\u0438\u044f\u0441\u044b\u043d \u0430\u0448\u0443");
            if (agreementLink != null)
                agreementLink.setText("会员服务协议\nVIP \u049b\u044b\u0437\u043c\u0435\u0442 \u043a\u0435\u043b\u0456\u0441\u0456\u043c\u0456");
            if (cancelBtn != null) cancelBtn.setText("取消\n\u0411\u043e\u043b\u0434\u044b\u0440\u043c\u0430\u0443");
            if (becomeMemberBtn != null)
                becomeMemberBtn.setText("成为会员\nVIP \u043c\u04af\u0448\u0435 \u0431\u043e\u043b\u0443");
        } else {
            TextView title = contentView.findViewById(R.id.title);
            TextView message = contentView.findViewById(R.id.message);
            TextView agreementLink = contentView.findViewById(R.id.agreement_link);
            Button cancelBtn = contentView.findViewById(R.id.cancel_button);
            Button becomeMemberBtn = contentView.findViewById(R.id.become_member_button);
            if (title != null) title.setText("会员服务提示\nVIP \u0645\u06c7\u0644\u0627\u0632\u0649\u0645\u06d5\u062a \u0626\u06d5\u0633\u0643\u06d5\u0631\u062a\u0649\u0634\u0649");
            if (message != null)
                message.setText("开通语音实时导航功能\n\u0626\u0627\u06cb\u0627\u0632\u0644\u0649\u0642 \u0626\u06d5\u0645\u06d5\u0644\u0649 \u064a\u0648\u0644 \u0628\u0627\u0634\u0644\u0627\u0634 \u0626\u0649\u0642\u062a\u0649\u062f\u0627\u0631\u0649\u0646\u0649 \u0626\u0627\u0686\u0649\u0645\u06d5\u0646");
            if (agreementLink != null)
                agreementLink.setText("会员服务协议\nVIP \u0645\u06c7\u0644\u0627\u0632\u0649\u0645\u06d5\u062a \u0643\u06d0\u0644\u0649\u0634\u0649\u0645\u0649");
            if (cancelBtn != null) cancelBtn.setText("取消\n\u06cb\u0627\u0632 \u0643\u06d5\u0686");
            if (becomeMemberBtn != null)
                becomeMemberBtn.setText("成为会员\nVIP \u0626\u06d5\u0632\u0627 \u0628\u0648\u0644\u06c7\u0634");
        }

        // All three controls go to onClick, which tells them apart by view id.
        contentView.findViewById(R.id.cancel_button).setOnClickListener(this);
        contentView.findViewById(R.id.become_member_button).setOnClickListener(this);
        contentView.findViewById(R.id.agreement_link).setOnClickListener(this);

        // An empty title leaves the heading to the inflated layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(contentView);

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // DialogFragment applies its own cancelable flag to the dialog, so the flag is set on
        // both. Closing by back or an outside tap does not call listener.onCancel.
        setCancelable(true);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Cancel notifies the listener and then dismisses. Become-member dismisses first and then
        // notifies. The agreement link only notifies and leaves the dialog open.
        // dismissAllowingStateLoss avoids an exception if the activity state is already saved.
        int id = v.getId();
        if(id == R.id.cancel_button) {
            if(listener != null) {
                listener.onCancel();
            }
            dismissAllowingStateLoss();
        } else if(id == R.id.become_member_button) {
            dismissAllowingStateLoss();
            if(listener != null) {
                listener.onBecomeMember();
            }
        }  else if(id == R.id.agreement_link) {
            if(listener != null) {
                listener.onAgreementLink();
            }
        }
    }

    public interface VipServiceListener {
        public void onCancel();
        public void onBecomeMember();
        public void onAgreementLink();
    }
}
