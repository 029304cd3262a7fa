package com.selnevex.pro.testing;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host adaptation: the app's Fresco.initialize(Context) runs the Java image pipeline (no native code). */
@Implements(className = "com.facebook.drawee.backends.pipeline.Fresco", isInAndroidSdk = false)
public class ShadowFresco {
    @Implementation
    protected static void initialize(Context context) {
        Fresco.initialize(context, null, null, false);
    }
}
