/*
 * Sends debug, info and error messages to android.util.Log at the matching level and replaces a
 * null message with an empty string. Logger forwards to the same methods, and its d and i apply
 * String.format first when arguments are passed.
 */
package com.selnevex.pro.util

import android.util.Log

/**
 * Logging facade over android.util.Log. Logger is the same facade, with format arguments.
 */
object DebugLog {
    @JvmStatic
    fun getInstance(): DebugLog = this

    @JvmStatic
    @JvmOverloads
    fun log(tag: String?, msg: String?, tr: Throwable? = null) {
        Log.d(tag, msg ?: "", tr)
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) = log(tag, msg)

    @JvmStatic
    fun info(tag: String?, msg: String?) {
        Log.i(tag, msg ?: "")
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String?, msg: String?, tr: Throwable? = null) {
        Log.e(tag, msg ?: "", tr)
    }

    fun e(tag: String?, msg: String?) = error(tag, msg)

    object Logger {
        private fun format(msg: String?, args: Array<out Any?>) =
            if (args.isEmpty() || msg == null) msg else String.format(msg, *args)

        @JvmStatic
        @JvmOverloads
        fun log(tag: String?, msg: String?, tr: Throwable? = null) = DebugLog.log(tag, msg, tr)

        @JvmStatic
        fun d(tag: String?, msg: String?, vararg args: Any?) = DebugLog.log(tag, format(msg, args))

        @JvmStatic
        fun i(tag: String?, msg: String?, vararg args: Any?) = DebugLog.info(tag, format(msg, args))

        @JvmStatic
        fun info(tag: String?, msg: String?) = DebugLog.info(tag, msg)

        @JvmStatic
        @JvmOverloads
        fun error(tag: String?, msg: String?, tr: Throwable? = null) = DebugLog.error(tag, msg, tr)
    }
}
