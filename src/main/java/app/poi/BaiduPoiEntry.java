package app.poi;

/**
 * Entries sent to the server about Baidu searches. A Keyword is one searched word and the kind
 * of search (a PoiRecord.SearchKind name) it was used in.
 */
public class BaiduPoiEntry {

    public static class Keyword {
        public String keyword;
        public String type;
    }
}
