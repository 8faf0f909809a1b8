package com.jalroza.rawanyol.util.server.reporter;

import com.jalroza.rawanyol.data.Util;

/**
 * One instance of each batching reporter: untranslated words (translate), untranslated road
 * names (pathline, sent as pathline-category words), places seen in search (poi) and search
 * keywords (keyword).
 */
public class Reporter {

    private static final Reporter sThis = new Reporter();

    public final TranslateReporter translate = new TranslateReporter();
    public final PathlineReporter pathline = new PathlineReporter();
    public final PoiReporter poi = new PoiReporter();
    public final KeywordReporter keyword = new KeywordReporter();

    public static Reporter getInstance() {
        return sThis;
    }

    public static class PathlineReporter extends TranslateReporter {
        public synchronized void queue(String roadName) {
            queue(roadName, Util.DictCategory.PATHLINE.ordinal());
        }
    }
}
