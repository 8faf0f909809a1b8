// Stand-in for the Baidu navigation SDK's IBNRouteGuideManager (a navigation engine, not rebuilt here):
// car guidance along the last planned route. Guidance starts on the first onResume after onCreate,
// follows the fixes fed to the map manager and tells the app's listener and TTS player of the
// start, each fix, what is left and the end. In simulated navigation it drives the route itself,
// one step a second at the route's speed. Its view shows the last guidance text and what is left
// ("剩余0.8公里2分钟") in text views under the SDK's own ids, where the app's code finds them.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navcore.RouteGuide;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.baidu.navisdk.adapter.struct.BNLocationData;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.baidu.navisdk.adapter.struct.BNaviLocation;

public final class IBNRouteGuideManager extends RouteGuide {
    public interface RefreshRouteListener {
        void onSuccess();

        void onFail();

        void onNoNewRoute();

        void onRefreshTimeout();
    }

    private IBNaviListener listener;
    private boolean startOnResume;
    private boolean simulated;
    private int simulatedSeconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable drive = this::driveOneSecond;
    private TextView guideText;
    private TextView remainText;

    IBNRouteGuideManager() {
    }

    public void setNaviListener(IBNaviListener listener) {
        this.listener = listener;
    }

    /** The plain guidance view has no buttons to report. */
    public void setNaviViewListener(IBNaviViewListener listener) {
    }

    /** Takes the last planned route; the returned view holds the shared map view. */
    public View onCreate(Activity activity, BNGuideConfig config) {
        setRoute(BaiduNaviManagerFactory.getRoutePlanManager().route);
        FrameLayout view = new FrameLayout(activity);
        BaiduNaviManagerFactory.getMapManager().attach(view);
        guideText = text(view, com.jalroza.rawanyol.R.id.bnav_rg_sg_go_where_info, Gravity.TOP);
        remainText = text(view, com.jalroza.rawanyol.R.id.bnav_rg_toolbox_remain_time_and_dist, Gravity.BOTTOM);
        startOnResume = true;
        simulated = config != null && !config.realNavi;
        return view;
    }

    private static TextView text(FrameLayout parent, int id, int gravity) {
        TextView tv = new TextView(parent.getContext());
        tv.setId(id);
        tv.setTextSize(18);
        tv.setTextColor(0xFFFFFFFF);
        tv.setBackgroundColor(0xCC202830);
        tv.setPadding(24, 16, 24, 16);
        parent.addView(tv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        return tv;
    }

    public void onResume() {
        if (!startOnResume) {
            return;
        }
        startOnResume = false;
        if (route != null && listener != null) {
            listener.onGuideInfoUpdate(new BNaviInfo());
        }
        startGuide();
        if (simulated) {
            simulatedSeconds = 0;
            handler.postDelayed(drive, 1000);
        }
    }

    private void driveOneSecond() {
        if (!isGuiding() || route == null) {
            return;
        }
        simulatedSeconds++;
        LatLng at = route.pointAt(route.metres(simulatedSeconds));
        BNLocationData fix = new BNLocationData.Builder().latitude(at.latitude).longitude(at.longitude)
                .speed((float) route.metres(1)).build();
        follow(fix);
        handler.postDelayed(drive, 1000);
    }

    /** A fix from the map manager; during guidance the car moves there (not in simulated navigation). */
    void locate(BNLocationData fix) {
        if (!simulated) {
            follow(fix);
        }
    }

    private void follow(BNLocationData fix) {
        if (isGuiding() && listener != null) {
            listener.onLocationChange(new BNaviLocation(fix));
            listener.onSpeedUpdate(Math.round(fix.speed * 3.6f), 0);
            listener.onGuideInfoUpdate(new BNaviInfo());
        }
        moveTo(new LatLng(fix.latitude, fix.longitude));
    }

    public void stopNavi() {
        if (isGuiding()) {
            stopGuide();
            if (listener != null) {
                listener.onNaviGuideEnd();
            }
        }
    }

    public void continueNavi() {
        resumeGuide();
    }

    /** A straight route is already the shortest way on, so a refresh finds no new one. */
    public void refreshRoute(RefreshRouteListener refreshListener) {
        if (isGuiding()) {
            refreshListener.onNoNewRoute();
        } else {
            refreshListener.onFail();
        }
    }

    public void onDestroy(boolean keepRoute) {
        startOnResume = false;
        handler.removeCallbacks(drive);
        stopGuide();
    }

    /** The plain view handles no keys. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    // Guidance moves only on fixes, so the other lifecycle steps need nothing.
    public void onStart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onForeground() {
    }

    public void onBackground() {
    }

    public void onConfigurationChanged(Configuration config) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void speak(String text) {
        if (guideText != null) {
            guideText.setText(text);
        }
        BaiduNaviManagerFactory.getTTSManager().speak(text);
    }

    @Override
    protected void remain(double metres, int seconds) {
        if (remainText != null) {
            remainText.setText(String.format(java.util.Locale.ROOT, "剩余%.1f公里%d分钟", metres / 1000, (seconds + 59) / 60));
        }
        if (listener != null) {
            listener.onRemainInfoUpdate((int) metres, seconds);
        }
    }

    @Override
    protected void arrived() {
        if (listener != null) {
            listener.onNaviGuideEnd();
        }
    }
}
