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
        sp.edit().putString(key, value).apply()
    }

    fun getString(key: String, defValue: String?): String? = sp.getString(key, defValue)
}
