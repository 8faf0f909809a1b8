// Stand-in for the Baidu location SDK's BDLocation: one fix (position, accuracy, speed, heading, address).
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float speed;
    private final float direction;
    private final Address address;
    private final String addrStr;
    private final String locationDescribe;

    BDLocation(double latitude, double longitude, float radius, float speed, float direction,
               Address address, String addrStr, String locationDescribe) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.speed = speed;
        this.direction = direction;
        this.address = address;
        this.addrStr = addrStr;
        this.locationDescribe = locationDescribe;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    // Metres per second, like the fix's own speed.
    public float getSpeed() {
        return speed;
    }

    public float getDirection() {
        return direction;
    }

    public Address getAddress() {
        return address;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
