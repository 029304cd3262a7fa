/*
 * Holds two pieces of observable state: a count of remaining free on-cam uses and a list of on-cam
 * anchors. The count starts at 30. reduceLimitTime lowers it locally, then lets the balance from
 * updateOnCam replace it. requestLimitApi sets it from coinBalance. requestOnCamList fetches one
 * page of 20 anchors, and isFetchingAnchorList keeps a second fetch from starting while one is
 * outstanding. Every request runs on the io scheduler and delivers its result on the main thread.
 */
package com.selnevex.pro.module.faceu

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnevex.pro.data.api.AnchorApi
import com.selnevex.pro.data.api.ApiResponseHandler
import com.selnevex.pro.data.api.AppApi
import com.selnevex.pro.data.model.ListItemData
import com.selnevex.pro.data.model.faceu.MatchAnchorItem
import com.selnevex.pro.util.network.RetrofitFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class FaceViewModel: ViewModel() {

    /**
     * Cleared in both the success and error callbacks, so a failed request does not block later
     * fetches.
     */
    var isFetchingAnchorList = false
    var matchAnchorListLiveData: MutableLiveData<ListItemData<MatchAnchorItem>?> = MutableLiveData()
    var limitTimesLiveData: MutableLiveData<Int?> = MutableLiveData()

    init {
        limitTimesLiveData.value = 30
    }

    fun getLimitTimes(): Int {
        // A null value counts as zero, so callers always get a plain Int.
        return limitTimesLiveData.value ?: 0
    }

    fun reduceLimitTime(uid: String) {

        // Lowered before the server answers, so observers see the change at once: 30 becomes 29.
        // No lower bound is applied here.
        limitTimesLiveData.value = getLimitTimes() - 1

        RetrofitFactory.retrofit.create(AppApi::class.java).updateOnCam(uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // When handleResponse returns true the body is ignored, and the locally lowered
                // value stays.
                if (ApiResponseHandler.handleResponse(it)) {
                    return@subscribe
                }
                // Only a positive server balance replaces the local count. A zero or missing
                // balance leaves the lowered value in place.
                if ((it.data?.freeOncamBalance ?: 0) > 0) {
                    limitTimesLiveData.postValue(it.data?.freeOncamBalance)
                }
            }, {
            })
    }

    fun requestLimitApi() {

        val api = RetrofitFactory.retrofit.create(AppApi::class.java)
        api.coinBalance
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (ApiResponseHandler.handleResponse(it)) {
                    return@subscribe
                }
                val balance = it.data
                // Unlike reduceLimitTime, a missing or non-positive balance here resets the count
                // to 0.
                if (balance != null && balance.freeOncamBalance > 0) {
                    limitTimesLiveData.postValue(balance.freeOncamBalance)
                } else {
                    limitTimesLiveData.postValue(0)
                }
            }, {
                it.printStackTrace()
            })
    }

    fun requestOnCamList() {
        // Calls made while a fetch is pending are dropped, not queued.
        if (!isFetchingAnchorList) {
            isFetchingAnchorList = true
            RetrofitFactory.retrofit.create(AnchorApi::class.java).getOnCamAnchors(1, 20).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe({
                isFetchingAnchorList = false
                // On a handled response an empty ListItemData is posted, so observers still
                // receive a non-null value.
                if (ApiResponseHandler.handleResponse(it)) {
                    matchAnchorListLiveData.postValue(
                        ListItemData()
                    )
                } else {
                    matchAnchorListLiveData.postValue(it.data)
                }
            }, {
                isFetchingAnchorList = false
                it.printStackTrace()
            })
        }
    }
}
