// Stand-in for the Baidu walk navigation SDK's IWEngineInitListener (a navigation engine, not rebuilt here):
// told whether the walk navigation engine is ready.
package com.baidu.mapapi.walknavi.adapter;

public interface IWEngineInitListener {
    void engineInitSuccess();

    void engineInitFail();
}
