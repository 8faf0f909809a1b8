// Stand-in for the Baidu map SDK's MKOfflineMapListener: hears offline-map progress (type 0: a city's data changed).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
