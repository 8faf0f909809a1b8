/*
 * A small menu dialog offering four helper actions, each forwarded to a WeChatHelperListener. The
 * menu is only built when isUg is set; otherwise the fragment dismisses itself as soon as its
 * dialog is requested. show() checks that the activity is still usable, returns an instance that
 * is already added instead of adding it again, and returns null when showing is not possible.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import app.core.FontManager;

public class WeChatHelperDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "WeChatHelperDialogFragment";

    /**
     * Not stored in the arguments, so a recreated fragment has no listener until
     * setWeChatHelperListener is called again.
     */
    private WeChatHelperListener listener;

    public static WeChatHelperDialogFragment newInstance() {
        Bundle args = new Bundle();
        WeChatHelperDialogFragment fragment = new WeChatHelperDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null for a null, finishing or destroyed activity, or when show throws
     * IllegalStateException, so callers must handle null before setting a listener.
     */
    public static WeChatHelperDialogFragment show(AppCompatActivity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        WeChatHelperDialogFragment fragment = (WeChatHelperDialogFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = newInstance();
        } else if (fragment.isAdded()) {
            return fragment;
        }
        // show commits a fragment transaction, which throws IllegalStateException once the
        // activity's state has been saved; that case is caught and turned into a null result.
        try {
            fragment.show(fragmentManager, TAG);
            return fragment;
        } catch (IllegalStateException e) {
            // Activity已经销毁或状态已保存，无法显示对话框
            return null;
        }
    }

    public interface WeChatHelperListener {
        void onShowWeChatHelperInfo();
        void onReinstallWeChatHelper();
        void onCleanOldVersion();
        void onHowToInstallWeChatHelper();
    }

    public void setWeChatHelperListener(WeChatHelperListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because AlertDialog takes the view through setView, and
        // fonts are applied to the whole tree before any text is set.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_wechat_helper, null, false);
        FontManager.get(getActivity()).setFontRecursive((ViewGroup) view);

        final boolean isUg = MapApplication.getStatic().isUg();

        TextView button_wechat_helper_info = view.findViewById(R.id.button_wechat_helper_info);
        TextView button_reinstall_wechat_helper = view.findViewById(R.id.button_reinstall_wechat_helper);
        TextView button_clean_old_version = view.findViewById(R.id.button_clean_old_version);
        TextView button_how_to_install_wechat_helper = view.findViewById(R.id.button_how_to_install_wechat_helper);

        // 根据语言设置文本
        if (isUg) {
            // 维文版本
            if (button_wechat_helper_info != null) {
                // Each entry gets the same treatment: up to two lines, no ellipsis so both lines
                // stay fully visible, and any compound drawables from the layout removed.
                button_wechat_helper_info.setText("\u06cb\u06d0\u064a\u0634\u0649\u0646 \u062f\u06d0\u06ad\u06cb\u06d0\u064a\u0646\u0649 \u062a\u0627\u0632\u0649\u0644\u0627\u0634\n\u0626\u06d0\u0686\u0649\u0644\u063a\u0627\u0646 \u0643\u06c6\u0632\u0646\u06d5\u0643\u062a\u0649\u0643\u0649 \u5378\u8f7d \u0646\u0649 \u0628\u06d0\u0633\u0649\u067e \u062a\u0627\u0632\u0644\u0627\u06ad");
                button_wechat_helper_info.setSingleLine(false);
                button_wechat_helper_info.setMaxLines(2);
                button_wechat_helper_info.setEllipsize(null);
                button_wechat_helper_info.setCompoundDrawables(null, null, null, null);
            }
            if (button_reinstall_wechat_helper != null) {
                button_reinstall_wechat_helper.setText("\u06cb\u06d0\u064a\u0634\u0649\u0646 \u062f\u06d0\u06ad\u06cb\u06d0\u064a\u063a\u0627\n\u064a\u0648\u0644 \u0628\u0627\u0634\u0644\u0627\u0634 \u0626\u0649\u0642\u062a\u0649\u062f\u0627\u0631\u0649\u0646\u0649 \u0642\u0627\u0686\u0649\u0644\u0627\u0634");
                button_reinstall_wechat_helper.setSingleLine(false);
                button_reinstall_wechat_helper.setMaxLines(2);
                button_reinstall_wechat_helper.setEllipsize(null);
                button_reinstall_wechat_helper.setCompoundDrawables(null, null, null, null);
            }
            if (button_clean_old_version != null) {
                button_clean_old_version.setText("\u0631\u0627\u06cb\u0627\u0646\u064a\u0648\u0644 \u0633\u0649\u0633\u062a\u06d0\u0645\u0649\u0633\u0649\u0646\u0649\u06ad\n\u0643\u0648\u0646\u0627 \u0646\u06d5\u0634\u0631\u0649\u0646\u0649 \u062a\u0627\u0632\u0649\u0644\u0627\u0634");
                button_clean_old_version.setSingleLine(false);
                button_clean_old_version.setMaxLines(2);
                button_clean_old_version.setEllipsize(null);
                button_clean_old_version.setCompoundDrawables(null, null, null, null);
            }
            if (button_how_to_install_wechat_helper != null) {
                button_how_to_install_wechat_helper.setText("\u06cb\u06d0\u064a\u0634\u0649\u0646 \u062f\u06d0\u06ad\u06cb\u06d0\u064a\u0646\u0649 \u0642\u0627\u0646\u062f\u0627\u0642 \u0642\u0627\u0686\u0649\u0644\u0627\u064a\u0645\u0649\u0632\u061f");
                button_how_to_install_wechat_helper.setSingleLine(false);
                button_how_to_install_wechat_helper.setMaxLines(2);
                button_how_to_install_wechat_helper.setEllipsize(null);
                button_how_to_install_wechat_helper.setCompoundDrawables(null, null, null, null);
            }
        } else {
            // 汉文版本：不显示，直接关闭
            dismissAllowingStateLoss();
            // In the non-isUg branch no listeners are attached; dismissAllowingStateLoss removes
            // the fragment without failing after a state save, and the base dialog is returned
            // only to satisfy this method.
            return super.onCreateDialog(savedInstanceState);
        }

        // Only the last entry is null-checked here. The other three are dereferenced directly, so
        // the layout must contain them.
        button_wechat_helper_info.setOnClickListener(this);
        button_reinstall_wechat_helper.setOnClickListener(this);
        button_clean_old_version.setOnClickListener(this);
        if (button_how_to_install_wechat_helper != null) {
            button_how_to_install_wechat_helper.setOnClickListener(this);
        }

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(view)
                .create();

        // Back presses and outside touches close the menu without calling any listener method.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        setCancelable(true);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Every branch dismisses with state loss allowed before notifying the listener, so the
        // menu is gone even when no listener is set.
        int id = v.getId();
        if (id == R.id.button_wechat_helper_info) {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onShowWeChatHelperInfo();
            }
        } else if (id == R.id.button_reinstall_wechat_helper) {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onReinstallWeChatHelper();
            }
        } else if (id == R.id.button_clean_old_version) {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onCleanOldVersion();
            }
        } else if (id == R.id.button_how_to_install_wechat_helper) {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onHowToInstallWeChatHelper();
            }
        }
    }

    /**
     * Always returns false; nothing in this class records or reads such a choice.
     */
    public boolean isDontShowAgainChecked() {
        return false;
    }
}
