/*
 * Offers a reusable confirmation dialog whose title, message, icon choice, outside flag and
 * hide-no flag travel in the fragment arguments, while the yes/no callback is a plain field the
 * caller sets after show. onCreateDialog builds the view, picks language-specific parts of the
 * title, message and button texts, and wires both buttons to onClick. Every way out, whether yes,
 * no, cancel or plain dismiss, reports through YesNoListener at most once per created dialog. The
 * listenerCalled flag is reset in onCreateDialog and set by whichever path reports first, and each
 * report is posted to the main looper so it runs after the current dismissal.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.R;

import app.core.FontManager;
import app.core.LocaleManager;

public class YesNoDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "i0";
    /**
     * Set by the first path that reports a result. Cancel and dismiss both fire after a button has
     * dismissed the dialog, and this flag stops them from adding a second, false answer.
     */
    public boolean listenerCalled = false;
    
    /**
     * 1. 准备功能，接口部分，当用户交互完成后，使用接口回调来通知
     */
    public interface YesNoListener {
        void onClicked(boolean isYes);
    }

    public static void notifyYes(YesNoListener listener) {
        if (listener != null) {
            listener.onClicked(true);
        }
    }

    public static void notifyNo(YesNoListener listener) {
        if (listener != null) {
            listener.onClicked(false);
        }
    }

    /**
     * Not kept in the arguments, so a dialog recreated by the framework has null here; clicks are
     * then ignored with an error log, and cancel or dismiss report nothing.
     */
    public YesNoListener yesNoListener;

    /**
     * 2. 准备功能，使用 Fragment 参数 (arguments) 传入所需的参数
     *
     * @return YesNoDialog实例
     */
    public static YesNoDialog newInstance(String title, String msg, boolean outSide, boolean hideNo, int iconType) {
        // Example: newInstance(t, m, false, true, 1) gives a dialog that cancels on back or an
        // outside touch, shows only the yes button, and uses icon type 1.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", msg);
        bundle.putBoolean("outside", outSide);
        bundle.putBoolean("hideNo", hideNo);
        bundle.putInt("iconType", iconType); // 0: door, 1: location, 2: folder, 3: info
        YesNoDialog fragment = new YesNoDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void notifyNoAfterCancel() {
        final YesNoListener local = yesNoListener;
        if (local != null) {
            local.onClicked(false);
        }
    }

    /**
     * 如果activity已经不存在就没办法弹出对话框
     */
    public static YesNoDialog show(final AppCompatActivity activity, String title, String msg, boolean outSide, boolean hideNo, int iconType) {
        // Returns null when the activity is finishing or destroyed, or when show throws, for
        // example with an IllegalStateException after the activity saved its state; callers must
        // check the result before setting yesNoListener.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Log.w(TAG, "Activity is not in valid state, cannot show dialog");
            return null;
        }
        final YesNoDialog dialog = newInstance(title, msg, outSide, hideNo, iconType);

        try {
            dialog.show(activity.getSupportFragmentManager(), TAG);
            return dialog;
        } catch (IllegalStateException e) {
            Log.e(TAG, "Cannot show dialog: " + e.getMessage());
            return null;
        } catch (Exception e) {
            Log.e(TAG, "Error showing dialog: " + e.getMessage());
            return null;
        }
    }

    public static YesNoDialog show(AppCompatActivity activity, String msg) {
        // Uses the permission-request title, keeps the no button, passes outside as false (which
        // makes the dialog cancelable), and uses icon type 3.
        return show(activity, activity.getString(R.string.request_permission_title), msg, false, false, 3); // 默认 iconType=3 (info)
    }

    private void onDialogCancelled(DialogInterface dialog) {
        Log.d(TAG, "Dialog cancelled, listenerCalled: " + listenerCalled);
        final YesNoListener local = yesNoListener;

        // Posting defers the false callback to a later main-loop turn. The flag is set before
        // posting, so the dismiss that follows a cancel sees it and stays silent.
        if (local != null && !listenerCalled) {
            Log.d(TAG, "Calling listener with isYes=false on cancel");
            listenerCalled = true;
            // 不直接调用，通过 Handler 在主线程稍后调用
            new Handler(android.os.Looper.getMainLooper()).post(() -> notifyNoAfterCancel());
        } else if (local == null) {
            Log.e(TAG, "yesNoListener is null on cancel, cannot proceed");
        } else {
            Log.d(TAG, "Listener already called, not calling again on cancel");
        }
    }

    private void notifyNoAfterDismiss() {
        final YesNoListener local = yesNoListener;
        if (local != null) {
            local.onClicked(false);
        }
    }

    private void onDialogDismissed(DialogInterface dialog) {
        // 处理 Dialog 被关闭但没有点击按钮的情况
        Log.d(TAG, "Dialog dismissed, listenerCalled: " + listenerCalled);

        final YesNoListener local = yesNoListener;

        // Covers closes that were neither a button press nor a cancel; after either of those, the
        // flag is already set and nothing more is reported.
        if (!listenerCalled && local != null) {
            Log.d(TAG, "Listener not called yet, calling with isYes=false on dismiss");
            listenerCalled = true;
            // 不直接调用，通过 Handler 在主线程稍后调用
            new Handler(android.os.Looper.getMainLooper()).post(() -> notifyNoAfterDismiss());
        }
    }

    @Override
    public void onClick(View v) {
        YesNoListener local = yesNoListener;
        if (local == null) {
            Log.e(TAG, "yesNoListener is null, cannot handle click");
            return;
        }
        // A second tap before the dismissal finishes is dropped here, so the listener receives one
        // answer.
        if (listenerCalled) {
            Log.w(TAG, "Listener already called, ignoring click");
            return;
        }
        int id = v.getId();
        if (id == R.id.yes) {
            Log.d(TAG, "Yes button clicked, dismissing then calling listener with isYes=true");
            // The order is flag, then dismiss, then post: the dismiss handler checks the flag and
            // stays silent, and the posted call runs after the dismissal has been handled.
            listenerCalled = true;
            final YesNoListener listener = yesNoListener;
            // 先 dismiss，再延迟调用 listener
            dismiss();
            new Handler(android.os.Looper.getMainLooper()).post(() -> notifyYes(listener));
        } else if (id == R.id.no) {
            Log.d(TAG, "No button clicked, dismissing then calling listener with isYes=false");
            listenerCalled = true;
            final YesNoListener listener = yesNoListener;
            // 先 dismiss，再延迟调用 listener
            dismiss();
            new Handler(android.os.Looper.getMainLooper()).post(() -> notifyNo(listener));
        } else {
            Log.w(TAG, "Unknown button clicked with id: " + id);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 重置标志
        listenerCalled = false;

        //得到每个元素的xml
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_yes_no, null, false);

        // Because the flag was reset just above, a dialog rebuilt from the same fragment can
        // report again.
        final Bundle arguments = getArguments();
        String title = arguments.getString("title");
        String msg = arguments.getString("msg");
        // A missing or unknown icon type falls to the default branch below, the same as 3.
        int iconType = arguments.getInt("iconType", 3); // 0: door, 1: location, 2: folder, 3: info

        // 设置字体
        FontManager.get(getActivity()).setFontRecursive((ViewGroup) view);
        
        // 设置 emoji 图标
        TextView iconEmoji = view.findViewById(R.id.icon_emoji);
        if (iconEmoji != null) {
            String emoji;
            switch (iconType) {
                case 0: // door
                    emoji = "\ud83d\udeaa";
                    break;
                case 1: // location
                    emoji = "\ud83d\udccd";
                    break;
                case 2: // folder
                    emoji = "\ud83d\udcc1";
                    break;
                case 3: // info
                default:
                    emoji = "\u2139\ufe0f";
                    break;
            }
            iconEmoji.setText(emoji);
        }

        // In Chinese mode the title keeps only its first line and the message only the part before
        // the first "---". In Uyghur mode the message keeps the part between the first and second
        // "---". For example, "A---B" gives "A" in Chinese and "B" in Uyghur; the title stays
        // whole outside Chinese mode.
        if ((null != getActivity()) && LocaleManager.isZh(getActivity())) {
            if ((null != title) && title.contains("\n"))
            {
                String[] titles = title.split("\n");
                if((null != titles) && (titles.length > 0))
                {
                    title = titles[0].trim();
                }
            }
            if ((null != msg) && msg.contains("---"))
            {
                String[] messages = msg.split("---");
                if((null != messages) && (messages.length > 0))
                {
                    msg = messages[0].trim();
                }
            }
        }
        else {
            if((null != title) && title.contains("\n")){
            }
            
            if ((null != getActivity()) && LocaleManager.isUg(getActivity())) {
                if ((null != msg) && msg.contains("---"))
                {
                    String[] messages = msg.split("---");
                    // With nothing after the separator, split drops the trailing empty part and
                    // the length is 1, so "A---" is kept whole.
                    if((null != messages) && (messages.length > 1))
                    {
                        msg = messages[1].trim();
                    }
                }
            }
        }
        
        ((TextView)view.findViewById(R.id.title)).setText(title);
        ((TextView)view.findViewById(R.id.message)).setText(msg);
        TextView yes = view.findViewById(R.id.yes);
        if (yes != null) {
            // The same first-line rule used for the title applies to the button text in Chinese
            // mode; otherwise the full string is shown.
            String okText = getString(R.string.ok);
            // 如果是中文环境且文本包含换行符，只取第一行
            if (null != getActivity() && LocaleManager.isZh(getActivity()) && okText.contains("\n")) {
                String[] lines = okText.split("\n");
                if (lines.length > 0) {
                    yes.setText(lines[0].trim());
                }
            } else {
                yes.setText(okText);
            }
            // 确保 TextView 可以点击
            yes.setEnabled(true);
            yes.setClickable(true);
            yes.setFocusable(true);
            // 注册点击事件
            yes.setOnClickListener(this);
        }
        TextView no = view.findViewById(R.id.no);
        // When hideNo is set, the no button is hidden and never gets a click listener, so the
        // remaining answers are yes or a cancel, which reports false.
        if (arguments.getBoolean("hideNo")) {
            // 隐藏取消按钮
            if (no != null) {
                no.setVisibility(View.GONE);
            }
        } else {
            if (no != null) {
                String noText = getString(R.string.no);
                // 如果是中文环境且文本包含换行符，只取第一行
                if (null != getActivity() && LocaleManager.isZh(getActivity()) && noText.contains("\n")) {
                    String[] lines = noText.split("\n");
                    if (lines.length > 0) {
                        no.setText(lines[0].trim());
                    }
                } else {
                    no.setText(noText);
                }
                // 确保 TextView 可以点击
                no.setEnabled(true);
                no.setClickable(true);
                no.setFocusable(true);
                // 注册点击事件
                no.setOnClickListener(this);
            }
        }

        //创建
        Dialog dlg = new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(view)
                .create();

        // The outside argument is inverted: true makes the dialog cancelable neither by back nor
        // by an outside touch, and false makes it both. The fragment's own cancelable flag is set
        // to the same value.
        boolean canceled = !arguments.getBoolean("outside");
        dlg.setCanceledOnTouchOutside(canceled);
        dlg.setCancelable(canceled);
        setCancelable(canceled);

        // 添加 OnCancelListener 和 OnDismissListener 来确保用户关闭对话框时也能处理
        dlg.setOnCancelListener(this::onDialogCancelled);
        dlg.setOnDismissListener(this::onDialogDismissed);

        return dlg;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // These fragment-level callbacks lead into the same handlers as the dialog listeners, so
        // the flag decides which call actually reports.
        super.onCancel(dialog);
        onDialogCancelled(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onDialogDismissed(dialog);
    }

}
