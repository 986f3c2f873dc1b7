package dalsanex.ixrovik.commonlib.account

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dalsanex.ixrovik.baseutil.utils.AppContextHolder

/**
 * The signed-in account of this device. The user is kept as JSON (the server's field names, as
 * User reads them) in the shared preferences "account", next to the login token and the device's
 * account flags; a run can seed that file, and the login screens write it.
 * Signed in means a stored user with an id above 0.
 */
object AccountManager {

    private const val PREFS_NAME = "account"
    private const val KEY_USER = "user"
    private const val KEY_TOKEN = "token"
    private const val KEY_TEMP_TOKEN = "tempToken"
    private const val KEY_NEW_DEVICE = "isNewDevice"
    private const val KEY_MUSIC_ENABLED = "musicEnabled"
    private const val KEY_MSG_COUNT = "msgCount"

    private val gson = Gson()

    private fun prefs(): SharedPreferences =
        AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun userJson(): JsonObject? {
        val json = prefs().getString(KEY_USER, null) ?: return null
        return runCatching { JsonParser.parseString(json).asJsonObject }.getOrNull()
    }

    @JvmStatic
    fun getUser(): User? = userJson()?.let { gson.fromJson(it, User::class.java) }

    @JvmStatic
    fun getAccount(): User? = getUser()

    @JvmStatic
    fun currentUser(): User? = getUser()

    @JvmStatic
    fun getUserId(): Long = getUser()?.userId ?: 0L

    @JvmStatic
    fun isLogin(): Boolean = getUserId() > 0

    /** A string field of the stored user by its JSON name, or [def] when absent. */
    @JvmStatic
    fun getStringValue(key: String, def: String): String {
        val element = userJson()?.get(key)
        return if (element == null || element.isJsonNull) def else element.asString
    }

    @JvmStatic
    fun getUserInfo(key: String, def: String): String = getStringValue(key, def)

    /** A number field of the stored user by its JSON name, or [def] when absent or not a number. */
    @JvmStatic
    fun getLong(key: String, def: Long): Long {
        val element = userJson()?.get(key)
        if (element == null || element.isJsonNull) return def
        return runCatching { element.asLong }.getOrDefault(def)
    }

    /** Keeps the login token of the signed-in account; an earlier temporary login ends. */
    @JvmStatic
    fun saveToken(token: String?) {
        prefs().edit().putString(KEY_TOKEN, token).remove(KEY_TEMP_TOKEN).apply()
    }

    /** Signs the account out: the stored user and its tokens are dropped. */
    @JvmStatic
    fun resetLoginState() {
        prefs().edit().remove(KEY_USER).remove(KEY_TOKEN).remove(KEY_TEMP_TOKEN).apply()
    }

    /** Drops the temporary login token a half-finished login left behind. */
    @JvmStatic
    fun clearTempLogin() {
        prefs().edit().remove(KEY_TEMP_TOKEN).apply()
    }

    @JvmStatic
    fun isNewDevice(): Boolean = prefs().getBoolean(KEY_NEW_DEVICE, false)

    @JvmStatic
    fun isMusicEnabled(): Boolean = prefs().getBoolean(KEY_MUSIC_ENABLED, false)

    @JvmStatic
    fun getMsgCount(): Int = prefs().getInt(KEY_MSG_COUNT, 0)
}
