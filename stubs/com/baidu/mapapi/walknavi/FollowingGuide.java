// Stand-in for what the Baidu walk and bike navigation SDKs share (a navigation engine, not rebuilt
// here): the guidance view and the device position. The view shows the guidance ("直行", then
// "到达目的地") at the top and what is left ("剩余820米11分钟") with an exit button at the bottom,
// under the engine's own view ids as the app records them (BDWalkGuideViews). During guidance the
// engine follows the device through its own location client (the location stand-in) until arrival.
package com.baidu.mapapi.walknavi;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navcore.NaviRoute;
import com.baidu.navcore.RouteGuide;
import com.jalroza.rawanyol.util.BDWalkGuideViews;
import com.jalroza.rawanyol.util.BDWalkGuideViews.ViewName;

public abstract class FollowingGuide extends RouteGuide {
    /** The straight stand-in route has one instruction until the end. */
    protected static final String STRAIGHT_ON = "直行";
    protected static final String ARRIVED = "到达目的地";

    private TextView guideText;
    private TextView remainText;
    private LocationClient device;
    private final BDAbstractLocationListener fixes = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            moveTo(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    };

    /** The guidance view; its exit button leaves the screen. */
    public View onCreate(Activity activity) {
        FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(0xFFE6ECEF);
        guideText = text(activity, ViewName.TOP_GUIDE);
        view.addView(guideText, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
        LinearLayout bottom = new LinearLayout(activity);
        bottom.setBackgroundColor(0xFF202830);
        remainText = text(activity, ViewName.BOTTOM_DISTANCE_TIME_LEFT);
        bottom.addView(remainText, new LinearLayout.LayoutParams(0, -2, 1));
        TextView exit = text(activity, ViewName.BOTTOM_EXIT);
        exit.setText("退出");
        exit.setOnClickListener(v -> activity.finish());
        bottom.addView(exit, new LinearLayout.LayoutParams(-2, -2));
        view.addView(bottom, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        return view;
    }

    private static TextView text(Activity activity, ViewName name) {
        TextView tv = new TextView(activity);
        tv.setId(BDWalkGuideViews.getInstance().viewIds.get(name));
        tv.setTextSize(18);
        tv.setTextColor(0xFFFFFFFF);
        tv.setBackgroundColor(0xFF202830);
        tv.setPadding(24, 16, 24, 16);
        return tv;
    }

    /** Starts guidance and follows the device from its next fix on. */
    protected final void startFollowing(Activity activity) {
        startGuide();
        if (isGuiding()) {
            LocationClientOption option = new LocationClientOption();
            option.setScanSpan(1000);
            device = new LocationClient(activity);
            device.setLocOption(option);
            device.registerLocationListener(fixes);
            device.start();
        }
    }

    protected final void stopFollowing() {
        stopGuide();
        if (device != null) {
            device.stop();
            device = null;
        }
    }

    @Override
    protected void remain(double metres, int seconds) {
        guideText.setText(STRAIGHT_ON);
        remainText.setText("剩余" + NaviRoute.distanceText(metres) + NaviRoute.timeText(seconds));
    }

    @Override
    protected void arrived() {
        stopFollowing();
        guideText.setText(ARRIVED);
    }
}
