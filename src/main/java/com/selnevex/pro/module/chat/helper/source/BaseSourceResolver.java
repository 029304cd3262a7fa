/*
 * Base for a chain of resolvers in which each link answers a query for a prop only if supports()
 * accepts it. If it doesn't, or its own check fails, the query passes to the next link, and the
 * end of the chain gives false or null. The four query methods are final, so subclasses only
 * supply the per-format checks: URL caching, active URL, download state and local file path.
 */
package com.selnevex.pro.module.chat.helper.source;

import android.text.TextUtils;
import android.util.Pair;

import com.selnevex.pro.data.model.chat.VPBProp;
import com.selnevex.pro.module.chat.helper.SourceType;

public abstract class BaseSourceResolver implements SourceResolver {

    private SourceResolver next;

    /**
     * Returns the argument rather than this, so a.setNext(b).setNext(c) links a to b and b to c.
     */
    public SourceResolver setNext(SourceResolver next) {
        this.next = next;
        return next;
    }

    @Override
    public final boolean isAvailable(VPBProp prop) {
        if (!supports(prop)) {
            // A prop is available if some supporting resolver finds it downloaded; a supporting
            // resolver that hasn't downloaded it still defers to the rest of the chain.
            return next != null && next.isAvailable(prop);
        }
        if (isDownloaded(prop)) {
            return true;
        }
        return next != null && next.isAvailable(prop);
    }

    @Override
    public final String getSourcePath(VPBProp prop) {
        if (!supports(prop)) {
            return next != null ? next.getSourcePath(prop) : null;
        }
        String url = getActiveUrl(prop);
        // A null or empty active URL counts as no answer and falls through to the next resolver.
        if (!TextUtils.isEmpty(url)) return url;
        return next != null ? next.getSourcePath(prop) : null;
    }

    @Override
    public final boolean isCached(VPBProp prop) {
        if (!supports(prop)) {
            return next != null && next.isCached(prop);
        }
        if (isUrlCached(prop)) {
            return true;
        }
        return next != null && next.isCached(prop);
    }

    @Override
    public final Pair<String, SourceType> resolve(VPBProp prop) {
        if (!supports(prop)) {
            return next != null ? next.resolve(prop) : null;
        }
        String localPath = getLocalFilePath(prop);
        if (!TextUtils.isEmpty(localPath)) {
            // The path is paired with this resolver's own SourceType, so the caller learns which
            // format matched first in chain order.
            return new Pair<>(localPath, getSourceType());
        }
        return next != null ? next.resolve(prop) : null;
    }

    public abstract boolean isUrlCached(VPBProp prop);

    public abstract String getActiveUrl(VPBProp prop);

    public abstract boolean isDownloaded(VPBProp prop);

    public abstract String getLocalFilePath(VPBProp prop);
}
