/*
 * Wraps the app's Retrofit endpoints in one-shot RxJava calls that report their outcome through a
 * callback instead of a returned value. Nearly every method builds an API interface from
 * RetrofitFactory.retrofit, sends the request on the io scheduler, switches to the main thread,
 * and maps the ApiResponse for the listener. A false result from ApiResponseHandler.handleResponse
 * counts as success and passes the data or true, while a true result or a stream error passes null
 * or false. Two payment checks chain a second request for the account balance with flatMap, and a
 * few calls refresh UserCenter's main info after success. Most methods return the Disposable so
 * the caller can cancel before the listener fires, and getReward hands back the raw Observable
 * instead.
 */
package com.selnevex.pro.data.api

import com.google.android.gms.common.util.CollectionUtils
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.model.ListItemData
import com.selnevex.pro.data.model.anchor.AnchorInfo
import com.selnevex.pro.data.model.billing.PayStatusResponse
import com.selnevex.pro.data.model.billing.QueryOrderStatus
import com.selnevex.pro.data.model.billing.RewardResponse
import com.selnevex.pro.data.model.billing.WebPayCreateOrderResponse
import com.selnevex.pro.data.model.billing.iab.IABVerifyResponse
import com.selnevex.pro.data.model.billing.pre.PayChannelsResponse
import com.selnevex.pro.data.model.chat.ChatConfig
import com.selnevex.pro.data.model.chat.UnitPrice
import com.selnevex.pro.data.model.other.BannerEntity
import com.selnevex.pro.data.model.other.FakeVideoCall
import com.selnevex.pro.data.model.user.MainInfoResponse
import com.selnevex.pro.util.RetryWithDelay
import com.selnevex.pro.util.network.RetrofitFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Holds no fields. Every call builds its API proxy from RetrofitFactory.retrofit afresh, so
 * nothing here carries over between requests.
 */
object RemoteApiRepository {

    @JvmStatic
    fun verifyIabPurchase(
        packageName: String?,
        productId: String?,
        purchaseToken: String?,
        orderId: String?,
        listener: ValueCallback<IABVerifyResponse?>
    ): Disposable {
        // Two requests run in sequence: the receipt check, then the balance fetch. The subscriber
        // only ever sees the balance response, never the receipt-check body.
        return RetrofitFactory.retrofit.create(PayApi::class.java)
            .verifyGooglePlayReceipt(packageName, productId, purchaseToken, orderId)
            .flatMap {
                // A receipt response flagged isError switches the chain to an error Observable, so
                // the balance request is never sent and the error consumer reports null.
                if (!it.isError) {
                    RetrofitFactory.retrofit.create(AppApi::class.java)
                        .balanceObservable
                } else {
                    Observable.error(IllegalArgumentException("get error"))
                }
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Here it is the balance response. On success its data becomes the userAccount
                    // of a new IABVerifyResponse with status set to 1, and this is the only
                    // non-null value the method passes on.
                    if (!ApiResponseHandler.handleResponse(it)) {
                        val iabVerifyResponse = IABVerifyResponse()
                        iabVerifyResponse.userAccount = it.data
                        iabVerifyResponse.status = 1
                        listener.accept(iabVerifyResponse)
                    } else {
                        listener.accept(null)
                    }
                }, {
                    // Network failures, the receipt rejection raised in flatMap, and any other
                    // error in the chain all end here as null.
                    listener.accept(null)
                }
            )
    }

    @JvmStatic
    fun logout(uid: String?, listener: ValueCallback<Boolean>?): Disposable {
        // Sends replyMessage with the uid and refreshes the main info before the listener hears
        // true. The listener is nullable, so a caller may fire this without waiting for the
        // result.
        return RetrofitFactory.retrofit.create(UserMiscApi::class.java).replyMessage(uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { apiResponse: ApiResponse<String> ->
                    if (!ApiResponseHandler.handleResponse(apiResponse)) {
                        UserCenter.getInstance().refreshMainInfo(null)
                        listener?.accept(true)
                    } else {
                        listener?.accept(false)
                    }
                }, {
                    listener?.accept(false)
                }
            )
    }

    @JvmStatic
    fun fetchTokenString(
        userId: String?,
        videoId: String?,
        listener: ValueCallback<String?>
    ): Disposable {
        // Calls purchaseAnchorVideo and passes the string data straight to the listener. Null
        // stands for either a handled error or a failed request, so callers cannot tell the two
        // apart.
        return RetrofitFactory.retrofit.create(AnchorApi::class.java)
            .purchaseAnchorVideo(userId, videoId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (!ApiResponseHandler.handleResponse(it)) {
                        listener.accept(it.data)
                    } else {
                        listener.accept(null)
                    }
                }, {
                    listener.accept(null)
                }
            )
    }

    @JvmStatic
    fun checkStatus(token: String?, listener: ValueCallback<Boolean>): Disposable {
        // Uploads the token through uploadDeviceToken and reduces the result to a Boolean that is
        // true only when handleResponse returns false.
        return RetrofitFactory.retrofit.create(AppApi::class.java).uploadDeviceToken(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { apiResponse: ApiResponse<String> ->
                    if (!ApiResponseHandler.handleResponse(apiResponse)) {
                        listener.accept(true)
                    } else {
                        listener.accept(false)
                    }
                }, {
                    listener.accept(false)
                }
            )
    }

    @JvmStatic
    fun getAnchorInfo(uid: String?, listener: ValueCallback<AnchorInfo?>): Disposable {
        // Passes the AnchorInfo data on success and null otherwise. A success that carries null
        // data also yields null.
        return RetrofitFactory.retrofit.create(AnchorApi::class.java).getUserInfo(uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (!ApiResponseHandler.handleResponse(it)) {
                        listener.accept(it.data)
                    } else {
                        listener.accept(null)
                    }
                }, {
                    listener.accept(null)
                }
            )
    }

    fun getUnitPrices(listener: ValueCallback<ListItemData<UnitPrice>?>): Disposable {
        // Reading the anchorPrices property only yields the Observable. No request is sent until
        // subscribe below.
        return RetrofitFactory.retrofit.create(
            AnchorApi::class.java
        ).anchorPrices
            .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(
                {
                    if (!ApiResponseHandler.handleResponse(it)) {
                        listener.accept(it.data)
                    } else {
                        listener.accept(null)
                    }
                }, {
                    listener.accept(null)
                }
            )
    }

    fun getMainInfo(listener: ValueCallback<MainInfoResponse?>): Disposable {
        // Returns the mainInfo data as is and does not refresh UserCenter. Within this object,
        // only logout, updateSetting and updateProfile call refreshMainInfo.
        return RetrofitFactory.retrofit.create(AppApi::class.java).mainInfo
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (!ApiResponseHandler.handleResponse(it)) {
                        listener.accept(it.data)
                    } else {
                        listener.accept(null)
                    }
                }, {
                    listener.accept(null)
                }
            )
    }

    @JvmStatic
    fun removeUser(uid: String, listener: ValueCallback<Boolean>) {
        // The Disposable from subscribe is dropped. The blacklistUser request therefore cannot be
        // cancelled, and the listener is called even if the caller no longer needs it.
        RetrofitFactory.retrofit.create(AnchorApi::class.java).blacklistUser(uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (!ApiResponseHandler.handleResponse(it)) {
                        listener.accept(true)
                    } else {
                        listener.accept(false)
                    }
                }, {
                    listener.accept(false)
                }
            )
    }

    fun queryOrderStatus(orderId: String?, listener: ValueCallback<QueryOrderStatus?>?): Disposable {
        return RetrofitFactory.retrofit.create(PayApi::class.java).queryOrderStatus(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The value starts as null and changes only on success, so one accept call at
                    // the end covers the handled-error, null-data and empty-list cases.
                    var queryOrderStatus: QueryOrderStatus? = null
                    if (!ApiResponseHandler.handleResponse(it)) {
                        val queryOrderStatusList = it.data
                        // Only the first entry is used. With a list of three statuses, index 0 is
                        // passed on and the other two are ignored.
                        if (queryOrderStatusList != null && queryOrderStatusList.isNotEmpty()) {
                            queryOrderStatus = queryOrderStatusList[0]
                        }
                    }
                    listener?.accept(queryOrderStatus)
                }, {
                    listener?.accept(null)
                }
            )
    }

    fun verifyOrderAccount(
        orderId: String?,
        listener: ValueCallback<PayStatusResponse?>
    ): Disposable {
        // Reuses the queryOrderStatus endpoint, but unlike the method above it turns a matching
        // status into a second request for the balance.
        return RetrofitFactory.retrofit.create(PayApi::class.java).queryOrderStatus(orderId)
            .flatMap {
                // Only a paid order (status 1) goes on to load the account balance
                if (!it.isError && !CollectionUtils.isEmpty(it.data)) {
                    // CollectionUtils.isEmpty treats a null list as empty. By this point data is
                    // non-null and has at least one entry, which is why the !! and index 0 cannot
                    // fail here.
                    val queryOrderStatus = it.data!![0]
                    if (queryOrderStatus.status == 1) {
                        RetrofitFactory.retrofit.create(AppApi::class.java).balanceObservable
                    } else {
                        // Any other status, for example 0, fails the chain, and the error consumer
                        // reports null.
                        Observable.error(IllegalArgumentException("query order error"))
                    }
                } else {
                    Observable.error(IllegalArgumentException("query order error"))
                }
            }
            .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(
                {
                    if (!ApiResponseHandler.handleResponse(it)) {
                        val userAccount = it.data
                        // The result is built locally. Its status is the string "success" and its
                        // userAccount is the balance data, whatever the order record itself
                        // contained.
                        val iabVerifyResponse = PayStatusResponse()
                        iabVerifyResponse.status = "success"
                        iabVerifyResponse.userAccount = userAccount
                        listener.accept(iabVerifyResponse)
                    } else {
                        listener.accept(null)
                    }
                }, {
                    listener.accept(null)
                }
            )
    }

    @JvmStatic
    fun updateSetting(
        settingKey: String?,
        settingValue: String?,
        listener: ValueCallback<Boolean>
    ): Disposable {
        // consumeGift receives settingValue first and settingKey second. On success the main info
        // is refreshed before the listener hears true.
        return RetrofitFactory.retrofit.create(
            UserMiscApi::class.java
        ).consumeGift(settingValue, settingKey)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (!ApiResponseHandler.handleResponse(it)) {
                        UserCenter.getInstance().refreshMainInfo(null)
                        listener.accept(true)
                    } else {
                        listener.accept(false)
                    }
                }, {
                    listener.accept(false)
                }
            )
    }

    fun getChatConfig(listener: ValueCallback<ChatConfig?>): Disposable {
        // retryWhen sits after subscribeOn, so each resubscription sends the request again on the
        // io scheduler. RetryWithDelay is built with 2 and 5000L, and an error reaches the
        // listener only once it lets one through.
        return RetrofitFactory.retrofit.create(AppApi::class.java).chatConfig
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(2, 5000L))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Success alone is not enough here: data must also be non-null, otherwise null
                    // is passed just as for an error.
                    if (!ApiResponseHandler.handleResponse(it) && it.data != null) {
                        listener.accept(it.data)
                    } else {
                        listener.accept(null)
                    }
                }, {
                    listener.accept(null)
                }
            )
    }

    @JvmStatic
    fun updateProfile(
        giftName: String?,
        giftValue: String?,
        giftCount: String?,
        listener: ValueCallback<Boolean>
    ): Disposable {
        // consumeGiftInChannel takes giftName, giftCount and giftValue in that order, which
        // differs from this method's parameter order. Success refreshes the main info, as in
        // updateSetting.
        return RetrofitFactory.retrofit.create(UserMiscApi::class.java)
            .consumeGiftInChannel(giftName, giftCount, giftValue)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (!ApiResponseHandler.handleResponse(it)) {
                        UserCenter.getInstance().refreshMainInfo(null)
                        listener.accept(true)
                    } else {
                        listener.accept(false)
                    }
                }, {
                    listener.accept(false)
                }
            )
    }

    fun getPayChannels(
        region: String?,
        listener: ValueCallback<PayChannelsResponse?>
    ): Disposable {
        // The second argument is the fixed string "0" on every call, so only region varies.
        return RetrofitFactory.retrofit.create(PayApi::class.java).getPayChannels(region, "0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (!ApiResponseHandler.handleResponse(it)) {
                        listener.accept(it.data)
                    } else {
                        listener.accept(null)
                    }
                }, {
                    listener.accept(null)
                }
            )
    }

    fun createWebPayOrder(
        parameters: Map<String, Any?>?,
        listener: ValueCallback<WebPayCreateOrderResponse?>
    ): Disposable {
        // The parameter map is passed through as given, null included, and the response data
        // reaches the listener without further checks.
        return RetrofitFactory.retrofit.create(PayApi::class.java).prepareWebPay(parameters)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (!ApiResponseHandler.handleResponse(it)) {
                        listener.accept(it.data)
                    } else {
                        listener.accept(null)
                    }
                }, {
                    listener.accept(null)
                }
            )
    }

    @JvmStatic
    fun fetchByType(
        voiceDayCount: Int,
        content: String?,
        listener: ValueCallback<String?>
    ): Disposable {
        // voiceDayCount and content go to flagInappropriate unchanged, and the string data of a
        // successful response goes to the listener.
        return RetrofitFactory.retrofit.create(AppApi::class.java)
            .flagInappropriate(voiceDayCount, content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (!ApiResponseHandler.handleResponse(it)) {
                        listener.accept(it.data)
                    } else {
                        listener.accept(null)
                    }
                }, {
                    listener.accept(null)
                }
            )
    }

    @JvmStatic
    fun getReward(rewardType: Int): Observable<ApiResponse<RewardResponse>>{
        // The Observable comes back with no schedulers and no subscription. The caller picks the
        // threads and subscribes, and no request is sent until it does.
        return RetrofitFactory.retrofit.create(AppApi::class.java).getReward(rewardType)
    }

    @JvmStatic
    fun setOnlineStatus(status: Boolean, listener: ValueCallback<Boolean>): Disposable {
        // The Boolean becomes a string, with true sending "ON" and false sending "OFF". The
        // listener's Boolean reports whether the request succeeded, not which status was set.
        return RetrofitFactory.retrofit.create(AppApi::class.java)
            .setDoNotDisturb(if (status) "ON" else "OFF")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (!ApiResponseHandler.handleResponse(it)) {
                        listener.accept(true)
                    } else {
                        listener.accept(false)
                    }
                }, {
                    listener.accept(false)
                }
            )
    }

    @JvmStatic
    fun sendFeedback(deviceId: String?): Disposable {
        // A null deviceId is sent as an empty string. Both consumers are empty, so the result is
        // ignored, and the error consumer keeps a failure from reaching RxJava's global error
        // handler.
        return RetrofitFactory.retrofit.create(AppApi::class.java)
            .reportAdjust(deviceId ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {
            })
    }

    @JvmStatic
    fun submitInput(
        uid: String,
        stringValue: Int,
        input: String,
        listener: ValueCallback<Boolean>
    ) {
        // Like removeUser, this returns nothing, so the reportUser request cannot be cancelled.
        // stringValue is an Int and is passed as the second argument.
        RetrofitFactory.retrofit.create(AnchorApi::class.java).reportUser(uid, stringValue, input)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (!ApiResponseHandler.handleResponse(it)) {
                        listener.accept(true)
                    } else {
                        listener.accept(false)
                    }
                }, {
                    listener.accept(false)
                }
            )
    }

    /**
     * The chain applies retryWhen with RetryWithDelay(5, 2000L) after subscribeOn, so a failed
     * request is sent again under that policy before any null reaches the listener.
     */
    fun getFakeVideoCalls(listener: (List<FakeVideoCall>?) -> Unit) {
        // The request runs on the io scheduler and the listener runs on the main thread. The
        // request cannot be disposed.
        RetrofitFactory.retrofit.create(AppApi::class.java).fakeVideoCalls
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(5, 2000L))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The same non-null rule as getChatConfig applies. Because the callback is a
                    // Kotlin function type, invoke is called directly.
                    if (!ApiResponseHandler.handleResponse(it) && it.data != null) {
                        listener.invoke(it.data)
                    } else {
                        listener.invoke(null)
                    }
                }, {
                    listener.invoke(null)
                }
            )
    }

    fun getAnchorInfoDelayed(delaySeconds: Long, listener: (AnchorInfo?) -> Unit): Disposable {
        // delay acts on the emitted response, so the request goes out at once and the result is
        // held back. With delaySeconds 3, about three seconds pass between the response and the
        // listener. Errors skip the wait, because delay without delayError passes them on
        // immediately.
        return RetrofitFactory.retrofit.create(AnchorApi::class.java).autoCallAnchor
            .delay(delaySeconds, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The delayed item is checked the same way: non-null data on success, null
                    // otherwise.
                    if (!ApiResponseHandler.handleResponse(it) && it.data != null) {
                        listener.invoke(it.data)
                    } else {
                        listener.invoke(null)
                    }
                }, {
                    listener.invoke(null)
                }
            )
    }

    fun getBanners(listener: ValueCallback<List<BannerEntity>?>): Disposable {
        // The banner placement is fixed to "home".
        return RetrofitFactory.retrofit.create(
            AppApi::class.java
        ).getBanners("home")
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(
                {
                    if (!ApiResponseHandler.handleResponse(it)) {
                        // Only the items list inside data is passed on. If data is null, the !!
                        // throws inside the success consumer, and RxJava routes that throw to the
                        // error consumer, so the listener still receives null.
                        listener.accept(it.data!!.items)
                    } else {
                        listener.accept(null)
                    }
                }, {
                    listener.accept(null)
                }
            )
    }
}
