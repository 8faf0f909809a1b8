// Stand-in for AgentWeb's resource class: the one color the app reads, white.
package com.just.agentweb;

public final class R {
    public static final class color {
        public static final int white = android.R.color.white;
    }
}
