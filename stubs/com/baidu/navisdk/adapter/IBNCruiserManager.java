// Stand-in for the Baidu navigation SDK's IBNCruiserManager (a navigation engine, not rebuilt here):
// cruise mode, driving without a route. The stand-in has no road data to watch, so cruising only
// holds its state.
package com.baidu.navisdk.adapter;

import android.app.Activity;

public final class IBNCruiserManager {
    public interface ICruiserListener {
        void onCruiserStart();
    }

    private boolean started;

    IBNCruiserManager() {
    }

    public boolean isCruiserStarted() {
        return started;
    }

    public void startCruiser(Activity activity, ICruiserListener listener) {
        started = true;
        listener.onCruiserStart();
    }

    public void stopCruise() {
        started = false;
    }
}
