package com.selnevex.pro.util.network

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory
import com.selnevex.pro.BuildConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * The app's one Retrofit: fastjson converter, RxJava3 call adapter, HeaderUtil's headers on every
 * request. The base URL is the "api.base.url" system property, else BuildConfig.API_BASE_URL; the
 * instance is rebuilt when that setting changes.
 */
object RetrofitFactory {
    private var baseUrl: String? = null
    private var cached: Retrofit? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    val retrofit: Retrofit
        @Synchronized get() {
            val url = System.getProperty("api.base.url", BuildConfig.API_BASE_URL)
            if (cached == null || url != baseUrl) {
                val client = OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor { chain ->
                        val builder = chain.request().newBuilder()
                        HeaderUtil.getHeaders().forEach { (k, v) -> builder.header(k, v) }
                        chain.proceed(builder.build())
                    }
                    .build()
                cached = Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    // enqueue() answers on the main thread, as Retrofit does on Android
                    .callbackExecutor { mainHandler.post(it) }
                    .build()
                baseUrl = url
            }
            return cached!!
        }
}
