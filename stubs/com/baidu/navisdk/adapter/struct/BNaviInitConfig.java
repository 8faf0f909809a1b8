// Stand-in for the Baidu navigation SDK's BNaviInitConfig (a navigation engine, not rebuilt here):
// how the navigation engine is to be started; the stand-in needs only the listener to tell.
package com.baidu.navisdk.adapter.struct;

import android.content.Context;

import com.baidu.navisdk.adapter.IBaiduNaviManager;

public final class BNaviInitConfig {
    public final IBaiduNaviManager.INaviInitListener listener;

    private BNaviInitConfig(IBaiduNaviManager.INaviInitListener listener) {
        this.listener = listener;
    }

    public static final class Builder {
        private IBaiduNaviManager.INaviInitListener listener;

        public Builder(Context context) {
        }

        /** The stand-in engine keeps no data files, so the folder is not used. */
        public Builder path(String path) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder listener(IBaiduNaviManager.INaviInitListener listener) {
            this.listener = listener;
            return this;
        }

        public BNaviInitConfig build() {
            return new BNaviInitConfig(listener);
        }
    }
}
