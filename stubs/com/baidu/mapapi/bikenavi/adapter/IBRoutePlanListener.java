// Stand-in for the Baidu bike navigation SDK's IBRoutePlanListener (a navigation engine, not rebuilt here):
// told when a bike route plan starts and how it ended.
package com.baidu.mapapi.bikenavi.adapter;

import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError;

public interface IBRoutePlanListener {
    void onRoutePlanStart();

    void onRoutePlanSuccess();

    void onRoutePlanFail(BikeRoutePlanError error);
}
