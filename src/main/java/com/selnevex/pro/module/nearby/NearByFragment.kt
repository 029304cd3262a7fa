/*
 * Shows a screen of nearby anchors. Each resume builds a fresh NearbyLayout inside the binding's
 * container, fetches the anchor list through NearbyApi, and trims it with filterNearbyResponse on
 * the network thread. Back on the main thread it shows the user's location label and hands the
 * data to the layout. The layout calls back into onPoolEmpty to fetch again and into
 * onClickNearbyInfo on taps. The nearbyLayout and disposable fields are shared by resume, pause
 * and refetch, and onPause tears down the ones current at pause time after a short delay.
 */
package com.selnevex.pro.module.nearby

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.selnevex.pro.activity.UbanHostActivity
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.api.ApiResponseHandler
import com.selnevex.pro.data.api.NearbyApi
import com.selnevex.pro.data.model.nearby.NearbyInfo
import com.selnevex.pro.data.model.nearby.NearbyResponse
import com.selnevex.pro.databinding.FragmentNearByBinding
import com.selnevex.pro.module.base.BaseFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.module.billing.vip.UbanVipSubActivity
import com.selnevex.pro.module.detail.DetailFragment
import com.selnevex.pro.module.nearby.widget.NearbyLayout
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.network.RetrofitFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class NearByFragment : BaseFragment<WebContract>(), NearbyLayout.NearbyListener {

    /**
     * Assigned in createContentView; since it is lateinit, any use before that throws.
     */
    private lateinit var mFragmentNearByBinding: FragmentNearByBinding
    /**
     * The NearbyLayout child currently attached to the container; null before the first resume and
     * after the pause teardown has removed it.
     */
    private var nearbyLayout: NearbyLayout? = null
    /**
     * Latest fetch subscription. onPoolEmpty disposes it before replacing it, while onResume
     * overwrites it directly.
     */
    private var disposable: Disposable? = null

    override fun apply() {

    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mFragmentNearByBinding = FragmentNearByBinding.inflate(inflater, container, false)
        return mFragmentNearByBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenUtils.setStatusBarHeight(mFragmentNearByBinding.headSpace)
    }

    override fun onResume() {
        super.onResume()
        val hostActivity = activity
        // Only the view work is gated on a live host activity; the fetch below starts either way.
        if (hostActivity != null && !hostActivity.isDestroyed && !hostActivity.isFinishing) {
            val loginUser = UserCenter.currentLoginUser
            if (loginUser != null && !TextUtils.isEmpty(loginUser.avatar)) {
                mFragmentNearByBinding.avatar.setImageURI(loginUser.avatar)
            }
            // A layout still present, for example when the delayed pause teardown has not run yet,
            // is removed so the container holds one fresh layout.
            if (nearbyLayout != null) {
                mFragmentNearByBinding.nearbyLayout.removeView(nearbyLayout)
                nearbyLayout = null
            }
            // context!! throws if the fragment is not attached.
            nearbyLayout = NearbyLayout(context!!)
            mFragmentNearByBinding.nearbyLayout.addView(
                nearbyLayout,
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
            )
            nearbyLayout!!.post { }
        }
        disposable = RetrofitFactory.retrofit.create(
            NearbyApi::class.java
        )
            .getNearbyAnchors()
            .map { response: ApiResponse<NearbyResponse> ->
                filterNearbyResponse(
                    response
                )
            }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .to(bindAutoDispose<ApiResponse<NearbyResponse>>())
            .subscribe({ response: ApiResponse<NearbyResponse> ->
                if (ApiResponseHandler.handleResponse(
                        response
                    )
                ) {
                    // When handleResponse returns true, nothing is shown for this response.
                    return@subscribe
                }
                // data!! throws here if handleResponse returned false with no data.
                setSelfLocation(response.data!!)
                // The layout can already be gone if the pause teardown ran before the response
                // arrived.
                if (nearbyLayout == null) return@subscribe
                val layout = nearbyLayout!!
                // This is the only call that passes the fragment as listener, so the layout's
                // callbacks reach onPoolEmpty and onClickNearbyInfo.
                layout.post { layout.apply(response.data!!, this) }
            }) { throwable: Throwable -> throwable.printStackTrace() }
    }

    override fun onPause() {
        super.onPause()
        // Teardown is posted with a delay of 20 instead of running inline. It cancels the request
        // and stops the animation before the layout is detached, for those current at pause time.
        val pausedDisposable = disposable
        val pausedLayout = nearbyLayout
        sendUiRunnable({
            if (pausedDisposable != null && !pausedDisposable.isDisposed) {
                pausedDisposable.dispose()
            }
            if (pausedLayout != null) {
                pausedLayout.stopNearbyAnimation()
                mFragmentNearByBinding.nearbyLayout.removeView(pausedLayout)
                // If a later resume has already installed a new layout, the identity check keeps
                // the field pointing at it.
                if (nearbyLayout === pausedLayout) nearbyLayout = null
            }
        }, 20)
    }

    /**
     * Called by the layout when its pool runs out; any running request is disposed first, so a
     * single fetch feeds the layout at a time.
     */
    @SuppressLint("AutoDispose")
    override fun onPoolEmpty() {
        if (disposable != null && !disposable!!.isDisposed()) {
            disposable!!.dispose()
        }
        disposable = RetrofitFactory.retrofit.create(
            NearbyApi::class.java
        )
            .getNearbyAnchors()
            .map { filterNearbyResponse(it) }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .to(bindAutoDispose())
            .subscribe({ response: ApiResponse<NearbyResponse> ->
                if (ApiResponseHandler.handleResponse(
                        response
                    )
                ) {
                    return@subscribe
                }
                setSelfLocation(response.data!!)
                if (nearbyLayout == null) return@subscribe
                val layout = nearbyLayout!!
                // The refill uses the one-argument apply; the listener was passed by the first
                // apply in onResume.
                layout.post { layout.apply(response.data!!) }
            }
            ) { obj: Throwable -> obj.printStackTrace() }
    }

    override fun onClickNearbyInfo(nearbyInfo: NearbyInfo?) {
        // Without a current user or VIP, the click opens the subscription screen tagged
        // "nearby" instead of the detail page.
        if (UserCenter.currentLoginUser == null || !AccountManager.instance.isVip()) {
            if (!ScreenUtils.isActivityAlive(activity)) return
            UbanVipSubActivity.start(requireContext(), "nearby")
            return
        }
        if (nearbyInfo != null && !TextUtils.isEmpty(nearbyInfo.anchorInfo.userId)) {
            //进入主播详情页面
            UbanHostActivity.launch(
                context!!,
                UbanHostActivity.ANCHOR_DETAIL_TYPE,
                DetailFragment.createArguments(nearbyInfo.anchorInfo.userId)
            )
        }
    }

    // Empties the anchor list when it is too short for one batch of the layout
    private fun filterNearbyResponse(response: ApiResponse<NearbyResponse>): ApiResponse<NearbyResponse> {
        // Failed responses or ones without data or a list pass through unchanged.
        if (response.isSuccess && response.data != null && response.data!!.nearbyInfos != null) {
            // The list is cleared in place before observeOn, still on the network thread.
            if (response.data!!.nearbyInfos.size < NearbyLayout.BUFFER_LOAD_SIZE) {
                response.data!!.nearbyInfos.clear()
            }
        }
        return response
    }

    /**
     * Shared by both fetch paths and runs before the layout receives the data.
     */
    fun setSelfLocation(nearbyResponse: NearbyResponse) {
        val tvSelfLocation = mFragmentNearByBinding.tvSelfLocation
        val currentCountry = nearbyResponse.location
        // A null or empty location hides the label with GONE, so it takes no space.
        if (!TextUtils.isEmpty(currentCountry)) {
            tvSelfLocation.text = currentCountry
            tvSelfLocation.visibility = View.VISIBLE
        } else {
            tvSelfLocation.visibility = View.GONE
        }
    }

    companion object {
        /**
         * The given Bundle, possibly null, becomes the fragment's arguments unchanged.
         */
        fun newInstance(args: Bundle?): NearByFragment {
            return NearByFragment().also { it.arguments = args }
        }

        /**
         * Builds arguments for newInstance with "transparent" set to true; this class does not
         * read that key itself.
         */
        fun createTransparentArguments(): Bundle {
            val args = Bundle()
            args.putBoolean("transparent", true)
            return args
        }
    }
}
