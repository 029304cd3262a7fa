package com.selnevex.pro.data.model.discover;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * The discover tabs per language, kept in preferences as JSON.
 */
public class TabConfig {

    @JSONField(name = "languageInfos")
    public List<LanguageInfo> languageInfos = new ArrayList<>();
}
