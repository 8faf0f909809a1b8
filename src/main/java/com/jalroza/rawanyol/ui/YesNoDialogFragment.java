/*
 * Shows a yes/no confirmation dialog from a custom layout and reports the user's answer once
 * through YesNoListener. The static show methods check the activity, build the fragment through
 * newInstance, and attach it to the activity's fragment manager. onCreateDialog reads the
 * arguments Bundle and fills the views. When isUg() is false it keeps only the first part of
 * multi-part texts; when true it keeps the second part of the message. Button clicks, cancel and
 * dismiss all share the listenerCalled flag. Only the first of them posts a callback, and later
 * ones skip it.
 */
package com.jalroza.rawanyol.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import app.core.FontManager;

public class YesNoDialogFragment extends DialogFragment implements View.OnClickListener{

    public static final String TAG = YesNoDialogFragment.class.getSimpleName();

    public static final String KEY_TITLE = "title";
    public static final String KEY_MSG = "msg";
    /**
     * When true the dialog cannot be closed by an outside tap or the back key; onCreateDialog
     * inverts it into the cancelable flag.
     */
    public static final String KEY_NO_TOUCH_OUTSIDE = "outside";
    public static final String KEY_HIDE_NO_BUTTON = "hideNo";
    public static final String KEY_ICON_TYPE = "iconType";

    // 图标类型常量
    public static final int ICON_TYPE_EXIT = 0;        // 退出应用
    public static final int ICON_TYPE_LOCATION = 1;    // 定位
    public static final int ICON_TYPE_STORAGE = 2;     // 存储
    public static final int ICON_TYPE_DEFAULT = 3;     // 默认info

    /**
     * Guards the single callback. The first path that answers sets it to true, and every later
     * click, cancel or dismiss sees it and posts nothing.
     */
    private boolean listenerCalled = false;

    /**
     * Kept in fields so the fragment's own onCancel and onDismiss can run the same lambdas that
     * were set on the AlertDialog.
     */
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;
    
    public interface YesNoListener {
        void onClicked(boolean isYes);
    }

    /**
     * Set on the instance that show returns. While it is null, onClick returns early and the
     * cancel path only logs, so no answer is delivered.
     */
    public YesNoListener yesNoListener;
    
    public static YesNoDialogFragment show(AppCompatActivity activity, String title, String msg,
                                      boolean noTouchOutside, boolean hideNoButton) {
        return show(activity, title, msg, noTouchOutside, hideNoButton, ICON_TYPE_DEFAULT);
    }


    /**
     * Returns null, having shown nothing, if the activity is null, finishing or destroyed, or if
     * showing throws. Callers must null-check before setting yesNoListener.
     */
    public static YesNoDialogFragment show(AppCompatActivity activity, String title, String msg,
                                      boolean noTouchOutside, boolean hideNoButton, int iconType) {

        // 检查 Activity 状态
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Log.w(TAG, "Activity is not in valid state, cannot show dialog");
            return null;
        }
        
        YesNoDialogFragment diag = newInstance(title, msg, noTouchOutside, hideNoButton, iconType);
        
        // 使用 try-catch 防止 IllegalStateException
        try {
            diag.show(activity.getSupportFragmentManager(), TAG);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Cannot show dialog: " + e.getMessage());
            return null;
        } catch (Exception e) {
            Log.e(TAG, "Error showing dialog: " + e.getMessage());
            return null;
        }
        
        return diag;
    }

    /** Simple version */
    public static YesNoDialogFragment show(AppCompatActivity activity, String msg) {
        // Shorthand for a cancelable dialog with both buttons, the default icon, and a title from
        // the request_permission_title string.
        return show(activity, activity.getString(R.string.request_permission_title), msg,false, false, ICON_TYPE_DEFAULT);
    }

    public static YesNoDialogFragment newInstance(String title, String msg,
                                                  boolean noTouchOutside,boolean hideNoButton) {
        return newInstance(title, msg, noTouchOutside, hideNoButton, ICON_TYPE_DEFAULT);
    }

    /**
     * Every option goes into the arguments Bundle and not into fields, so a recreated fragment
     * reads the same values in onCreateDialog.
     */
    public static YesNoDialogFragment newInstance(String title, String msg,
                                                  boolean noTouchOutside, boolean hideNoButton, int iconType) {

        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MSG, msg);
        args.putBoolean(KEY_NO_TOUCH_OUTSIDE, noTouchOutside);
        args.putBoolean(KEY_HIDE_NO_BUTTON, hideNoButton);
        args.putInt(KEY_ICON_TYPE, iconType);

        YesNoDialogFragment diag = new YesNoDialogFragment();
        diag.setArguments(args);
        return diag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 重置状态标记
        listenerCalled = false;

        LayoutInflater inflater = getActivity().getLayoutInflater();

        @SuppressLint("InflateParams")
        View customView = inflater.inflate(R.layout.dialog_yes_no, null, false);

        Bundle args = getArguments();
        String title = args.getString(KEY_TITLE);
        String msg = args.getString(KEY_MSG);
        int iconType = args.getInt(KEY_ICON_TYPE, ICON_TYPE_DEFAULT);

        // Apply font recursively
        FontManager font = FontManager.get(getActivity());
        // The cast requires the layout root to be a ViewGroup. The font is applied before any text
        // is set on the children.
        font.setFontRecursive((ViewGroup) customView);
        
        // Set icon based on type
        TextView iconEmoji = customView.findViewById(R.id.icon_emoji);
        if (iconEmoji != null) {
            String iconText;
            // An iconType outside 0 to 3 falls through to the default branch, the same as
            // ICON_TYPE_DEFAULT.
            switch (iconType) {
                case ICON_TYPE_EXIT:
                    iconText = "\uD83D\uDEAA"; // 🚪 Exit
                    break;
                case ICON_TYPE_LOCATION:
                    iconText = "\uD83D\uDCCD"; // 📍 Location
                    break;
                case ICON_TYPE_STORAGE:
                    iconText = "\uD83D\uDCC1"; // 📁 Storage
                    break;
                case ICON_TYPE_DEFAULT:
                default:
                    iconText = "\u2139\uFE0F"; // ℹ️ Info
                    break;
            }
            iconEmoji.setText(iconText);
        }

        // ✅ 如果不是UG，对title和message进行处理
        if(!MapApplication.getStatic().isUg()){
            // 处理title
            if (title != null && title.contains("\n")) {
                String [] items = title.split("\n");
                if(items.length > 0){
                    title = items[0].trim();
                }
            }
            
            // 处理message
            if(msg != null && msg.contains("---")){
                String []items = msg.split("---");
                if(items.length > 0){
                    msg = items[0].trim();
                }
            }
        } else {
            // UG版本：使用"---"分隔符取第二个值
            if(title != null && title.contains("\n")) {
                // UG版本title暂不处理
            }
            // Worked example for isUg: "x --- y" becomes "y". A message such as "x---" splits into
            // a single element because trailing empty strings are dropped, so it stays whole.
            if(msg != null && msg.contains("---")){
                String []items = msg.split("---");
                if(items.length > 1){  // UG版本使用第二个值
                    msg = items[1].trim();
                }
            }
        }

        TextView titleView = customView.findViewById(R.id.title);
        titleView.setText(title);

        TextView msgView = customView.findViewById(R.id.message);
        msgView.setText(msg);

        TextView yesView = customView.findViewById(R.id.yes);
        if (yesView != null) {
            // ✅ 处理"确定"按钮文本
            String yesText = getString(R.string.ok);
            // When isUg() is false and the ok string holds several lines, only its trimmed first
            // line is shown; otherwise the whole string is used.
            if(!MapApplication.getStatic().isUg()){
                // 非UG版本：使用"\n"分隔符取第一个值
                if(yesText.contains("\n")){
                    String []items = yesText.split("\n");
                    if(items.length > 0){
                        yesView.setText(items[0].trim());
                    }
                } else {
                    yesView.setText(yesText);
                }
            } else {
                // UG版本：直接使用资源文本
                yesView.setText(yesText);
            }
            
            // ✅ 确保按钮可以点击
            yesView.setEnabled(true);
            yesView.setClickable(true);
            yesView.setFocusable(true);
            yesView.setOnClickListener(this);
        }

        TextView noView = customView.findViewById(R.id.no);
        // With KEY_HIDE_NO_BUTTON set, the no view is GONE and gets no click listener, so the
        // dialog can only answer "no" through cancel or dismiss.
        if(args.getBoolean(KEY_HIDE_NO_BUTTON)){
            if (noView != null) {
                noView.setVisibility(View.GONE);
            }
        } else {
            if (noView != null) {
                // ✅ 处理"取消"按钮文本
                String noText = getString(R.string.no);
                if(!MapApplication.getStatic().isUg()){
                    // 非UG版本：使用"\n"分隔符取第一个值
                    if(noText.contains("\n")){
                        String []items = noText.split("\n");
                        if(items.length > 0){
                            noView.setText(items[0].trim());
                        }
                    } else {
                        noView.setText(noText);
                    }
                } else {
                    // UG版本：直接使用资源文本
                    noView.setText(noText);
                }
                
                // ✅ 确保按钮可以点击
                noView.setEnabled(true);
                noView.setClickable(true);
                noView.setFocusable(true);
                noView.setOnClickListener(this);
            }
        }

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(customView)
                .create();

        // 根据参数决定是否允许点击外部或返回键取消
        boolean cancelable = !args.getBoolean(KEY_NO_TOUCH_OUTSIDE);
        alertDialog.setCanceledOnTouchOutside(cancelable);
        alertDialog.setCancelable(cancelable);
        setCancelable(cancelable);

        // ✅ 设置弹窗取消监听（点击外部或返回键）
        alertDialog.setOnCancelListener(cancelListener = dialog -> {
            android.util.Log.d(TAG, "Dialog cancelled, listenerCalled: " + listenerCalled);
            if (yesNoListener != null && !listenerCalled) {
                android.util.Log.d(TAG, "Calling listener with isYes=false on cancel");
                listenerCalled = true;
                // The callback is posted to the main looper, so it runs after the current cancel
                // or dismiss handling has returned.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (yesNoListener != null) {
                        yesNoListener.onClicked(false);
                    }
                });
            } else if (yesNoListener == null) {
                android.util.Log.e(TAG, "yesNoListener is null on cancel, cannot proceed");
            } else {
                android.util.Log.d(TAG, "Listener already called, not calling again on cancel");
            }
        });

        // ✅ 设置弹窗消失监听（确保回调一定会被调用）
        alertDialog.setOnDismissListener(dismissListener = dialog -> {
            android.util.Log.d(TAG, "Dialog dismissed, listenerCalled: " + listenerCalled);
            if (!listenerCalled && yesNoListener != null) {
                android.util.Log.d(TAG, "Listener not called yet, calling with isYes=false on dismiss");
                listenerCalled = true;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (yesNoListener != null) {
                        yesNoListener.onClicked(false);
                    }
                });
            }
        });

        return alertDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // super runs first. The stored lambda then applies the same listenerCalled guard as when
        // the dialog itself reports the event.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first. The stored lambda then applies the same listenerCalled guard as when
        // the dialog itself reports the event.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onClick(View view) {
        if (yesNoListener == null) {
            android.util.Log.e(TAG, "yesNoListener is null, cannot handle click");
            return;
        }

        // A second tap, or a tap after a cancel, is ignored so the listener is never told twice.
        if (listenerCalled) {
            android.util.Log.w(TAG, "Listener already called, ignoring click");
            return;
        }

        int id = view.getId();

        if (id == R.id.yes) {
            android.util.Log.d(TAG, "Yes button clicked, calling listener with isYes=true");
            // The flag is set before dismiss() runs. The dismiss lambda that dismiss triggers then
            // finds it true and does not add a second false answer.
            listenerCalled = true;
            // 使用 Handler 确保回调在主线程执行
            new Handler(Looper.getMainLooper()).post(() -> {
                if (yesNoListener != null) {
                    yesNoListener.onClicked(true);
                }
            });
            dismiss();
        } 
        else if (id == R.id.no) {
            android.util.Log.d(TAG, "No button clicked, calling listener with isYes=false");
            listenerCalled = true;
            // 使用 Handler 确保回调在主线程执行
            new Handler(Looper.getMainLooper()).post(() -> {
                if (yesNoListener != null) {
                    yesNoListener.onClicked(false);
                }
            });
            dismiss();
        } else {
            // A view with some other id leaves the dialog open and the flag unchanged.
            android.util.Log.w(TAG, "Unknown button clicked with id: " + id);
        }
    }

}
