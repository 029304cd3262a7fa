// Stand-in for DeepLinkDispatch (com.airbnb:deeplinkdispatch, not served): a small working replacement; see BaseDeepLinkDelegate.
package com.airbnb.deeplinkdispatch;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class or static method as the target of URI templates such as "nabu://view_anchor_detail". */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface DeepLink {
    /** Extra set on every dispatched intent. */
    String IS_DEEP_LINK = "is_deep_link_flag";
    /** Extra holding the dispatched URI as a string. */
    String URI = "deep_link_uri";

    String[] value();
}
