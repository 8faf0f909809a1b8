package app.search;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiResult;

/**
 * A POI search listener that ignores results. A searcher keeps one as its idle listener and
 * overrides onGetPoiResult for each search it starts.
 */
public class PoiResultListener implements OnGetPoiSearchResultListener {
    @Override
    public void onGetPoiResult(PoiResult result) {
    }
}
