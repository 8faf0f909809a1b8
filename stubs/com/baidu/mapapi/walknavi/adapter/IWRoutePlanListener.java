// Stand-in for the Baidu walk navigation SDK's IWRoutePlanListener (a navigation engine, not rebuilt here):
// told when a walk route plan starts and how it ended.
package com.baidu.mapapi.walknavi.adapter;

import com.baidu.mapapi.walknavi.model.WalkRoutePlanError;

public interface IWRoutePlanListener {
    void onRoutePlanStart();

    void onRoutePlanSuccess();

    void onRoutePlanFail(WalkRoutePlanError error);
}
