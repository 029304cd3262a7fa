/*
 * Caches PackageInfo, including meta-data, per package name for the life of the process. Lookups
 * check the concurrent map first; a miss takes a lock on the class, checks again and queries
 * PackageManager, so only one thread queries at a time. Failed lookups are not stored and are
 * tried again on the next call.
 */
package com.selnevex.pro.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PackageInfoCache {
    private static volatile PackageInfoCache instance;

    private Map<String, PackageInfo> packageInfoMap = new ConcurrentHashMap<>();

    private PackageInfoCache(){}

    public static PackageInfoCache getInstance(){
        if(instance == null){
            synchronized (PackageInfoCache.class){
                if(instance == null){
                    instance = new PackageInfoCache();
                }
            }
        }
        return instance;
    }

    public PackageInfo getPackageInfo(Context context, String pkg){
        //校验参数
        if(TextUtils.isEmpty(pkg) || context == null)return null;

        //已存在就返回
        if(packageInfoMap.containsKey(pkg)){
            return packageInfoMap.get(pkg);
        }else{//不存在就写入
            synchronized (PackageInfoCache.class){
                if(packageInfoMap.containsKey(pkg)){
                    return packageInfoMap.get(pkg);
                }
                PackageManager p = context.getPackageManager();
                try {
                    PackageInfo packageInfo = p.getPackageInfo(pkg, PackageManager.GET_META_DATA);
                    if(packageInfo != null){
                        packageInfoMap.put(pkg, packageInfo);
                    }
                } catch (Exception e) {
                }
            }
        }

        return packageInfoMap.get(pkg);
    }
}
