/*
 * Pairs an integer result code with an optional value; code 0 counts as success, and the
 * one-argument constructor leaves the value null.
 */
package com.selnevex.pro.module.billing.bi.iab.model

class IabResult<T> {

    val code: Int

    val value: T?

    constructor(code: Int) {
        this.code = code
        this.value = null
    }

    constructor(value: T?, code: Int) {
        this.code = code
        this.value = value
    }

    // a code of 0 means success
    val isSuccess: Boolean
        get() = code == 0
}
