/*
 * Drives turn-by-turn guidance along the transit route last selected in BusRouteController. It
 * shows a placeholder, then loads the route on the next main-loop turn, binds the summary and a
 * step list padded with empty marker rows, and starts two self-rearming timers. Every 8 s the
 * progress timer skips walking steps or, within 250 m of a ride step's target point, announces the
 * next transfer by TTS and advances stepIndex. Tapping a walk step stops both timers, hands a walk
 * segment to BusRouteController and brings RouteActivity forward. On the next resume,
 * restartPending makes startNavigation rebuild the timers.
 */
package com.jalroza.rawanyol.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.jalroza.rawanyol.LocationController;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import app.core.CruiseTtsManager;
import app.core.DelayedTask;
import app.core.FontManager;
import app.core.OverspeedFlashController;
import app.data.AppUtils;
import app.map2.BusRouteController;
import app.translate.TransitInstruction;
import app.translate.Translator3;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusGuideActivity extends BaseActivity {

    public TextView statusText;
    public TextView nextText;
    public TextView timeText;
    public TextView distanceText;
    public TextView linesText;
    public ListView stepList;

    public TransitRouteLine selectedRouteLine;
    /**
     * The route's own steps, without the marker rows the list adds. stepIndex and hasTransitBefore
     * index into this list.
     */
    public List<TransitRouteLine.TransitStep> steps;
    /**
     * Main-looper handler, so GPS callbacks posted through it run onGpsUpdate on the UI thread.
     */
    public final Handler gpsUpdateHandler = new Handler(Looper.getMainLooper());

    /**
     * Index of the current step in steps. It may reach steps.size() after the last step;
     * advanceIfReached then stops, and refreshStepViews clamps it to the last step.
     */
    public int stepIndex = 0;

    public DelayedTask pollTimer;
    public DelayedTask progressTimer;
    public OverspeedFlashController flashController;
    public BusGuideStepAdapter stepAdapter;
    public LocationController.GpsUpdateListener gpsListener;
    /**
     * Set by onDestroy and cancelNavigation. Timer ticks that see it return without re-arming,
     * which ends both loops. startNavigation clears it.
     */
    public boolean finished = false;
    /**
     * True after a GPS callback, or on resume when a cached position exists. requestLocation
     * clears it, and buildWalkRequest reads it to decide whether the cached position may serve as
     * a walk start.
     */
    public boolean hasFix = false;
    /**
     * Set only by cancelNavigation, so the next onResume calls startNavigation.
     */
    public boolean restartPending = false;
    /**
     * Blocks repeated walk taps once a hand-off is under way. startNavigation clears it.
     */
    public boolean walkRequested = false;

    /**
     * GPS 回调：标记已获得定位。
     */
    private void onGpsUpdate(double gcjLat, double gcjLng) {
        hasFix = true;
    }

    /**
     * Does nothing but re-arm its own task until finished becomes true.
     */
    private void onPollTick() {
        if (finished) return;
        if (!finished) {
            if (pollTimer != null) {
                pollTimer.schedule();
            }
        }
    }

    /**
     * Runs one progress check, then re-arms. Because finished is checked again after
     * advanceIfReached, a cancel during the check stops the loop.
     */
    private void onProgressTick() {
        if (finished) return;
        advanceIfReached();
        if (!finished) {
            if (progressTimer != null) {
                progressTimer.schedule();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bus_guide;
    }

    @Override
    public boolean needLocationAndGps() {
        return true;
    }

    /**
     * Plain launch with no extras; the route comes from BusRouteController's static selection, not
     * from the intent.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, BusGuideActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 先给一个轻量占位，route 检查放到主线程下一帧执行
        FrameLayout root = new FrameLayout(this);
        TextView loading = new TextView(this);
        loading.setText("ئاپتوبۇس يولباشلاش (يۈكلىنىۋاتىدۇ...)");
        loading.setGravity(Gravity.CENTER);
        loading.setTextColor(getResources().getColor(R.color.bootstrap_gray_dark));
        root.setBackgroundColor(getResources().getColor(R.color.bootstrap_gray_lightest));
        root.addView(loading);
        setContentView(root);
        // If loadRoute finds no route it finishes, so this placeholder is all the user sees.
        new Handler(getMainLooper()).post(this::loadRoute);
    }

    /**
     * Order matters here: steps must be set before bindViews, which builds the adapter only when
     * steps is non-null. Views must be bound before updateSummary and refreshStepViews, which skip
     * any null text view. Any throwable, including a missing back button in bindViews, ends in a
     * toast and finish().
     */
    public final void loadRoute() {
        try {
            selectedRouteLine = BusRouteController.getLastSelectedRouteLine();
            if (selectedRouteLine == null) {
                Toast.makeText(this, "يول ئۇچۇرى تېپىلمىدى", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            steps = selectedRouteLine.getAllStep();

            View root = LayoutInflater.from(this).inflate(R.layout.activity_bus_guide, null);
            setContentView(root);
            FontManager.get(this).setFontRecursive((ViewGroup) root);
            bindViews(root);

            flashController = new OverspeedFlashController(this);
            flashController.ensureAttached();

            updateSummary();
            refreshStepViews();
            schedulePollTimer();
            scheduleProgressTimer();
        } catch (Throwable t) {
            try {
                Toast.makeText(this, "ئاپتوبۇس يولباشلاشنى باشلاشتا خاتالىق چىققان", Toast.LENGTH_LONG)
                        .show();
            } catch (Throwable ignored) {
            }
            finish();
        }
    }

    /**
     * A cached position counts as a fix even before any callback arrives. The listener is
     * registered before location starts, so the first update is not lost.
     */
    @Override
    public void onResume() {
        super.onResume();
        double[] last = LocationController.getInstance().getLastGcjLatLon();
        if (last != null && last.length >= 2) {
            hasFix = true;
        }
        registerGpsListener();
        try {
            LocationController.getInstance().startLocation(BusGuideActivity.this);
        } catch (Throwable ignored) {
        }
        if (restartPending) {
            startNavigation();
        }
    }

    /**
     * Only location updates are stopped here; the timers keep their state, and only
     * cancelNavigation and onDestroy release them.
     */
    @Override
    public void onPause() {
        LocationController.getInstance().setGpsUpdateListener(null);
        gpsListener = null;
        try {
            LocationController.getInstance().stopLocation();
        } catch (Throwable ignored) {
        }
        super.onPause();
    }

    /**
     * Setting finished makes any tick already queued return without re-arming.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        finished = true;
        if (pollTimer != null) pollTimer.release();
        if (progressTimer != null) progressTimer.release();
        if (flashController != null) flashController.detach();
    }

    /**
     * Ticks every 400 ms, or every 800 ms on tablets. Each call replaces the field; in this class
     * it runs again only from startNavigation, after cancelNavigation has released and nulled the
     * old task.
     */
    public final void schedulePollTimer() {
        int intervalMs = 400;
        if (MapApplication.isTablet()) {
            intervalMs = 800;
        }
        pollTimer = new DelayedTask(intervalMs, this::onPollTick);
        pollTimer.schedule();
    }

    /**
     * Progress is checked every 8000 ms, so each automatically skipped walking step costs one 8 s
     * tick.
     */
    public final void scheduleProgressTimer() {
        progressTimer = new DelayedTask(8000L, this::onProgressTick);
        progressTimer.schedule();
    }

    /**
     * The back button is required; the location button is optional. The adapter receives one empty
     * step before and after the route, so list position equals step index + 1, and
     * refreshStepViews relies on that offset. Walk taps forward the index the adapter reports.
     */
    public final void bindViews(View root) {
        View back = root.findViewById(R.id.bus_guide_back);
        back.setOnClickListener(this::onBackClicked);
        View loc = root.findViewById(R.id.bus_guide_location);
        if (loc != null) loc.setOnClickListener(this::onLocateClicked);

        statusText = root.findViewById(R.id.bus_guide_status);
        nextText = root.findViewById(R.id.bus_guide_next);
        timeText = root.findViewById(R.id.bus_guide_time);
        distanceText = root.findViewById(R.id.bus_guide_distance);
        linesText = root.findViewById(R.id.bus_guide_lines);
        stepList = root.findViewById(R.id.bus_guide_steps);

        if (steps != null) {
            List<TransitRouteLine.TransitStep> displaySteps = new ArrayList<>();
            displaySteps.add(new TransitRouteLine.TransitStep()); // empty start marker
            displaySteps.addAll(steps);
            // Trailing marker, so the list holds steps.size() + 2 rows.
            displaySteps.add(new TransitRouteLine.TransitStep());
            stepAdapter = new BusGuideStepAdapter(this, displaySteps);
            stepAdapter.setWalkStepListener((step, originalIndex) -> onWalkStepClicked(step, originalIndex));
            stepList.setAdapter(stepAdapter);
        }
    }


    private void onLocateClicked(View v) {
        requestLocation();
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Clearing hasFix means a walk after a ride can start from the current position only once a
     * fresh callback arrives, or under the 150 m rule in buildWalkRequest.
     */
    public final void requestLocation() {
        hasFix = false;
        try {
            LocationController.getInstance().startLocation(this);
        } catch (Throwable ignored) {
        }
        Toast.makeText(this, R.string.bus_guide_locating, Toast.LENGTH_SHORT).show();
    }

    /**
     * Resets every flag and skips one walking step at the current index. The flash controller is
     * rebuilt because cancelNavigation nulled it.
     */
    public final void startNavigation() {
        restartPending = false;
        walkRequested = false;
        finished = false;
        if (steps != null && stepIndex < steps.size()) {
            TransitRouteLine.TransitStep current = steps.get(stepIndex);
            if (current.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                stepIndex++;
            }
        }
        if (flashController == null) {
            flashController = new OverspeedFlashController(this);
            flashController.ensureAttached();
        }
        refreshStepViews();
        schedulePollTimer();
        scheduleProgressTimer();
    }

    /**
     * Releases and nulls both timers and the flash controller. restartPending makes onResume undo
     * this through startNavigation.
     */
    public final void cancelNavigation() {
        restartPending = true;
        finished = true;
        if (pollTimer != null) {
            pollTimer.release();
            pollTimer = null;
        }
        if (progressTimer != null) {
            progressTimer.release();
            progressTimer = null;
        }
        if (flashController != null) {
            flashController.detach();
            flashController = null;
        }
    }

    /**
     * Navigation keeps running if validation fails or buildWalkRequest returns null after its own
     * toast. Only a built request sets walkRequested and cancels navigation. The segment is stored
     * in BusRouteController before RouteActivity starts. REORDER_TO_FRONT with SINGLE_TOP reuses
     * an existing RouteActivity instance instead of stacking a new one.
     */
    public final void onWalkStepClicked(TransitRouteLine.TransitStep walkStep, int idx) {
        if (walkRequested || walkStep == null) return;
        if (walkStep.getEntrance() == null || walkStep.getExit() == null
                || walkStep.getEntrance().getLocation() == null
                || walkStep.getExit().getLocation() == null) {
            Toast.makeText(this, "پىيادە يول ئۇچۇرى تېپىلمىدى", Toast.LENGTH_SHORT).show();
            return;
        }

        WalkRequest req = buildWalkRequest(walkStep, idx);
        if (req == null) return;

        walkRequested = true;
        cancelNavigation();

        if (req.hint != null) {
            Toast.makeText(this, req.hint, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "پىيادە يول پىلانلىنىۋاتىدۇ...", Toast.LENGTH_SHORT).show();
        }

        BusRouteController.WalkSegment2 seg = new BusRouteController.WalkSegment2();
        seg.start = req.start;
        seg.end = req.end;
        seg.useFixedStart = req.useFixedStart;
        BusRouteController.setPendingWalkSegment(seg);

        Intent intent = new Intent(BusGuideActivity.this, RouteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Result of buildWalkRequest. A null hint makes onWalkStepClicked show its generic planning
     * toast instead.
     */
    public static class WalkRequest {
        LatLng start;
        LatLng end;
        boolean useFixedStart;
        String hint;
    }

    /**
     * Scans steps before walkStepIndex for a bus or subway ride. For example, with WALK, BUS,
     * WALK, index 2 gives true and index 0 gives false; a null steps list or an index of 0 or
     * below also gives false.
     */
    public final boolean hasTransitBefore(int walkStepIndex) {
        if (steps == null || walkStepIndex <= 0) return false;
        for (int i = 0; i < walkStepIndex; i++) {
            TransitRouteLine.TransitStep s = steps.get(i);
            TransitRouteLine.TransitStep.TransitRouteStepType type = s.getStepType();
            if (type == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE
                    || type == TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY) {
                return true;
            }
        }
        return false;
    }

    /**
     * The end is always the walk step's exit. After an earlier ride, the start is the cached
     * position when hasFix is set, with a hint. It is also the cached position, without a hint,
     * when that position lies within 150 m of the entrance. For example, 120 m away and no fix
     * gives the cached position; 400 m away and no fix shows a toast and returns null. Before any
     * ride, the start is the cached position when one exists, else the entrance.
     */
    public final WalkRequest buildWalkRequest(TransitRouteLine.TransitStep walkStep, int idx) {
        LatLng targetEntr = walkStep.getEntrance().getLocation();
        LatLng targetExit = walkStep.getExit().getLocation();

        boolean hasTransitBefore = hasTransitBefore(idx);

        double[] cur = LocationController.getInstance().getLastGcjLatLon();
        // Equals Float.MAX_VALUE when there is no cached position, so the 150 m check below fails.
        float distToEntrance = distanceMeters(cur, targetEntr);

        WalkRequest req = new WalkRequest();
        req.end = targetExit;
        req.useFixedStart = false;

        if (hasTransitBefore) {
            if (cur != null && hasFix) {
                req.start = new LatLng(cur[0], cur[1]);
                req.hint = getString(R.string.bus_guide_walk_from_here);
            } else if (cur != null && distToEntrance <= 150f) {
                req.start = new LatLng(cur[0], cur[1]);
                req.hint = null;
            } else {
                Toast.makeText(this, R.string.bus_guide_press_location_first, Toast.LENGTH_LONG)
                        .show();
                return null;
            }
        } else {
            req.start = targetEntr;
            if (cur != null && cur.length >= 2) {
                req.start = new LatLng(cur[0], cur[1]);
            }
            req.hint = null;
        }
        return req;
    }

    /**
     * Returns Float.MAX_VALUE for missing or short input, so every distance threshold comparison
     * fails instead of throwing.
     */
    public static float distanceMeters(double[] currentGcj, LatLng geocodedTarget) {
        if (currentGcj == null || currentGcj.length < 2 || geocodedTarget == null) {
            return Float.MAX_VALUE;
        }
        float[] results = new float[1];
        Location.distanceBetween(
                currentGcj[0],
                currentGcj[1],
                geocodedTarget.latitude,
                geocodedTarget.longitude,
                results);
        return results[0];
    }

    /**
     * Joins the translated vehicle titles with a dot separator and skips steps without a titled
     * vehicle. Two bus steps A and B give "A  ·  B"; a route with no rides shows a dash.
     */
    public final void updateSummary() {
        if (selectedRouteLine == null) return;
        if (timeText != null) {
            timeText.setText(AppUtils.getTimeText(this, selectedRouteLine.getDuration()));
        }
        if (distanceText != null) {
            distanceText.setText(AppUtils.getDistanceText(selectedRouteLine.getDistance()));
        }
        if (linesText != null && steps != null) {
            StringBuilder sb = new StringBuilder();
            for (TransitRouteLine.TransitStep s : steps) {
                VehicleInfo v = s.getVehicleInfo();
                if (v == null || v.getTitle() == null) continue;
                if (sb.length() > 0) sb.append("  ·  ");
                sb.append(TransitInstruction.translateBusLineName(v.getTitle()));
            }
            linesText.setText(sb.length() > 0 ? sb.toString() : "—");
        }
    }

    /**
     * A walking step at the current index is passed over at once, one per call. For a ride step, a
     * cached position under 250 m from its target (for example 200 m from the exit) triggers
     * announceStep and then advances. announceStep runs before the increment because it searches
     * from stepIndex + 1. A step without a target point returns without advancing.
     */
    public final void advanceIfReached() {
        if (selectedRouteLine == null || steps == null) return;
        if (stepIndex >= steps.size()) return;
        TransitRouteLine.TransitStep step = steps.get(stepIndex);

        if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
            stepIndex++;
            refreshStepViews();
            return;
        }

        LatLng target = stepTargetPoint(step);
        if (target == null) return;
        double[] cur = LocationController.getInstance().getLastGcjLatLon();
        if (cur == null || cur.length < 2) return;
        float[] results = new float[1];
        Location.distanceBetween(cur[0], cur[1], target.latitude, target.longitude, results);
        if (results[0] < 250f) {
            announceStep(step);
            stepIndex++;
            refreshStepViews();
        }
    }

    /**
     * Prefers the exit over the entrance; the chosen node's location may itself be null, which
     * advanceIfReached treats as no target.
     */
    public final LatLng stepTargetPoint(TransitRouteLine.TransitStep step) {
        if (step.getExit() != null) return step.getExit().getLocation();
        if (step.getEntrance() != null) return step.getEntrance().getLocation();
        return null;
    }

    public final void announceStep(TransitRouteLine.TransitStep step) {
        // The transfer names the next bus or subway step. After the last ride nothing is announced.
        TransitRouteLine.TransitStep next = null;
        if (steps != null) {
            for (int i = stepIndex + 1; i < steps.size(); i++) {
                TransitRouteLine.TransitStep.TransitRouteStepType type = steps.get(i).getStepType();
                if (type == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE
                        || type == TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY) {
                    next = steps.get(i);
                    break;
                }
            }
        }
        if (next == null) return;
        if (flashController != null) {
            flashController.showFlash(false);
        }
        // Uses the raw vehicle title, not the translated line name used in the list and summary.
        String line = next.getVehicleInfo() != null
                ? next.getVehicleInfo().getTitle()
                : "ئاپتوبۇس";
        String text = "ئالمىشىش بەكىتىگە يېقىنلاشتى، " + line + " غا ئالمىشىڭ";
        MapApplication app = MapApplication.getStatic();
        // With an application instance the text is translated before playback; the fallback plays
        // the untranslated text.
        if (app != null) {
            app.playTts(Translator3.getInstance().translateNavi(text));
        } else {
            CruiseTtsManager.getInstance(this).playText(text);
        }
    }

    /**
     * The index is clamped. With 3 steps and stepIndex 3, the third step stays shown, the next
     * line is hidden and list row 3 is highlighted. Any exception is swallowed, so a bad step
     * leaves the previous text.
     */
    public final void refreshStepViews() {
        if (statusText != null && steps != null && !steps.isEmpty()) {
            try {
                int i = Math.min(stepIndex, steps.size() - 1);
                TransitRouteLine.TransitStep step = steps.get(i);
                statusText.setText(describeStep(step));
                if (nextText != null) {
                    if (i + 1 < steps.size()) {
                        TransitRouteLine.TransitStep nxt = steps.get(i + 1);
                        nextText.setText("كېيىنكى: " + describeStep(nxt));
                        nextText.setVisibility(View.VISIBLE);
                    } else {
                        nextText.setVisibility(View.GONE);
                    }
                }
                // 高亮列表中的当前 step（+1 因为前面有 empty marker）
                if (stepAdapter != null) {
                    stepAdapter.setHighlightPosition(i + 1);
                    if (stepList != null) {
                        stepList.smoothScrollToPosition(i + 1);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * A walking step shows the translated walk word plus a distance: first the distance parsed
     * from the instructions, then getDistance() formatted when positive, else none. A ride step
     * shows its translated line name. Other steps fall back to translated instructions, then to
     * toString(). Any failure returns toString() untranslated.
     */
    public final String describeStep(TransitRouteLine.TransitStep step) {
        if (step == null) return "";
        try {
            if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                String dist = parseWalkDistance(step.getInstructions());
                if (dist == null || dist.isEmpty()) {
                    int d = step.getDistance();
                    if (d > 0) dist = AppUtils.getDistanceText(d);
                    else dist = "";
                }
                String translated = Translator3.getInstance().translateNavi("步行");
                return translated + (!dist.isEmpty() ? " " + dist : "");
            }
            if (step.getVehicleInfo() != null && step.getVehicleInfo().getTitle() != null) {
                return TransitInstruction.translateBusLineName(step.getVehicleInfo().getTitle());
            }
            String instr = step.getInstructions();
            if (instr != null && !instr.isEmpty()) {
                return Translator3.getInstance().translateNavi(instr);
            }
            return Translator3.getInstance().translateNavi(step.toString());
        } catch (Throwable t) {
            return step.toString();
        }
    }

    /**
     * Takes the first match only; group 2 holds the digits because group 1 is the optional
     * qualifier. "步行约320米" yields "320m"; no match returns null, so describeStep falls back to
     * getDistance().
     */
    public final String parseWalkDistance(String instructions) {
        if (instructions == null || instructions.isEmpty()) return null;
        try {
            Pattern p = Pattern.compile("步行\\s*(约)?\\s*(\\d+)\\s*米");
            Matcher m = p.matcher(instructions);
            if (m.find()) {
                return m.group(2) + "m";
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Replaces any earlier listener with a fresh one that posts to the main handler. onPause
     * removes it.
     */
    public final void registerGpsListener() {
        gpsListener = (gcjLat, gcjLng) -> gpsUpdateHandler.post(() -> onGpsUpdate(gcjLat, gcjLng));
        LocationController.getInstance().setGpsUpdateListener(gpsListener);
    }
}
