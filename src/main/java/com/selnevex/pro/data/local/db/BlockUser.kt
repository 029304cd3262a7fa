/*
 * Room entity for table block_user: one row per blocked user id, flagged when it was reported.
 */
package com.selnevex.pro.data.local.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "block_user")
data class BlockUser(
    @PrimaryKey
    @ColumnInfo(name = "user_id")
    val userId: String,
    @ColumnInfo(name ="reported")
    val reported: Boolean
)
