/*
 * Batches keyword and type pairs using the long delay and sends each batch through
 * ServerAPI.reportKeyword.
 */
package com.jalroza.rawanyol.util.server.reporter;

import com.jalroza.rawanyol.util.ServerAPI;
import com.jalroza.rawanyol.util.server.ReportablePoi;

import java.util.ArrayList;

public class KeywordReporter extends AbstractReporter<KeywordReporter.Keyword>{

    public KeywordReporter() {
        super(Delay.LONG);
    }

    public static class Keyword {
        public String keyword;
        public String type;
    }

    @Override
    protected void report(ArrayList<Keyword> poi) {
        ServerAPI.reportKeyword(poi);
    }

    /**
     * Stores the enum constant's name, so the type is sent as its text, for example SUGGESTION.
     */
    public void queue(String keyword, ReportablePoi.Type type) {
        Keyword kw = new Keyword();
        kw.keyword = keyword;
        kw.type = type.name();
        queue(kw);
    }
}
