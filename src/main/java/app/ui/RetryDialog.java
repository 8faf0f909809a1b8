/*
 * Offers a retry button, which starts MapActivity's login process, and an exit button. While the
 * dialog is started, it checks connectivity on the main thread and, once a network exists, starts
 * the login itself and dismisses. The check is scheduled in onStart and removed in onStop and
 * onDestroyView. pendingCheck holds the single queued runnable so it can be removed. The dialog
 * cannot be cancelled, so the user must choose one of the two buttons.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.MapActivity;

import app.core.FontManager;

public class RetryDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "et";

    /**
     * 检测当前是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context ctx_) {
        Context ac = ctx_;
        if (ac == null) return false;
        try {
            ConnectivityManager cm = (ConnectivityManager) ac.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network n = cm.getActiveNetwork();
                return n != null;
            } else {
                @SuppressWarnings("deprecation")
                NetworkInfo ni = cm.getActiveNetworkInfo();
                return ni != null && ni.isConnected();
            }
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static RetryDialog newInstance() {

        Bundle args = new Bundle();

        RetryDialog fragment = new RetryDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bound to the main looper, so the check runs on the UI thread, where fragment and activity
     * calls are allowed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable pendingCheck;



    @Override
    public void onClick(View view_) {
        int id = view_.getId();
        if(id == R.id.go_button){
            ((MapActivity)getActivity()).beginLoginProcess();
            dismiss();
        }else if(id == R.id.exit_button){
            final Activity a = getActivity();
            if (a != null) {
                // finishAffinity closes the activities sharing this task's affinity, and
                // moveTaskToBack then sends the task to the background.
                a.finishAffinity();
                a.moveTaskToBack(true);
            }
            return;
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_retry, null, false);
        FontManager.get(getActivity()).setFontRecursive((ViewGroup) v);
        v.findViewById(R.id.go_button).setOnClickListener(this);
        v.findViewById(R.id.exit_button).setOnClickListener(this);
        AlertDialog d = new AlertDialog.Builder(getActivity())
        .setTitle("")
        .setView(v)
        .create();

        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
        setCancelable(false);
        return d;
    }




    /* ------------- ✅ 生命周期：自启停网络检测 ------------- */

    @Override
    public void onStart() {
        super.onStart();
        scheduleNetworkCheck();
    }

    @Override
    public void onStop() {
        cancelNetworkCheck();
        super.onStop();
    }



    @Override
    public void onDestroyView() {
        cancelNetworkCheck();
        super.onDestroyView();
    }

    /* ------------- ✅ 网络检测逻辑 ------------- */

    public final void scheduleNetworkCheck() {
        // Cancelling first ensures a second scheduling call never leaves two polling loops queued.
        cancelNetworkCheck();
        pendingCheck = new Runnable() {
            @Override
            public void run() {
                // When the fragment is detached or the activity is finishing, the runnable returns
                // without reposting, which ends the loop.
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) return;
                if (!isNetworkAvailable(getActivity().getApplicationContext())) {
                    // 每 3 秒检查一次直到联网
                    handler.postDelayed(this, 3000);
                    return;
                }
                // 一旦联网，自动触发登录
                if (getActivity() instanceof MapActivity) {
                    ((MapActivity) getActivity()).beginLoginProcess();
                    dismiss();
                }
            }
        };
        // 首次检查：已联网时 600 毫秒后，否则 3 秒后；之后循环检测
        long first = isNetworkAvailable(getActivity().getApplicationContext()) ? 600L : 3000L;
        handler.postDelayed(pendingCheck, first);
    }

    /**
     * Safe to call repeatedly: the second call finds pendingCheck null and does nothing.
     */
    public final void cancelNetworkCheck() {
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
            pendingCheck = null;
        }
    }


}
