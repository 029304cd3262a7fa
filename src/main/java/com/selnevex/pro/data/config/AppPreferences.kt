/*
 * Wraps one private SharedPreferences file with typed getters that fall back to a fixed map of
 * defaults, setters that write with apply, and listener registration that adapts
 * ConfigChangeListener to the platform change callback. The companion builds one shared instance
 * on first use, using the context from AppGlobals. Callers read and write by string key. The Int,
 * Long and Boolean getters need the key to have a default of that type in the map, while setters
 * accept any key. Each caller listener is stored with its adapter so that removal can unregister
 * the same adapter object.
 */
package com.selnevex.pro.data.config

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import com.selnevex.pro.app.AppGlobals

/**
 * Single instance backed by the private "configuration" preferences file; obtain it through
 * getInstance (or getOrCreate).
 */
class AppPreferences private constructor(context: Context) {
    interface ConfigChangeListener {
        fun onConfigurationChange(event: ConfigEvent<Any>)
    }

    open class ConfigEvent<T> internal constructor(private val key: String) {
        open fun getKey(): String {
            return key
        }
    }

    internal class ConfigChangeEvent(private val key: String) : ConfigEvent<Any>(key) {
        override fun getKey(): String {
            return key
        }
    }

    private val prefs: SharedPreferences

    // Fallback values used when a key has not been stored yet.
    private val defaults: MutableMap<String, Any> = HashMap()
    /**
     * Maps each caller listener to the adapter registered for it. The platform holds registered
     * listeners only weakly, so this strong reference keeps each adapter alive until
     * removeListener.
     */
    private val listeners: HashMap<ConfigChangeListener, OnSharedPreferenceChangeListener>

    init {
        prefs = context.getSharedPreferences("configuration", Context.MODE_PRIVATE)
        listeners = HashMap()
        defaults["is_open_translate"] = false
        defaults["message_soft_input_height"] = 0
        defaults["blur_switcher"] = false
        defaults["home_create_times"] = 0
        defaults["rate_showed"] = false
        defaults["video_gift_guide_has_show"] = false
        defaults["last_success_payment"] = ""
        defaults["login_channel"] = "visitor"
        defaults["user_locale"] = ""
        defaults["app_version_code"] = 0
        defaults["permission_prompt"] = false
        defaults["home_tab_config"] = ""
        defaults["has_faceu_click_like"] = false
        defaults["has_show_register_age"] = false
        defaults["is_first_time_show_friend_tip_dialog"] = true
        defaults["face_vip_dialog_show_day"] = 0
        defaults["agreed_to_terms_of_service"] = false
        defaults["has_show_language_tab"] = true
        defaults["first_show_reward_dialog"] = false
        defaults["aib_last_day_time"] = 0L
        defaults["aib_last_day_count"] = 0
        defaults["last_prompt_version"] = 0
        defaults["install_referer"] = ""
        defaults["adjust_network"] = ""
        defaults["show_notify_dialog"] = false
    }

    fun getString(str: String): String? {
        // A key with no default gives a null default, so an unstored unknown key returns null
        // instead of failing.
        return prefs.getString(str, defaults[str] as String?)
    }

    fun getStringSet(key: String?): MutableSet<String>? {
        return prefs.getStringSet(key, null)
    }

    fun getInt(key: String): Int {
        // Throws if the key has no Int default, because a null or differently typed value cannot
        // be cast to Int. For example, getInt("home_create_times") returns 0 until a value is
        // stored.
        return prefs.getInt(key, defaults[key] as Int)
    }

    fun getLong(key: String): Long {
        // Among the defaults, only aib_last_day_time holds a Long, so it is the only key here that
        // reads without a cast failure.
        return prefs.getLong(key, defaults[key] as Long)
    }

    fun putString(key: String?, value: String?) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        prefs.edit().putString(key, value).apply()
    }

    fun putInt(key: String?, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    fun putLong(key: String?, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    fun getBoolean(key: String): Boolean {
        // The !! throws for keys with no Boolean default, such as a key that is missing from the
        // defaults map.
        return prefs.getBoolean(key, (defaults[key] as Boolean?)!!)
    }

    fun putBoolean(key: String?, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun putStringSet(key: String?, value: MutableSet<String>?) {
        prefs.edit().putStringSet(key, value).apply()
    }

    fun addListener(preferencesListener: ConfigChangeListener) {
        val listener = ListenerAdapter(preferencesListener)
        synchronized(listeners) { listeners.put(preferencesListener, listener) }
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    fun removeListener(preferencesListener: ConfigChangeListener) {
        val listener = ListenerAdapter(preferencesListener)
        val registered = synchronized(listeners) { listeners.remove(preferencesListener) }
        // A listener that was never added gets a fresh adapter here, which matches nothing
        // registered, so the unregister call changes nothing.
        prefs.unregisterOnSharedPreferenceChangeListener(registered ?: listener)
    }

    // Forwards preference changes to a ConfigChangeListener.
    internal class ListenerAdapter(private val listener: ConfigChangeListener) :
        OnSharedPreferenceChangeListener {
        /**
         * Changes to any key in the file are forwarded, including keys with no default, and each
         * event carries only the key.
         */
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
            listener.onConfigurationChange(ConfigChangeEvent(key))
        }
    }

    companion object {
        @Volatile
        private var instance: AppPreferences? = null

        @JvmStatic
        fun getInstance() = getOrCreate()

        @JvmStatic
        fun getOrCreate(): AppPreferences {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each building an instance; @Volatile makes the published instance visible
            // to other threads.
            if (instance == null) {
                synchronized(AppPreferences::class.java) {
                    if (instance == null) {
                        val context = AppGlobals.getContext()
                        instance = AppPreferences(context)
                    }
                }
            }
            return instance!!
        }
    }
}
