// Stand-in for the Baidu navigation SDK's IBaiduNaviManager (a navigation engine, not rebuilt here):
// starts the navigation engine. The stand-in has nothing to load, so every init succeeds at once;
// it checks no key, so no key result is reported.
package com.baidu.navisdk.adapter;

import android.content.Context;

import com.baidu.navisdk.adapter.struct.BNaviInitConfig;

public final class IBaiduNaviManager {
    public interface INaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed(int errCode);
    }

    private boolean inited;

    IBaiduNaviManager() {
    }

    public boolean isInited() {
        return inited;
    }

    public void init(BNaviInitConfig config) {
        start(config.listener);
    }

    /** The older form; the stand-in keeps no data files, so folder and app name are not used. */
    public void init(Context context, String path, String appName, INaviInitListener listener) {
        start(listener);
    }

    private void start(INaviInitListener listener) {
        if (listener != null) {
            listener.initStart();
        }
        inited = true;
        if (listener != null) {
            listener.initSuccess();
        }
    }
}
