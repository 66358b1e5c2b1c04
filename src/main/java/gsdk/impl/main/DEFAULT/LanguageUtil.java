/*
 * Chooses, applies and stores the app's UI language as an integer code, where 0 means follow the
 * system locale. getLocaleForCode turns a code into a Locale, and updateLocale applies it to a
 * context's resources. The code is saved under LANGUAGE_PREF_KEY so applySavedLanguage can restore
 * it. applyLanguage ties these together at startup and registers ConfigChangeCallbacks so the
 * saved code is applied again after each configuration change.
 */
package gsdk.impl.main.DEFAULT;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.bytedance.ttgame.framework.module.util.SpUtil;

import java.util.Locale;

/**
 * Applies and persists the app language.
 */
public class LanguageUtil {
    /**
     * SharedPreferences key
     */
    public static final String LANGUAGE_PREF_KEY = "language_config";

    /**
     * The saved language is applied first, and only then is the callback registered to re-apply it
     * on later configuration changes.
     */
    public static void applyLanguage(Application appContext) {
        applySavedLanguage(appContext);
        appContext.registerComponentCallbacks(new ConfigChangeCallbacks(appContext));
    }

    /**
     * Maps a language tag to a code; for example, "ja" becomes 5 and then Locale.JAPAN. A tag not
     * listed, such as "zh" or "en-US", falls back to code 0 and the system locale, and a null tag
     * throws NullPointerException from the string switch.
     */
    public static Context applyLanguageTag(Context context, String languageTagOfMccLibrary) {
        switch (languageTagOfMccLibrary) {
            case "zh-Hans":
                return applyLanguageCode(context, 2);
            case "zh-Hant":
                return applyLanguageCode(context, 4);
            case "en":
                return applyLanguageCode(context, 1);
            case "ja":
                return applyLanguageCode(context, 5);
            case "de":
                return applyLanguageCode(context, 14);
            case "fr":
                return applyLanguageCode(context, 15);
            case "ko":
                return applyLanguageCode(context, 6);
            case "ru":
                return applyLanguageCode(context, 12);
            case "ar":
                return applyLanguageCode(context, 7);
            case "tr":
                return applyLanguageCode(context, 13);
            case "pt":
                return applyLanguageCode(context, 10);
            case "es":
                return applyLanguageCode(context, 9);
            case "it":
                return applyLanguageCode(context, 16);
            case "vi":
                return applyLanguageCode(context, 11);

            case "id":
                return applyLanguageCode(context, 8);

            case "th":
                return applyLanguageCode(context, 3);

            default:
                return applyLanguageCode(context, 0);
        }
    }

    // code constants for languages, supported languages and special language tags
    private static final int CODE_SYSTEM = 0;
    /**
     * These codes are written to preferences, so an existing number must keep its meaning or saved
     * choices will restore the wrong language.
     */
    private static final int CODE_EN = 1;
    private static final int CODE_ZH_CN = 2;
    private static final int CODE_TH = 3;
    private static final int CODE_ZH_TW = 4;
    private static final int CODE_JA = 5;
    private static final int CODE_KO = 6;
    private static final int CODE_AR = 7;
    private static final int CODE_ID = 8;
    private static final int CODE_ES = 9;
    private static final int CODE_PT = 10;
    private static final int CODE_VI = 11;
    private static final int CODE_RU = 12;
    private static final int CODE_TR = 13;
    private static final int CODE_DE = 14;
    private static final int CODE_FR = 15;
    private static final int CODE_IT = 16;

    public static Context applyLanguageCode(Context context, int languageCode) {
        Locale locale = getLocaleForCode(languageCode);
        // The JVM default locale is changed for the whole process before any resources are
        // updated.
        Locale.setDefault(locale);
        // For an Activity or another non-Application context, the application context is updated
        // too, so resources loaded through either one follow the new language; the context
        // returned for it is discarded.
        if (!(context instanceof Application)) {
            updateLocale(context.getApplicationContext(), locale, languageCode);
        }
        // From API 24 on, callers must use the returned context, because the new locale lives in a
        // newly created configuration context.
        return updateLocale(context, locale, languageCode);
    }

    public static Context updateLocale(Context context, Locale locale, int languageCode) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // From N on a configuration context is created; below N the Configuration object is
        // changed in place and the same context is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        } else {
            config.locale = locale;
        }
        // This runs on every API level, so the original context's resources also switch locale.
        resources.updateConfiguration(config, metrics);

        // The code is saved on every call, so restoring the saved language rewrites the same
        // value.
        SpUtil.setSharedPreferences(LANGUAGE_PREF_KEY, languageCode, context);
        return context;
    }

    public static Context applySavedLanguage(Context context) {
        // A missing preference reads as 0, which means the system locale.
        int code = SpUtil.getSharedPreferences(LANGUAGE_PREF_KEY,  context,0);
        return applyLanguageCode(context, code);
    }

    /**
     * 返回传入编码的语言 Locale
     */
    public static Locale getLocaleForCode(int languageCode) {
        switch (languageCode) {
            case CODE_EN:
                return Locale.US;
            case CODE_ZH_CN:
                return Locale.SIMPLIFIED_CHINESE;
            case CODE_TH:
                return new Locale("th", "TH", "TH");
            case CODE_ZH_TW:
                return Locale.TRADITIONAL_CHINESE;
            case CODE_JA:
                return Locale.JAPAN;
            case CODE_KO:
                return Locale.KOREA;
            case CODE_AR:
                return new Locale("ar", "SA");
            case CODE_ID:
                // Indonesian uses "in", the legacy language code Java's Locale uses for it;
                // getCurrentLanguageTag maps it back to "id".
                return new Locale("in", "ID");
            case CODE_PT:
                return new Locale("pt", "PT");
            case CODE_ES:
                return new Locale("es", "ES");
            case CODE_VI:
                return new Locale("vi", "VN");
            case CODE_RU:
                return new Locale("ru", "RU");
            case CODE_TR:
                return new Locale("tr", "TR");
            case CODE_DE:
                return new Locale("de", "DE");
            case CODE_FR:
                return new Locale("fr", "FR");
            case CODE_IT:
                return new Locale("it", "IT");
            case CODE_SYSTEM:  //default
            default:
                // System resources give the device locale, not the app's overridden one.
                Resources res = Resources.getSystem();
                return getLocaleFromConfig(res.getConfiguration());
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getLocaleFromConfig(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N on, only the first of the configured locales is used.
            return configuration.getLocales().get(0);
        } else {
            return configuration.locale;
        }
    }

    public static String getCurrentLanguageTag() {
        final String lang = Locale.getDefault().getLanguage();
        final String country = Locale.getDefault().getCountry();
        // Chinese in Taiwan, Hong Kong or Macau is reported as "zh-Hant"; for example, zh_TW gives
        // "zh-Hant", while other Chinese locales return "zh".
        if ("zh".equalsIgnoreCase(lang) &&
                ("tw".equalsIgnoreCase(country) || "hk".equalsIgnoreCase(country) || "mo".equalsIgnoreCase(country))) {
            return "zh-Hant";
        }

        // Reverses the legacy "in" code for Indonesian so the tag reads "id".
        if ("in".equalsIgnoreCase(lang)) {
            return "id";
        }
        return lang;
    }

}
