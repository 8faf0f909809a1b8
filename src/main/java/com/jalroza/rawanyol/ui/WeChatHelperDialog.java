/*
 * Offers four maintenance actions, each forwarded to a WeChatHelperListener. It shows only when
 * the application reports the Uyghur UI; otherwise onCreateDialog closes it right away. show()
 * reuses an instance already attached under TAG. It returns the dialog, or null when the activity
 * is unusable or showing fails. Each button dismisses the dialog before calling the listener. The
 * listener is a plain field, so a recreated instance has none until it is set again.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import app.core.FontManager;

public class WeChatHelperDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener
{
    /**
     * Tag that show() uses to find an existing instance in the fragment manager.
     */
    public static final String TAG = "h0";

    /**
     * Null means a button only closes the dialog.
     */
    public WeChatHelperListener listener;

    public static WeChatHelperDialog newInstance()
    {
        // The arguments bundle is empty; this dialog carries no state through it.
        Bundle args = new Bundle();

        WeChatHelperDialog fragment = new WeChatHelperDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static WeChatHelperDialog show(AppCompatActivity activity)
    {
        // A null, finishing or destroyed activity yields null without touching the fragment
        // manager.
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return null;

        FragmentManager fm = activity.getSupportFragmentManager();
        WeChatHelperDialog fragment = (WeChatHelperDialog) fm.findFragmentByTag(TAG);
        // An instance that is found but no longer added is shown again; one that is still added is
        // returned as is.
        if (fragment == null) {
            fragment = newInstance();
        } else if (fragment.isAdded()) {
            return fragment;
        }

        // show throws IllegalStateException, for example after the activity has saved its state;
        // that case returns null.
        try {
            fragment.show(fm, TAG);
            return fragment;
        } catch (IllegalStateException ignored) {
            return null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Uses getActivity without a null check, so it relies on the fragment being attached at
        // this point.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View contentView = inflater.inflate(R.layout.dialog_wechat_helper, null, false);
        FontManager.get(getActivity()).setFontRecursive((ViewGroup) contentView);
        
        // The language choice comes from the application-wide instance, not from this activity.
        MapApplication app = MapApplication.getStatic();
        boolean isUg = app.isUg();

        TextView buttonWeChatHelperInfo = contentView.findViewById(R.id.button_wechat_helper_info);
        TextView buttonReinstallWeChatHelper = contentView.findViewById(R.id.button_reinstall_wechat_helper);
        TextView buttonCleanOldVersion = contentView.findViewById(R.id.button_clean_old_version);
        TextView buttonHowToInstallWeChatHelper = contentView.findViewById(R.id.button_how_to_install_wechat_helper);

        // Each label may take two lines with no ellipsis, and its compound drawables are removed.
        if (isUg) {
            if(buttonWeChatHelperInfo != null) {
                buttonWeChatHelperInfo.setText("ۋېيشىن دېڭۋېينى تازىلاش\nئېچىلغان كۆزنەكتىكى 卸载 نى بېسىپ تازلاڭ");
                buttonWeChatHelperInfo.setSingleLine(false);
                buttonWeChatHelperInfo.setMaxLines(2);
                buttonWeChatHelperInfo.setEllipsize(null);
                buttonWeChatHelperInfo.setCompoundDrawables(null, null, null, null);
            }
            if(buttonReinstallWeChatHelper != null) {
                buttonReinstallWeChatHelper.setText("ۋېيشىن دېڭۋېيغا\nيول باشلاش ئىقتىدارىنى قاچىلاش");
                buttonReinstallWeChatHelper.setSingleLine(false);
                buttonReinstallWeChatHelper.setMaxLines(2);
                buttonReinstallWeChatHelper.setEllipsize(null);
                buttonReinstallWeChatHelper.setCompoundDrawables(null, null, null, null);
            }
            if(buttonCleanOldVersion != null) {
                buttonCleanOldVersion.setText("راۋانيول سىستېمىسىنىڭ\nكونا نەشرىنى تازىلاش");
                buttonCleanOldVersion.setSingleLine(false);
                buttonCleanOldVersion.setMaxLines(2);
                buttonCleanOldVersion.setEllipsize(null);
                buttonCleanOldVersion.setCompoundDrawables(null, null, null, null);
            }
            if(buttonHowToInstallWeChatHelper != null) {
                buttonHowToInstallWeChatHelper.setText("ۋېيشىن دېڭۋېينى قانداق قاچىلايمىز؟");
                buttonHowToInstallWeChatHelper.setSingleLine(false);
                buttonHowToInstallWeChatHelper.setMaxLines(2);
                buttonHowToInstallWeChatHelper.setEllipsize(null);
                buttonHowToInstallWeChatHelper.setCompoundDrawables(null, null, null, null);
            }
            buttonWeChatHelperInfo.setOnClickListener(this);
            buttonReinstallWeChatHelper.setOnClickListener(this);
            buttonCleanOldVersion.setOnClickListener(this);
            if(buttonHowToInstallWeChatHelper != null) {
                buttonHowToInstallWeChatHelper.setOnClickListener(this);
            }
        }
        else {
            // Any UI language other than Uyghur closes the fragment and hands back the base
            // dialog.
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
            .setTitle("")
            .setView(contentView);
        Dialog dialog = builder.create();
        
        // 设置对话框可以在点击外部和按返回键时关闭
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Also sets the fragment's own cancelable flag, because DialogFragment applies that flag
        // to its dialog and would override the dialog's setting.
        setCancelable(true);
        
        return dialog;
    }

    public void setWeChatHelperListener(WeChatHelperListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View view)
    {
        // Every branch dismisses with state loss allowed before calling the listener, so a click
        // handled after state is saved does not throw.
        int id = view.getId();
        if (id == R.id.button_wechat_helper_info) {
            dismissAllowingStateLoss();
            if (listener != null)
                listener.onShowWeChatHelperInfo();
        } else if (id == R.id.button_reinstall_wechat_helper) {
            dismissAllowingStateLoss();
            if (listener != null)
                listener.onReinstallWeChatHelper();
        } else if (id == R.id.button_clean_old_version) {
            dismissAllowingStateLoss();
            if (listener != null)
                listener.onCleanOldVersion();
        } else if (id == R.id.button_how_to_install_wechat_helper) {
            dismissAllowingStateLoss();
            if (listener != null)
                listener.onHowToInstallWeChatHelper();
        }
    }

    /**
     * One callback per button, called in onClick after the dialog is dismissed.
     */
    public interface WeChatHelperListener
    {
        void onShowWeChatHelperInfo();
        void onReinstallWeChatHelper();
        void onCleanOldVersion();
        void onHowToInstallWeChatHelper();
    }
}
