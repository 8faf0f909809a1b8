/*
 * Shows a share-method dialog with two share choices and an optional scan choice. It forwards the
 * user's pick to the hosting activity. `onAttach` takes the host as `ShareCallback` and/or
 * `ScanCallback` when it implements them. `onCreateDialog` then builds the view and shows the scan
 * choice only if a `ScanCallback` was found. Android calls `onAttach` before `onCreateDialog`, so
 * that check sees the host. Clicks go to `onClick`, which checks that the required package is
 * installed before calling `shareTo`, and closes the dialog after handling a pick.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.R;

import app.core.FontManager;
import app.core.LocaleManager;
import app.pay.ActivityOptions;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "x";

    /**
     * Set from the host in `onAttach`. It stays null if the host does not implement
     * `ShareCallback`, and then every click is ignored.
     */
    public ShareCallback shareListener;
    /**
     * Non-null only when the host implements `ScanCallback`. It decides whether the scan row is
     * shown at all.
     */
    public ScanCallback scanListener;

    public interface ShareCallback extends ActivityOptions {
        void showShareDialog();
        void shareTo(ShareTarget target);
    }

    public interface ScanCallback {
        void shareByScan();
    }

    public enum ShareTarget {
        WX_CHAT,
        WX_TIMELINE
    }

    public static ShareDialogFragment newInstance() {
        return new ShareDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ShareCallback) {
            shareListener = (ShareCallback) context;
        }
        if (context instanceof ScanCallback) {
            scanListener = (ScanCallback) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Without a share listener, the method returns before `dismiss`, so the dialog stays open.
        if (shareListener == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.to_wx_chat) {
            // When the package is missing, the user sees a toast and the method returns early, so
            // the dialog stays open for another choice.
            if (!isWeChatInstalled()) {
                showWeChatMissingToast();
                return;
            }
            shareListener.shareTo(ShareTarget.WX_CHAT);
        } else if (id == R.id.to_wx_timeline) {
            if (!isWeChatInstalled()) {
                showWeChatMissingToast();
                return;
            }
            shareListener.shareTo(ShareTarget.WX_TIMELINE);
        } else if (id == R.id.by_scan && scanListener != null) {
            scanListener.shareByScan();
        }

        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, because the `AlertDialog` supplies the container through
        // `setView`.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_share, null, false);
        // Fonts are applied to the whole tree before the texts are set below.
        FontManager.get(getActivity()).setFontRecursive((ViewGroup) rootView);

        // Each label is null-checked so a layout without it still works. Each gets the string for
        // the current locale from `LocaleManager.uiText`.
        TextView title = rootView.findViewById(R.id.share_dialog_title);
        if (title != null) {
            title.setText(LocaleManager.uiText(getActivity(),
                    "请选择分享方式",
                    "ھەمبەھرلەش ئۇسۇلىنى تاللاڭ",
                    "ورتاقلاستىرۋ ىسۇلىن تالداڭىز"));
        }
        TextView wxChatLabel = rootView.findViewById(R.id.share_label_wx_chat);
        if (wxChatLabel != null) {
            wxChatLabel.setText(LocaleManager.uiText(getActivity(),
                    "发给朋友", "دوستلىرىمغا", "دوستلارعا"));
        }
        TextView timelineLabel = rootView.findViewById(R.id.share_label_wx_timeline);
        if (timelineLabel != null) {
            timelineLabel.setText(LocaleManager.uiText(getActivity(),
                    "发到朋友圈", "چەمبرەككە", "چەمبەرەككە"));
        }
        TextView scanLabel = rootView.findViewById(R.id.share_label_scan);
        if (scanLabel != null) {
            scanLabel.setText(LocaleManager.uiText(getActivity(),
                    "面对面", "يۈز تۇرانە", "بەت-بەتكە"));
        }

        // These two ids are used without a null check, so `dialog_share` must contain them.
        rootView.findViewById(R.id.to_wx_chat).setOnClickListener(this);
        rootView.findViewById(R.id.to_wx_timeline).setOnClickListener(this);
        if (scanListener != null) {
            View byScan = rootView.findViewById(R.id.by_scan);
            byScan.setVisibility(View.VISIBLE);
            byScan.setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.by_scan).setVisibility(View.GONE);
        }

        // The empty title leaves the header to the custom view's own title text.
        return new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(rootView)
                .create();
    }

    /**
     * `getPackageInfo` throws when the named package is not installed. Any exception caught here
     * is treated as not installed.
     */
    public final boolean isWeChatInstalled() {
        try {
            getActivity().getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public final void showWeChatMissingToast() {
        // Skips the toast when the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), LocaleManager.uiText(
                    getActivity(),
                    "请先安装微信",
                    "WeChat ئەپى ئىنستال قىلىنمىغان، ئاۋۋال WeChat نى ئىنستال قىلىڭ",
                    "WeChat قولدانباسى ورناتىلماعان، الدىنەن WeChat نى ورناتىڭىز"
            ), Toast.LENGTH_LONG).show();
        }
    }
}
