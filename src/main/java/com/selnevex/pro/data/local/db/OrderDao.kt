/*
 * Room queries over table order, returned as Rx types that OrderRepository subscribes to on the io
 * scheduler.
 */
package com.selnevex.pro.data.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

@Dao
interface OrderDao {

    /**
     * Room runs the query again and emits a fresh list each time table order changes, so this
     * stream never completes.
     */
    @Query("SELECT * FROM `order` WHERE status =:status AND type =:type")
    fun findByStatusAndType(status: Int, type: String): Flowable<List<Order>>

    /**
     * Ends with EmptyResultSetException when orderId matches no row.
     */
    @Query("SELECT * FROM `order` WHERE order_id=:orderId")
    fun findByOrderId(orderId: String): Flowable<Order>

    @Insert
    fun insertOrder(order: Order): Completable

    /**
     * Emits how many rows matched by order_id were updated, or 0 when none matched.
     */
    @Update
    fun updateOrder(order: Order): Single<Int>
}
