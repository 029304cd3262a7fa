/*
 * Hosts a payment web page and, once the page or the user signals that the flow is over, asks the
 * server whether the order was paid, records the outcome and closes. start wraps the caller's
 * Bundle in the intent, and onCreate reads it back into mResult. mResult supplies the URL and
 * order id, and later carries extra_result and extra_msg to RechargeResultHelper. The page's
 * JavaScript reaches finishPayment and handlePaymentResult through WebPaymentFragment, and those,
 * the toolbar back icon and the back key all lead into checkOrderPayStatus, which schedules
 * checkRunnable on the main handler. The first verification response decides the result, updates
 * the local Order and finishes the activity.
 */
package com.selnevex.pro.module.billing.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import com.selnevex.pro.R
import com.selnevex.pro.app.sdks.FacebookSdk2
import com.selnevex.pro.app.sdks.AdjustSdk
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.analytics.AnalyticsEvents
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.data.api.RemoteApiRepository
import com.selnevex.pro.data.local.db.Order
import com.selnevex.pro.data.local.db.OrderRepository
import com.selnevex.pro.data.model.billing.PayStatusResponse
import com.selnevex.pro.databinding.WebPaymentLayoutBinding
import com.selnevex.pro.module.billing.bi.RechargeResultHelper
import com.selnevex.pro.util.DialogUtils
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.StringUtil
import io.reactivex.rxjava3.disposables.CompositeDisposable

class WebPaymentActivity : AppCompatActivity(), PayResultListener {
    private lateinit var webPaymentLayoutBinding: WebPaymentLayoutBinding
    private val compositeDisposable = CompositeDisposable()

    private var mUrl: String? = null
    private var mOrderId: String? = null
    /**
     * Main-thread handler, created first in onCreate; JavaScript callbacks post through it, and
     * checkOrderPayStatus uses it to delay and merge verification requests.
     */
    private var mMainHandler: Handler? = null
    /**
     * Set on the first verification response and never cleared, so any later response is ignored
     * and the result is sent and the order updated at most once.
     */
    private var mIsCheckingOrder = false
    /**
     * Caller's Bundle from the intent extra "extra_bundle". It is read for the URL, order id and
     * channel name, receives the result fields in notifyPayResult, and is used to build an Order
     * when none is stored.
     */
    private var mResult: Bundle? = null


    /**
     * Runs on the main looper after the 500 ms delay; its disposable is kept in
     * compositeDisposable so that onDestroy can clear it.
     */
    private val checkRunnable: Runnable = object : Runnable {
        override fun run() {
            val disposable = RemoteApiRepository.verifyOrderAccount(
                mOrderId,
                object : ValueCallback<PayStatusResponse?> {
                    override fun accept(obj: PayStatusResponse?) {
                        if (!mIsCheckingOrder) {
                            mIsCheckingOrder = true
                            // A null response counts as a failed check and is reported as "failed"
                            // with "check order error".
                            if (obj == null) {
                                notifyPayResult("failed", "check order error")
                                updateOrder(mOrderId!!, false)
                            } else {
                                val status = obj.payStatus
                                // Substring match, so any payStatus containing "success" counts as
                                // paid; only this branch refreshes the user's account from the
                                // response.
                                if (status.contains("success")) {
                                    notifyPayResult("success", "success")
                                    updateOrder(mOrderId!!, true)
                                    UserCenter.getInstance().setUserAccount(obj.userAccount)
                                } else {
                                    notifyPayResult(
                                        "failed",
                                        "not pay"
                                    )
                                    updateOrder(mOrderId!!, false)
                                }
                            }
                            finish()
                        }
                    }
                })
            compositeDisposable.add(disposable)
        }
    }

    private fun checkOrderPayStatus() {
        // Does nothing until onCreate has created the handler.
        if (mMainHandler != null) {
            webPaymentLayoutBinding!!.pbLoading.visibility = View.VISIBLE
            // Removing before posting merges repeated calls into one check. For example, two back
            // taps 200 ms apart run checkRunnable once, 500 ms after the second tap.
            mMainHandler!!.removeCallbacks(checkRunnable)
            mMainHandler!!.postDelayed(checkRunnable, 500)
        }
    }

    private fun handleIntent() {
        mUrl = if (mResult != null && mResult!!.containsKey("EXTRA_URL")) {
            mResult!!.getString("EXTRA_URL")
        } else null
        mOrderId =
            if (mResult != null && mResult!!.containsKey("extra_order_id")) {
                mResult!!.getString("extra_order_id")
            } else null
    }

    private fun notifyPayResult(result: String, msg: String) {
        // The result is written into the same Bundle the caller passed in, so RechargeResultHelper
        // receives the original extras plus extra_result and extra_msg.
        mResult!!.putString("extra_result", result)
        mResult!!.putString("extra_msg", msg)
        RechargeResultHelper.sendResult(mResult)
        finish()
    }

    /**
     * Uses the key that start writes; it is null when the intent lacks that key, which leaves mUrl
     * empty and makes onCreate finish.
     */
    val result: Bundle?
        get() = if (intent != null) intent.getBundleExtra("extra_bundle") else null

    /**
     * Loads the stored order asynchronously; if none exists for orderId, one is built from mResult
     * and created before being updated.
     */
    private fun updateOrder(orderId: String, success: Boolean) {
        OrderRepository.getInstance().getOrder(orderId, object : ValueCallback<Order?> {
            override fun accept(obj: Order?) {
                var obj = obj
                if (obj == null) {
                    obj = AppUtils.parseOrderFromBundle(mResult)
                    OrderRepository.getInstance().createOrder(obj)
                }
                // checkCount grows by one per verification; status becomes 1 on success and 0
                // otherwise, stamped with the time of this check.
                obj!!.checkCount = obj.checkCount + 1
                obj.status = if (success) 1 else 0
                obj.lastModifyTimestamp = System.currentTimeMillis()
                // The tracked flag means Facebook, Adjust and analytics are told about a paid
                // order once, even if it is verified as successful again later.
                if (success && !obj.tracked
                ) {
                    FacebookSdk2.logPurchase(
                        obj.channelName,
                        obj.productId,
                        obj.productType,
                        StringUtil.parseFloatOrZero(obj.price).toDouble(),
                        obj.currency,
                        obj.orderId
                    )
                    AdjustSdk.trackRevenue(
                        StringUtil.parseFloatOrZero(obj.price),
                        obj.currency,
                        obj.orderId
                    )
                    AnalyticsEvents.logPurchase(
                        obj.orderId,
                        obj.channelName,
                        obj.productId,
                        obj.productType,
                        StringUtil.parseFloatOrZero(obj.price).toDouble(),
                        obj.currency,
                        UserCenter.currentLoginUser?.country
                    )
                    obj.tracked = true
                }
                // Saves the changed count, status, timestamp and tracked flag, for both newly
                // created and existing orders.
                OrderRepository.getInstance().updateOrder(obj)
            }
        })
    }

    /**
     * JavaScript interface methods are called off the main thread, so the check is posted to the
     * main handler before it touches any views.
     */
    override fun finishPayment() {
        mMainHandler!!.post(object : Runnable {
            override fun run() {
                checkOrderPayStatus()
            }
        })
    }

    /**
     * The outcome comes from the same server verification as finishPayment, not from the success
     * value the page passes in.
     */
    override fun handlePaymentResult(success: Boolean) {
        mMainHandler!!.post(object : Runnable {
            override fun run() {
                checkOrderPayStatus()
            }
        })
    }

    /**
     * super is not called, so the back key does not close the page directly; the activity finishes
     * only after the verification response arrives.
     */
    override fun onBackPressed() {
        checkOrderPayStatus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mMainHandler = Handler(Looper.getMainLooper())
        mResult = result
        handleIntent()
        // Without both a URL and an order id there is nothing to load or verify, so the activity
        // closes before inflating any layout.
        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mOrderId)) {
            finish()
            return
        }
        webPaymentLayoutBinding = WebPaymentLayoutBinding.inflate(
            LayoutInflater.from(this)
        )
        setContentView(webPaymentLayoutBinding!!.root)
        ScreenUtils.addStatusBarPadding(webPaymentLayoutBinding!!.toolBar.root)
        if (DialogUtils.isWindowMode(this)) {
            DialogUtils.setWindowSize(this)
        }
        // The title is the caller's channel name, or empty if none was given.
        webPaymentLayoutBinding!!.toolBar.tvTitle
            .setText(mResult!!.getString("extra_channelName", ""))
        webPaymentLayoutBinding!!.toolBar.ivConfirm.setVisibility(View.INVISIBLE)
        webPaymentLayoutBinding!!.toolBar.ivBack
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    checkOrderPayStatus()
                }
            })
        // The fragment gets this activity as its listener, so page callbacks reach finishPayment
        // and handlePaymentResult.
        val fragment: WebPaymentFragment =
            WebPaymentFragment.create(mUrl, true)
        fragment.setWebPayResultListener(this)
        val fm = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fm.beginTransaction()
        fragmentTransaction.add(R.id.fl_container, fragment, "WebPaymentActivity")
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onDestroy() {
        // Drops any pending checkRunnable and clears the disposables of verification requests that
        // are still outstanding.
        mMainHandler?.removeCallbacksAndMessages(null)
        compositeDisposable.clear()
        super.onDestroy()
    }

    companion object {
        fun start(context: Context?, args: Bundle?) {
            // Only the URL is required here. A missing order id passes this check and makes
            // onCreate finish instead, and a null context starts nothing.
            if (args == null || !args.containsKey("EXTRA_URL")) {
                throw RuntimeException("invalid order url, please set up url through Intents.EXTRA_URL")
            }
            val intent = Intent(context, WebPaymentActivity::class.java)
            intent.putExtra("extra_bundle", args)
            if (context != null) {
                context.startActivity(intent)
            }
        }
    }
}
