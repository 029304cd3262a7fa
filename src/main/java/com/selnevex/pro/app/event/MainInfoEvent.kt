package com.selnevex.pro.app.event

import com.selnevex.pro.data.model.user.MainInfoResponse

class MainInfoEvent(val mainInfoResponse: MainInfoResponse)
