/*
 * An empty class whose only role is its @DeepLinkModule annotation, which NabuDeepLinkActivity's
 * @DeepLinkHandler names.
 */
package com.selnevex.pro.app.deeplink

import com.airbnb.deeplinkdispatch.DeepLinkModule

@DeepLinkModule
class DeepLinkRegistry {

}
