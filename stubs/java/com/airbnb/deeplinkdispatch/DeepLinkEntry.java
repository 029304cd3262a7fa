// Stand-in for DeepLinkDispatch (com.airbnb:deeplinkdispatch, not served): a small working replacement; see BaseDeepLinkDelegate.
package com.airbnb.deeplinkdispatch;

import android.net.Uri;
import android.os.Bundle;

import java.util.List;

/**
 * One URI template and its target. A template matches a URI with the same scheme and host (any
 * case) and the same path segments, where a segment "{name}" takes any value as parameter "name".
 */
public final class DeepLinkEntry {
    public enum Type {CLASS, METHOD}

    private final String uri;
    private final Type type;
    private final Class<?> activityClass;
    private final String method;

    public DeepLinkEntry(String uri, Type type, Class<?> activityClass, String method) {
        this.uri = uri;
        this.type = type;
        this.activityClass = activityClass;
        this.method = method;
    }

    public Type getType() {
        return type;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public String getMethod() {
        return method;
    }

    /** The template's path and query parameters taken from {@code target}, or null when it does not match. */
    public Bundle getParameters(Uri target) {
        Uri template = Uri.parse(uri);
        if (!equalsIgnoreCase(template.getScheme(), target.getScheme())
                || !equalsIgnoreCase(template.getHost(), target.getHost())) {
            return null;
        }
        List<String> want = template.getPathSegments(), got = target.getPathSegments();
        if (want.size() != got.size()) return null;
        Bundle parameters = new Bundle();
        for (int i = 0; i < want.size(); i++) {
            String segment = want.get(i);
            if (segment.length() > 2 && segment.startsWith("{") && segment.endsWith("}")) {
                parameters.putString(segment.substring(1, segment.length() - 1), got.get(i));
            } else if (!segment.equals(got.get(i))) {
                return null;
            }
        }
        for (String name : target.getQueryParameterNames()) {
            parameters.putString(name, target.getQueryParameter(name));
        }
        return parameters;
    }

    private static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    @Override
    public String toString() {
        return uri;
    }
}
