/*
 * Gives read-only access to the current user's balances and VIP state. Each getter reads
 * UserCenter.instance.getAccount() again, so values follow the latest account set there, and with
 * no account they come from a default UserAccount.
 */
package com.selnevex.pro.app.user

import com.selnevex.pro.data.model.account.UserAccount

class AccountManager {
    companion object {
        @JvmField
        val instance = AccountManager()

        @JvmStatic
        fun getInstance() = instance
    }

    val userAccount: UserAccount
        get() = UserCenter.instance.getAccount()

    val isPaidUser: Boolean
        get() = userAccount.isPaid

    fun getGemsBalance() = userAccount.gemsBalance

    fun getFreeMsgsBalance(): Int {
        return userAccount.freeMsgsBalance
    }

    fun isVip(): Boolean {
        return userAccount.isVip
    }

    /**
     * VIP must also have more than one day left. vipExpired is compared in seconds, so an expiry
     * 86400 s or less from now counts as inactive.
     */
    val isVipActive: Boolean
        get() = userAccount.isVip
                && (userAccount.vipExpired - System.currentTimeMillis() / 1000) > 24 * 60 * 60

    fun hasEnoughGems(gems: Int): Boolean {
        return getGemsBalance() >= gems
    }
}
