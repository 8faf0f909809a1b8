// Stand-in for the Baidu location SDK's LocationClientOption: what a LocationClient reports and how often.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    String coorType = "gcj02";
    boolean needAddress;
    boolean needLocationDescribe;
    int scanSpan;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        needLocationDescribe = need;
    }

    // Below 1000 ms a client reports once per start or request; from 1000 ms on it repeats at that interval.
    public void setScanSpan(int millis) {
        scanSpan = millis;
    }

    // The stand-in device has one fix source and always knows its heading from its own movement.
    public void setOpenGps(boolean open) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setLocationMode(LocationMode mode) {
    }
}
