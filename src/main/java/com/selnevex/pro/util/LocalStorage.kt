/*
 * Wraps a private SharedPreferences file named "local_storage", opened on first use. The companion
 * writes objects as fastjson text and parses them back, returning null when parsing fails. The
 * instance methods store byte arrays as UTF-8 text. Every write goes through putText, where a null
 * value removes the key.
 */
package com.selnevex.pro.util

import android.content.Context
import android.content.SharedPreferences
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.selnevex.pro.app.AppGlobals

/**
 * Persistent key/value store of cached objects: objects are kept as JSON text, byte arrays as
 * UTF-8 text, in one SharedPreferences file, so both forms read the same entry.
 */
class LocalStorage private constructor() {
    private val prefs: SharedPreferences by lazy {
        AppGlobals.getContext().getSharedPreferences("local_storage", Context.MODE_PRIVATE)
    }

    /**
     * Bytes that are not valid UTF-8 are replaced while decoding, so get may not return the same
     * array.
     */
    fun put(key: String, value: ByteArray?) = putText(key, value?.toString(Charsets.UTF_8))

    fun get(key: String): ByteArray? = prefs.getString(key, null)?.toByteArray(Charsets.UTF_8)

    private fun putText(key: String, text: String?) {
        val editor = prefs.edit()
        if (text == null) editor.remove(key) else editor.putString(key, text)
        // apply writes to disk in the background, but reads through prefs see the change at once.
        editor.apply()
    }

    companion object {
        /**
         * A single instance, created on first use and shared by the instance and static accessors.
         */
        private val lazyInstance by lazy { LocalStorage() }

        @JvmStatic
        fun getInstance(): LocalStorage = lazyInstance

        @JvmStatic
        fun put(key: String, value: Any?) = lazyInstance.putText(key, value?.let { JSON.toJSONString(it) })

        @JvmStatic
        fun <T> get(key: String, clazz: Class<T>): T? =
            lazyInstance.prefs.getString(key, null)?.let { runCatching { JSON.parseObject(it, clazz) }.getOrNull() }

        @JvmStatic
        fun <T> get(key: String, type: TypeReference<T>): T? =
            lazyInstance.prefs.getString(key, null)?.let { runCatching { JSON.parseObject(it, type) }.getOrNull() }

        @JvmStatic
        fun remove(key: String) = lazyInstance.putText(key, null)
    }
}
