// Stand-in for the Baidu navigation SDK's BNRoutePlanItem (a navigation engine, not rebuilt here):
// the summary of one planned route.
package com.baidu.navisdk.adapter.struct;

import android.os.Parcel;
import android.os.Parcelable;

public class BNRoutePlanItem implements Parcelable {
    public static final Creator<BNRoutePlanItem> CREATOR = new Creator<BNRoutePlanItem>() {
        @Override
        public BNRoutePlanItem createFromParcel(Parcel in) {
            return new BNRoutePlanItem(in.readDouble(), in.readInt());
        }

        @Override
        public BNRoutePlanItem[] newArray(int size) {
            return new BNRoutePlanItem[size];
        }
    };

    /** Metres. */
    private final double length;
    /** Seconds. */
    private final int passTime;

    public BNRoutePlanItem(double length, int passTime) {
        this.length = length;
        this.passTime = passTime;
    }

    public double getLength() {
        return length;
    }

    public int getPassTime() {
        return passTime;
    }

    /** The stand-in has no road data, so it counts no traffic lights and no tolls. */
    public int getLights() {
        return 0;
    }

    public int getToll() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(length);
        out.writeInt(passTime);
    }
}
