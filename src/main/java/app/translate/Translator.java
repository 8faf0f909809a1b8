/*
 * Splits a Chinese place name into dictionary segments and renders them in the target language.
 * translate loads the shared prefix, trans and suffix lists, then matches a suffix at the end and
 * a prefix before the first found segment. It then repeatedly places the first trans entry found
 * inside each unmatched gap; all segments are kept in parts, keyed by start offset. transliterate
 * fills the remaining gaps with Translator3 output and joins every segment in offset order with
 * spaces. translate is synchronized on the class, and that is where the static lists are filled.
 */
package app.translate;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Dict;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.data.AppUtils;

import app.bridge2.DictSearchBridge;

/**
 * 翻译器，包含了翻译相关的处理逻辑
 *
 * API
 * Translator.translate() // 翻译汉语为维吾尔语
 * Translator.warmUp() // 翻译功能的预热
 *
 */
public class Translator {
    public static List<Dict> prefixDicts = new ArrayList<>();
    public static List<Dict> transDicts = new ArrayList<>();
    /**
     * Null means not loaded yet. An empty list is fetched again on the next call.
     */
    public static List<Dict> suffixDicts = null;

    /**
     * Loads only into an empty list. If the language or database is not ready, it returns with the
     * list still empty so a later call tries again. A null database adds nothing, and an exception
     * is printed and leaves the list as it was.
     */
    public static void loadDicts(List<Dict> res, AppUtils.SearchMode searchMode){
        if(!res.isEmpty()) return;
        try {
            // 判断维语及数据库是否就绪
            if(!MapApplication.getStatic().isUg() || !MapApplication.getStatic().isDbReady()){
                // 未配置维语
                return;
            }
            Database database = MapApplication.database();
            List<Dict> temp = Collections.emptyList();
            if(database != null){
                // 从内置字典数据库按类别和类型获取词条
                temp=DictSearchBridge.findByCategoryAndType(AppUtils.PoiKind.POI.ordinal(), searchMode.ordinal());
            }
            res.addAll(temp);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 后缀词典单独加载，按翻转后的字符串逆序排列
    public static void loadSuffixDicts(){
        // A non-empty list is kept and an empty one is fetched again. Every other path ends by
        // assigning a list, so suffixDicts is not null after this call.
        if(suffixDicts != null && !suffixDicts.isEmpty()) return;
        try {
            if(!MapApplication.getStatic().isUg() || !MapApplication.getStatic().isDbReady()){
                // 未配置维语
                suffixDicts = new ArrayList<>();
                return;
            }
            Database database = MapApplication.database();
            List<Dict> ds = database != null ? DictSearchBridge.findByCategoryAndType(
                    AppUtils.PoiKind.POI.ordinal(), AppUtils.SearchMode.SUFFIX.ordinal()
            ) : new ArrayList<>();

            // Keys are the reversed zh text in descending order, so an entry sorts before any
            // shorter entry that is its ending. For entries 路 and 东路, the reversed key 路东 comes
            // first, so matchSuffix tries the longer suffix first. Entries with identical zh keep
            // only the last one put.
            TreeMap<String, Dict> reverseDicts = new TreeMap<>(Collections.reverseOrder());
            for(Dict d : ds){
                StringBuilder sb = new StringBuilder(d.zh);
                reverseDicts.put(sb.reverse().toString(), d);
            }
            suffixDicts = new ArrayList<>();
            suffixDicts.addAll(reverseDicts.values());
        }catch (Exception e){
            e.printStackTrace();
            suffixDicts = new ArrayList<>();
        }
    }

    /**
     * 一段连续的翻译段落
     */
    public static class Segment {
        int offset;// 起始位置(包括)
        Dict dict;// 该段落对应的词条

        // 填充
        public void fill(int offset, Dict d){
            this.offset = offset;
            // Copies the fields into a new Dict, so transliterate's later write to dict.ug changes
            // the segment and not the loaded entry.
            dict = new Dict();
            dict.zh = d.zh;
            dict.ug = d.ug;
            dict.kk = d.kk;
        }

        // 是否已填充好
        public boolean isMatched(){
            return dict != null;
        }

        public int endPosition(){
            return offset + getLength();
        }

        // 占据的长度文本, 不占据长度就说明段落无效
        public int getLength(){
            return isMatched() ? dict.zh.length() : 0;
        }
    }

    public final String text;// 原文

    public TreeMap<Integer, Segment> parts = new TreeMap<>();// 找到的翻译段落

    public Translator(String text){
        this.text = text;
    }

    /**
     * 从 pos 处开始，获取下一个未匹配的段落
     * @param pos 开始位置
     * @return 未匹配的段落，超出文本时为 null
     */
    public final Segment partAt(int pos){
        // Finds the next gap from pos onward. If a segment starts exactly at pos, it jumps to that
        // segment's end and looks again. Example: in text of length 6 with segments at 0 (length
        // 2) and at 4, partAt(0) jumps to 2, sees the next key 4 and returns the gap from 2 to 4.
        if(text == null || pos >= text.length()) return null;

        // ceiling 方法：返回大于或等于给定参数的最小键的条目
        Map.Entry<Integer, Segment> next = parts.ceilingEntry(pos);
        if(next == null){
            // 当前位置之后没有其他段落
            return unmatchedPart(pos, text.length());
        }
        if(next.getKey() > pos){
            // 从 pos 到下一段之间的内容，是还没匹配的
            return unmatchedPart(pos, next.getKey());
        }

        // pos 已经在 已经的段落内，递归一下，看是否有另一个段落在后面
        return partAt(next.getValue().endPosition());
    }

    public final Segment unmatchedPart(int startInc, Integer endExc){
        // 未匹配
        Segment ret = new Segment();
        Dict d = new Dict();
        d.zh = text.substring(startInc, endExc);
        ret.fill(startInc, d);
        return ret;
    }

    /**
     * The first trans entry in list order whose zh occurs anywhere in the gap wins. Its
     * gap-relative index is shifted to a text offset. If no entry occurs, the returned segment
     * stays unfilled.
     */
    public final Segment matchTransPart(Segment part){
        Segment ret = new Segment();
        for(Dict d : transDicts){
            int p = part.dict.zh.indexOf(d.zh);
            if(p > -1){
                ret.fill(part.offset + p, d);
                break;
            }
        }
        return ret;
    }

    /**
     * 在普通词典中仅处理 尽可能多的文本
     * @return 自身
     */
    public final Translator matchAll(){
        // Each new segment can split a gap in two, so after storing one, this restarts from the
        // beginning by recursion. A gap with no trans hit is skipped by moving pos to its end.
        if(text == null) return this;
        int pos = 0;
        while(pos < text.length()){
            Segment unmatchPart = partAt(pos);
            if(unmatchPart == null) return this;
            Segment part = matchTransPart(unmatchPart);
            if(part.isMatched()) {
                parts.put(part.offset, part);
                return matchAll();
            }else {
                pos = unmatchPart.endPosition();
            }
        }
        return this;
    }

    public final Translator matchPrefix(){
        if(text == null) return this;
        // 没有其他 part 的话，前缀匹配的时候，就表示要匹配整个 text
        int matchLength = parts.isEmpty() ? text.length() : parts.firstKey();
        String prefix = text.substring(0, matchLength);
        Segment dict = new Segment();
        for(Dict d : prefixDicts){
            if(prefix.startsWith(d.zh)){
                dict.fill(0, d);
                break;
            }
        }
        if(dict.isMatched()) parts.put(dict.offset, dict);
        return this;
    }

    public final Translator matchSuffix(){
        if(text == null) return this;
        final int length = text.length();
        Segment dict = new Segment();
        for(Dict d : suffixDicts){
            if(text.endsWith(d.zh)) {
                // The offset is the length minus the entry length, so the segment ends exactly at
                // the end of the text.
                dict.fill(length-d.zh.length(), d);
                break;
            }
        }
        if(dict.isMatched()) parts.put(dict.offset, dict);
        return this;
    }

    public static synchronized Translator translate(String text){
        // 从数据库中加载词典
        loadDicts(prefixDicts, AppUtils.SearchMode.PREFIX);
        loadDicts(transDicts, AppUtils.SearchMode.TRANS);
        loadSuffixDicts();

        // The order matters: the suffix has to exist before matchPrefix limits its range to the
        // first key, and matchAll then fills only what lies between.
        return new Translator(text).matchSuffix().matchPrefix().matchAll();
    }

    /**
     * 返回转换结果 (维吾尔语)
     * @return 维语，空格分开的
     */
    public String transliterate() {
        if(text == null) return null;

        // Walks the gaps only, transliterates each gap's zh and stores it under its offset, so
        // after the loop the segments in parts cover the whole text.
        for(int pos = 0 ; pos < text.length();){
            Segment one = partAt(pos);
            if(one == null) break;
            // 转换
            one.dict.ug = Translator3.transliterate(one.dict.zh);

            pos = one.endPosition();
            parts.put(one.offset, one);
        }
        // 中间用空格隔开转换结果
        String ret = "";
        // Each segment adds a space plus its Dict.textForLocale text, and trim removes the leading
        // space. A null text returns null, and an empty text returns an empty string.
        for(Segment d:parts.values()){
            ret += " " + Dict.textForLocale(d.dict, MapApplication.getStatic());
        }
        return ret.trim();
    }

    /**
     * Loads the dictionaries through translate(""). The readiness check skips loading until the
     * database is ready.
     */
    public static void warmUp(){
        // 预先加载词典
        if(MapApplication.getStatic().isUg() && MapApplication.getStatic().isDbReady()) translate("");
    }

}
