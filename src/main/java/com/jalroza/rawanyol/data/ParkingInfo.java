package com.jalroza.rawanyol.data;

/**
 * 停车信息
 */
public class ParkingInfo {
}
