/*
 * Exposes a host reference and an AutoDispose converter for scoping subscriptions.
 */
package com.selnevex.pro.module.base

import autodispose2.AutoDisposeConverter

interface ViewerHost {
    val viewer: ViewerHost
    fun <X : Any> bindAutoDispose(): AutoDisposeConverter<X>
}
