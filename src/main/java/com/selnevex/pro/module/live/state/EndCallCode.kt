package com.selnevex.pro.module.live.state

/**
 * Why a call ended; code is sent to the server as the end type of /chat/video/end.
 */
enum class EndCallCode(val code: Int) {
    DEFAULT(0),
    REFUSE_CALL(1),
    NO_ENOUTH_MONEY(2),
    OFFLINE(3)
}
