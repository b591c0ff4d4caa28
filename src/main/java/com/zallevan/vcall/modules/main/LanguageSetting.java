/*
 * Stores the chosen UI language as an int id in MyPref and turns it into a Locale applied to the
 * app's resources. The ids 0, 1 and 2 also serve as indices into getLangNames, and any unknown id
 * behaves like the system option. setLang only saves the id; updateLocaleConfig has to run
 * afterwards for the resources to change.
 */
package com.zallevan.vcall.modules.main;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.config.MyPref;

import java.util.Locale;

public class LanguageSetting {
    public static final int LANG_TYPE_SYSTEM = 0;
    public static final int LANG_TYPE_CN = 1;
    public static final int LANG_TYPE_EN = 2;

    public static final String LANG_NAME_CN = "中文";
    public static final String LANG_NAME_EN = "English";

    /**
     * Preference key holding the id; when it is missing, LANG_TYPE_SYSTEM is used.
     */
    private static final String PREF_INT_LANG_ID = "curr.lang.id";

    /**
     * 获取语言显示名称
     */
    public static String[] getLangNames() {
        // Index 0, 1 and 2 line up with LANG_TYPE_SYSTEM, LANG_TYPE_CN and LANG_TYPE_EN; only the
        // first entry is a localized string, so its text follows the current resource language.
        return new String[]{BaseApp.getContext().getString(R.string.setting_language_by_system), LANG_NAME_CN, LANG_NAME_EN};
    }

    /**
     * 获取语言
     */
    public static Locale getLangLocale(int id) {
        Locale locale;
        switch (id) {
            case LANG_TYPE_CN:
                locale = Locale.CHINA;
                break;

            case LANG_TYPE_EN:
                locale = Locale.ENGLISH;
                break;

            case LANG_TYPE_SYSTEM:
            default:
                locale = Locale.getDefault();
                break;
        }
        return locale;
    }

    public static void updateLocaleConfig(Context context) {
        int langId = MyPref.getPref().getInt(PREF_INT_LANG_ID, LANG_TYPE_SYSTEM);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Setting config.locale and passing it to updateConfiguration changes this Resources
        // instance in place.
        config.locale = getLangLocale(langId);
        resources.updateConfiguration(config, dm);
    }

    public static void setLang(int id) {
        // commit writes synchronously, so a following getCurrLang or updateLocaleConfig sees the
        // new id.
        MyPref.getEditor().putInt(PREF_INT_LANG_ID, id).commit();
    }

    public static int getCurrLang() {
        return MyPref.getPref().getInt(PREF_INT_LANG_ID, LANG_TYPE_SYSTEM);
    }

    public static String getCurrLangStr() {
        int langId = MyPref.getPref().getInt(PREF_INT_LANG_ID, LANG_TYPE_SYSTEM);
        // Only the language is compared: the Chinese id gives "zh_CN" and the English id gives
        // "en"; under the system option a zh_TW default also gives "zh_CN", and a fr default gives
        // "en".
        return "zh".equals(getLangLocale(langId).getLanguage()) ? "zh_CN" : "en";
    }

    public static boolean isCurrentChinese() {
        boolean isChinese = true;
        int langId = MyPref.getPref().getInt(PREF_INT_LANG_ID, LANG_TYPE_SYSTEM);

        switch (langId) {
            case LANG_TYPE_CN:
                isChinese = true;
                break;
            case LANG_TYPE_EN:
                isChinese = false;
                break;
            case LANG_TYPE_SYSTEM:
            default:
                // Under the system option the JVM default locale decides, so a device whose
                // default language is zh returns true.
                String lang = Locale.getDefault().getLanguage();
                isChinese = "zh".equals(lang);
                break;
        }
        return isChinese;
    }
}
