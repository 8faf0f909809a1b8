package app.services;

import com.jalroza.rawanyol.data.Dict;
import com.jalroza.rawanyol.util.server.reporter.AbstractReporter;

import java.util.ArrayList;

import app.core.RemoteApi;
import app.data.AppUtils;

/**
 * The app's batching reporters: Chinese words the translator could not translate (translate),
 * road names it could not match (pathline, sent as PATHLINE words), places seen in search results
 * (poi) and searched keywords (keyword). Each sends its batch once no new item has come for a
 * while.
 */
public class AppServices {

    private static final AppServices sThis = new AppServices();

    public final TranslateQueue translate = new TranslateQueue();
    public final PathlineQueue pathline = new PathlineQueue();
    /** Places returned by Baidu searches (app.search.SearchPois). */
    public final app.search.SearchPois poi = new app.search.SearchPois();
    /** Keywords the user searched (app.search.SearchKeywords). */
    public final app.search.SearchKeywords keyword = new app.search.SearchKeywords();

    public static AppServices getInstance() {
        return sThis;
    }

    public static class TranslateQueue extends AbstractReporter<Dict> {

        public TranslateQueue() {
            super(Delay.LONG);
        }

        @Override
        protected void report(ArrayList<Dict> words) {
            RemoteApi.reportTranslate(words);
        }

        /** A plain word (SearchMode.WORD) of the given PoiKind ordinal. */
        public synchronized void queue(String zh, int category) {
            queue(zh, category, AppUtils.SearchMode.WORD.ordinal());
        }

        public synchronized void queue(String zh, int category, int type) {
            Dict dict = new Dict();
            dict.category = category;
            dict.type = type;
            dict.zh = zh;
            queue(dict);
        }
    }

    public static class PathlineQueue extends TranslateQueue {
        public synchronized void queue(String roadName) {
            queue(roadName, AppUtils.PoiKind.PATHLINE.ordinal());
        }
    }
}
