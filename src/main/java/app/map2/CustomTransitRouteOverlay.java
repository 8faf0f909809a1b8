/*
 * Transit route overlay that supplies the app's own start and end icons, or none when showMarkers
 * is false, so the route can be drawn without endpoint markers.
 */
package app.map2;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.jalroza.rawanyol.R;

public class CustomTransitRouteOverlay extends TransitRouteOverlay {
  /**
   * Read on every icon request, so a change affects only icons requested afterwards.
   */
  public boolean showMarkers = true;

  public CustomTransitRouteOverlay(BaiduMap baiduMap) {
    super(baiduMap);
  }

  /**
   * 起点图标
   *
   * @return 起点图标
   */
  @Override
  public BitmapDescriptor getStartMarker() {
    if (showMarkers) {
      return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
    }
    return null;
  }

  /**
   * 终点图标
   *
   * @return 终点图标
   */
  @Override
  public BitmapDescriptor getTerminalMarker() {
    if (showMarkers) {
      return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
    }
    return null;
  }
}
