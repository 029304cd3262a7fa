package com.selnevex.pro.app.event

class UserIdEvent(val userId: String, val extra: String? = null)
