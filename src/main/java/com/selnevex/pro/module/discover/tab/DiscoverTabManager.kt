package com.selnevex.pro.module.discover.tab

import android.os.Build
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.selnevex.pro.R
import com.selnevex.pro.app.AppContext
import com.selnevex.pro.data.config.AppPreferences
import com.selnevex.pro.data.model.discover.LanguageInfo
import com.selnevex.pro.data.model.discover.TabConfig
import com.selnevex.pro.data.model.discover.TabInfo
import java.util.Locale

//主页种语言配置
object DiscoverTabManager {
    /**
     * Stays null until loadTabConfig or loadDefaultTabs runs, and loadTabConfig leaves it as it
     * was when the stored config parses with no language entries.
     */
    var tabs: MutableList<TabInfo>? = null

    private fun loadDefaultTabs(){
        val resources = AppContext.getContext().resources
        // Keys and titles are paired by index, so the title array must be at least as long as the
        // key array.
        val array = resources.getStringArray(R.array.home_tab_default_key)
        val title = resources.getStringArray(R.array.tab_languages)
        tabs = ArrayList()
        for (index in array.indices){
            val tabInfo = TabInfo()
            tabInfo.key = array[index]
            tabInfo.title = title[index]
            tabs?.add(tabInfo)
        }
    }

    fun saveTabConfig(languageInfos: List<LanguageInfo>?){
        // Null or empty input leaves the stored config untouched.
        if (languageInfos.isNullOrEmpty()){
            return
        }
        var tabConfig: TabConfig? = null
        languageInfos.forEach { languageInfo ->
            if (languageInfo != null && !TextUtils.isEmpty(languageInfo.language) && (!languageInfo.tabs.isNullOrEmpty() && languageInfo.tabs?.size != 0)){
                if (tabConfig == null){
                    tabConfig=TabConfig()
                }
                tabConfig?.languageInfos?.add(languageInfo)
            }
        }

        if (tabConfig != null){
            // Written only when at least one entry has a language and tabs, so an all-invalid list
            // keeps the old config.
            AppPreferences.configManager.get().put("home_tab_config", JSON.toJSONString(tabConfig))
        }
    }

    fun loadTabConfig(){
        val configStr = AppPreferences.configManager.get().getString("home_tab_config")

        if (TextUtils.isEmpty(configStr)){
            loadDefaultTabs()
            return
        }

        val tabConfig = JSON.parseObject(configStr, TabConfig::class.java)

        if (tabConfig == null ||
            tabConfig.languageInfos.isNullOrEmpty()
        ){
            return
        }

        // From API 24 (N) the app locale is the first entry of the locale list.
        val appLocale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppContext.getContext().resources.configuration.locales[0]
        } else {
            AppContext.getContext().resources.configuration.locale
        }
        val appLanguage = appLocale.language

        var enLanguageInfo : LanguageInfo?=null
        var currentLanguageInfo : LanguageInfo?=null

        // English is remembered only if it comes before the matching entry, since the loop stops
        // at the first match.
        for (languageInfo in tabConfig.languageInfos) {
            if (TextUtils.equals(Locale.ENGLISH.language, languageInfo.language)){
                enLanguageInfo = languageInfo
            }
            if (TextUtils.equals(appLanguage, languageInfo.language)){
                currentLanguageInfo = languageInfo
                break
            }
        }

        // Fallback order: app language, then English, then the built-in default tabs.
        if (currentLanguageInfo==null){
            currentLanguageInfo = enLanguageInfo
        }
        if (currentLanguageInfo == null){
            loadDefaultTabs()
            return
        }
        tabs = currentLanguageInfo?.tabs

    }
}
