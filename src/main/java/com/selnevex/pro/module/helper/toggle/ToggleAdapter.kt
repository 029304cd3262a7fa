package com.selnevex.pro.module.helper.toggle

/**
 * Toggler whose callbacks do nothing; subclasses override the ones they need.
 */
open class ToggleAdapter : Toggler {
    override fun setActive(active: Boolean) {}

    override fun reset() {}
}
