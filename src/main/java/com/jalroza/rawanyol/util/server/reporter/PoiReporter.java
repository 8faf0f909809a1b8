/*
 * Converts POIs and suggestions from Baidu map searches with BDConverter, then batches them for
 * ServerAPI.reportPoi using the long delay.
 */
package com.jalroza.rawanyol.util.server.reporter;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.jalroza.rawanyol.map.BDConverter;
import com.jalroza.rawanyol.util.ServerAPI;
import com.jalroza.rawanyol.util.server.ReportablePoi;

import java.util.ArrayList;

public class PoiReporter extends AbstractReporter<ReportablePoi> {

    public PoiReporter() {
        super(Delay.LONG);
    }

    @Override
    protected void report(final ArrayList<ReportablePoi> poi)  {
        ServerAPI.reportPoi(poi);
    }

    /**
     * The conversion runs on a new thread, so the caller returns at once; the synchronized queue
     * then serializes the adds from these threads.
     */
    public void queue(SuggestionResult.SuggestionInfo suggest, String word) {
        new Thread(() -> queue(BDConverter.toReportablePoi(suggest, word, ReportablePoi.Type.SUGGESTION))).start();
    }

    public void queue(PoiInfo poi, String word, ReportablePoi.Type type) {
        new Thread(() -> queue(BDConverter.toReportablePoi(poi, word, type))).start();
    }

}
