/*
 * Tracks two locales: the system one, refreshed when the OS broadcasts a locale change, and an
 * optional user choice read once from preferences under "user_locale". getLocale prefers the user
 * choice, listeners hear only of system changes, and createLocaleContext builds a Context whose
 * resources use a given locale. The shared instance is created lazily with double-checked locking
 * on the volatile field, and it registers its receiver with the app context when it is made.
 */
package com.selnevex.pro.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.selnevex.pro.app.AppGlobals;
import com.selnevex.pro.data.config.AppPreferences;

import java.util.List;
import java.util.Locale;

public class LocaleManager {
    public static volatile LocaleManager instance;

    public Locale systemLocale;//系统的语言设置
    public Locale configLocale;//APP自定义的语言设置

    public List<LocaleChangeListener> listeners;

    /**
     * On ACTION_LOCALE_CHANGED it rereads the system locale and passes it to each listener;
     * configLocale is not reloaded, so a user choice still wins in getLocale.
     */
    public BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())){
                systemLocale = getSystemLocale();
                //通知
                Locale newLocale = systemLocale;
                // listeners has no initializer, so it stays null until a caller assigns a list; in
                // that case no one is notified.
                if(listeners != null && listeners.size() > 0){
                    for(LocaleChangeListener l : listeners){
                        l.onLocaleChanged(newLocale);
                    }
                }
                String msg = "ACTION_LOCALE_CHANGED:" + systemLocale.getLanguage();
            }
        }
    };

    public LocaleManager(Context context){
        systemLocale = getSystemLocale();
        configLocale = loadConfigLocale();
        String msg = "ACTION_LOCALE_CHANGED:" + systemLocale.getLanguage();
        // With a null context nothing is registered, and systemLocale keeps its first value.
        if(context != null){
            context.registerReceiver(localeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        }
    }

    public static LocaleManager getInstance(){
        if(instance == null){
            synchronized (LocaleManager.class){
                if(instance == null){
                    instance = new LocaleManager(AppGlobals.getContext());
                }
            }
        }
        return instance;
    }

    public static Locale getSystemLocale(){
        // 获取当前应用的语言环境
        Locale locale;
        // From API 24 the first entry of the default LocaleList is taken; older versions fall back
        // to Locale.getDefault().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            locale = localeList.get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }

    public final Locale loadConfigLocale(){
        String userLocale = null;
        try {
            // A NullPointerException here is printed and leaves userLocale null, so no user locale
            // is used.
            userLocale = AppPreferences.getInstance().getString("user_locale");
        }catch (NullPointerException npe){
            npe.printStackTrace();
        }

        Locale configLocale = null;
        if(!TextUtils.isEmpty(userLocale)){
            // The stored string is used as a language only, so "fr" gives Locale("fr") with no
            // country.
            configLocale = new Locale(userLocale);
        }

        String msg = "getLocaleFromConfig():" + (configLocale != null ? configLocale.getLanguage() : null);
        return configLocale;
    }

    public Locale getLocale(){
        //配置的语言如果不为空，就用它，也就是用户自定义的语言
        return configLocale != null ? configLocale : systemLocale;
    }

    public static Context createLocaleContext(Context baseContext, Locale userLocale){
        Configuration configuration = baseContext.getResources().getConfiguration();
        configuration.setLocale(userLocale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the locale list is also replaced by a list holding only this locale.
            configuration.setLocales(new LocaleList(userLocale));
        }

        return baseContext.createConfigurationContext(configuration);
    }

    public interface LocaleChangeListener{
        void onLocaleChanged(Locale newLocale);
    }
}
