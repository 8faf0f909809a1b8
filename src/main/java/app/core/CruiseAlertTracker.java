/*
 * Holds at most one active cruise speed-limit alert in a process-wide singleton and mirrors its
 * limit to the application. applyFromAlert decides whether an incoming alert replaces the current
 * one and records where and when it was set. tick, given a position, clears the alert by age,
 * distance or leaving its linked zone, and onGeoZoneExit clears it when that zone is exited. Every
 * clear sends -1 to the application in place of a limit.
 */
package app.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalroza.rawanyol.data.CruiseAlertRecord;

/**
 * 巡航限速状态；离开关联的校园电子围栏、超时或超出距离阈值时复位。
 */
public final class CruiseAlertTracker {

    public enum AlertSource {
        BAIDU_TTS,
        COMPACT_ALERT,
        REPLAY
    }

    public static final CruiseAlertTracker INSTANCE = new CruiseAlertTracker();

    public CruiseAlert currentAlert;

    public static CruiseAlertTracker getInstance() {
        return INSTANCE;
    }

    public void applyFromAlert(String alertType, String alertText, int speedLimitKmh,
                               AlertSource source, double lat, double lng) {
        int limitForOverspeed = CruiseAlertRecord.effectiveSpeedLimitForOverspeedMonitor(alertType, alertText, speedLimitKmh);
        // Alerts whose effective limit is zero or negative never change the current state.
        if (limitForOverspeed <= 0) return;
        String safeAlertType = alertType != null && !alertType.isEmpty() ? alertType : "other";
        // An alert is an explicit sign when its text contains 限速; explicit alerts last longer in
        // tick and cannot be replaced by school zones.
        boolean explicit = alertText != null && alertText.contains("限速");

        boolean incomingSchoolZone = "school_zone".equals(safeAlertType);
        if (currentAlert != null) {
            if (incomingSchoolZone && currentAlert.explicitSpeedSign) {
                return;
            }
            // A repeat with the same limit and type returns early, so it does not refresh setAtMs
            // or the set position and cannot extend the alert's lifetime.
            if (currentAlert.limitKmh == limitForOverspeed && safeAlertType.equals(currentAlert.alertType)) {
                return;
            }
            // Example: a current non-school alert at 60 km/h ignores an incoming school zone of 30
            // km/h.
            if (incomingSchoolZone && currentAlert.limitKmh > limitForOverspeed
                    && !"school_zone".equals(currentAlert.alertType)) {
                return;
            }
        }
        CruiseAlert a = new CruiseAlert();
        a.limitKmh = limitForOverspeed;
        a.alertType = safeAlertType;
        a.applySource = source;
        a.setLat = lat;
        a.setLon = lng;
        a.setAtMs = System.currentTimeMillis();
        a.explicitSpeedSign = explicit;
        // The highest-priority zone at the alert's position is linked here; tick and onGeoZoneExit
        // compare against it.
        a.linkedGeoZoneId = GeoZoneManager.getInstance().findHighestPriorityInsideZoneId(lat, lng);
        this.currentAlert = a;
        syncSpeedLimit(a.limitKmh);
    }

    public final void syncSpeedLimit(int kmh) {
        com.jalroza.rawanyol.MapApplication app = com.jalroza.rawanyol.MapApplication.getStatic();
        if (app != null) {
            app.syncCruiseActiveSpeedLimit(kmh);
        }
    }

    public final void clearAlert(String reason) {
        this.currentAlert = null;
        com.jalroza.rawanyol.MapApplication app = com.jalroza.rawanyol.MapApplication.getStatic();
        if (app != null) {
            app.syncCruiseActiveSpeedLimit(-1);
        }
    }

    public void onGeoZoneExit(int geoZoneId) {
        if (currentAlert == null) return;
        if (currentAlert.linkedGeoZoneId != geoZoneId) return;
        clearAlert("geo_exit_linked_" + geoZoneId);
    }

    public void tick(double lat, double lng) {
        if (currentAlert == null) return;
        // Explicit signs last 10 minutes or 2 km, others 3 minutes or 500 m; for example, a plain
        // alert set 200 s ago exceeds 180000 ms and is cleared.
        long maxAgeMs = currentAlert.explicitSpeedSign ? 600_000L : 180_000L;
        double maxDistM = currentAlert.explicitSpeedSign ? 2000d : 500d;
        if (System.currentTimeMillis() - currentAlert.setAtMs > maxAgeMs) {
            clearAlert("time_expire");
            return;
        }
        // The distance check is skipped when either position has a NaN coordinate.
        if (!Double.isNaN(lat) && !Double.isNaN(lng)
                && !Double.isNaN(currentAlert.setLat) && !Double.isNaN(currentAlert.setLon)) {
            double distM = DistanceUtil.getDistance(
                    new LatLng(currentAlert.setLat, currentAlert.setLon),
                    new LatLng(lat, lng));
            if (distM > maxDistM) {
                clearAlert("dist_expire distM=" + (int) distM);
                return;
            }
        }
        if ("school_zone".equals(currentAlert.alertType)
                && currentAlert.linkedGeoZoneId >= 0
                && !Double.isNaN(lat) && !Double.isNaN(lng)) {
            int insideId = GeoZoneManager.getInstance().findHighestPriorityInsideZoneId(lat, lng);
            // Any other zone id, including a higher-priority overlapping zone, clears a
            // school-zone alert.
            if (insideId != currentAlert.linkedGeoZoneId) {
                clearAlert("school_left_geo inside=" + insideId);
            }
        }
    }

    public void reset() {
        clearAlert("reset");
    }

    public static final class CruiseAlert {
        int limitKmh;
        String alertType;
        int linkedGeoZoneId;
        AlertSource applySource;
        long setAtMs;
        double setLat;
        double setLon;
        boolean explicitSpeedSign;
    }
}
