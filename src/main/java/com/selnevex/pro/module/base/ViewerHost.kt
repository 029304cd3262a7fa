package com.selnevex.pro.module.base

import autodispose2.AutoDisposeConverter

/**
 * bindAutoDispose gives a converter that ties Rx subscriptions to this host.
 */
interface ViewerHost {
    fun getViewer(): ViewerHost
    fun <X> bindAutoDispose(): AutoDisposeConverter<X>
}
