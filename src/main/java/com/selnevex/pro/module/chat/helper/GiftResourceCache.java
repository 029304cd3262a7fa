/*
 * Finds local files for gift props. One built-in prop is registered when the class loads; its icon
 * and animation ship as assets under prefabs_gift and are copied on demand to cache paths derived
 * the same way DownloadManager builds download paths. Lookups for that prop return a cached path,
 * or start a background copy and return null, so the caller has to ask again later. Every other
 * prop goes to a lazily built resolver chain, with SvgaSourceResolver at its head and
 * WebpSourceResolver after it. A loading flag keeps copy runs from overlapping.
 */
package com.selnevex.pro.module.chat.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.selnevex.pro.app.AppGlobals;
import com.selnevex.pro.data.model.chat.VPBProp;
import com.selnevex.pro.module.chat.helper.image.ImageFileUtils;
import com.selnevex.pro.module.chat.helper.source.BaseSourceResolver;
import com.selnevex.pro.module.chat.helper.source.SourceResolver;
import com.selnevex.pro.module.chat.helper.source.SvgaSourceResolver;
import com.selnevex.pro.module.chat.helper.source.WebpSourceResolver;
import com.selnevex.pro.util.AssetUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftResourceCache {
    /**
     * Keyed by prop id. It is filled only by the static block and read after that, including from
     * the io thread in downloadMissingProps.
     */
    private final static Map<String, VPBProp> props = new ArrayMap<>();
    private volatile static SourceResolver manager;
    /**
     * Set by the caller of downloadMissingProps and cleared on the main thread when the copy ends
     * or fails. Calls in between return at once, and after a failure the next lookup can start a
     * new run.
     */
    private static boolean loading = false;

    static {
        VPBProp prop = new VPBProp();
        // The id is the registry key. The two file names must equal asset names under prefabs_gift
        // for the copy to find them, and they are also fed to resolveCachePath as if they were
        // URLs.
        prop.id = "g_1001000001-";
        prop.iconUrl = "Rose.png";
        prop.animateUrl = "Rose.webp";
        props.put(prop.id, prop);
    }


    public static Pair<String, SourceType> findWebpSource(VPBProp prop) {
        if (prop == null || TextUtils.isEmpty(prop.id)) return null;
        if (props.containsKey(prop.id)) {
            // File names come from the registered entry, not from the argument, so only the passed
            // prop's id matters. An unregistered id returns null without a copy; a missing cache
            // file starts one and still returns null.
            VPBProp entry = props.get(prop.id);
            String cacheDir = resolveCachePath(entry.animateUrl);
            if (!TextUtils.isEmpty(cacheDir) && ImageFileUtils.fileExists(cacheDir)) {
                return new Pair<>(new File(cacheDir).getPath(), SourceType.WEBP);
            } else {
                downloadMissingProps();
            }
        }
        return null;
    }

    /**
     * 判断礼物是否下载完成
     */
    public static boolean isDownloaded(VPBProp prop) {
        // Null or empty-id props give false without building the chain; otherwise the chain alone
        // decides, the built-in prop included.
        if (prop == null || TextUtils.isEmpty(prop.id)) return false;
        SourceResolver manager = getManager();
        return manager != null && manager.isAvailable(prop);
    }

    /**
     * 获取特效动画(本地路径地址，或者asset地址)
     */
    public static String getSourcePath(VPBProp prop) {
        if (prop == null || TextUtils.isEmpty(prop.id)) return null;
        SourceResolver manager = getManager();
        if (manager != null) {
            return manager.getSourcePath(prop);
        }
        return null;
    }

    public static boolean isRegistered(VPBProp prop) {
        if (prop == null || TextUtils.isEmpty(prop.id)) return false;
        return props.containsKey(prop.id);
    }

    /**
     * Builds the chain once, under the method's class lock and the SourceResolver.class lock, and
     * returns the same head on every later call.
     */
    public synchronized static SourceResolver getManager() {
        if (manager == null) {
            synchronized (SourceResolver.class) {
                if (manager == null) {
                    manager = new SvgaSourceResolver();
                    //责任链模式
                    ((BaseSourceResolver) manager).setNext(new WebpSourceResolver());
                }
            }
        }
        return manager;
    }

    public static Pair<String, SourceType> findSource(VPBProp prop) {
        if (prop == null || TextUtils.isEmpty(prop.id)) return null;
        // Built-in props never fall back to the chain: if their cached animation is missing, this
        // returns null while the copy runs.
        if (isRegistered(prop))
            return findWebpSource(prop);//内置礼物
        //其余礼物交给解析链处理
        SourceResolver manager = getManager();
        Pair<String, SourceType> pair = null;
        if (manager != null)
            pair = manager.resolve(prop);
        // A chain result counts only if it has a non-empty path and a non-null type; anything else
        // becomes null.
        if (pair != null && !TextUtils.isEmpty(pair.first) && pair.second != null)
            return pair;
        return null;
    }


    /**
     * Runs on the io scheduler in two steps: it first collects registered props whose icon or
     * animation is missing at its cache path, then, if there are any, lists prefabs_gift and
     * copies each missing file whose name appears there. For example, with Rose.png cached and
     * Rose.webp missing, the prop is collected, its icon copy is skipped and only the animation is
     * copied. The emitted value is ignored; the main-thread subscriber only clears loading.
     */
    public static void downloadMissingProps() {//从asset复制内置礼物
        if (loading) return;
        loading = true;
        Observable.create(new ObservableOnSubscribe<List<VPBProp>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<VPBProp>> emitter) throws Throwable {
                        List<VPBProp> missingProps = new ArrayList<>();
                        for (String id : props.keySet()) {
                            VPBProp prop = props.get(id);
                            String iconPath = resolveCachePath(prop.iconUrl);
                            String animatePath = resolveCachePath(prop.animateUrl);
                            if (TextUtils.isEmpty(iconPath) || !ImageFileUtils.fileExists(iconPath) ||
                                    TextUtils.isEmpty(animatePath) || !ImageFileUtils.fileExists(animatePath)) {
                                missingProps.add(prop);
                            }
                        }
                        emitter.onNext(missingProps);
                        emitter.onComplete();
                    }
                })
                .flatMap(new Function<List<VPBProp>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(final List<VPBProp> missing) throws Throwable {
                        // An empty list ends the run without touching the assets.
                        if (missing.isEmpty()) return Observable.just(true);
                        return Observable.create(new ObservableOnSubscribe<String[]>() {
                            @Override
                            public void subscribe(ObservableEmitter<String[]> emitter) throws Throwable {
                                AssetManager assetManager = AppGlobals.getContext().getAssets();
                                String path = "prefabs_gift";
                                String[] arr = assetManager.list(path);
                                emitter.onNext(arr);
                                emitter.onComplete();
                            }
                        }).map(new Function<String[], Boolean>() {
                            @Override
                            public Boolean apply(String[] arr) throws Throwable {
                                Map<String, AssetEntry> adapterMap = new ArrayMap<>();
                                String priFix = "file:///android_asset/prefabs_gift" + File.separator;
                                // Only the keys matter below: a file is copied only when its name
                                // exactly matches an entry in the asset listing.
                                for (String n : arr) {
                                    AssetEntry adapter = new AssetEntry(n);
                                    String assetPath = priFix + n;
                                    adapterMap.put(n, adapter);
                                }
                                for (VPBProp prop : missing) {
                                    if (adapterMap.containsKey(prop.iconUrl)) {
                                        String cacheDir = resolveCachePath(prop.iconUrl);
                                        if (!TextUtils.isEmpty(cacheDir) && !ImageFileUtils.fileExists(cacheDir)) {
                                            AssetUtils.copyAssetToFile("prefabs_gift" + File.separator + prop.iconUrl, cacheDir);
                                        }
                                    }
                                    if (adapterMap.containsKey(prop.animateUrl)) {
                                        String cacheDir = resolveCachePath(prop.animateUrl);
                                        if (!TextUtils.isEmpty(cacheDir) && !ImageFileUtils.fileExists(cacheDir)) {
                                            AssetUtils.copyAssetToFile("prefabs_gift" + File.separator + prop.animateUrl, cacheDir);
                                        }
                                    }
                                }
                                return true;
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object flag) throws Throwable {
                        loading = false;
                    }
                }, e -> loading = false);
    }


    /**
     * Picks the same root as DownloadManager.getDownloadDir and the same library-derived name as
     * its getLocalPath, so for one string both classes point at one file while the storage state
     * stays unchanged. A RuntimeException gives null, which callers treat as a missing file.
     */
    private static String resolveCachePath(String url) {
        Context mContext = AppGlobals.getContext();
        File fileDir = mContext.getExternalFilesDir("download");
        try {
            String downloadRootPath = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                //外部存储可用
                downloadRootPath = fileDir != null ? fileDir.getPath() : null;
            }
            if (TextUtils.isEmpty(downloadRootPath)) {
                //使用内部存储
                downloadRootPath = String.format("%s/download", AppGlobals.getContext().getCacheDir().getPath());
            }
            //根据url解析文件名
            return FileDownloadUtils.generateFilePath(TextUtils.isEmpty(downloadRootPath) ? null : downloadRootPath, FileDownloadUtils.generateFileName(url));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getIconPath(VPBProp prop) {
        if (prop == null || TextUtils.isEmpty(prop.id)) return null;
        // Unregistered props get their own iconUrl back unchanged; registered ones get the cached
        // copy, or null while a copy is started.
        if (!props.containsKey(prop.id)) return prop.iconUrl;
        VPBProp entry = props.get(prop.id);
        String cacheDir = resolveCachePath(entry.iconUrl);
        if (!TextUtils.isEmpty(cacheDir) && ImageFileUtils.fileExists(cacheDir)) {
            return cacheDir;
        } else {
            downloadMissingProps();
        }
        return null;
    }
}
