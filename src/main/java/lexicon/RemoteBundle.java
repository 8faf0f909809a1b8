package lexicon;

import java.util.List;

import p6.c_2;

/** 远程翻译词库包。 */
public class RemoteBundle {
    /**
     * Each field is bound to the JSON key named in its annotation.
     */
    @c_2("entries")
    public List<BundleEntry> entries;

    @c_2("rules")
    public List<RewriteRule> rules;

    @c_2("revision")
    public long revision;

    /**
     * When true, the client keeps its current entries and stores only the revision, and only if it
     * is positive.
     */
    @c_2("unchanged")
    public boolean unchanged;

    public static class BundleEntry {
        @c_2("zh")
        public String zh;
        @c_2("ug")
        public String ug;
        @c_2("kk")
        public String kk;
    }

    public static class RewriteRule {
        @c_2("type")
        public String type;
        @c_2("pattern")
        public String pattern;
        @c_2("replacement")
        public String replacement;
    }
}
