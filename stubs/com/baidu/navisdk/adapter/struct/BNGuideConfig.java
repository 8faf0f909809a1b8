// Stand-in for the Baidu navigation SDK's BNGuideConfig (a navigation engine, not rebuilt here):
// options for the guidance view. The stand-in's plain view has one look; of the options only
// "is_realnavi" is kept (false: the engine drives the route itself, simulated navigation).
package com.baidu.navisdk.adapter.struct;

import android.os.Bundle;

public final class BNGuideConfig {
    public final boolean realNavi;

    private BNGuideConfig(boolean realNavi) {
        this.realNavi = realNavi;
    }

    public static final class Builder {
        private boolean realNavi = true;

        public Builder params(Bundle params) {
            realNavi = params == null || params.getBoolean("is_realnavi", true);
            return this;
        }

        public BNGuideConfig build() {
            return new BNGuideConfig(realNavi);
        }
    }
}
