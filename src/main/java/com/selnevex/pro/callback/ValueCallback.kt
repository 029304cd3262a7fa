package com.selnevex.pro.callback

/**
 * Single-method callback that receives one value of type T.
 */
interface ValueCallback<T> {
    fun accept2(value: T)
}
