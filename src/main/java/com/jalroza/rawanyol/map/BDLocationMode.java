/*
 * Cycles the my-location display through three modes, each carrying a Baidu SDK location mode, an
 * icon-font name and a mipmap resource. next() moves NORMAL to THREED, THREED to FOLLOWING, and
 * FOLLOWING back to NORMAL.
 */
package com.jalroza.rawanyol.map;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.jalroza.rawanyol.R;

public enum BDLocationMode {
    /**
     * All three constants pass LocationMode.NORMAL, so they differ only in their icon name and
     * resource.
     */
    NORMAL(MyLocationConfiguration.LocationMode.NORMAL, "fa_arrow_up", R.mipmap.location_mode_locate),
    THREED(MyLocationConfiguration.LocationMode.NORMAL, "fa_arrows", R.mipmap.dd3),
    FOLLOWING(MyLocationConfiguration.LocationMode.NORMAL, "fa_filter", R.mipmap.icon_gps_rotate)
    ;

    private final MyLocationConfiguration.LocationMode mLocationMode;
    private final String mFaIcon;
    private final int mLocationIconResource;

    BDLocationMode(MyLocationConfiguration.LocationMode locationMode, String faIcon, int locationIconResource) {
        mLocationMode = locationMode;
        mFaIcon = faIcon;
        mLocationIconResource = locationIconResource;
    }

    public BDLocationMode next() {
        switch (this) {
            case NORMAL: return THREED;
            case THREED: return FOLLOWING;
            case FOLLOWING: return NORMAL;
            // Reached only if a constant is added without its own case.
            default: return NORMAL;
        }
    }

    public BitmapDescriptor getBitmapDescriptor() {
        return null;
    }

    public MyLocationConfiguration.LocationMode getMode() {
        return mLocationMode;
    }

    public String getFaIcon() {
        return mFaIcon;
    }

    public int getLocationIconResource() {
        return mLocationIconResource;
    }
}
