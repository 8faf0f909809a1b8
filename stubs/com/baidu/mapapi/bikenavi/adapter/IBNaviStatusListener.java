// Stand-in for the Baidu bike navigation SDK's IBNaviStatusListener (a navigation engine, not rebuilt here):
// told when bike guidance is left.
package com.baidu.mapapi.bikenavi.adapter;

public interface IBNaviStatusListener {
    void onNaviExit();
}
