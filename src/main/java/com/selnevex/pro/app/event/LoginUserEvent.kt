package com.selnevex.pro.app.event

import com.selnevex.pro.data.model.user.LoginUser

class LoginUserEvent(val loginUser: LoginUser)
