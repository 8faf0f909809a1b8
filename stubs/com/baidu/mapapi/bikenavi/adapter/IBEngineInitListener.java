// Stand-in for the Baidu bike navigation SDK's IBEngineInitListener (a navigation engine, not rebuilt here):
// told whether the bike navigation engine is ready.
package com.baidu.mapapi.bikenavi.adapter;

public interface IBEngineInitListener {
    void engineInitSuccess();

    void engineInitFail();
}
