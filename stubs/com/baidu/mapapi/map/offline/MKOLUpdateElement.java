// Stand-in for the Baidu map SDK's MKOLUpdateElement: the download state of one city (status 4: finished).
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    static final int FINISHED = 4;

    public int cityID;
    public int ratio;
    public int status;

    MKOLUpdateElement(int cityID, int ratio, int status) {
        this.cityID = cityID;
        this.ratio = ratio;
        this.status = status;
    }
}
