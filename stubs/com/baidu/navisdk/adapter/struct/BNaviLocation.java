// Stand-in for the Baidu navigation SDK's BNaviLocation (a navigation engine, not rebuilt here):
// where the engine places the car during guidance.
package com.baidu.navisdk.adapter.struct;

public class BNaviLocation {
    public final double latitude;
    public final double longitude;
    /** Metres per second. */
    public final float speed;
    public final float direction;

    public BNaviLocation(BNLocationData fix) {
        latitude = fix.latitude;
        longitude = fix.longitude;
        speed = fix.speed;
        direction = fix.direction;
    }
}
