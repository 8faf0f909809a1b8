/*
 * Receives offline map state callbacks from the SDK and re-posts each one onto the activity's
 * main-thread handler, where the activity refreshes its list.
 */
package com.jalroza.rawanyol.ui;

import com.baidu.mapapi.map.offline.MKOfflineMapListener;

/** 把离线地图状态回调转到主线程交给 Activity 处理 */
public class OfflineStateListener implements MKOfflineMapListener {
    final MapOfflineDownloadActivity activity;

    public OfflineStateListener(MapOfflineDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetOfflineMapState(int typeType, int state) {
        activity.mainHandler.post(() -> dispatchState(typeType, state));
    }

    private void dispatchState(int typeType, int state) {
        activity.onOfflineMapState(typeType, state);
    }
}
