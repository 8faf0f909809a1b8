/*
 * Builds a share-choice dialog whose buttons pass the choice to the host activity: the two To
 * targets go to ShareActivity.shareTo after a check that a hard-coded package is installed, and an
 * optional scan option goes to ShareByScan. onAttach records which of the two interfaces the host
 * implements. onCreateDialog shows the scan option only when ShareByScan is present, and onClick
 * needs ShareActivity before it does anything.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.R;
import app.core.FontManager;
import com.jalroza.rawanyol.util.alipay.WxActivity;

public class ShareDialog extends DialogFragment implements View.OnClickListener {
    public final static String TAG = "ShareDialog";

    /**
     * Null unless the host implements ShareActivity; while it is null, onClick ignores every
     * button, the scan option included.
     */
    private ShareActivity mShareActivity;
    private ShareByScan mShareByScan;

    public static ShareDialog newInstance() {
        return new ShareDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ShareActivity) {
            mShareActivity = (ShareActivity) context;
        }
        if (context instanceof ShareByScan) {
            mShareByScan = (ShareByScan) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_share, null, false);

        // Fonts are applied to the whole inflated tree before the dialog is built.
        FontManager.get(getActivity()).setFontRecursive((ViewGroup) contentView);

        contentView.findViewById(R.id.to_wx_chat).setOnClickListener(this);
        contentView.findViewById(R.id.to_wx_timeline).setOnClickListener(this);

        // Visibility is decided once, from the host captured in onAttach, which runs before
        // onCreateDialog.
        if (mShareByScan != null) {
            View byScan = contentView.findViewById(R.id.by_scan);
            byScan.setVisibility(View.VISIBLE);
            byScan.setOnClickListener(this);
        } else {
            contentView.findViewById(R.id.by_scan).setVisibility(View.GONE);
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(contentView)
                .create();
    }

    @Override
    public void onClick(View v) {
        if (mShareActivity == null)
            return;

        int id = v.getId();
        if (id == R.id.to_wx_chat) {
            // If the package is missing, a toast is shown and the method returns before dismiss(),
            // so the dialog stays open for another choice.
            if (!isWeChatInstalled()) {
                showWeChatNotInstalledMessage();
                return;
            }
            mShareActivity.shareTo(To.WX_CHAT);
        } else if (id == R.id.to_wx_timeline) {
            if (!isWeChatInstalled()) {
                showWeChatNotInstalledMessage();
                return;
            }
            mShareActivity.shareTo(To.WX_TIMELINE);
        } else if (id == R.id.by_scan) {
            if (mShareByScan != null) {
                mShareByScan.shareByScan();
            }
        }
        // Runs after every handled click, including an unmatched id.
        dismiss();
    }

    /**
     * 检查微信是否已安装
     */
    private boolean isWeChatInstalled() {
        try {
            // getPackageInfo throws when the package is absent; any exception, a null activity
            // included, is read as not installed.
            getActivity().getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 显示微信未安装的维吾尔语提示信息
     * 只显示维吾尔语（Uighur）文本
     */
    private void showWeChatNotInstalledMessage() {
        if (getActivity() != null) {
            // The message is fixed and does not follow the app's language setting.
            String uigurMessage = "WeChat \u0626\u06d5\u067e\u0649 \u0626\u0649\u0646\u0633\u062a\u0627\u0644 \u0642\u0649\u0644\u0649\u0646\u0645\u0649\u063a\u0627\u0646\u060c \u0626\u0627\u06cb\u06cb\u0627\u0644 WeChat \u0646\u0649 \u0626\u0649\u0646\u0633\u062a\u0627\u0644 \u0642\u0649\u0644\u0649\u06ad";
            Toast.makeText(getActivity(), uigurMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Extends WxActivity, so a host used for sharing must implement that interface too.
     */
    public interface ShareActivity extends WxActivity {
        void shareTo(To to);

        void showShareDialog();
    }

    public interface ShareByScan {
        void shareByScan();
    }

    /**
     * WX_CHAT
     * shared to a wechat chat.
     * <p>
     * WX_TIMELINE
     * shared to a wechat timeline
     */
    public enum To {
        WX_CHAT,

        WX_TIMELINE
    }
}
