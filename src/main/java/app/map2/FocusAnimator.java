/*
 * Moves a map camera toward a centre supplied by the caller, zooming in on a main-thread handler.
 * animateTo splits the move into eased steps, and each step posts itself again until progress
 * reaches 1. cancel drops any pending step. focusOnCenter chooses between one long animation
 * through the map SDK and the stepped path. onFocusButtonClick toggles between focusing and
 * calling the unfocus callback.
 */
package app.map2;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

public final class FocusAnimator {

    public interface ZoomCenterProvider {
        LatLng getZoomCenterLatLng();
    }

    /**
     * The target zoom is the ordinal of the M5 scale entry.
     */
    public static final float defaultZoom = MapScale.M5.ordinal();
    private static final long totalMs = 2600;
    private static final long minStepMs = 42;

    public final BaiduMap map;
    public final Runnable onUnfocus;
    public final ZoomCenterProvider centerProvider;
    /**
     * Holds the step that is currently posted, or null, so that cancel can remove it.
     */
    public Runnable animationTask;
    public boolean focusToggled;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public FocusAnimator(BaiduMap map, Runnable onUnfocus, ZoomCenterProvider centerProvider) {
        this.map = map;
        this.onUnfocus = onUnfocus;
        this.centerProvider = centerProvider;
    }

    public final LatLng getZoomCenter() {
        if (centerProvider == null) return null;
        return centerProvider.getZoomCenterLatLng();
    }

    /**
     * A cubic ease: t = 0.25 gives 4 × 0.015625 = 0.0625, and t = 0.75 gives u = 0.5, then 1 −
     * 0.125 / 2 = 0.9375.
     */
    public static float easeInOut(float t) {
        if (t < 0.5f) return 4f * t * t * t;
        float u = -2f * t + 2f;
        return 1f - u * u * u / 2f;
    }

    public final void animateTo(LatLng t0, LatLng t1, float z0, float z1,
                           float rotate, float overlook, int steps) {
        // Any earlier animation is stopped first, even when the early return below skips the new
        // one.
        cancel();
        if (Math.abs(z1 - z0) < 0.02f
                && Math.abs(t0.latitude - t1.latitude) < 1e-7
                && Math.abs(t0.longitude - t1.longitude) < 1e-7) {
            return;
        }
        final int totalSteps = Math.max(1, steps);
        // Kept in a one-element array so the anonymous runnable can change the counter.
        final float[] stepIndex = {0f};
        // For example, 61 steps give 2600 / 61 = 42 ms a tick, and fewer steps give longer ticks.
        final int animMs = (int) Math.max(minStepMs, totalMs / totalSteps);

        animationTask = new Runnable() {
            @Override
            public void run() {
                if (map == null) {
                    animationTask = null;
                    return;
                }
                stepIndex[0]++;
                float linear = Math.min(1f, stepIndex[0] / totalSteps);
                float eased = easeInOut(linear);
                float z = z0 + (z1 - z0) * eased;
                LatLng target = new LatLng(
                        t0.latitude + (t1.latitude - t0.latitude) * eased,
                        t0.longitude + (t1.longitude - t0.longitude) * eased);
                MapStatus status = new MapStatus.Builder()
                        .target(target)
                        .zoom(z)
                        .rotate(rotate)
                        .overlook(overlook)
                        .build();
                map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status), animMs);
                // The step re-posts itself with the same delay as its SDK animation, so each small
                // animation ends as the next one starts.
                if (linear < 1f) {
                    handler.postDelayed(this, animMs);
                } else {
                    animationTask = null;
                }
            }
        };
        handler.post(animationTask);
    }

    public void cancel() {
        if (animationTask != null) {
            handler.removeCallbacks(animationTask);
            animationTask = null;
        }
    }

    public final void focusOnCenter() {
        MapStatus status = map.getMapStatus();
        if (status == null) return;
        LatLng destination = getZoomCenter();
        if (destination == null) return;
        LatLng center0 = status.target;
        float z0 = status.zoom;
        float z1 = defaultZoom;

        // When the map is already zoomed in to within 0.08 of the target or beyond it, one 2600 ms
        // SDK animation moves and zooms straight there.
        if (z0 >= z1 - 0.08f) {
            map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(destination, z1), 2600);
            return;
        }

        // 2600 / 42 = 61 in integer division, which is above 36, so the stepped path runs 61 ticks
        // of 42 ms.
        final int steps = Math.max(36, (int) (totalMs / minStepMs));
        animateTo(center0, destination, z0, z1,
                status.rotate, status.overlook, steps);
    }

    public void onFocusButtonClick() {
        if (map == null) return;
        // The flag flips even when focusOnCenter returns early for lack of a status or a centre.
        if (!focusToggled) {
            focusOnCenter();
            focusToggled = true;
        } else {
            cancel();
            if (onUnfocus != null) onUnfocus.run();
            focusToggled = false;
        }
    }

    public void resetFocusToggle() {
        focusToggled = false;
    }
}
