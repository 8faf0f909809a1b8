/*
 * Finds the first Uyghur number written in words, converts it to digits, and keeps the text before
 * it in head and the text after it in tail. findNum locates a number word bordered by spaces. The
 * constructor then matches the pattern from getPatternIndex from that point and sums the hundreds,
 * tens and units values. compose rebuilds head, digits and tail. Because the constructor calls
 * getPatternIndex, subclasses select a different pattern by overriding it.
 */
package app.translate;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理维吾尔语数字文本
 *
 * API
 * UgNumberText.textToNum() // 把第一个匹配到的维吾尔语文本数字，转为阿拉伯数字
 *
 */
public class UgNumberText {

    /**
     * Alternation of the plain unit words, built from the enum texts. The next three strings
     * follow the same scheme for unit ordinals, plain tens and tens ordinals.
     */
    public final static String unitTexts = UgNumberWord.NOL.text + "|" + UgNumberWord.BIR.text + "|" + UgNumberWord.IKKI.text + "|" + UgNumberWord.UQ.text + "|" + UgNumberWord.TOT.text + "|" + UgNumberWord.BEX.text + "|" +
            UgNumberWord.ALTE.text + "|" + UgNumberWord.YETTE.text + "|" + UgNumberWord.SEKKIZ.text + "|" + UgNumberWord.TOKKUZ.text;

    public final static String unitOrdinalTexts = UgNumberWord.NOL.th + "|" + UgNumberWord.BIR.th + "|" + UgNumberWord.IKKI.th + "|" + UgNumberWord.UQ.th + "|" +
            UgNumberWord.TOT.th + "|" + UgNumberWord.BEX.th + "|" + UgNumberWord.ALTE.th + "|" + UgNumberWord.YETTE.th + "|" + UgNumberWord.SEKKIZ.th + "|" +
            UgNumberWord.TOKKUZ.th;

    public final static String tensTexts = UgNumberWord.ON.text + "|" + UgNumberWord.YIGIRME.text + "|" + UgNumberWord.OTTUZ.text + "|" + UgNumberWord.KIRIK.text + "|" + UgNumberWord.ELLIK.text + "|" +
            UgNumberWord.ATMIX.text + "|" + UgNumberWord.YETMIX.text + "|" + UgNumberWord.SEKSEN.text + "|" + UgNumberWord.TOKSAN.text;

    public final static String tensOrdinalTexts = UgNumberWord.ON.th + "|" + UgNumberWord.YIGIRME.th + "|" + UgNumberWord.OTTUZ.th + "|" + UgNumberWord.KIRIK.th + "|" +
            UgNumberWord.ELLIK.th + "|" + UgNumberWord.ATMIX.th + "|" + UgNumberWord.YETMIX.th + "|" + UgNumberWord.SEKSEN.th + "|" + UgNumberWord.TOKSAN.th;

    public final static String unitGroupPattern = "(" + unitTexts + ")";
    public final static String tensGroupPattern = "(" + tensTexts + ")";

    /**
     * Matches any single number word. Ordinals come first because a default ordinal starts with
     * its plain word, and alternation takes the first branch that fits, so the longer form wins.
     */
    public final static Pattern any = Pattern.compile(
            unitOrdinalTexts + "|"
            + tensOrdinalTexts + "|"
            + unitTexts + "|"
            + tensTexts + "|"
            + UgNumberWord.YUZ.text
    );

    /**
     * Three optional parts, each separated by an optional space: hundreds (an optional unit word
     * then the hundred word), tens, and units. The pattern can match empty text, which the
     * constructor rejects. setMatchGroups reads the four values as whole text, hundreds
     * multiplier, tens and units.
     */
    public final static PatternIndex yuzler = new PatternIndex(
            "("+unitGroupPattern+"? ?"+UgNumberWord.YUZ.text + ")?(?: ?" + // 匹配百位
                    tensGroupPattern + ")?(?: ?" + // 匹配十位
                    unitGroupPattern + ")?", // 匹配个位
            new int[]{0, 2, 3, 4}
    );

    /**
     * Same hundreds and tens parts, but a units word in ordinal form is required.
     */
    public final static PatternIndex yuzler_inji = new PatternIndex(
            "("+unitGroupPattern+"? ?"+UgNumberWord.YUZ.text + ")? ?" + // 匹配百位
                    tensGroupPattern + "? ?" + // 匹配十位
                    "("+unitOrdinalTexts+")", // 匹配个位
            new int[]{0, 2, 3, 4}
    );

    /**
     * Ends with a required ordinal tens word and has no units part. With only three values, birStr
     * becomes null.
     */
    public final static PatternIndex yuzler_onlar_inji = new PatternIndex(
            "("+unitGroupPattern+"? ?"+UgNumberWord.YUZ.text + ")? ?" + // 匹配百位
                    "("+tensOrdinalTexts+")", // 匹配十位
            new int[]{0, 2, 3}
    );

    public String wholeNumStr;// 完整的数字文本
    public String head;
    public String tail;

    public String yuzStr; // 百位文本
    public String onStr; // 十位文本
    public String birStr; // 个位文本

    public int number;
    public boolean isMatch;// 匹配到

    public PatternIndex getPatternIndex(){
        return yuzler;
    }

    /**
     * Runs as the match callback. head and tail come from the first indexOf of the whole text in
     * the input. head is empty when the number starts the input, and tail is empty when it reaches
     * the end.
     */
    private void setMatchGroups(String input, String[] groups){
        wholeNumStr = groups[0];
        yuzStr = groups[1];
        onStr = groups[2];
        birStr = (groups.length > 3) ? groups[3] : null;

        int headEnd = input.indexOf(wholeNumStr);
        int headStart = headEnd + wholeNumStr.length();
        head = (headEnd > 0) ? input.substring(0, headEnd) : "";
        tail = (headStart < input.length()) ? input.substring(headStart) : "";
    }

    /**
     * Returns the start of the first number word that has a space or a string edge on both sides,
     * or -1. A word that only appears inside a longer word is skipped.
     */
    public static int findNum(String s){
        Matcher m = any.matcher(s);
        int start = 0;
        boolean found = false;
        while(!found && m.find()){
            // 保证在空格之前, 或在字符串开头
            boolean c0 = m.start() <= 0 || s.charAt(m.start() - 1) == ' ';
            // 保证在空格之后, 或在字符串末尾
            boolean c1 = s.length() <= m.end() || s.charAt(m.end()) == ' ';
            found = c0 && c1;
            if(found){
                start = m.start();
            }
        }
        return (found) ? start : -1;
    }

    public UgNumberText(String text) {
        // A match counts only if some part is non-empty or the hundred word appears. The sum is
        // multiplier times 100 plus tens plus units. With multiplier 3, tens 20 and units 5, the
        // result is 325. The hundred word without a multiplier adds 100. Ordinal units work
        // because numForText also compares ordinal forms.
        if(getPatternIndex().match(text, (groups) -> setMatchGroups(text, groups))){
            boolean hasYuz = wholeNumStr != null && wholeNumStr.contains(UgNumberWord.YUZ.text);
            if(hasYuz || !TextUtils.isEmpty(yuzStr) || !TextUtils.isEmpty(onStr) || !TextUtils.isEmpty(birStr)){
                isMatch = true;
                number = 0;
                if(!TextUtils.isEmpty(yuzStr)) number += numForText(yuzStr) * 100;
                else if(hasYuz) number += 100;
                if(!TextUtils.isEmpty(onStr)) number += numForText(onStr);
                if(!TextUtils.isEmpty(birStr)) number += numForText(birStr);
            }else{
                isMatch = false;
                number = -1;
            }
        }else{
            isMatch = false;
            number = -1;
        }
    }

    /**
     * Compares against both the plain and ordinal form of every word in declaration order. Null,
     * empty or unknown text gives -1.
     */
    public static int numForText(String t){
        if(TextUtils.isEmpty(t)) return -1;
        for(UgNumberWord w : UgNumberWord.values()){
            if(w.text.equals(t) || w.th.equals(t)) return w.value;
        }
        return -1;
    }

    /**
     * The constructor sees only the text from the found word onward. head is then replaced with
     * the text before that point, while tail already runs to the end of the original text. Returns
     * null if no word is found or nothing matched.
     */
    public static UgNumberText textToNum(String text){
        int firstIndex = findNum(text);
        if(firstIndex > -1){
            UgNumberText res = new UgNumberText(text.substring(firstIndex));
            if(firstIndex > 0) res.head = text.substring(0, firstIndex);
            if(res.isMatch) return res;
        }
        return null;
    }

    public String compose(){
        if(!isMatch) return null;
        // No spaces are added: head "A ", number 12 and tail " B" give "A 12 B".
        return new StringBuilder(head).append(number).append(tail).toString();
    }

    // 对百位、十位、个位 均有 "第" 字加持的用词
    public enum UgNumberWord{
        NOL("نۆل",0),
        BIR("بىر",1),
        IKKI("ئىككى",2, "ئىككىنچى"),
        UQ("ئۈچ",3),
        TOT("تۆت",4),
        BEX("بەش",5),
        ALTE("ئالتە",6, "ئالتىنچى"),
        YETTE("يەتتە",7, "يەتتىنچى"),
        SEKKIZ("سەككىز",8),
        TOKKUZ("توققۇز",9),

        ON("ئون",10),
        YIGIRME("يىگىرمە",20, "يىگىرمىنچى"),
        OTTUZ("ئوتتۇز",30),
        KIRIK("قىرىق",40),
        ELLIK("ئەللىك",50),
        ATMIX("ئاتمىش",60),
        YETMIX("يەتمىش",70),
        SEKSEN("سەكسەن",80, "سەكسىنىنچى"),
        TOKSAN("توقسان",90, "توقسىنىنچى"),

        YUZ("يۈز",100),
        MING("مىڭ",1000);

        // 文本 (正数，维吾尔语)
        public final String text;

        // 序数文本 (第零, 第一, 第二, 第三...)
        public final String th;

        // 值
        public final int value;

        /**
         * The default ordinal appends one fixed suffix to the plain word. Words whose ordinal
         * differs from that pass the ordinal explicitly.
         */
        UgNumberWord(String text, int value) {
            this(text, value, text + "ىنچى");
        }

        UgNumberWord(String text, int value, String ordinal){
            this.text = text;
            this.value = value;
            this.th = ordinal;
        }

        /**
         * MING is listed here and in values(), so numForText knows it, but none of the patterns
         * above include it.
         */
        public static UgNumberWord[] all(){
            return new UgNumberWord[] {NOL,BIR,IKKI,UQ,TOT,BEX,ALTE,YETTE,SEKKIZ,TOKKUZ,
                                    ON,YIGIRME,OTTUZ,KIRIK,ELLIK,ATMIX,YETMIX,SEKSEN,TOKSAN,YUZ,MING};
        }
    }

    @Override
    public String toString() {
        // Includes compose(), which gives null for an unmatched text.
        return "UgNumberText{" +
                "isMatch=" + isMatch +
                ", wholeNumStr='" + wholeNumStr + '\'' +
                ", head='" + head + '\'' +
                ", tail='" + tail + '\'' +
                ", yuzStr='" + yuzStr + '\'' +
                ", onStr='" + onStr + '\'' +
                ", birStr='" + birStr + '\'' +
                ", number=" + number +
                ", compose=\n" + compose() + "\n" +
                '}';
    }
}
