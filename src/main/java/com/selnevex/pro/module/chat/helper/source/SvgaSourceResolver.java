/*
 * Resolves a prop's SVGA source from its svgaUrl, asking the shared DownloadManager singleton for
 * download state and the download's local path, then looking under that path for a file with the
 * "svga" suffix. It applies to any non-null prop with a non-empty svgaUrl.
 */
package com.selnevex.pro.module.chat.helper.source;

import android.text.TextUtils;

import com.selnevex.pro.data.model.chat.VPBProp;
import com.selnevex.pro.module.chat.helper.SourceType;

import java.io.File;

public class SvgaSourceResolver extends BaseSourceResolver {
    @Override
    public SourceType getSourceType() {
        return SourceType.SVGA;
    }

    @Override
    public boolean supports(VPBProp prop) {
        if (prop == null) return false;
        return !TextUtils.isEmpty(prop.svgaUrl);
    }

    @Override
    public boolean isUrlCached(VPBProp prop) {
        // Here "cached" means the download manager reports the URL as still downloading, not
        // finished.
        return !TextUtils.isEmpty(prop.svgaUrl)
                && com.selnevex.pro.module.chat.helper.DownloadManager.getInstance().isDownloading(prop.svgaUrl);
    }

    @Override
    public String getActiveUrl(VPBProp prop) {
        // Only active props expose their URL; inactive ones give null, so the base class moves on
        // to the next resolver.
        if (supports(prop) && prop.isActive) {
            return prop.svgaUrl;
        }
        return null;
    }

    @Override
    public boolean isDownloaded(VPBProp prop) {
        return !TextUtils.isEmpty(prop.svgaUrl)
                && com.selnevex.pro.module.chat.helper.DownloadManager.getInstance().isDownloadComplete(prop.svgaUrl);
    }

    @Override
    public String getLocalFilePath(VPBProp prop) {
        String zipPath = com.selnevex.pro.module.chat.helper.DownloadManager.getInstance()
                .getLocalPath(prop.svgaUrl);
        String unzipPath = com.selnevex.pro.util.AppUtils.findFileWithSuffix(zipPath, "svga");
        // An empty result from the suffix search means no usable file was found.
        if (TextUtils.isEmpty(unzipPath)) return null;
        File file = new File(unzipPath);
        // A path that was found but no longer exists on disk also yields null, letting the chain
        // continue.
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
