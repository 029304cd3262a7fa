/*
 * Single-method callback taking one value of type T, so Kotlin lambdas can implement it.
 */
package com.selnevex.pro.callback

fun interface ValueCallback<T> {
    fun accept(value: T)
}
