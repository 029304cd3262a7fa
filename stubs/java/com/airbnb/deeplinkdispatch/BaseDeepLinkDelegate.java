// Stand-in for DeepLinkDispatch (com.airbnb:deeplinkdispatch, not served): a small working replacement.
package com.airbnb.deeplinkdispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Dispatches the URI of an activity's intent: finds the first registered template that matches it,
 * then starts the entry's activity class, or the intent that the entry's static method returns for
 * (Context) or (Context, Bundle). The URI's parameters become string extras.
 */
public class BaseDeepLinkDelegate {
    private static final String TAG = "DeepLinkDelegate";
    private final List<? extends BaseRegistry> registries;

    public BaseDeepLinkDelegate(List<? extends BaseRegistry> registries) {
        this.registries = registries;
    }

    public DeepLinkResult dispatchFrom(Activity activity) {
        Intent source = activity.getIntent();
        Uri uri = source == null ? null : source.getData();
        if (uri == null) return fail("No Uri in given activity's intent.");
        for (BaseRegistry registry : registries) {
            DeepLinkEntry entry = registry.idxMatch(uri);
            if (entry == null) continue;
            Bundle parameters = entry.getParameters(uri);
            Intent intent;
            if (entry.getType() == DeepLinkEntry.Type.CLASS) {
                intent = new Intent(activity, entry.getActivityClass());
            } else {
                try {
                    Object target;
                    try {
                        Method method = entry.getActivityClass().getMethod(entry.getMethod(), Context.class);
                        target = method.invoke(null, activity);
                    } catch (NoSuchMethodException e) {
                        Method method = entry.getActivityClass().getMethod(entry.getMethod(), Context.class, Bundle.class);
                        target = method.invoke(null, activity, new Bundle(parameters));
                    }
                    // DeepLinkDispatch also accepts a TaskStackBuilder returned by such a method;
                    // here anything but an Intent fails.
                    if (!(target instanceof Intent)) return fail("Deep link method " + entry.getMethod() + " returned no Intent");
                    intent = (Intent) target;
                } catch (ReflectiveOperationException e) {
                    return fail("Could not deep link to method: " + entry.getMethod() + " (" + e + ")");
                }
            }
            if (intent.getAction() == null) intent.setAction(source.getAction());
            if (intent.getData() == null) intent.setData(uri);
            intent.putExtras(parameters);
            intent.putExtra(DeepLink.IS_DEEP_LINK, true);
            intent.putExtra(DeepLink.URI, uri.toString());
            // The library also broadcasts the outcome locally to DeepLinkHandler listeners, on
            // success and failure; this stub sends no broadcast.
            activity.startActivity(intent);
            return new DeepLinkResult(true, uri.toString(), null);
        }
        return fail("No registered entity to handle deep link: " + uri);
    }

    private static DeepLinkResult fail(String error) {
        Log.e(TAG, error);
        return new DeepLinkResult(false, null, error);
    }
}
