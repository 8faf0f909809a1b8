package app.search;

import com.jalroza.rawanyol.util.server.reporter.AbstractReporter;

import java.util.ArrayList;

import app.core.RemoteApi;
import app.map.PoiRecord;
import app.poi.BaiduPoiEntry;

/**
 * Batches the keywords the user searched and sends them with RemoteApi.reportKeyword once no new
 * keyword has come for a while.
 */
public class SearchKeywords extends AbstractReporter<SearchKeywords.Keyword> {

    public static class Keyword extends BaiduPoiEntry.Keyword {
    }

    public SearchKeywords() {
        super(Delay.LONG);
    }

    @Override
    protected void report(ArrayList<Keyword> keywords) {
        RemoteApi.reportKeyword(keywords);
    }

    /** The kind is stored by its name; it must be non-null. */
    public void queue(String keyword, PoiRecord.SearchKind kind) {
        Keyword kw = new Keyword();
        kw.keyword = keyword;
        kw.type = kind.name();
        queue(kw);
    }
}
