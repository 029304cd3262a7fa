/*
 * Room access to block_user: Rx inserts and deletes, a blocking read of all rows and a suspend
 * lookup by user id.
 */
package com.selnevex.pro.data.local.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.rxjava3.core.Completable

@Dao
interface BlockUserDao {

    /**
     * The default conflict strategy aborts, so inserting a user_id that already exists ends the
     * Completable with an error.
     */
    @Insert
    fun insert(blockUser: BlockUser): Completable

    @Delete
    fun delete(blockUser: BlockUser): Completable

    @Query("SELECT * FROM `block_user`")
    fun getAllBlockUsers(): List<BlockUser>

    @Query("SELECT * FROM `block_user` WHERE user_id = :userId")
    suspend fun findByUserId(userId: String): List<BlockUser>
}
