/*
 * Runs a staged start-up before a cruise begins, with a progress bar and a text log. A Schedule
 * calls begin after a 3000 delay, straight away when "now" is set, or when start now is tapped;
 * stop destroys it and cancels the cruise. begin hides the buttons and plans a route between two
 * fixed points; the navigation SDK posts plan messages to the main-thread handler. A successful
 * plan starts route guidance for five one-second ticks, then stops it. After guidance ends and two
 * 3000 ms pauses, speech is initialised and the MapActivity starts the cruise. A failed plan logs
 * a message, restores speech and dismisses.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.map.BDConverter;
import com.jalroza.rawanyol.map.MapPoint;
import app.core.FontManager;
import com.jalroza.rawanyol.util.Schedule;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CruiseDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "CruiseDialogFragment";
    private static final String PARAM_NOW = "now";
    private IBNRouteGuideManager mRouteGuideManager;
    private TextView mLog;
    private ProgressBar mProgress;
    /**
     * Read from the arguments; true starts begin as soon as the dialog is built.
     */
    private boolean mNow;
    /**
     * Created in onCreateDialog and destroyed in onDismiss and when stop is tapped.
     */
    private Schedule mAutoRouteSchedule;
    private View mButtons;

    public static CruiseDialogFragment newInstance(boolean now) {
        Bundle args = new Bundle();
        args.putBoolean(PARAM_NOW, now);
        CruiseDialogFragment fragment = new CruiseDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null when the activity is missing, finishing or destroyed, or when show throws
     * IllegalStateException; otherwise it returns the shown fragment.
     */
    public static CruiseDialogFragment showFor(AppCompatActivity activity , boolean now) {
        if (activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed()) {
            CruiseDialogFragment fragment = newInstance(now);
            try {
                fragment.show(activity.getSupportFragmentManager(), TAG);
                return fragment;
            } catch (IllegalStateException e) {
            }
        }
       return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getBoolean gives false when the key is missing, so the delayed start is the default.
            mNow = getArguments().getBoolean(PARAM_NOW);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_cruise, null, false);
        mLog = layout.findViewById(R.id.log);
        mButtons = layout.findViewById(R.id.buttons);
        mProgress = layout.findViewById(R.id.progress);
        layout.findViewById(R.id.start_now).setOnClickListener(this);
        layout.findViewById(R.id.stop).setOnClickListener(this);
        FontManager.get(getActivity()).setFontRecursive((ViewGroup) layout);

        AlertDialog dialog =  new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(layout).create();
        // Neither the dialog nor the fragment can be cancelled by touching outside or pressing
        // back, so the flow ends only through its own paths.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        setCancelable(false);
        mAutoRouteSchedule = new Schedule(()-> {
                    begin();
                }).scheduleIfIdle(3000);
        if(mNow) {
           mAutoRouteSchedule.runNow();
        }
        return dialog;
    }

    private void begin() {
        // Hiding the buttons is posted to the UI thread because begin may also run from the
        // Schedule callback.
        getActivity().runOnUiThread(()-> {mButtons.setVisibility(View.GONE);});
        planRoute();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A cruise that is already running closes this dialog at once, with a toast.
        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
            toast(getString(R.string.already_cruising));
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the manager makes pending timer callbacks skip stopNavi, onPause and onStop;
        // destroying the schedule keeps begin from firing later.
        mRouteGuideManager = null;
        mAutoRouteSchedule.destroy();
    }

    // route plan messages from the navigation SDK
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes other than these four are ignored.
            switch (msg.what) {
                case 1000:
                    progress(13);
                    break;
                case 1002:
                    progress(33);
                    // Only this code goes on to route guidance.
                    goNavi();
                    break;
                case 8000:
                   progress(40);
                   break;
                case 1003:
                    String msgstr = getString(R.string.routing_failed);
                    show(msgstr);
                    cruiseFailed();
                    break;
            }
        }
    };

    private void progress(int progress) {
        // Called from timer threads too; after detach getActivity is null and the update is
        // skipped.
        Activity activity= getActivity();
        if(activity == null) {
            return;
        }
        activity.runOnUiThread(()->{
            mProgress.setProgress(progress);
        });
    }

    private void goNavi() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_support_full_screen", false);
        mRouteGuideManager = BaiduNaviManagerFactory.getRouteGuideManager();

        BNGuideConfig guideConfig = new BNGuideConfig.Builder()
                .params(bundle).build();
        mRouteGuideManager.setNaviListener(new IBNaviListener() {
            // Per-listener state: the null check means only the first guide update starts the tick
            // timer, and later updates change nothing.
            private int updateCount;
            private Timer tickTimer;

            @Override
            public void onGuideInfoUpdate(BNaviInfo bnaviInfo) {
                if (tickTimer == null) {
                    tickTimer = new Timer();
                    // First tick after 1000 ms, then every 1000 ms: progress goes 49, 58, 67, 76,
                    // 85 (updateCount × 9 + 40). On the fifth tick the timer is cancelled and
                    // guidance is stopped on the UI thread. The manager is checked again there
                    // because onDismiss may have cleared it meanwhile.
                    tickTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            updateCount++;
                            progress(updateCount * 9 + 40);
                            if (updateCount == 5) {
                                tickTimer.cancel();
                                Activity activity = getActivity();
                                if (mRouteGuideManager != null && activity != null) {
                                    activity.runOnUiThread(()-> {
                                        if (mRouteGuideManager != null) {
                                            mRouteGuideManager.stopNavi();
                                        }
                                    });
                                }
                            }
                        }
                    }, 1000, 1000);
                }
            }

            @Override
            public void onNaviGuideEnd() {
                // Waits 3000 ms, sets progress to 80, pauses and stops guidance on the UI thread,
                // then waits another 3000 ms before callStart.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        progress(80);
                        activity.runOnUiThread(() -> {
                            if (mRouteGuideManager != null) {
                                mRouteGuideManager.onPause();
                                mRouteGuideManager.onStop();
                            }
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    callStart();
                                }
                            }, 3000);
                        });
                    }
                }, 3000);
            }
        });
        try {
            // onCreate is followed by onStart and onResume, in the order they are called here.
            mRouteGuideManager.onCreate(getActivity(), guideConfig);
        } catch (Exception e) {
        }
        mRouteGuideManager.onStart();
        mRouteGuideManager.onResume();
    }

    /**
     * Runs on a timer thread. When the activity is gone, only speech is restored and no cruise is
     * started.
     */
    private void callStart() {
        progress(90);
        Activity activity = getActivity();
        if (activity == null) {
            initTts();
            return;
        }
        activity.runOnUiThread(()-> {
            startCruise();
        });
    }

    private void startCruise() {
        // Speech is restored before the host, cast to MapActivity, starts the cruise.
        initTts();
        ((MapActivity)getActivity()).startCruise();
    }

    /**
     * Shows the message both as a toast and in the log view.
     */
    private void toast(String message) {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.runOnUiThread(()-> {
            activity.showToast(message);
            if(mLog != null) {
                mLog.append(message + "\n");
            }
        });

    }

    /**
     * Writes to the log view only, with no toast.
     */
    private void show(String message) {
        ((BaseActivity) getActivity()).runOnUiThread(()-> {
            if(mLog != null) {
                mLog.append(message + "\n");
            }
        });
    }

    private void dismissOnUi() {
        getActivity().runOnUiThread(()-> {
            dismiss();
        });
    }

    /**
     * Speech was cleared in planRoute, so it is restored before the dialog closes.
     */
    private void cruiseFailed() {
        initTts();
        String msg = getString(R.string.cruise_failed);
        show(msg);
        dismissOnUi();
    }

    private void initTts() {
        MapApplication.getStatic().initTTS();
    }

    private void planRoute() {
        // Checked again at plan time, since a cruise may have started during the delay.
        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
            dismissOnUi();
            return;
        }
        // Speech stays cleared until startCruise, callStart or cruiseFailed calls initTts.
        clearTts();
        ArrayList<BNRoutePlanNode> nodeList = new ArrayList<>();
        // Node order is MapPoint.newDaBaza() first and MapPoint.newSantunbei() second; results
        // come back through handler.
        nodeList.add(BDConverter.toBNRoutePlanNode(MapPoint.newDaBaza()));
        nodeList.add(BDConverter.toBNRoutePlanNode(MapPoint.newSantunbei()));

        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(nodeList,
                1, null, handler);
    }

    private void clearTts() {
        MapApplication.getStatic().clearTts();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.stop) {
            // Stops the pending start first so begin cannot run after the cruise is cancelled.
            mAutoRouteSchedule.destroy();
            ((MapActivity)getActivity()).cancelCruise();
        } else if(id == R.id.start_now) {
            // Runs begin at once; the buttons are hidden here as well as in begin.
            mAutoRouteSchedule.runNow();
            mButtons.setVisibility(View.GONE);
        }
    }
}
