/*
 * Process-wide singleton that runs Room reads and writes for orders and blocked users off the main
 * thread, and delivers callbacks and log lines on the main thread. Writes are fire-and-forget: the
 * subscription is not kept and errors are only logged. It also keeps an in-memory set of user ids
 * for de-duplication.
 */
package com.selnevex.pro.data.local.db

import android.text.TextUtils
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.util.DebugLog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class OrderRepository {

    /**
     * cache the user id in memory
     * Note : it's a non-thread-safe collection
     */
    private val seenUserIds = mutableSetOf<String>()

    /**
     * Returns true when the id is new or null/empty and false on a repeat: adding "a" gives true,
     * then adding "a" again gives false.
     */
    fun addSeenUserId(userId:String?): Boolean {
        if (userId == null || TextUtils.isEmpty(userId)) return true
        return if (seenUserIds.contains(userId)) {
            false
        } else {
            seenUserIds.add(userId)
            true
        }
    }

    /**
     * 更新订单
     * @param order
     */
    fun updateOrder(order: Order) {
        // Success is logged even when no row matched orderId, since the updated-row count is not
        // checked.
        UserDatabase.getInstance().createOrderDao().updateOrder(order)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                DebugLog.info("DBHelper", String.format("updateOrder success:%s ", order.toString()))
            }, {
                e->  DebugLog.error("DBHelper", String.format("updateOrder error:%s ", e.message))
            })
    }

    /**
     * 保存订单
     * @param order
     */
    fun createOrder( order: Order) {
        // An order whose orderId already exists makes the insert fail, and the error is only
        // logged.
        UserDatabase.getInstance().createOrderDao().insertOrder(order)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                DebugLog.info("DBHelper", String.format("createOrder success:%s ", order.toString()))
            }, {
                e->   DebugLog.error("DBHelper", String.format("createOrder error:%s ", e.message))
            })
    }

    /**
     * 根据订单Id获取订单
     * @param orderId 订单ID
     * @param callback ValueCallback
     */
    fun getOrder(orderId: String, callback: ValueCallback<Order?>?) {
        // One answer: the first row, or null when none matches (the callers update the row, which
        // would make Room's Flowable emit again).
        UserDatabase.getInstance().createOrderDao().findByOrderId(orderId).firstElement()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Runs on the main thread with the first matching row; the error branch and the
                // empty-completion branch both pass null.
                callback?.accept(it)
            }, {
                e->
                callback?.accept(null)
                DebugLog.error("DBHelper", String.format("getOrder error:%s ", e.message))
            }, {
                callback?.accept(null)
            })
    }

    /**
     * 查询所有未支付成功的订单
     * @param callback ValueCallback
     */
    fun queryAllUnPayOrders(callback: ValueCallback<List<Order>?>?) {
        queryOrdersByType("web", callback)
    }

    private fun queryOrdersByType(type: String, callback: ValueCallback<List<Order>?>?) {
        // The Flowable stays subscribed, so the callback runs again with a new list after every
        // change to table order, such as an updateOrder call; status 0 is the unpaid state that
        // queryAllUnPayOrders asks for.
        UserDatabase.getInstance().createOrderDao().findByStatusAndType(0, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                it -> callback?.accept(it)
                DebugLog.info("DBHelper", String.format("queryAllUnPayOrders success:%s ", it.size))
            }, {error -> callback?.accept(null)
                DebugLog.error("DBHelper", String.format("queryAllUnPayOrders error:%s ", error.message))})
    }

    fun insertBlockUser(blockUser: BlockUser){
        // Same flow as createOrder: a user id already in block_user makes the insert fail, and
        // only the error is logged.
        UserDatabase.getInstance().createBlockUserDao().insert(blockUser).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                DebugLog.info("DBHelper",String.format("insertBlockUser success:%s ", blockUser.userId))
            },{
                DebugLog.error("DBHelper", String.format("insertBlockUser error:%s ", it.message))
            })
    }

    companion object {

        private var mInstance: OrderRepository? = null


        fun getInstance(): OrderRepository   {
            if (mInstance == null) {
                // The second null check inside the lock keeps two threads that both saw null from
                // creating two instances.
                synchronized(UserDatabase::class.java) {
                    if (mInstance == null) {
                        mInstance = OrderRepository()
                    }
                }
            }
            return mInstance!!
        }
    }


}
