// Stand-in for DeepLinkDispatch (com.airbnb:deeplinkdispatch, not served): a small working replacement; see BaseDeepLinkDelegate.
package com.airbnb.deeplinkdispatch.base;

import java.nio.charset.StandardCharsets;

public final class Utils {
    private Utils() {
    }

    /** Joins the generated registry's index strings into the byte array they encode. */
    public static byte[] readMatchIndexFromStrings(String[] strings) {
        StringBuilder joined = new StringBuilder();
        for (String s : strings) joined.append(s);
        return joined.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
