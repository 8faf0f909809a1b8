/*
 * Holds one bundle response: lexicon entries, rewrite rules, a revision number and an unchanged
 * flag. Each field is bound to the JSON key named in its Gson annotation, so renaming a Java field
 * does not change the wire format, and the nested entry and rule classes map their keys the same
 * way.
 */
package lexicon;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/** 远程翻译词库包。 */
public class RemoteBundle {
    @SerializedName("entries")
    public List<BundleEntry> entries;

    @SerializedName("rules")
    public List<RewriteRule> rules;

    @SerializedName("revision")
    public long revision;

    @SerializedName("unchanged")
    public boolean unchanged;

    public static class BundleEntry {
        @SerializedName("zh")
        public String zh;
        @SerializedName("ug")
        public String ug;
        @SerializedName("kk")
        public String kk;
    }

    public static class RewriteRule {
        @SerializedName("type")
        public String type;
        @SerializedName("pattern")
        public String pattern;
        @SerializedName("replacement")
        public String replacement;
    }
}
