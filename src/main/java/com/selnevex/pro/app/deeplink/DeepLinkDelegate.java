package com.selnevex.pro.app.deeplink;

import com.airbnb.deeplinkdispatch.BaseDeepLinkDelegate;

import java.util.Arrays;

public final class DeepLinkDelegate extends BaseDeepLinkDelegate {

  public DeepLinkDelegate(DeepLinkRegistry2 registry) {
    // The Delegate accepts a list of registries; this app passes its single registry.
    super(Arrays.asList(registry));
  }
}
