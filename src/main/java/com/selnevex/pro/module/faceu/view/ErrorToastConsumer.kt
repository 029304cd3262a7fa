/*
 * Singleton RxJava error consumer that ignores the throwable's details and shows a short
 * network-error toast using the application context from AppGlobals.
 */
package com.selnevex.pro.module.faceu.view

import com.selnevex.pro.R
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.util.ToastUtils

import io.reactivex.rxjava3.functions.Consumer

/**
 * 请求失败时提示网络错误
 */
internal object ErrorToastConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        ToastUtils.showShort(AppGlobals.getContext(), R.string.common_txt_error_network)
    }
}
