/*
 * Normalizes Chinese navigation text and translates it through a chain of translators, returning
 * the first result that counts as useful and the input otherwise. translate is the entry point: it
 * normalizes the text, skips translation under a Chinese locale, and then hands over to
 * translateNavText.
 */
package app.translate;

import android.content.Context;
import android.text.TextUtils;

import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.LocaleManager;

import app.core.NaviTextTranslator;

public final class NavTextUtils {
    /**
     * Matches a whole string that is only a number and a distance unit, such as 7.5 km or 258米,
     * ignoring case.
     */
    public static final Pattern distancePattern = Pattern.compile("^([\\d.]+)\\s*(米|公里|千米|m|km)\\s*$", Pattern.CASE_INSENSITIVE);

    public static boolean isUsefulTranslation(String array, String result) {
        if (TextUtils.isEmpty(result) || array.equals(result)) return false;

        String trimmed = result.trim();

        // A result that is only a distance carries no translated wording, so it is rejected.
        if (distancePattern.matcher(trimmed).matches()) return false;

        if (result.contains("  ")) return false;

        return true;
    }

    public static String translateNavText(Context context, String text) {
        Matcher matcher = distancePattern.matcher(text);

        // A bare distance is formatted directly, before any check for Chinese characters.
        if (matcher.matches()) return app.translate.NaviTextTranslator.formatDistanceDisplay(matcher.group(1), matcher.group(2));

        // Text with no Chinese characters is returned as it is.
        if (!Translator3.hasZh(text)) return text;

        String result = app.translate.NaviTextTranslator.translate(text);
        if (!TextUtils.isEmpty(result) && !text.equals(result.trim())) return result.trim();

        result = Translator3.getInstance().translateNavi(text);
        if (isUsefulTranslation(text, result)) return result.trim();

        // This step uses the imported core translator, unlike the same-named class in this package
        // that the earlier steps use.
        result = NaviTextTranslator.translateNavGuideText(context, text);
        if (isUsefulTranslation(text, result)) return result.trim();

        result = Translator3.getInstance().translateNaviForTest(text);
        if (isUsefulTranslation(text, result)) return result.trim();

        return text;
    }

    public static String normalize(String text) {
        if (TextUtils.isEmpty(text)) return text;

        String result = text.trim();
        result = Normalizer.normalize(result, Normalizer.Form.NFKC);
        result = result.replace('，', ',');
        result = result.replace('、', ',');
        result = result.replaceAll("\\s+", " ");
        result = result.trim();

        return result;
    }

    public static String translate(Context context, String text) {
        if (TextUtils.isEmpty(text)) return text;

        String result = normalize(text);
        Context safeContext = null;

        if (context != null) safeContext = context.getApplicationContext();

        if (safeContext != null && LocaleManager.isZh(safeContext)) return result;

        return translateNavText(safeContext, result);
    }
}
