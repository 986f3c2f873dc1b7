package preference

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import dalsanex.ixrovik.baseutil.utils.AppContextHolder

/**
 * The app's settings, kept in the "app_settings" preferences. Objects are kept as their Gson JSON.
 * The other packages' SpHelper names (prefs, preferences, ug, storage, sp, settings) point here.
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

    @JvmStatic
    fun getInt(key: String, defValue: Int): Int = sp().getInt(key, defValue)

    @JvmStatic
    fun putInt(key: String, value: Int) = sp().edit().putInt(key, value).apply()

    @JvmStatic
    fun getLong(key: String, defValue: Long): Long = sp().getLong(key, defValue)

    @JvmStatic
    fun getFloat(key: String, defValue: Float): Float = sp().getFloat(key, defValue)

    @JvmStatic
    fun putFloat(key: String, value: Float) = sp().edit().putFloat(key, value).apply()

    @JvmStatic
    fun putLong(key: String, value: Long) = sp().edit().putLong(key, value).apply()

    /** The object kept under key, or defValue when none is kept or its JSON no longer reads. */
    @JvmStatic
    fun <T> getObject(key: String, clazz: Class<T>, defValue: T?): T? {
        val json = sp().getString(key, null) ?: return defValue
        return runCatching { Gson().fromJson(json, clazz) }.getOrNull() ?: defValue
    }

    @JvmStatic
    fun putObject(key: String, value: Any?) = putString(key, value?.let { Gson().toJson(it) })

    /** The one instance, for callers that reach the settings through instance(). */
    @JvmStatic
    fun instance(): SpHelper = this

    /** The one instance, for callers that read it as a property. */
    val instance: SpHelper get() = this
}
