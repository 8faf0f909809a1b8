/*
 * Translates Chinese text into Uyghur by dictionary lookup, returning the input unchanged when the
 * app's UI language is not ug. A word is looked up first in the remote lexicon filled from a
 * server bundle, then in the asset lexicon read from a bundled TSV file, then in the Dict database
 * through DictSearchBridge. A word found nowhere is handled by the current MissingWordPolicy.
 * translateSentence splits text by greedy longest match, joins the word translations with spaces
 * and then passes the result through every registered GrammarRule in order. applyServerBundle and
 * reloadFromAssets rebuild the shared lexicons under the instance lock, and the rules sit in a
 * copy-on-write list so a translation can iterate it while rules change.
 */
package lexicon;

import android.content.Context;
import android.text.TextUtils;

import app.services.AppServices;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Dict;

import app.translate.Translator3;
import app.bridge2.DictSearchBridge;
import app.data.AppUtils;
import app.core.LocaleManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.PatternSyntaxException;

/**
 * 规则引擎：运行时更新词典表 + 可选语法规则。
 * 中文 → 维吾尔文：词典最长匹配逐词拼接 → 缺词策略 → GrammarRule。
 */
public final class LexiconTranslator {

    public static final LexiconTranslator INSTANCE = new LexiconTranslator();

    /** 服务端更新包的版本号，未应用时为 0。 */
    public volatile long serverRevision;
    public final WordDictionary remoteLexicon = new WordDictionary();
    public final WordDictionary assetLexicon = new WordDictionary();
    public final CopyOnWriteArrayList<GrammarRule> grammarRules = new CopyOnWriteArrayList<>();
    /**
     * Defaults to LEGACY_EMPTY, so unknown words drop out of the output until another policy is
     * set.
     */
    public volatile MissingWordPolicy missingWordPolicy = MissingWordPolicy.LEGACY_EMPTY;

    public static LexiconTranslator getInstance() {
        return INSTANCE;
    }

    /**
     * A null policy is ignored and the previous one stays, so this setter never hands null to the
     * switch in applyMissingWordPolicy.
     */
    public void setMissingWordPolicy(MissingWordPolicy policy) {
        if (policy != null) missingWordPolicy = policy;
    }

    public MissingWordPolicy getMissingWordPolicy() {
        return missingWordPolicy;
    }

    /** 用服务端更新包替换远程词典与语法规则；bundle 为 null 时清空并将版本置 0。 */
    public synchronized void applyServerBundle(RemoteBundle bundle) {
        // Both clears run before the null check, so a null bundle also removes every remote entry
        // and every grammar rule, including rules added directly through addGrammarRule.
        remoteLexicon.clear();
        clearGrammarRules();
        if (bundle == null) {
            serverRevision = 0L;
            return;
        }
        serverRevision = bundle.revision;
        if (bundle.entries != null) {
            for (RemoteBundle.BundleEntry e : bundle.entries) {
                // Entries with an empty zh are skipped. A null ug is stored as empty, and a blank
                // kk is stored as null so that textForLocale falls back to ug.
                if (e == null || TextUtils.isEmpty(e.zh)) continue;
                String zh = e.zh.trim();
                String ug = e.ug == null ? "" : e.ug.trim();
                String kk = e.kk == null || e.kk.trim().isEmpty() ? null : e.kk.trim();
                remoteLexicon.put(zh, ug, kk);
            }
        }
        if (bundle.rules != null) {
            for (RemoteBundle.RewriteRule r : bundle.rules) {
                if (r == null || TextUtils.isEmpty(r.pattern)) continue;
                // A missing type counts as regex_replace, and rules of any other type are passed
                // over without being added.
                String type = TextUtils.isEmpty(r.type) ? "regex_replace" : r.type.trim();
                if ("regex_replace".equals(type)) {
                    try {
                        addGrammarRule(new RegexGrammarRule(r.pattern, r.replacement));
                    } catch (PatternSyntaxException ignored) {
                        // 跳过非法正则
                    }
                }
            }
        }
    }

    /**
     * Works by Unicode script, so only Han characters go through dictionary matching. Latin
     * letters, digits and punctuation are copied straight through by translateSentence.
     */
    public static boolean isHan(char ch) {
        return Character.UnicodeScript.of(ch) == Character.UnicodeScript.HAN;
    }

    /** 从应用内置资源重载离线词典（assets/zh_ug_lexicon.tsv）。 */
    public synchronized void reloadFromAssets(Context context) {
        assetLexicon.clear();
        if (context == null) return;
        try (InputStream is = context.getAssets().open("zh_ug_lexicon.tsv");
            BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                // The limit of -1 keeps trailing empty fields. For example, "zh\tug\t" gives three
                // parts with an empty kk, which is stored as null. Lines with fewer than two
                // columns are skipped.
                String[] parts = line.split("\t", -1);
                if (parts.length < 2) continue;
                String zh = parts[0].trim();
                String ug = parts[1].trim();
                String kk = parts.length >= 3 ? parts[2].trim() : "";
                if (zh.isEmpty()) continue;
                assetLexicon.put(zh, ug, kk.isEmpty() ? null : kk);
            }
        } catch (Exception ignored) {}
    }

    public void addGrammarRule(GrammarRule rule) {
        // Null rules, and rules already in the list as judged by equals, are ignored.
        if (rule == null || grammarRules.contains(rule)) return;
        grammarRules.add(rule);
    }

    public void clearGrammarRules() {
        grammarRules.clear();
    }

    public int getAssetLexiconSize() {
        return assetLexicon.size();
    }

    public int getRemoteLexiconSize() {
        return remoteLexicon.size();
    }

    public long getServerBundleRevision() {
        return serverRevision;
    }

    public String lookupWord(String zh, Context context, List<TraceStep> trace) {
        if (TextUtils.isEmpty(zh)) return "";
        MapApplication app = MapApplication.getStatic();
        // When the UI is not ug the word comes back as it was, and the trace records a skip.
        if (!app.isUg()) {
            addTrace(trace, "skip", zh, zh, "خەنزۇ UI");
            return zh;
        }

        // The order fixes precedence: a remote entry wins over an asset entry with the same key,
        // and both win over the database.
        WordDictionary.Entry remoteHit = remoteLexicon.get(zh);
        if (remoteHit != null) {
            String out = textForLocale(context, remoteHit);
            addTrace(trace, "remote_lexicon", zh, out, "");
            return out;
        }

        WordDictionary.Entry assetHit = assetLexicon.get(zh);
        if (assetHit != null) {
            String out = textForLocale(context, assetHit);
            addTrace(trace, "asset_lexicon", zh, out, "");
            return out;
        }

        Dict roomHit = lookupRoomDict(zh);
        if (roomHit != null) {
            String out = Dict.textForLocale(roomHit, context);
            addTrace(trace, "room_dict", zh, out, "GENERAL/WORD");
            return out;
        }

        addTrace(trace, "miss", zh, "", "");

        return applyMissingWordPolicy(zh, context, trace);
    }

    public String translateSentence(String zh, Context context, List<TraceStep> trace) {
        if (TextUtils.isEmpty(zh)) return "";
        MapApplication app = MapApplication.getStatic();
        if (!app.isUg()) return zh;

        StringBuilder wordLevel = new StringBuilder();
        int n = zh.length();
        // Segments are capped at the longest key in the two in-memory lexicons, so a database word
        // longer than that is never matched whole.
        int maxSeg = maxLookupLength();
        int i = 0;

        while (i < n) {
            char ch = zh.charAt(i);
            if (!isHan(ch)) {
                wordLevel.append(ch);
                i++;
                continue;
            }

            // 从最长片段开始尝试词典匹配
            int matchLen = 0;
            String matchedUg = null;
            int max = Math.min(maxSeg, n - i);
            // For example, with maxSeg 4 at a Han character that has 10 characters left, lengths
            // 4, 3, 2 and 1 are tried in turn and the first known segment wins. Each try may query
            // the database through containsWord.
            for (int len = max; len >= 1; len--) {
                String seg = zh.substring(i, i + len);
                if (!containsWord(seg)) continue;
                List<TraceStep> sub = trace != null ? new ArrayList<>() : null;
                matchedUg = lookupWord(seg, context, sub);
                matchLen = len;
                if (trace != null && sub != null) trace.addAll(sub);
                break;
            }

            // If no length matched, the single character is still passed to lookupWord, so the
            // miss is traced and the missing-word policy decides its output.
            if (matchLen <= 0 || matchedUg == null) {
                String single = zh.substring(i, i + 1);
                List<TraceStep> sub = trace != null ? new ArrayList<>() : null;
                matchedUg = lookupWord(single, context, sub);
                if (trace != null && sub != null) trace.addAll(sub);
                matchLen = 1;
            }

            // A space goes in only when the new piece is non-empty and the text so far does not
            // already end in whitespace. So an empty LEGACY_EMPTY result adds neither a word nor a
            // space.
            if (wordLevel.length() > 0 && matchedUg.length() > 0
                    && !Character.isWhitespace(wordLevel.charAt(wordLevel.length() - 1))) {
                wordLevel.append(' ');
            }
            wordLevel.append(matchedUg);
            i += matchLen;
        }

        String out = wordLevel.toString();
        // Rules run in registration order, each on the previous rule's output. A rule that throws
        // is skipped and the text from before it is kept.
        if (!grammarRules.isEmpty()) {
            for (GrammarRule rule : grammarRules) {
                try {
                    out = rule.transform(out, zh, context);
                } catch (Exception ignored) {
                    // 保留上一步结果
                }
            }
            // One grammar step is traced after all rules have run, recording how many rules were
            // registered.
            if (trace != null) {
                trace.add(new TraceStep("grammar", zh, out, "rules=" + grammarRules.size()));
            }
        }
        return out;
    }

    public String textForLocale(Context context, WordDictionary.Entry entry) {
        if (entry == null) return "";
        // kk text is used only in a kk locale and only when kk is non-empty. Otherwise ug is
        // returned, or empty when ug is null.
        if (context != null && LocaleManager.isKk(context) && !TextUtils.isEmpty(entry.kk)) {
            return entry.kk;
        }
        return entry.ug != null ? entry.ug : "";
    }

    public final int maxLookupLength() {
        // The floor of 1 means single characters are still tried when both lexicons are empty.
        return Math.max(1, Math.max(remoteLexicon.getMaxZhLength(), assetLexicon.getMaxZhLength()));
    }

    public final boolean containsWord(String zh) {
        return remoteLexicon.get(zh) != null
                || assetLexicon.get(zh) != null
                || lookupRoomDict(zh) != null;
    }

    public final Dict lookupRoomDict(String zh) {
        try {
            MapApplication app = MapApplication.getStatic();
            // Returns null without a query until the database is ready, and any exception is also
            // reported as a miss.
            if (!app.isDbReady() || MapApplication.database() == null) return null;
            return DictSearchBridge.findByZh(zh, AppUtils.PoiKind.GENERAL.ordinal(), AppUtils.SearchMode.WORD.ordinal());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The two REPORT policies queue the word for translation before returning, and
     * queueTranslation swallows queueing failures so the lookup still completes.
     */
    public final String applyMissingWordPolicy(String zh, Context context, List<TraceStep> trace) {
        switch (missingWordPolicy) {
            case KEEP_ORIGINAL_ZH:
                addTrace(trace, "policy", zh, zh, "KEEP_ORIGINAL_ZH");
                return zh;
            case TRANSLITERATE: {
                String out = Translator3.transliterate(zh);
                addTrace(trace, "policy", zh, out, "TRANSLITERATE");
                return out;
            }
            case REPORT_THEN_KEEP_ZH:
                queueTranslation(zh);
                addTrace(trace, "policy", zh, zh, "REPORT_THEN_KEEP_ZH");
                return zh;
            case REPORT_THEN_TRANSLITERATE:
                queueTranslation(zh);
                String out = Translator3.transliterate(zh);
                addTrace(trace, "policy", zh, out, "REPORT_THEN_TRANSLITERATE");
                return out;
            // Any value not listed above also ends here and yields an empty string.
            case LEGACY_EMPTY:
            default:
                addTrace(trace, "policy", zh, "", "LEGACY_EMPTY");
                return "";
        }
    }

    public final void queueTranslation(String zh) {
        try {
            AppServices.getInstance().translate.queue(zh, AppUtils.PoiKind.GENERAL.ordinal());
        } catch (Exception ignored) {}
    }

    public static void addTrace(List<TraceStep> trace, String stage, String input, String output, String detail) {
        if (trace != null) trace.add(new TraceStep(stage, input, output, detail));
    }
}
