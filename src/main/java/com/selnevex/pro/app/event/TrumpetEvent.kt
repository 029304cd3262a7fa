package com.selnevex.pro.app.event

import com.selnevex.pro.widget.notify.TrumpetInfo

class TrumpetEvent(val trumpetInfo: TrumpetInfo)
