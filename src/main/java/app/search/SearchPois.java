package app.search;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.jalroza.rawanyol.util.server.reporter.AbstractReporter;

import java.util.ArrayList;

import app.core.RemoteApi;
import app.map.PoiRecord;
import app.map2.PoiMapUtils;

/**
 * Batches the places Baidu searches returned and sends them with RemoteApi.reportPoi once no new
 * place has come for a while. Building a record looks up the city and area in the database, so
 * it runs off the caller's thread.
 */
public class SearchPois extends AbstractReporter<PoiRecord> {

    public SearchPois() {
        super(Delay.LONG);
    }

    @Override
    protected void report(ArrayList<PoiRecord> pois) {
        RemoteApi.reportPoi(pois);
    }

    public void queue(SuggestionResult.SuggestionInfo suggestion, String keyword) {
        new Thread(() -> queue(PoiMapUtils.toReportablePoi(suggestion, keyword, PoiRecord.SearchKind.SUGGESTION))).start();
    }

    public void queue(PoiInfo poi, String keyword, PoiRecord.SearchKind kind) {
        new Thread(() -> queue(PoiMapUtils.toReportablePoi(poi, keyword, kind))).start();
    }
}
