/*
 * Typed reads and writes on one shared preferences file, through the single instance getInstance
 * returns. Every call looks the file up through AppContextHolder, so that holder needs a context
 * before the first read or write.
 */
package dalsanex.ixrovik.commonlib.utils

import android.content.Context
import android.content.SharedPreferences
import dalsanex.ixrovik.baseutil.utils.AppContextHolder

/**
 * The app's general settings, kept in the shared preferences "preferences".
 */
class PreferencesHelper private constructor() {

    /**
     * This is fetched on each access rather than stored, so building the instance needs no
     * context.
     */
    private val prefs: SharedPreferences
        get() = AppContextHolder.getContext().getSharedPreferences("preferences", Context.MODE_PRIVATE)

    /**
     * apply writes to disk in the background, and a read right after it already sees the new
     * value.
     */
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun getLong(key: String, defValue: Long): Long = prefs.getLong(key, defValue)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    companion object {
        private val instance = PreferencesHelper()

        @JvmStatic
        fun getInstance(): PreferencesHelper = instance
    }
}
