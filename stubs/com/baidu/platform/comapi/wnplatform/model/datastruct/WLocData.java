// Stand-in for the Baidu walking-navigation SDK's WLocData: a position fix the app feeds to the guidance.
package com.baidu.platform.comapi.wnplatform.model.datastruct;

public class WLocData {
    public double latitude;
    public double longitude;
    public float accuracy;
    public float speed;
}
