/*
 * Wraps one private SharedPreferences file with typed getters and setters. Each put uses apply, so
 * a read right after it already sees the new value in memory while the disk write may still be
 * pending.
 */
package com.lordaren.rif.service.storage

import android.content.Context
import android.content.SharedPreferences

/**
 * The framework's key-value store, kept in one SharedPreferences file.
 */
class SpHelper(context: Context) {

    private val sp: SharedPreferences =
        context.getSharedPreferences("rif_storage", Context.MODE_PRIVATE)

    fun putString(key: String, value: String?) {
        // Under SharedPreferences rules a null value removes the key, so a later getString returns
        // defValue.
        sp.edit().putString(key, value).apply()
    }

    fun getString(key: String, defValue: String?): String? = sp.getString(key, defValue)

    fun putBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    fun putLong(key: String, value: Long) {
        sp.edit().putLong(key, value).apply()
    }

    fun getLong(key: String, defValue: Long): Long = sp.getLong(key, defValue)

    fun putInt(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    fun getInt(key: String, defValue: Int): Int = sp.getInt(key, defValue)
}
