package com.selnevex.pro.module.chat.helper;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * Overrides every FileDownloadListener callback with an empty body, so subclasses passed to
 * addListener override only what they need.
 */
public class DownloadListenerAdapter extends FileDownloadListener {
    @Override
    public void ϒ(BaseDownloadTask task) {

    }

    @Override
    public void ˢ(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void Ұ(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void ϒ(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void Μ(BaseDownloadTask task) {

    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {

    }
}
