/*
 * Uploads one image off the main thread and reports back on the main thread. uploadBlocking gets
 * temporary credentials from the app API, reads the whole image into memory, then POSTs it in
 * chunks to the credentials' endpoint plus folder, with the security token as a header. It takes
 * the stored URL from the ApiResponse that comes back. upload runs it on a new thread and posts
 * every callback through mainHandler.
 */
package com.selnevex.pro.app.sdks.upload

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.api.ApiResponseHandler
import com.selnevex.pro.data.api.AppApi
import com.selnevex.pro.util.network.RetrofitFactory
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * Uploads an image into [folder] of the object store: temporary credentials from aliyun/sts, then
 * the file to the endpoint they name. The callback gets the stored image's URL.
 */
class ImageUploader(private val folder: String) {
    /**
     * Lets the callbacks run on the main thread, as ImageUploadCallback expects.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Each call starts its own thread, with no queue and no way to cancel; exactly one of onError
     * and onSuccess follows, since the catch returns from the thread.
     */
    fun upload(uri: Uri, callback: ImageUploadCallback) {
        Thread {
            val url = try {
                uploadBlocking(uri) { p -> mainHandler.post { callback.onProgress(uri, p) } }
            } catch (e: Exception) {
                mainHandler.post { callback.onError(uri, e.message) }
                return@Thread
            }
            mainHandler.post { callback.onSuccess(uri, url) }
        }.start()
    }

    private fun uploadBlocking(uri: Uri, progress: (Double) -> Unit): String {
        val sts = RetrofitFactory.retrofit.create(AppApi::class.java).getAliyunSts().execute().body()
        if (sts == null || ApiResponseHandler.handleResponse(sts) || sts.data?.endpoint == null) {
            throw IllegalStateException(sts?.msg ?: "no upload credentials")
        }
        val bytes = AppGlobals.getContext().contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw IllegalStateException("can not read $uri")
        // Trailing slashes are trimmed so that a single slash joins the folder: an endpoint ending
        // in "up/" and the folder "avatar" join as "up/avatar", with name as a query parameter.
        val target = "${sts.data.endpoint.trimEnd('/')}/$folder".toHttpUrl().newBuilder()
            .addQueryParameter("name", uri.lastPathSegment ?: "image.jpg")
            .build()
        val body = object : RequestBody() {
            override fun contentType(): MediaType = "image/jpeg".toMediaType()

            override fun contentLength(): Long = bytes.size.toLong()

            override fun writeTo(sink: BufferedSink) {
                var offset = 0
                while (offset < bytes.size) {
                    // With 20000 bytes the chunks are 8192, 8192 and 3616, and progress is
                    // reported as 0.4096, 0.8192 and 1.0.
                    val n = minOf(CHUNK, bytes.size - offset)
                    sink.write(bytes, offset, n)
                    offset += n
                    progress(offset.toDouble() / bytes.size)
                }
            }
        }
        val request = Request.Builder().url(target)
            .header("x-oss-security-token", sts.data.securityToken ?: "")
            .post(body)
            .build()
        client.newCall(request).execute().use { response ->
            val answer = JSON.parseObject(response.body?.string(), object : TypeReference<ApiResponse<String>>() {})
            // The upload fails when the body doesn't parse, the envelope is an error or no URL
            // came back; the server's msg is preferred to the HTTP code.
            if (answer == null || answer.isError || answer.data.isNullOrEmpty()) {
                throw IllegalStateException(answer?.msg ?: "upload failed: HTTP ${response.code}")
            }
            return answer.data
        }
    }

    companion object {
        private const val CHUNK = 8192
        /**
         * One client, built on first use, is shared by all uploaders.
         */
        private val client by lazy { OkHttpClient() }
    }
}
