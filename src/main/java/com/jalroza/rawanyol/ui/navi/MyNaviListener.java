/*
 * Receives turn-by-turn guidance callbacks from the navigation SDK, stores the latest road name,
 * lane info and speed limit on the application object, and keeps the guide screen's text views
 * translated and reformatted. The first guide-info update starts a repeating timer. Every two
 * seconds it asks the UI handler to append newly appeared SDK views, and it re-attaches text
 * watchers to a fixed list of named views. Remaining distance and time are kept in static fields,
 * so the static getRemainText can format them for other callers, and setRemains writes that text
 * into the bottom remain view. When guidance ends, the timer is cancelled and, two seconds later,
 * the map activity replaces the guide activity.
 */
package com.jalroza.rawanyol.ui.navi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.struct.BNHighwayInfo;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.ui.MapActivity;
import com.jalroza.rawanyol.util.BDCarGuideViews;
import com.jalroza.rawanyol.util.BDCarGuideViews.ViewName;
import com.jalroza.rawanyol.util.LaneInfoExtractor;
import com.jalroza.rawanyol.util.ViewTraverser;

import java.util.Timer;
import java.util.TimerTask;

import static com.jalroza.rawanyol.util.BDCarGuideViews.ViewName.*;

public class MyNaviListener extends IBNaviListener {
    private static final String TAG = "MyNaviListener";
    public final CarGuideActivity mCarGuideActivity;
    /**
     * Created lazily on a guide-info update and cleared by cancelTimer, so null means no repeating
     * append-and-watch pass is running.
     */
    private Timer mTranslatorIntervalTimer;
    private ViewTraverser mTraverser;
    /**
     * Static so getRemainText can read the last values without an instance; any listener's
     * onRemainInfoUpdate overwrites them.
     */
    private static int sRemainDistance;
    /**
     * Set on the first remain update so the one-off delayed view append runs once per listener.
     */
    private boolean isRemainTraversed;
    private String mRoadName;
    private static int sRemainTime;
    /**
     * Ensures the bottom remain view's text direction is set only on the first successful
     * setRemains.
     */
    private boolean mIsBottomRemainWatched = false;
    private boolean mIsTranslateSettingsBegun;
    /**
     * Period in milliseconds of the repeating append-and-watch pass.
     */
    private static final long TRANSLATOR_INTERVAL = 2000;
    /**
     * Delay in milliseconds for work posted after a notification and after the first remain
     * update.
     */
    private static final int SHORT_DELAY = 300;

    public MyNaviListener(CarGuideActivity carGuideActivity) {
        mCarGuideActivity = carGuideActivity;
    }

    /**
     * Stores a non-empty replay map string as the last road name. Only on SHOW with a non-null
     * view is lane info extracted; for any other action the stored lane info is left as it was.
     */
    @Override
    public void onEnlargeMapUpdate(Action action, View enlargeMapView, String time, int iconType, String replayMap, Bitmap bitmap) {
        // Saglabājam ceļa nosaukumu
        if (replayMap != null && !replayMap.isEmpty() && MapApplication.getStatic() != null) {
            MapApplication.getStatic().setLastRoadName(replayMap);
        }
        
        // Joslu informācijas noteikšana
        if (action == Action.SHOW && enlargeMapView != null) {
            // Iegūstam joslu informāciju no skata
            String laneInfo = LaneInfoExtractor.extract(enlargeMapView);
            if (MapApplication.getStatic() != null) {
                    MapApplication.getStatic().setLastLaneInfo(laneInfo);
            }
        }
    }

    /**
     * Saves a non-empty road name, refreshes the remain text once a positive distance is known,
     * and makes sure the repeating timer is running. The scheduling call does nothing once the
     * timer exists, so calling it on every update is cheap.
     */
    @Override
    public void onGuideInfoUpdate(BNaviInfo guideInfo) {
        // Saglabājam ceļa nosaukumu
        if (guideInfo != null && MapApplication.getStatic() != null) {
            String roadName = guideInfo.getRoadName();
            if (roadName != null && !roadName.isEmpty()) {
                MapApplication.getStatic().setLastRoadName(roadName);
            }
        }
        
        // A distance of zero or less skips the refresh, so the bottom text is left alone until
        // onRemainInfoUpdate records a positive distance.
        if (sRemainDistance > 0) {
            setRemains();
        }
        scheduleTranslatorInterval();
    }

    @Override
    public void onSpeedUpdate(int speed, int speedLimit) {
        // Only positive limits are stored, so a zero or negative limit never replaces the last
        // stored one. Any exception from the activity update is swallowed so it does not escape
        // into the SDK callback.
        try {
            // Saglabājam ātruma ierobežojumu
            if (MapApplication.getStatic() != null && speedLimit > 0) {
                MapApplication.getStatic().setLastSpeedLimit(speedLimit);
            }
            mCarGuideActivity.updateSpeedData(speed, speedLimit);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Does nothing when a timer already exists or the activity is already marked ended.
     */
    private void scheduleTranslatorInterval() {
        if (mTranslatorIntervalTimer == null) {
            if (mCarGuideActivity.isEnded) return;
            mTranslatorIntervalTimer = new Timer();
            // The first run is immediate, then it repeats every TRANSLATOR_INTERVAL on the Timer's
            // own thread. It queues the view append on the UI handler, then calls
            // setUgAfterChangeWatchers directly on the timer thread.
            mTranslatorIntervalTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    appendViews(0);
                    setUgAfterChangeWatchers();
                }
            }, 0L, TRANSLATOR_INTERVAL);
        }
    }

    /**
     * Re-applied on every timer tick for the fixed set of named views. The exit-code and
     * bottom-road views are also switched to multi-line each time.
     */
    private void setUgAfterChangeWatchers() {
        Handler uiHandler = mCarGuideActivity.uiHandler;
        UgAfterTextChanged.setFor(TOP_NEXT, uiHandler);
        UgAfterTextChanged.setFor(TOP_NEXT_ROAD, uiHandler);
        UgAfterTextChanged.setFor(TOP_ACTION, uiHandler);
        UgAfterTextChanged.setFor(TOP_ROAD, uiHandler);
        UgAfterTextChanged.setFor(TOP_DISTANCE, uiHandler);
        UgAfterTextChanged.setFor(TOP_DISTANCE_UNIT, uiHandler);
        UgAfterTextChanged.setFor(ENLARGE_DISTANCE, uiHandler);
        UgAfterTextChanged.setFor(ENLARGE_DISTANCE_UNIT, uiHandler);
        UgAfterTextChanged.setFor(ENLARGE_EXIT_CODE, uiHandler);

        // A null result is skipped by setMultiLine.
        TextView exitCodeTv = BDCarGuideViews.getInstance().getTextView(ENLARGE_EXIT_CODE);
        setMultiLine(exitCodeTv);

        UgAfterTextChanged.setFor(ENLARGE_ACTION, uiHandler);
        UgAfterTextChanged.setFor(ENLARGE_ROAD, uiHandler);

        UgAfterTextChanged.setFor(ENLARGE_EXIT_DISTANCE, uiHandler);
        UgAfterTextChanged.setFor(ENLARGE_EXIT_ACTION, uiHandler);
        UgAfterTextChanged.setFor(ENLARGE_EXIT_AFTER, uiHandler);
        UgAfterTextChanged.setFor(ENLARGE_EXIT_NEXT_ACTION, uiHandler);
        UgAfterTextChanged.setFor(ENLARGE_REPLACE_TEXT, uiHandler);
        UgAfterTextChanged.setFor(FLOAT_REMAIN, uiHandler);
        UgAfterTextChanged.setFor(HIGHWAY_EXIT_CODE, uiHandler);
        UgAfterTextChanged.setFor(TOP_NEXT_MULTI, uiHandler);
        UgAfterTextChanged.setFor(GPS_STRENGTH, uiHandler);
        UgAfterTextChanged.setFor(RIGHT_OVERVIEW, uiHandler);
        UgAfterTextChanged.setFor(RIGHT_PROGRESS, uiHandler);

        BDCarGuideViews b = BDCarGuideViews.getInstance();
        UgAfterTextChanged.setFor(BOTTOM_ROAD, uiHandler);
        TextView tv = b.getTextView(BOTTOM_ROAD);
        setMultiLine(tv);

        UgAfterTextChanged.setFor(VOICE_MODE_BUTTON, uiHandler);


        UgAfterTextChanged.setFor(SERVICE_AREA_NAME, uiHandler);
        UgAfterTextChanged.setFor(SERVICE_AREA_UNIT, uiHandler);
        UgAfterTextChanged.setFor(SERVICE_AREA_BOTTOM_UNIT, uiHandler);
        UgAfterTextChanged.setFor(TOLL_STATION_NAME, uiHandler);
        UgAfterTextChanged.setFor(TOLL_STATION_UNIT, uiHandler);
        UgAfterTextChanged.setFor(TOLL_STATION_BOTTOM_UNIT, uiHandler);
        UgAfterTextChanged.setFor(BOTTOM_MORE, uiHandler);
        UgAfterTextChanged.setFor(BOTTOM_ANALOG_SPEED, uiHandler);
        UgAfterTextChanged.setFor(FLOAT_DISTANCE_UNIT, uiHandler);

    }

    /**
     * Layout changes must run on the UI thread, and this is reached from the timer thread, hence
     * runOnUiThread.
     */
    private void setMultiLine(TextView tv) {
        if (tv != null) {
            mCarGuideActivity.runOnUiThread(() -> setTvMultiLine(tv));
        }
    }

    /**
     * Replaces the layout params with a fresh LinearLayout set that keeps only the old width, with
     * height wrapping content; margins, gravity and weight are not copied. It then allows up to
     * three unellipsized lines. The cast requires LinearLayout params, otherwise it throws
     * ClassCastException.
     */
    public static void setTvMultiLine(TextView tv) {
        LinearLayout.LayoutParams oLayoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
        LinearLayout.LayoutParams nLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        nLayoutParams.width = oLayoutParams.width;
        tv.setLayoutParams(nLayoutParams);
        tv.setSingleLine(false);
        tv.setEllipsize(null);
        tv.setMaxLines(3);
    }

    private boolean translateIfExists(ViewName viewName) {
        TextView textView = BDCarGuideViews.getInstance().getTextView(viewName);
        if (textView != null) {
            translateOnly(viewName);
            return true;
        }
        return false;
    }


    /**
     * Cancels the repeating timer at once, then after two seconds posts the teardown to the UI
     * thread. release therefore runs twice, which is harmless because cancelTimer checks for null.
     * isEnded is set first, so scheduleTranslatorInterval refuses to start a new timer from then
     * on.
     */
    @Override
    public void onNaviGuideEnd() {
        final Timer endTimer = new Timer();
        endTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A one-shot timer. Cancelling it lets its background thread end instead of
                // staying alive after the task.
                endTimer.cancel();
                mCarGuideActivity.uiHandler.post(() -> {
                    mCarGuideActivity.isEnded = true;
                    release();
                    MapActivity.start(mCarGuideActivity);
                    mCarGuideActivity.finish();
                    MapApplication.getStatic().shouldCenterMap = true;

                    // Finish the route activity if it exists
                    if (CarGuideActivity.sRouteActivity != null) {
                        try {
                            CarGuideActivity.sRouteActivity.finish();
                        } catch (Exception e) {
                            // ignored
                        }
                        CarGuideActivity.sRouteActivity = null;
                    }
                });
            }
        }, 2000L);

        release();
    }

    public void release() {
        cancelTimer();
    }

    /**
     * Nulling the field lets scheduleTranslatorInterval start a fresh timer later.
     */
    private void cancelTimer() {
        if (mTranslatorIntervalTimer != null) {
            mTranslatorIntervalTimer.cancel();
            mTranslatorIntervalTimer = null;
        }
    }

    @Override
    public void onRoadNameUpdate(String s) {
        log("onRoadNameUpdate", s);
        mRoadName = s;
    }

    @Override
    public void onHighWayInfoUpdate(Action action, BNHighwayInfo highwayInfo) {
        log("onHighWayInfoUpdate", action.name() + "\t" + highwayInfo.toString());
    }

    @Override
    public void onFastExitWayInfoUpdate(Action action, String s, int i, String s1) {
        log("onFastExitWayInfoUpdate", action.name() + "\t" + s);
    }

    @Override
    public void onMainSideBridgeUpdate(int i) {

    }

    @Override
    public void onNotificationShow(String s) {
        log("onNotificationShow", s);
        // Posted after SHORT_DELAY and with view appending, so the notification view is registered
        // in BDCarGuideViews before it is translated.
        translateDelayed(ViewName.NOTIFICATION, SHORT_DELAY);
    }

    private void translateOnly(ViewName viewName) {
        translateDelayed(viewName, 0, false);
    }

    private void translateDelayed(ViewName viewName, int delay) {
        translateDelayed(viewName, delay, true);
    }

    /**
     * When appendViews is true, newly added SDK views are registered first so translate can find
     * viewName; translateOnly passes false and no delay.
     */
    private void translateDelayed(ViewName viewName, int delay, boolean appendViews) {
        Handler uiHandler = mCarGuideActivity.uiHandler;
        uiHandler.postDelayed(() -> {
            if (appendViews) BDCarGuideViews.getInstance().appendNewViews(mCarGuideActivity.view, mCarGuideActivity);
            BDCarGuideViews.translate(viewName);
        }, delay);
    }

    /**
     * Delay is in milliseconds; the timer task passes 0, which still defers the work to the UI
     * handler's queue.
     */
    private void appendViews(int delay) {
        Handler uiHandler = mCarGuideActivity.uiHandler;

        uiHandler.postDelayed(() ->
                BDCarGuideViews.getInstance().appendNewViews(mCarGuideActivity.view, mCarGuideActivity), delay);
    }

    /**
     * Records the figures statically. On the first call it waits SHORT_DELAY on the UI handler to
     * register views before the first setRemains; later calls update the text directly.
     */
    @Override
    public void onRemainInfoUpdate(int remainDistance, int remainTime) {
        sRemainDistance = remainDistance;
        sRemainTime = remainTime;
        if (!isRemainTraversed) {
            isRemainTraversed = true;
            mCarGuideActivity.uiHandler.postDelayed(() -> {
                BDCarGuideViews.getInstance().appendNewViews(mCarGuideActivity.view, mCarGuideActivity);
                setRemains();
                translateSettings();
            }, SHORT_DELAY);
        } else {
            setRemains();
        }
    }


    private void translateSettings() {
        if (!mIsTranslateSettingsBegun) {
            mIsTranslateSettingsBegun = true;
        }
    }

    /**
     * Writes the formatted remain text into the bottom remain view once that view is registered.
     * Right-to-left direction is set only on the first successful write.
     */
    public void setRemains() {
        TextView tv = BDCarGuideViews.getInstance().getTextView(BOTTOM_REMAIN);
        if (tv != null) {
            tv.setText(getRemainText());
            if (!mIsBottomRemainWatched) {
                tv.setTextDirection(View.TEXT_DIRECTION_RTL);
                mIsBottomRemainWatched = true;
            }

        }
    }

    /**
     * Formats distance, a space, then time, both from the static fields, so it reflects the last
     * remain update of any listener.
     */
    public static String getRemainText() {
        return Util.getDistanceText(sRemainDistance) + " "
                + Util.getTimeText(MapApplication.getStatic(), sRemainTime);
    }

    /**
     * Replaces every occurrence of a fixed escaped phrase in the arrive view with the localized
     * arrive string, keeps the rest of the text, and sets right-to-left direction. Does nothing
     * while the view is not yet registered.
     */
    public void translateArrive() {
        TextView tv = BDCarGuideViews.getInstance().getTextView(BOTTOM_ARRIVE);
        if (tv != null) {
            String text = tv.getText().toString().replace("\u5230\u8fbe", mCarGuideActivity.getString(R.string._arrive));
            tv.setTextDirection(View.TEXT_DIRECTION_RTL);
            tv.setText(text);
        }
    }

    private void translateTraversing(int delay) {
        prepareTraverse();
        mCarGuideActivity.uiHandler.postDelayed(() -> mTraverser.traverse(mCarGuideActivity.view), delay);
    }

    private void prepareTraverse() {
        if (mTraverser == null) mTraverser = ViewTraverser.build(new TranslateConsumer(this));
    }

    private void updateSpeedInfo(BNaviInfo guideInfo) {
    }

    public void log(String s) {
    }

    public void log(String event, String s) {
    }

}
