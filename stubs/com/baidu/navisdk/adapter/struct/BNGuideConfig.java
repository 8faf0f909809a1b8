// Stand-in for the Baidu navigation SDK's BNGuideConfig (a navigation engine, not rebuilt here):
// options for the guidance view. The stand-in's plain view has one look and follows reported
// positions in real and simulated navigation alike, so the options are not kept.
package com.baidu.navisdk.adapter.struct;

import android.os.Bundle;

public final class BNGuideConfig {
    public static final class Builder {
        public Builder params(Bundle params) {
            return this;
        }

        public BNGuideConfig build() {
            return new BNGuideConfig();
        }
    }
}
