/*
 * Shows a cancelable membership prompt with a title, a message, an agreement link and two buttons,
 * and forwards their clicks to an optional VipServiceListener. show checks the host activity,
 * reuses a dialog already registered under TAG and otherwise adds a new one. onCreateDialog
 * inflates the layout, applies the app font, fills the texts in one of three variants and wires
 * all three clickable views to onClick. onClick decides whether to dismiss before or after calling
 * the listener.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import app.core.FontManager;
import app.core.LocaleManager;

public class VipServiceDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Fragment tag that show uses both to look up an existing instance and to add a new one, so a
     * repeated show call returns the dialog already added instead of adding another.
     */
    public static final String TAG = "f0";

    public VipServiceListener listener;

    public interface VipServiceListener {
        void onCancel();
        void onBecomeMember();
        void onAgreementLink();
    }

    public static VipServiceDialog newInstance() {
        Bundle args = new Bundle();
        VipServiceDialog dialog = new VipServiceDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns null when the activity is missing, finishing or destroyed, or when
     * FragmentManager.show throws IllegalStateException, as it does once the activity's state has
     * been saved; callers must handle a null result before setting a listener.
     */
    public static VipServiceDialog show(AppCompatActivity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        VipServiceDialog dialog = (VipServiceDialog) fragmentManager.findFragmentByTag(TAG);
        if (dialog != null) {
            return dialog;
        }
        dialog = VipServiceDialog.newInstance();
        
        try {
            dialog.show(fragmentManager, TAG);
            return dialog;
        } catch (IllegalStateException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Cancel calls the listener first and then dismisses, while become-member dismisses first;
        // the agreement link leaves the dialog open. dismissAllowingStateLoss avoids the exception
        // a plain dismiss would throw after state has been saved.
        if (vid == R.id.cancel_button) {
            if (listener != null) {
                listener.onCancel();
            }
            dismissAllowingStateLoss();
        } else if (vid == R.id.become_member_button) {
            // 先关闭 dialog，再回调
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onBecomeMember();
            }
        } else if (vid == R.id.agreement_link) {
            if (listener != null) {
                listener.onAgreementLink();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_vip_service, null, false);
        FontManager fontManager = FontManager.get(getActivity());
        fontManager.setFontRecursive((ViewGroup) dialogView);
        
        // 根据当前语言更新文本
        LocaleManager.isUg(getActivity());
        boolean isKazakh = LocaleManager.isKk(getActivity());
        // Three text variants: when the application does not report isUg, single-line Chinese
        // strings; otherwise isKk chooses between two sets that each put the Chinese line first
        // and a second-language line after a newline. Each view is null-checked, so a layout
        // lacking one of them still gets its other texts.
        if (!MapApplication.getStatic().isUg()) {
            // 中文文本
            TextView title = dialogView.findViewById(R.id.title);
            TextView message = dialogView.findViewById(R.id.message);
            TextView agreementLink = dialogView.findViewById(R.id.agreement_link);
            Button cancelButton = dialogView.findViewById(R.id.cancel_button);
            Button becomeMemberButton = dialogView.findViewById(R.id.become_member_button);
            
            if (title != null) title.setText("会员服务提示");
            if (message != null) message.setText("开通语音实时导航功能");
            if (agreementLink != null) agreementLink.setText("会员服务协议");
            if (cancelButton != null) cancelButton.setText("取消");
            if (becomeMemberButton != null) becomeMemberButton.setText("成为会员");
        } else if (isKazakh) {
            // 哈萨克语文本
            TextView title = dialogView.findViewById(R.id.title);
            TextView message = dialogView.findViewById(R.id.message);
            TextView agreementLink = dialogView.findViewById(R.id.agreement_link);
            Button cancelButton = dialogView.findViewById(R.id.cancel_button);
            Button becomeMemberButton = dialogView.findViewById(R.id.become_member_button);
            
            if (title != null) title.setText("会员服务提示\nVIP قىزمەت ەسكەرتۋى");
            if (message != null) message.setText("开通语音实时导航功能\nداۋىستى جول باشلاش ئىقتىدارىن ئاچۋ");
            if (agreementLink != null) agreementLink.setText("会员服务协议\nVIP قىزمەت كەلىسىمى");
            if (cancelButton != null) cancelButton.setText("取消\nباس تارتۋ");
            if (becomeMemberButton != null) becomeMemberButton.setText("成为会员\nVIP ئەزا بولۋ");
        } else {
            TextView title = dialogView.findViewById(R.id.title);
            TextView message = dialogView.findViewById(R.id.message);
            TextView agreementLink = dialogView.findViewById(R.id.agreement_link);
            Button cancelButton = dialogView.findViewById(R.id.cancel_button);
            Button becomeMemberButton = dialogView.findViewById(R.id.become_member_button);
            
            if (title != null) title.setText("会员服务提示\nVIP مۇلازىمەت ئەسكەرتىشى");
            if (message != null) message.setText("开通语音实时导航功能\nئاۋازلىق ئەمەلى يول باشلاش ئىقتىدارىنى ئاچىمەن");
            if (agreementLink != null) agreementLink.setText("会员服务协议\nVIP مۇلازىمەت كېلىشىمى");
            if (cancelButton != null) cancelButton.setText("取消\nۋاز كەچ");
            if (becomeMemberButton != null) becomeMemberButton.setText("成为会员\nVIP ئەزا بولۇش");
        }
        
        // 设置按钮点击监听器
        dialogView.findViewById(R.id.cancel_button).setOnClickListener(this);
        dialogView.findViewById(R.id.become_member_button).setOnClickListener(this);
        dialogView.findViewById(R.id.agreement_link).setOnClickListener(this);
        
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(dialogView)
                .create();
        // Back presses and outside touches cancel through the dialog itself and never reach
        // onClick, so VipServiceListener.onCancel is not called for them. Calling setCancelable on
        // the fragment as well keeps DialogFragment from resetting the dialog's cancelable flag to
        // the fragment's value.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        
        setCancelable(true);
        
        return dialog;
    }

    /**
     * Set this on the instance returned by show; while it is null, every click skips its callback.
     */
    public void setVipServiceListener(VipServiceListener listener) {
        this.listener = listener;
    }
}
