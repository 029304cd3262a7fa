package com.selnevex.pro.app.sdks.upload

import android.net.Uri

/**
 * Called on the main thread. progress runs from 0 to 1.
 */
interface ImageUploadCallback {
    fun onProgress(imgUri: Uri, progress: Double)

    fun onSuccess(imgUri: Uri, url: String)

    fun onError(imgUri: Uri, errorMsg: String?)
}
