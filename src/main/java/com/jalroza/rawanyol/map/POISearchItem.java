package com.jalroza.rawanyol.map;

/**
 * A place found by a search around a center, with its distance in metres from that center.
 */
public class POISearchItem {
    public MapPoint center;
    public MapPoint location;
    public String address;
    public double distance;

    public POISearchItem(MapPoint center, MapPoint location, String address, double distance) {
        this.center = center;
        this.location = location;
        this.address = address;
        this.distance = distance;
    }
}
