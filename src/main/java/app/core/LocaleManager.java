/*
 * Keeps the chosen language code in default SharedPreferences under "Selected.Language" and
 * derives locale-specific contexts, strings and flags from it. setLocale stores a Locale in the
 * static currentLocale and as the JVM default, and saves and notifies only when the code changes.
 * applyOverrideLocale then gives an activity that Locale as an override configuration, which
 * Android accepts only before the activity's resources are first used. The predicates compare the
 * saved code with enum names and default to zh when nothing is saved. On first launch, a Kazakh or
 * Uyghur system language can be adopted, and setSafe rewrites the formatted safeTime string.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;

import com.jalroza.rawanyol.MapApplication;

import java.util.Date;
import java.util.Locale;

import app.data.AppUtils;

public class LocaleManager {

  public static String safeTime = "2023-12-10 23:13:00";
  /**
   * Null until setLocale runs; until then applyOverrideLocale leaves activities unchanged.
   */
  public static Locale currentLocale;

  public enum Language {
    en,
    zh,
    kk;

    public static Language[] getAll() {
      // A new array is returned on each call, so a caller changing it does not affect others.
      return new Language[] {en, zh, kk};
    }
  }

  public static String getDefaultLanguageCode() {
    return Language.zh.name();
  }

  public  static void onConfigChanged(Application app, Configuration newConfig) {
  }

  public static void updateConfig(Application app, Activity activity, Configuration config) {
    onConfigChanged(app,config);
    if(activity != null){
      applyOverrideLocale(activity);
    }
  }

  public static void initLocale(Application app, Activity activity) {
    // With nothing saved, the default is zh; setLocale then sees a null old code, saves "zh" and
    // notifies. With a saved code, it is reapplied without saving again.
    String defaultLocale = getLocale(app,getDefaultLanguageCode());
    setLocale(app, defaultLocale);
    if(activity != null){
      applyOverrideLocale(activity);
    }
    onConfigChanged(app, app.getBaseContext().getResources().getConfiguration());
  }

  public static void applyOverrideLocale(ContextThemeWrapper activity) {
    if (currentLocale != null) {
      Configuration myConfig = new Configuration();
      myConfig.setLocale(currentLocale);
      activity.applyOverrideConfiguration(myConfig);
    }
  }

  public static void setLocale(Context context, String lang) {
    if(lang == null) return;

    // A null default makes an unsaved state differ from any code, so the first call always saves
    // and notifies.
    String oldLang = getLocale(context, null);

    Locale locale = new Locale(lang);

    currentLocale = locale;
    Locale.setDefault(locale);

    // Only a changed code is saved and reported; errors from the notifier are swallowed so the
    // switch still completes.
    if (!lang.equals(oldLang)) {
      saveSelectedLanguage(context, lang);
      try {
        LanguageChangeNotifier.onAppLanguageChanged(context.getApplicationContext(), oldLang, lang);
      } catch (Throwable ignored) {
      }
    }
  }

  public static String getString(Context context, int id, Language language) {
    Locale currentLocale = new Locale(language.name());
    // A copy of the current configuration with the requested locale resolves the string in a
    // temporary context, leaving the given context's own configuration unchanged.
    Configuration newConfig = new Configuration(context.getResources().getConfiguration());

    newConfig.setLocale(currentLocale);
    Context tmpContext = context.createConfigurationContext(newConfig);
    return tmpContext.getResources().getString(id);
  }

  public static String getUgString(int id) {
    return getString(MapApplication.getStatic(), id, Language.en);
  }

  public static String getZhString(int id) {
    return getString(MapApplication.getStatic(), id, Language.zh);
  }

  public static String getStringForSelectedLanguage(Context context, int id) {
    // Saved codes outside the three enum names fall back to zh because the local starts as zh.
    String currlang = getLocale(context, getDefaultLanguageCode());
    Language currentLocale = Language.zh;
    if(Language.kk.name().equals(currlang)){
      currentLocale = Language.kk;
    }else if(Language.en.name().equals(currlang)){
      currentLocale = Language.en;
    }else if(Language.zh.name().equals(currlang)){
      currentLocale = Language.zh;
    }
    return getString(context, id, currentLocale);
  }

  public static String uiText(Context context, String zh, String ug, String kk) {
    // In kk mode an empty or null kk string falls back to ug, which may itself be null; in en mode
    // a null ug falls back to zh; otherwise null zh becomes "".
    if (isKk(context)) {
      if (kk != null && !kk.isEmpty()) {
        return kk;
      }
      return ug;
    }
    if (isUg(context)) {
      return ug != null ? ug : zh;
    }
    return zh != null ? zh : "";
  }

  public static void saveSelectedLanguage(Context context, String langCode) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("Selected.Language",langCode);
    // commit writes synchronously, so getLocale right after sees the new code.
    editor.commit();
  }

  /**
   * 返回保存的语言代码
   *
   * @param context the context
   * @param defaultLang the default language in case there's nothing saved in SharedPreferences
   * @return the language code
   */
  public static String getLocale(Context context, String defaultLang) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    return prefs.getString("Selected.Language", defaultLang);
  }

  /**
   * 判断是否为维语
   *
   * @param context the context
   * @return true, if checks if is ug
   */
  public static boolean isUg(Context context) {
    // True only when the saved code is the en enum name, which getServerLanguageCode reports as
    // "ug".
    return Language.en.name().equals(getLocale(context, getDefaultLanguageCode()));
  }

  /**
   * 判断是否为维语或哈语
   *
   * @param context the context
   * @return true, if checks if is ug or kk
   */
  public static boolean isUgOrKk(Context context) {
    return isUg(context) || isKk(context);
  }

  /**
   * 判断是否为哈语
   *
   * @param context the context
   * @return true, if checks if is kk
   */
  public static boolean isKk(Context context) {
    return Language.kk.name().equals(getLocale(context, getDefaultLanguageCode()));
  }

  /**
   * 判断是否为中文
   *
   * @param context the context
   * @return true, if checks if is zh (既非维语也非哈语)
   */
  public static boolean isZh(Context context) {
    // Any code that is neither en nor kk, including unknown ones, counts as zh here.
    return !isUg(context) && !isKk(context);
  }

  public static String getServerLanguageCode(Context context) {
    if (isKk(context)) return Language.kk.name();
    if (isUg(context)) return "ug";
    return Language.zh.name();
  }

  public static String getTravelH5LangForApp(Context context) {
    if (context == null) {
      return "ug";
    }
    // A null context and both the en and kk codes all give "ug".
    return isZh(context) ? "zh" : "ug";
  }

  public static boolean isFirstLaunch(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    boolean first = !prefs.getBoolean("First.Launch.Done", false);
    boolean noSavedLocale = !prefs.contains("Selected.Language");
    // Both must hold: the launch flag was never set and no language was ever saved.
    return first && noSavedLocale;
  }

  public static boolean isSystemLocaleKazakh() {
    try {
      Locale sys = getSystemLocale();
      if (sys == null) return false;
      String lang = sys.getLanguage();
      return lang != null && "kk".equalsIgnoreCase(lang);
    } catch (Exception ignored) {
      return false;
    }
  }

  public static String getSystemLanguageCode() {
    Locale sys = getSystemLocale();
    if (sys == null) return null;
    String lang = sys.getLanguage();
    if (lang == null) return null;
    if ("kk".equalsIgnoreCase(lang)) return Language.kk.name();
    // A system language of "ug" is stored as the en code; any language other than kk or ug returns
    // null so nothing is applied.
    if ("ug".equalsIgnoreCase(lang)) return Language.en.name();
    return null;
  }

  public static Locale getSystemLocale() {
    try {
      Configuration sysConfig = Resources.getSystem().getConfiguration();
      // On API 24+ the first entry of the locale list is used, and older versions read the legacy
      // locale field; the final fallback is the JVM default, which setLocale may already have
      // changed.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        LocaleList locales = sysConfig.getLocales();
        if (locales != null && !locales.isEmpty()) {
          return locales.get(0);
        }
      }
      if (sysConfig.locale != null) {
        return sysConfig.locale;
      }
      return Locale.getDefault();
    } catch (Exception e) {
      return Locale.getDefault();
    }
  }

  public static void applyPreferredLanguageFromSystemIfNoUserChoice(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // Any saved choice, even one equal to the system language, leaves settings untouched.
    if (prefs.contains("Selected.Language")) return;
    String sysLang = getSystemLanguageCode();
    if (sysLang == null) return;
    // 仅在用户尚未选择语言时应用系统语言
    setLocale(context, sysLang);

    // 设为已执行首次启动
    setFirstLaunchDone(context);

    // 保持 ug 标志位与当前语言一致
    try {
      if (MapApplication.getStatic() != null) {
        // The flag is true for both the en and kk codes, matching isUgOrKk.
        MapApplication.getStatic().setUg(Language.en.name().equals(sysLang) || Language.kk.name().equals(sysLang));
      }
    } catch (Exception ignored) {}
  }

  public static void setFirstLaunchDone(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("First.Launch.Done", true);
    // apply writes asynchronously, unlike the commit in saveSelectedLanguage.
    editor.apply();
  }

  public static void setSafe(long time) {
    // Values below 40532 leave safeTime at its current value.
    if(time < 40532){
      return;
    }
    final long base = 1701139139139L;
    // time is scaled by 1000 and added to a millisecond base, so it is read as seconds; for
    // example, 40532 adds 40,532,000 ms before formatting.
    safeTime = AppUtils.formatDate(new Date(base + 1000 * time),"yyyy-MM-dd HH:mm:ss");
  }
}
