/*
 * Holds one queued notice: sender text, recipient text and gift image address.
 */
package com.selnevex.pro.widget.notify

class TrumpetInfo {

    @JvmField
    var from: String? = null
    @JvmField
    var to: String? = null
    @JvmField
    var imageUrl: String? = null

}
