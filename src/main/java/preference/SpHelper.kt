package preference

import android.content.Context
import android.content.SharedPreferences
import dalsanex.ixrovik.baseutil.utils.AppContextHolder

/**
 * The app's settings, kept in the "app_settings" preferences.
 */
object SpHelper {

    private fun sp(): SharedPreferences =
        AppContextHolder.getContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(key: String, defValue: String?): String? = sp().getString(key, defValue)

    @JvmStatic
    fun putString(key: String, value: String?) = sp().edit().putString(key, value).apply()

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = sp().getBoolean(key, defValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = sp().edit().putBoolean(key, value).apply()
}
