/*
 * Resolves a prop's animated WebP source from its animateUrl, asking the shared DownloadManager
 * singleton whether that URL is downloading or complete and where it lives, then looking under
 * that location for a file with the ".webp" suffix. It applies to any non-null prop with a
 * non-empty animateUrl.
 */
package com.selnevex.pro.module.chat.helper.source;

import android.text.TextUtils;

import com.selnevex.pro.data.model.chat.VPBProp;
import com.selnevex.pro.module.chat.helper.SourceType;

import java.io.File;

public class WebpSourceResolver extends BaseSourceResolver {

    @Override
    public SourceType getSourceType() {
        return SourceType.WEBP;
    }

    @Override
    public boolean supports(VPBProp prop) {
        if (prop == null) return false;
        return !TextUtils.isEmpty(prop.animateUrl);
    }

    @Override
    public boolean isUrlCached(VPBProp prop) {
        // Counts as cached only while the download manager reports the URL as in progress.
        return !TextUtils.isEmpty(prop.animateUrl)
                && com.selnevex.pro.module.chat.helper.DownloadManager.getInstance().isDownloading(prop.animateUrl);
    }

    @Override
    public String getActiveUrl(VPBProp prop) {
        // Inactive props give null, so getSourcePath falls through to the next resolver.
        if (supports(prop) && prop.isActive) {
            return prop.animateUrl;
        }
        return null;
    }

    @Override
    public boolean isDownloaded(VPBProp prop) {
        return !TextUtils.isEmpty(prop.animateUrl)
                && com.selnevex.pro.module.chat.helper.DownloadManager.getInstance().isDownloadComplete(prop.animateUrl);
    }

    @Override
    public String getLocalFilePath(VPBProp prop) {
        String zipPath = com.selnevex.pro.module.chat.helper.DownloadManager.getInstance()
                .getLocalPath(prop.animateUrl);
        String unzipPath = com.selnevex.pro.util.AppUtils.findFileWithSuffix(zipPath, ".webp");
        // No matching file under the download's local path means nothing to play from disk.
        if (TextUtils.isEmpty(unzipPath)) return null;
        File file = new File(unzipPath);
        // A found path must still exist on disk; otherwise null lets the chain try the next
        // resolver.
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
