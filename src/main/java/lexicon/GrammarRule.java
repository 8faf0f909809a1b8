package lexicon;

import android.content.Context;

/** 可选：在逐词直译结果上应用词法/句法后处理（通过 addGrammarRule 动态注册，不内置语法解析器）。 */
public interface GrammarRule {

    /**
     * @param wordLevelUg 由词典逐词拼接得到的维文结果
     * @param source      原始中文句子
     */
    String transform(String wordLevelUg, String source, Context context);
}
