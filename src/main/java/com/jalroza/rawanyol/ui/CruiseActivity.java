/*
 * Screen that starts and stops cruise mode of the Baidu navigation SDK and shows what it reports.
 * A button toggles between startCruise and stopCruise. The static cruising flag turns true only
 * when the SDK's start callback runs, and onStop calls stopCruise. While cruising, a guidance
 * listener posts lane text scraped from the SDK's enlarged-map view to laneView, and records road
 * and lane info on the application object. A static log, filled by addTts and setStatus under a
 * lock on the list, is polled by a 500 ms timer and shown newest first.
 */
package com.jalroza.rawanyol.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNCruiserManager;
import com.baidu.navisdk.adapter.IBNOuterSettingManager;
import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import app.data.AppUtils;

import app.core.CruiseSpeedMonitor;

public class CruiseActivity extends BaseActivity implements View.OnClickListener {
    public TextView mCruiseBtn;
    /**
     * Static so other classes can read it through isCruising without an instance; set in
     * onCruiseStarted and cleared only in stopCruise.
     */
    public static boolean cruising = false;
    /**
     * Shared by the UI thread, the timer thread and any addTts caller, and every access here locks
     * the list itself. Entries are only added or cleared, never trimmed, so it grows until
     * clearTts runs.
     */
    public static ArrayList<String> ttsLog = new ArrayList<>();
    /**
     * Null when no timer runs; startTtsTimer and stopTtsTimer keep at most one alive.
     */
    public Timer ttsTimer;
    public TextView ttsView;
    public TextView laneView;
    public IBNaviListener naviListener;

    public static void clearTts() {
        synchronized (ttsLog) {
            ttsLog.clear();
        }
    }

    public final void stopTtsTimer() {
        if (ttsTimer == null) {
            return;
        }
        ttsTimer.cancel();
        ttsTimer = null;
    }

    /**
     * Guards both start and stop. When the SDK is not initialised, the reason is shown on the
     * button and logged.
     */
    public final boolean checkNaviReady() {
        if (!BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            setStatus("Navi NOT ready ...");
            return false;
        }
        return true;
    }

    /**
     * Sets button text, so it must run on the UI thread. Entries get a "log: " prefix but no
     * timestamp, unlike addTts.
     */
    public final void setStatus(String txt) {
        mCruiseBtn.setText(txt);
        AppUtils.getInstance(this).log("cruise", txt);
        synchronized (ttsLog) {
            ttsLog.add("log: "+txt);
        }
    }

    public final void onCruiseStarted() {
        setStatus("Cruise OK");
        cruising = true;
        mCruiseBtn.setTextColor(Color.GREEN);
    }

    public static boolean isCruising() {
        return cruising;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cruise;
    }

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public boolean shouldUserBeValid() {
        return false;
    }

    public static void addTts(String str) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe,
        // across callers. It gives month-day and time without a year, in the default locale and
        // time zone.
        DateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");
        String dt = df.format(new Date());
        synchronized (ttsLog) {
            ttsLog.add("["+dt+"] " + str);
        }
    }

    /**
     * Copies under the lock and reverses outside it, so the lock is held briefly; the newest entry
     * comes first and the caller owns the copy.
     */
    public static ArrayList<String> getTtsJoined() {
        ArrayList<String> longNumbers = new ArrayList<>();
        synchronized (ttsLog) {
            longNumbers.addAll(ttsLog);
        }
        Collections.reverse(longNumbers);
        return longNumbers;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.cruise) {
            // cruising only flips in the start callback, so a second press before that callback
            // calls startCruise again.
            if (isCruising()) {
                stopCruise();
                clearTts();
            } else {
                startCruise();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base check fails, no views are looked up and no listener is created.
        if (!isOnCreateOk())
            return;

        mCruiseBtn = findViewById(R.id.cruise);
        mCruiseBtn.setOnClickListener(this);
        ttsView = findViewById(R.id.ttsText);
        laneView = findViewById(R.id.laneInfoText);
        mCruiseBtn.setText("Start Cruise");
        // The listener is built once here but only registered with the SDK in startCruise.
        createNaviListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (naviListener != null) {
            // Unregisters from the route guide manager so the SDK no longer calls into this
            // activity.
            BaiduNaviManagerFactory.getRouteGuideManager().setNaviListener(null);
            naviListener = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen ends cruising, so it does not run on while the screen is hidden.
        stopCruise();
    }

    public final void createNaviListener() {
        naviListener = new IBNaviListener() {
            @Override
            public void onEnlargeMapUpdate(Action action, View view, String routePath, int code, String path,
                    Bitmap bitmap) {
                // maybe this is lane information
                if (action == Action.SHOW && view != null) {
                    runOnUiThread(() -> showLaneFromView(view, routePath));
                } else if (action == Action.HIDE) {
                    runOnUiThread(() -> clearLane());
                }
            }

            @Override
            public void onGuideInfoUpdate(BNaviInfo naviInfo) {
                if (naviInfo != null) {
                    String roadName = naviInfo.getRoadName();
                    // Stored before posting, so the application keeps the latest road name even
                    // though nothing displays it.
                    if (MapApplication.getStatic() != null && roadName != null) {
                        MapApplication.getStatic().setLastRoadName(roadName);
                    }
                    runOnUiThread(() -> updateRoadName(roadName));
                }
            }

            private void showLaneFromView(View view, String remainingInfo) {
                String captured = extractLaneText(view);
                // If no qualifying text is found, nothing is shown or stored and the previous lane
                // text stays on screen.
                if (captured != null && !captured.isEmpty()) {
                    String composed = captured;
                    // A non-empty routePath adds a labelled line above the lane lines; the
                    // application stores only the lane lines.
                    if (remainingInfo != null && !remainingInfo.isEmpty()) {
                        composed = "\u0628\u0627\u0642\u0649\u062f\u0649\u063a\u0627\u0646 \u0645\u06d5\u0633\u0649\u067e\u06d5 (Remaining): " + remainingInfo;
                        composed += "\n" + captured;
                    }
                    showLaneInfo(composed);
                    if (MapApplication.getStatic() != null) {
                        MapApplication.getStatic().setLastLaneInfo(captured);
                    }
                }
            }

            private void clearLane() {
                showLaneInfo("");
            }

            // The road name is only stored, nothing is shown for it
            private void updateRoadName(String roadName) {
            }
        };
    }

    /**
     * Only ViewGroup roots are scanned, so a plain view gives null. Empty results also give null,
     * so callers test one case.
     */
    public final String extractLaneText(View laneInfoView) {
        if (laneInfoView == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (laneInfoView instanceof ViewGroup) {
            collectText((ViewGroup) laneInfoView, sb, 0);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    public final void collectText(ViewGroup parent, StringBuilder sb, int depth) {
        // The root is depth 0, and groups down to depth 10 are scanned, 11 levels in all. This
        // bounds recursion on deep trees.
        if (parent == null || depth > 10) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof android.widget.TextView) {
                android.widget.TextView textView = (android.widget.TextView) child;
                String text = textView.getText().toString().trim();
                // Depth-first in child order; each matching TextView adds one line.
                if (!text.isEmpty() && isLaneInfo(text)) {
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(text);
                }
            }
            if (child instanceof ViewGroup) {
                collectText((ViewGroup) child, sb, depth + 1);
            }
        }
    }

    /**
     * Any one of three tests passes: "lane" in any case or one of the listed characters, any ASCII
     * digit, or one of the direction characters. For example "80" passes on the digit, while
     * "Exit" fails all three.
     */
    public final boolean isLaneInfo(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        String lower = text.toLowerCase();
        // Lane keywords
        if (lower.contains("lane") || lower.contains("线") || lower.contains("道")) {
            return true;
        }
        // Contains digits
        if (lower.matches(".*[0-9]+.*")) {
            return true;
        }
        // Common lane direction indicators
        if (lower.contains("左") || lower.contains("右") || lower.contains("中")) {
            return true;
        }
        return false;
    }

    /**
     * Null or empty hides the view with GONE, so it takes no space. Other text gets a fixed label
     * line above it.
     */
    public final void showLaneInfo(String laneInfo) {
        if (laneView == null) {
            return;
        }
        if (laneInfo != null && !laneInfo.isEmpty()) {
            laneView.setText("\u0644\u0649\u0646\u064a\u06d5 \u0626\u06c7\u0686\u06c7\u0631\u0644\u0649\u0631\u0649 (Lane Info):\n" + laneInfo);
            laneView.setVisibility(TextView.VISIBLE);
        } else {
            laneView.setVisibility(TextView.GONE);
        }
    }

    public final void stopCruise() {
        // Returns before touching any state when the SDK is not initialised.
        if (!checkNaviReady())
            return;
        setStatus("stop cruise");
        BaiduNaviManagerFactory.getCruiserManager().stopCruise();
        MapApplication application = MapApplication.getStatic();
        if (application != null) {
            application.clearCruiseActiveSpeedLimit();
        }
        // Clears the application's speed limit and resets the speed monitor, so the next cruise
        // starts fresh.
        CruiseSpeedMonitor.getInstance().reset();
        cruising = false;
        mCruiseBtn.setTextColor(Color.BLACK);
        if (naviListener != null) {
            // Only detaches; the field keeps the listener so startCruise can register it again.
            BaiduNaviManagerFactory.getRouteGuideManager().setNaviListener(null);
        }
        showLaneInfo("");
        stopTtsTimer();
    }

    public final void startCruise() {
        if (!checkNaviReady())
            return;
        setStatus("starting cruise ...");
        MapApplication.getStatic().initTTS();

        // Sets guide view mode (1, 1) if the manager exists. Any exception is swallowed so it
        // cannot stop cruising from starting.
        try {
            IBNOuterSettingManager.IBNProfessionalNaviSetting naviSetting = BaiduNaviManagerFactory
                    .getProfessionalNaviSettingManager();
            if (naviSetting != null) {
                naviSetting.setGuideViewMode(1, 1);
            }
        } catch (Exception e) {
        }

        if (naviListener != null) {
            BaiduNaviManagerFactory.getRouteGuideManager().setNaviListener(naviListener);
        }
        BaiduNaviManagerFactory.getCruiserManager().startCruiser(this, new IBNCruiserManager.ICruiserListener() {
            @Override
            public void onCruiserStart() {
                runOnUiThread(() -> updateOnStart());
            }

            private void updateOnStart() {
                onCruiseStarted();
            }
        });
        // Starts at once rather than waiting for the start callback, so status lines show while
        // starting.
        startTtsTimer();
    }

    public final void startTtsTimer() {
        // Keeps a single timer even when startCruise runs twice.
        if (ttsTimer!=null) {
            return;
        }
        ttsTimer = new Timer();
        ttsTimer.schedule(new TimerTask() {

            // Runs on the UI thread. Two entries, B newer than A, give "TTS 2", then B, then A,
            // one per line.
            private void updateTtsView(ArrayList longNumbers) {
                final String NL = "\n";
                String text = "TTS "+longNumbers.size()+NL
                        +TextUtils.join(NL, longNumbers);
                ttsView.setText(text);
            }

            @Override
            public void run() {
                ArrayList longNumbers2 = getTtsJoined();
                runOnUiThread(() -> updateTtsView(longNumbers2));
            }
        }, 500, 500);
    }

}
