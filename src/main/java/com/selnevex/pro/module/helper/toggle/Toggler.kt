/*
 * Declares an object that can be switched active or inactive and reset.
 */
package com.selnevex.pro.module.helper.toggle

interface Toggler {
    fun setActive(active: Boolean)
    fun reset()
}
