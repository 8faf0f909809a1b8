/*
 * A self-rescheduling Runnable. Each run copies the application's last lane text into the
 * activity's lane view and posts itself again on uiHandler, so a single post starts the loop.
 */
package com.jalroza.rawanyol.ui.navi;

import com.jalroza.rawanyol.MapApplication;

/**
 * Shows the last lane info text every 1.5 s and hides the view while there is none.
 */
public class LaneInfoUpdater implements Runnable {
    final CarGuideActivity activity;

    public LaneInfoUpdater(CarGuideActivity carGuideActivity) {
        activity = carGuideActivity;
    }

    @Override
    public void run() {
        // On any of these conditions the runnable returns without reposting, which ends the loop
        // for good.
        if (activity.isEnded || activity.view == null || activity.laneTipView == null) return;
        MapApplication app = MapApplication.getStatic();
        String laneInfo = app != null ? app.getLastLaneInfo() : null;
        // Whitespace-only text counts as no lane info; shown text is trimmed.
        if (laneInfo != null && !laneInfo.trim().isEmpty()) {
            activity.laneTipView.setText(laneInfo.trim());
            activity.laneTipView.setVisibility(android.view.View.VISIBLE);
        } else {
            activity.laneTipView.setVisibility(android.view.View.GONE);
        }
        if (!activity.isEnded) {
            activity.uiHandler.postDelayed(this, 1500);
        }
    }
}
