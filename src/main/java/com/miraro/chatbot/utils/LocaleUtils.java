package com.miraro.chatbot.utils;

import java.util.Locale;

public final class LocaleUtils {

    /** "en_US" or "en-us" becomes "en"; Chinese keeps its region ("zh_CN", "zh_TW"). */
    public static String normalizeLanguage(String lang) {
        if (StringUtils.isEmpty(lang)) {
            return "en";
        }
        String[] parts = lang.replace('-', '_').split("_");
        String language = parts[0].toLowerCase(Locale.ROOT);
        if (language.equals("zh") && parts.length > 1) {
            return language + "_" + parts[1].toUpperCase(Locale.ROOT);
        }
        return language;
    }
}
