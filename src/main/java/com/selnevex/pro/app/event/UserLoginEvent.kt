package com.selnevex.pro.app.event

import com.selnevex.pro.data.model.user.LoginUser

class UserLoginEvent(val token: String?, val loginUser: LoginUser)
