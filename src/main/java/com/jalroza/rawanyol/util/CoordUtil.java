/*
 * Shifts a WGS-84 latitude and longitude into GCJ-02. Points outside a rough bounding rectangle
 * come back unchanged; inside it, transformLat and transformLon evaluate fixed polynomial and sine
 * series on the offsets from longitude 105 and latitude 35, and wgs84ToGcj02 scales those values
 * into degree offsets with the ellipsoid constants before adding them to the input.
 */
package com.jalroza.rawanyol.util;

/**
 * WGS84（地球坐标系）转 GCJ-02（国测局坐标系）
 */
public final class CoordUtil {
  private CoordUtil() {
  }

  // 该坐标系使用的离心率的平方
  private static final double eccentricitySquared = 0.00669342162296594323;

  // 该坐标系的长半轴
  private static final double semiMajorAxis = 6378245.0;

  /**
   * wgs84Lat、wgs84Lon for WGS-84
   *
   * @return 坐标 {lat, lon}
   */
  public static double[] wgs84ToGcj02(double wgs84Lat, double wgs84Lon) {
    // A new array in the same {lat, lon} order as the normal path.
    if (outOfChina(wgs84Lat, wgs84Lon)) {
      double[] result = new double[2];
      result[0] = wgs84Lat;
      result[1] = wgs84Lon;
      return result;
    }
    double dLat = transformLat(wgs84Lon - 105.0, wgs84Lat - 35.0);
    double dLon = transformLon(wgs84Lon - 105.0, wgs84Lat - 35.0);
    double radLat = wgs84Lat / 180.0 * Math.PI;
    double magic = Math.sin(radLat);
    double meridian = 1 - eccentricitySquared * magic * magic;
    // meridian holds 1 - e²·sin²(lat) and primeVertical its square root, so their product is that
    // term to the power 1.5.
    double primeVertical = Math.sqrt(meridian);
    // The divisor is the meridian radius of curvature a(1 - e²)/(1 - e²sin²lat)^1.5 times π/180,
    // turning dLat into degrees.
    dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (meridian * primeVertical) * Math.PI);
    // The divisor is the parallel's radius a/sqrt(1 - e²sin²lat)·cos(lat) times π/180, turning
    // dLon into degrees.
    dLon = (dLon * 180.0) / (semiMajorAxis / primeVertical * Math.cos(radLat) * Math.PI);
    double[] result = new double[2];
    result[0] = wgs84Lat + dLat;
    result[1] = wgs84Lon + dLon;
    return result;
  }


  // 粗略的中国范围矩形，范围外不做偏移
  private static boolean outOfChina(double lat, double lon) {
    return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
  }


  //
// Krasovsky 1940
//
// a = 6378245.0, 1/f = 298.3
// b = a * (1 - f)
// ee = (a^2 - b^2) / a^2;
  private static double transformLat(double x, double y) {
    // abs keeps the square root defined west of longitude 105, where x is negative.
    double result = -100.0 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
    result += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
    result += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
    result += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
    return result;
  }

  private static double transformLon(double x, double y) {
    double result = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
    result += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
    result += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
    result += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
    return result;
  }
}
