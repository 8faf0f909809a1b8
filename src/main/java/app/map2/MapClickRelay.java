/*
 * Forwards map taps and POI taps to the presenter's onMapLongClick. POI taps also pass the POI
 * name, and a null POI is ignored.
 */
package app.map2;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

public class MapClickRelay implements BaiduMap.OnMapClickListener {

    public final PoiPanelPresenter callback;

	public MapClickRelay(PoiPanelPresenter callback) {
		this.callback = callback;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		callback.onMapLongClick(latLng);
	}

	@Override
	public void onMapPoiClick(MapPoi mapPoi) {
		if (mapPoi == null) return;
		callback.onMapLongClick(mapPoi.getPosition(), mapPoi.getName());
	}
}
