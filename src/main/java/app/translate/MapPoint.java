/*
 * Reads a Uyghur number whose units word is in ordinal form and writes it as digits plus a hyphen
 * before the following text. textToNum builds a MapPoint rather than the parent type, so the
 * parent constructor picks up the yuzler_inji pattern through the overridden getPatternIndex.
 */
package app.translate;

/**
 * 处理带序数词的维吾尔语数字
 */
public class MapPoint extends UgNumberText{

    public MapPoint(String text) {
        super(text);
    }

    public static UgNumberText textToNum(String text){
        int firstIndex = findNum(text);
        if(firstIndex > -1){
            UgNumberText res = new MapPoint(text.substring(firstIndex));
            if(firstIndex > 0) res.head = text.substring(0, firstIndex);
            if(res.isMatch) return res;
        }
        return null;
    }

    @Override
    public PatternIndex getPatternIndex() {
        return yuzler_inji;
    }

    @Override
    public String compose(){
        if(!isMatch) return null;
        // 美观
        if(tail.startsWith(" ")) tail = tail.substring(1);
        return new StringBuilder(head).append(number).append("-").append(tail).toString();
    }
}
