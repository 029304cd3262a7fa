/*
 * Contract for one link in a resolver chain that decides, per prop, whether a media source is
 * available, cached or resolvable to a local file, and in which format.
 */
package com.selnevex.pro.module.chat.helper.source;

import android.util.Pair;

import com.selnevex.pro.data.model.chat.VPBProp;
import com.selnevex.pro.module.chat.helper.SourceType;

public interface SourceResolver {

    boolean isAvailable(VPBProp prop);

    String getSourcePath(VPBProp prop);

    boolean isCached(VPBProp prop);

    boolean supports(VPBProp prop);

    Pair<String, SourceType> resolve(VPBProp prop);

    SourceType getSourceType();
}
