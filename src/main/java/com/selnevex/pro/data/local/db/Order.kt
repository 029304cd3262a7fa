/*
 * Room entity for table order that holds one purchase record: ids, product, price, currency,
 * region and timestamps, plus status, tracked and check-count fields that OrderRepository reads
 * and writes back. Rows are found by order_id or by status and type, and an update writes the
 * whole object back.
 */
package com.selnevex.pro.data.local.db

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "order")
class Order {
    /**
     * Must be set before insert or toString, since reading it unset throws
     * UninitializedPropertyAccessException; it is the key that updateOrder matches on.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "order_id")
    lateinit var orderId: String

    @ColumnInfo(name = "uid")
    @JvmField var uid: String? = null

    @ColumnInfo(name = "channel_name")
    @JvmField var channelName: String? = null

    @ColumnInfo(name = "product_id")
    @JvmField var productId: String? = null

    @ColumnInfo(name = "product_type")
    @JvmField var productType: String? = null

    @ColumnInfo(name = "price")
    @JvmField var price: String? = null

    @ColumnInfo(name = "currency")
    @JvmField var currency: String? = null

    @ColumnInfo(name = "region")
    @JvmField var region: String? = null

    @ColumnInfo(name = "create_timestamp")
    @JvmField var createTimestamp: Long = 0

    @ColumnInfo(name = "type")
    @JvmField var type: String? = null

    /**
     * queryAllUnPayOrders selects rows whose status is 0, the value a new Order starts with.
     */
    @ColumnInfo(name = "status")
    var status = 0

    @ColumnInfo(name = "tracked")
    var tracked = false

    @ColumnInfo(name = "check_count")
    var checkCount: Int =0

    @ColumnInfo(name = "last_modify_timestamp")
    var lastModifyTimestamp: Long = 0

    /**
     * Builds the text the repository logs after inserts and updates.
     */
    override fun toString(): String {
        return "Order{" +
                "orderId='" + orderId + '\'' +
                ", uid='" + uid + '\'' +
                ", channelName='" + channelName + '\'' +
                ", productId='" + productId + '\'' +
                ", productType='" + productType + '\'' +
                ", price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", region='" + region + '\'' +
                ", createTimeStamp=" + createTimestamp +
                ", type='" + type + '\'' +
                ", status=" + status +
                ", tracked=" + tracked +
                ", checkCount=" + checkCount +
                '}'
    }
}
