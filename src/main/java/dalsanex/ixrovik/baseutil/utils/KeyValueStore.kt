/*
 * Typed reads and writes over one private SharedPreferences file, fetched again from the app
 * context on every call, so the object holds no state and AppContextHolder must already have a
 * context before the first access. Every write goes through apply, which updates memory at once
 * and writes to disk later, so a following read sees the new value. The nested constant objects
 * point several names at one stored key, so those names always share a value.
 */
package dalsanex.ixrovik.baseutil.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value settings, kept in the "key_value_store" preferences. Callers reach the one
 * store as getInstance(), instance, instance(), preferences() or getPreferences(); Keys and SpKeys name its keys
 * (the sleep timer's under one value for each of the names its screens use).
 */
object KeyValueStore {

    /**
     * Android keeps one SharedPreferences per file name in each process, so calling this on every
     * access returns the same instance rather than reloading the file.
     */
    private fun sp(): SharedPreferences =
        AppContextHolder.getContext().getSharedPreferences("key_value_store", Context.MODE_PRIVATE)

    @JvmStatic
    fun getInstance(): KeyValueStore = this

    /**
     * The getter is renamed because its default JVM name, getInstance, would clash with the
     * function above.
     */
    @get:JvmName("instanceRef")
    val instance: KeyValueStore get() = this

    fun instance(): KeyValueStore = this

    @JvmStatic
    fun preferences(): KeyValueStore = this

    @JvmStatic
    fun getPreferences(): KeyValueStore = this

    /**
     * A missing key gives defValue; a key stored under another type makes SharedPreferences throw
     * ClassCastException rather than return the default.
     */
    fun getString(key: String, defValue: String?): String? = sp().getString(key, defValue)

    /**
     * A null value removes the key, so the next getString returns its default.
     */
    fun putString(key: String, value: String?) = sp().edit().putString(key, value).apply()

    fun getInt(key: String, defValue: Int): Int = sp().getInt(key, defValue)

    /**
     * setInt and setLong do the same writes as putInt and putLong, and put writes only a Boolean.
     */
    fun setInt(key: String, value: Int) = putInt(key, value)

    fun putInt(key: String, value: Int) = sp().edit().putInt(key, value).apply()

    fun getLong(key: String, defValue: Long): Long = sp().getLong(key, defValue)

    fun setLong(key: String, value: Long) = putLong(key, value)

    fun putLong(key: String, value: Long) = sp().edit().putLong(key, value).apply()

    fun getFloat(key: String, defValue: Float): Float = sp().getFloat(key, defValue)

    fun putFloat(key: String, value: Float) = sp().edit().putFloat(key, value).apply()

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp().getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) = sp().edit().putBoolean(key, value).apply()

    fun put(key: String, value: Boolean) = putBoolean(key, value)

    /**
     * Each pair of sleep timer names holds the same string, e.g. SLEEP_TIMER_POS and
     * SLEEP_TIMER_MODE both name "sleep_timer_mode", so a screen writing through one and another
     * reading through the other see one value; changing one string alone would split them.
     */
    object Keys {
        const val lastIntegralCompleteTime = "last_integral_complete_time"
        const val continuousIntegralDays = "continuous_integral_days"
        const val dailyEarningSound = "daily_earning_sound"
        const val earningSwitch = "earning_switch"
        const val SLEEP_TIMER_ON = "sleep_timer_enabled"
        const val SLEEP_TIMER_ENABLED = "sleep_timer_enabled"
        const val SLEEP_TIMER_MODE = "sleep_timer_mode"
        const val SLEEP_TIMER_POS = "sleep_timer_mode"
        const val SLEEP_TIMER_TIME = "sleep_timer_end_time"
        const val SLEEP_TIMER_END_TIME = "sleep_timer_end_time"
        const val SLEEP_TIMER_COUNT = "sleep_timer_chapters"
        const val SLEEP_TIMER_CHAPTERS = "sleep_timer_chapters"
        // These refer to constants rather than copying strings, so they follow any change to the
        // originals; the audio and play-count names below resolve to SpKeys entries.
        const val SLEEP_TYPE = SLEEP_TIMER_MODE
        const val SLEEP_END_TIME = SLEEP_TIMER_END_TIME
        const val SLEEP_CHAPTER_COUNT = SLEEP_TIMER_CHAPTERS
        const val OLD_AUDIO_SWITCH = SpKeys.COIN_AUDIO_SWITCH
        const val DAY_AUDIO_SWITCH = SpKeys.DAY_COIN_AUDIO_SWITCH
        const val NIGHT_AUDIO_SWITCH = SpKeys.NIGHT_COIN_AUDIO_SWITCH
        const val CONTINUOUS_DAY_PLAY_VOICE = SpKeys.CONTINUOUS_DAY_PLAY_VOICE
        const val CUR_DAY_PLAY_COUNT = SpKeys.ONLINE_EARNING_DAY_PLAY_COUNT
    }

    object SpKeys {
        const val ALLOW_MOBILE_DOWNLOAD = "allow_mobile_download"
        const val ALLOW_MOBILE_NETWORK = "allow_mobile_network"
        const val BIRTHDAY_CACHED_DATE_KEY = "birthday_cached_date"
        const val BIRTHDAY_INFO_KEY = "birthday_info"
        const val COIN_AUDIO_SWITCH = "coin_audio_switch"
        const val CONTINUOUS_DAY_PLAY_VOICE = "continuous_day_play_voice"
        const val DAY_COIN_AUDIO_SWITCH = "day_coin_audio_switch"
        const val EARNING_DIALOG_AUTO_SHOW = "earning_dialog_auto_show"
        const val FLYING_PAGE_RECORDS = "flying_page_records"
        const val HISTORY_RED_POINT = "history_red_point"
        const val HISTORY_TAB_RED_POINT = "history_tab_red_point"
        const val NIGHT_COIN_AUDIO_SWITCH = "night_coin_audio_switch"
        const val ONLINE_EARNING_DAY_PLAY_COUNT = "online_earning_day_play_count"
        const val POWER_POPUP_SWITCH = "power_popup_switch"
        const val POWER_TIP_STATE = "power_tip_state"
        const val PRE_BACKGROUND_SHOW_TIME = "pre_background_show_time"
        const val SETTING_ONLINE_EARNING_ASYNC_ERROR = "setting_online_earning_async_error"
        const val SETTING_ONLINE_EARNING_CALENDAR = "setting_online_earning_calendar"
        const val SETTING_ONLINE_EARNING_DAY_AUDIO = "setting_online_earning_day_audio"
        const val SETTING_ONLINE_EARNING_DIALOG = "setting_online_earning_dialog"
        const val SETTING_ONLINE_EARNING_FLOAT = "setting_online_earning_float"
        const val SETTING_ONLINE_EARNING_NIGHT_AUDIO = "setting_online_earning_night_audio"
        const val SETTING_ONLINE_EARNING_PUSH = "setting_online_earning_push"
        /**
         * Keys and SpKeys refer to each other only through compile-time constants, which are
         * inlined, so these mutual references set no initialisation order.
         */
        const val SLEEP_CHAPTER_COUNT = Keys.SLEEP_TIMER_CHAPTERS
        const val SLEEP_END_TIME = Keys.SLEEP_TIMER_END_TIME
        const val SLEEP_MODE = Keys.SLEEP_TIMER_MODE
        const val TING_SHU_RN_URLS = "ting_shu_rn_urls"
        const val showMangeDialog = "show_mange_dialog"
    }
}
