package app.search;

/**
 * The search result list under the name that app.map2.MapPoint uses for its query helpers
 * (trimQuery). Everything lives in ResultAdapter.
 */
public class RegionPoiAdapter extends ResultAdapter {
}
