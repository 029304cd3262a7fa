/*
 * Wraps the FileDownloader library in a lazily created singleton that saves every file under one
 * root chosen at construction: external app storage when usable, otherwise the cache directory.
 * Tasks from startDownload all report through one shared dispatcher, which passes each event to
 * the adapters registered with addListener. downloadWithCallback instead gives its task a private
 * listener that reports only the final path or null. The status queries and getLocalPath rebuild a
 * task's id and file path from the URL and that same root, so they agree with the path the
 * download methods write to. getAllProps separately flattens the user's prop categories into one
 * list.
 */
package com.selnevex.pro.module.chat.helper;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.selnevex.pro.app.AppGlobals;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.callback.ValueCallback;
import com.selnevex.pro.data.model.chat.PropCategory;
import com.selnevex.pro.data.model.chat.VPBProp;
import com.selnevex.pro.data.model.user.MainInfoResponse;
import com.selnevex.pro.util.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 下载管理器单例类
 */
public class DownloadManager {
    /**
     * Lazily created; the constructor hands the download directory to FileDownloadUtils and binds
     * FileDownloader to the app context.
     */
    private static volatile DownloadManager instance;
    /**
     * Declared as a HashSet but backed by a LinkedHashSet, so adapters are notified in the order
     * they were first added, and adding one twice has no effect; every read and write here holds
     * the DownloadManager class lock.
     */
    private static HashSet<DownloadListenerAdapter> listeners = new LinkedHashSet<>();
    /**
     * Shared by every task from startDownload. Each callback is forwarded to all adapters while
     * holding the class lock, so a slow adapter delays add/remove on other threads. Completed and
     * error iterate over a copy, so an adapter may add or remove listeners there; doing so from
     * any other callback changes the set during iteration and makes the iterator throw
     * ConcurrentModificationException.
     */
    private static final FileDownloadListener dispatcher = new FileDownloadListener() {
        @Override
        protected void completed(BaseDownloadTask task) {
            synchronized (DownloadManager.class) {
                if (isNotEmpty(listeners)) {
                    for (DownloadListenerAdapter l : new ArrayList<>(listeners)) {
                        l.completed(task);
                    }
                }
            }
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            synchronized (DownloadManager.class) {
                if (isNotEmpty(listeners)) {
                    for (DownloadListenerAdapter l : listeners) {
                        l.pending(task, soFarBytes, totalBytes);
                    }
                }
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            synchronized (DownloadManager.class) {
                if (isNotEmpty(listeners)) {
                    for (DownloadListenerAdapter l : listeners) {
                        DebugLog.Logger.log("TTTT","onProgress");
                        l.progress(task, soFarBytes, totalBytes);
                    }
                }
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            synchronized (DownloadManager.class) {
                if (isNotEmpty(listeners)) {
                    for (DownloadListenerAdapter l : listeners) {
                        l.paused(task, soFarBytes, totalBytes);
                    }
                }
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            synchronized (DownloadManager.class) {
                if (isNotEmpty(listeners)) {
                    for (DownloadListenerAdapter l : listeners) {
                        l.warn(task);
                    }
                }
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            synchronized (DownloadManager.class) {
                if (isNotEmpty(listeners)) {
                    for (DownloadListenerAdapter l : new ArrayList<>(listeners)) {
                        l.error(task, e);
                    }
                }
            }
        }
    };

    /**
     * Double-checked locking on the class lock, which the listener set also uses; the volatile
     * field keeps other threads from seeing a half-built instance. The first call runs the
     * constructor, which needs AppGlobals.getContext() to return a context already.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public static void initialize(Application application) {
        // Passes a URL-connection creator to FileDownloader's application setup, then forces the
        // singleton into being so the default save root is set before any task is made.
        FileDownloader.setupOnApplicationOnCreate(application).connectionCreator(new com.liulishuo.filedownloader.connection.FileDownloadUrlConnection.Creator());
        getInstance();
    }

    private DownloadManager() {
        // Must come before any task, because startDownload's getDefaultSaveFilePath and
        // getLocalPath's getDefaultSaveRootPath both read this root.
        FileDownloadUtils.setDefaultSaveRootPath(getDownloadDir());
        FileDownloader.setup(AppGlobals.getContext());
    }

    private static boolean isNotEmpty(Collection c) {
        return c != null && c.size() > 0;
    }

    /**
     * Null is ignored and removing an absent adapter does nothing; because it shares the
     * dispatcher's lock, it waits for any event being delivered.
     */
    public void removeListener(DownloadListenerAdapter l) {
        if (l != null) {
            synchronized (DownloadManager.class) {
                listeners.remove(l);
            }
        }
    }

    /**
     * Null is ignored; an adapter already present keeps its first position in notification order.
     */
    public void addListener(DownloadListenerAdapter l) {
        if (l != null) {
            synchronized (DownloadManager.class) {
                listeners.add(l);
            }
        }
    }

    /**
     * 判断文件是否存在（本地）
     */
    private boolean fileExists(String cacheDir) {
        // A null or empty path gives false without touching the disk; any exception from the check
        // is printed and also gives false.
        try {
            if (!TextUtils.isEmpty(cacheDir)) {
                File cacheFile = new File(cacheDir);
                return cacheFile.exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Never returns null: with no main info or no categories the list is empty. Props keep
     * category order, then their order inside each category; categories with no prop list, and
     * null props, are skipped.
     */
    public List<VPBProp> getAllProps() {
        List<VPBProp> list = new ArrayList<>();
        MainInfoResponse response = UserCenter.getInstance().getMainInfo();
        if (response != null && response.getPropCategories() != null) {
            for (PropCategory c : response.getPropCategories()) {
                if (c.getVpbProps() != null) {
                    for (VPBProp vpbProp : c.getVpbProps()) {
                        if (vpbProp != null) {
                            list.add(vpbProp);
                        }
                    }
                }
            }
        }
        return list;
    }


    /**
     * 开始下载
     */
    public void startDownload(String url) {
        if (TextUtils.isEmpty(url))//地址为空直接退出
            return;
        try {
            // Any exception while creating or starting the task is printed and swallowed, and no
            // listener hears of it.
            final BaseDownloadTask task = FileDownloader.getImpl().create(url);
            // Registered adapters get events from all such tasks at once and can tell them apart
            // only by the task argument.
            task.setListener(dispatcher);
            // Caps progress events at 300 per task, at least 400 ms apart, which bounds how often
            // the dispatcher takes the class lock.
            task.setCallbackProgressTimes(300);
            task.setCallbackProgressMinInterval(400);
            // false marks the argument as a file path rather than a directory; the path is the
            // constructor's root plus a name the library derives from the URL, the same path
            // getLocalPath checks.
            task.setPath(FileDownloadUtils.getDefaultSaveFilePath(url), false);
            task.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始下载 带回调
     */
    public void downloadWithCallback(String url, final ValueCallback<String> callback) {
        // The callback gets task.getPath() from the completed callback and null from
        // error; other callbacks are ignored. If create or start throws, the callback is never
        // called.
        try {
            final BaseDownloadTask task = FileDownloader.getImpl().create(url);
            // A private listener, so tasks started here never reach the adapters registered with
            // addListener.
            task.setListener(new FileDownloadListener() {
                @Override
                protected void completed(BaseDownloadTask task) {
                    if (callback != null) callback.accept(task.getPath());
                }

                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void warn(BaseDownloadTask task) {
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    if (callback != null) callback.accept(null);
                }


            });
            // Same throttle and save path as startDownload, so the status queries and getLocalPath
            // also work for these tasks.
            task.setCallbackProgressTimes(300);
            task.setCallbackProgressMinInterval(400);
            task.setPath(FileDownloadUtils.getDefaultSaveFilePath(url), false);
            task.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否正在下载
     */
    public boolean isDownloading(String url) {
        try {
            // Rebuilds the task id from the URL and its default save path, the same pair the
            // download methods use, and queries without a path. The codes listed give false and
            // any other code gives true; only IllegalStateException is caught, and it gives false.
            byte state = FileDownloader.getImpl().getStatus(FileDownloadUtils.generateId(url, FileDownloadUtils.getDefaultSaveFilePath(url)), null);
            switch (state) {
                case -3:
                case -1:
                case -2:
                case 0:
                case 11:
                case 10:
                    return false;
                default:
                    return true;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否下载完成
     */
    public boolean isDownloadComplete(String url) {
        String path = getLocalPath(url);
        // The path passed in is null unless a file already exists at the default location. The
        // result is true only for status -3, one of the codes isDownloading treats as not
        // downloading; nothing is caught here.
        byte status = FileDownloader.getImpl().getStatus(FileDownloadUtils.generateId(url, FileDownloadUtils.getDefaultSaveFilePath(url)), path);
        return status == -3;

    }

    /**
     * 获取已下载完成的文件本地路径 没下载完成 获取到的是 null
     */
    public String getLocalPath(String url) {
        try {
            String desDir = FileDownloadUtils.getDefaultSaveRootPath();
            // The root plus the URL-derived name is the task's save path, so the result is either
            // that path or null. A RuntimeException while building it is printed and gives null.
            String desPath = FileDownloadUtils.generateFilePath(desDir, FileDownloadUtils.generateFileName(url));
            return (!TextUtils.isEmpty(desPath) && fileExists(desPath)) ? desPath : null;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Static, so it works without the singleton; it pauses every task in the downloader, and
     * stopForeground(true) also removes the service notification.
     */
    public static void shutdownDownloader() {
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().stopForeground(true);
    }

    /**
     * 获取下载目录
     */
    public String getDownloadDir() {
        Context mContext = AppGlobals.getContext();
        File fileDir = mContext.getExternalFilesDir("download");
        String downloadRootPath = null;
        // External storage is used when it is mounted, or when it is not removable even though the
        // state check fails; a null external dir falls through to internal storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            //外部存储可用
            downloadRootPath = fileDir != null ? fileDir.getPath() : null;
        }
        if (!TextUtils.isEmpty(downloadRootPath)) {
            return downloadRootPath;
        }
        //使用内部存储
        downloadRootPath = String.format("%s/download", AppGlobals.getContext().getCacheDir().getPath());
        return downloadRootPath;
    }
}
