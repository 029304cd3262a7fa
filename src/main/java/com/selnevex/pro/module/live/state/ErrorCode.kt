package com.selnevex.pro.module.live.state

/**
 * Server answer codes of the call endpoints.
 */
enum class ErrorCode(val code: Int) {
    INSUFFICIENT_COINS(402),
    CALL_USER_OFFLINE(410)
}
