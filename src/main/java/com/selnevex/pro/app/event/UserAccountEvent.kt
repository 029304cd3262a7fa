package com.selnevex.pro.app.event

import com.selnevex.pro.data.model.account.UserAccount

class UserAccountEvent(@JvmField val name: String?, @JvmField val userAccount: UserAccount)
