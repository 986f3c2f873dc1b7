package dalsanex.ixrovik.commonlib.account

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import dalsanex.ixrovik.baseutil.utils.AppContextHolder

/**
 * The signed-in account: the User kept as JSON under "user" in the "account" preferences.
 * No user there means signed out.
 */
object AccountManager {
    private const val PREFS = "account"
    private const val KEY_USER = "user"
    private val gson = Gson()

    private fun prefs() = AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun loadJson(): JsonObject? {
        val json = prefs().getString(KEY_USER, null) ?: return null
        return try {
            gson.fromJson(json, JsonObject::class.java)
        } catch (e: JsonParseException) {
            null
        }
    }

    /** The signed-in user, or an empty User (id 0) when signed out. */
    @JvmStatic
    fun getUser(): User {
        return loadJson()?.let { gson.fromJson(it, User::class.java) } ?: User()
    }

    /** The signed-in user, under the name the SVIP privilege tab reads it by. */
    @JvmStatic
    fun accountInfo(): User = getUser()

    @JvmStatic
    fun getUserId(): Long = getUser().userId

    /** A new id that ties one request of the signed-in user to the server's records of it. */
    @JvmStatic
    fun createTraceId(): String = "${getUserId()}_${java.util.UUID.randomUUID()}"

    @JvmStatic
    fun userId(): Long = getUserId()

    /** What a download's user agent tells of the account: the user id (0 when signed out). */
    @JvmStatic
    fun getAccountInfo(): String = getUserId().toString()

    @JvmStatic
    fun isLogin(): Boolean = getUserId() > 0

    /** Whether the account takes part in online earning (the account data's "earningUser", 1 unless it says 0). */
    @JvmStatic
    fun isEarningAccount(): Boolean = getIntProperty("earningUser", 1) != 0

    @JvmStatic
    fun isLoggedIn(): Boolean = isLogin()

    /** Whether the signed-in user has a nickname. */
    @JvmStatic
    fun isNickNameSet(): Boolean = !getUser().nickName.isNullOrEmpty()

    /** Whether bit [bit] of the user's mode is set (bit 0: a global-free user). */
    @JvmStatic
    fun checkUserMode(bit: Int): Boolean = (getUser().userMode shr bit) and 1L == 1L

    /** Whether the user's state carries every bit of flag. */
    @JvmStatic
    fun hasFlag(flag: Long): Boolean = isLogin() && (getUser().userState and flag) == flag

    @JvmStatic
    fun getStringProperty(name: String, defaultValue: String): String {
        val value = loadJson()?.get(name)
        return if (value == null || value.isJsonNull) defaultValue else value.asString
    }

    @JvmStatic
    fun getIntProperty(name: String, defaultValue: Int): Int {
        val value = loadJson()?.get(name)
        return if (value == null || value.isJsonNull) defaultValue else value.asNumber.toInt()
    }

    @JvmStatic
    fun getInt(name: String, defaultValue: Int): Int = getIntProperty(name, defaultValue)

    @JvmStatic
    fun getLong(name: String, defaultValue: Long): Long {
        val value = loadJson()?.get(name)
        return if (value == null || value.isJsonNull) defaultValue else value.asNumber.toLong()
    }

    @JvmStatic
    fun currentUser(): User = getUser()

    @JvmStatic
    fun getCurrentUser(): User = getUser()

    /** Whether this device is new to the app, as the account data says ("isNewDevice" 1). */
    @JvmStatic
    fun isNewDevice(): Boolean = getIntProperty("isNewDevice", 0) == 1

    /** Whether the account shows music ("musicSwitch", on unless the account turns it off). */
    @JvmStatic
    fun isMusicEnabled(): Boolean = getIntProperty("musicSwitch", 1) == 1

    /** The unread message count the account carries ("msgCount"). */
    @JvmStatic
    fun getMsgCount(): Int = getIntProperty("msgCount", 0)

    @JvmStatic
    fun recommendedSwitch(): Int = getUser().recommendedSwitch

    /** Personalised recommendation is on unless the user switched it off (1). */
    @JvmStatic
    fun isRecommendOn(): Boolean = recommendedSwitch() != 1

    @JvmStatic
    fun getStringValue(name: String, defaultValue: String): String = getStringProperty(name, defaultValue)

    @JvmStatic
    fun getUserInfo(name: String, defaultValue: String): String = getStringProperty(name, defaultValue)

    /** Keeps the account's long-term [token] in the user's record (a record is made when none is kept). */
    @JvmStatic
    fun saveToken(token: String) {
        val json = loadJson() ?: JsonObject()
        json.addProperty("token", token)
        prefs().edit().putString(KEY_USER, gson.toJson(json)).apply()
    }

    /** Ends a sign-in held at the device limit: its temporary token is dropped. */
    @JvmStatic
    fun resetLoginState() = clearTempLogin()

    @JvmStatic
    fun clearTempLogin() {
        prefs().edit().remove("tempToken").apply()
    }

    /** The signed-in user (an empty User when signed out). */
    @JvmStatic
    fun getUserInfo(): User = getUser()

    /** Whether a user state (such as a comment writer's) carries every bit of flag. */
    @JvmStatic
    fun hasUserState(flag: Long, state: Long): Boolean = (state and flag) == flag

    /** Keeps [value] under [name] in the signed-in user's record; nothing is kept when signed out. */
    @JvmStatic
    fun setUserInfo(name: String, value: String) {
        val json = loadJson() ?: return
        json.addProperty(name, value)
        prefs().edit().putString(KEY_USER, gson.toJson(json)).apply()
    }

    /** The user's extra figures ("userExt"); all zero when none are kept or signed out. */
    @JvmStatic
    fun getUserExtInfo(): UserExtInfo {
        val json = prefs().getString("userExt", null)
        if (json == null || !isLogin()) return UserExtInfo()
        return try {
            gson.fromJson(json, UserExtInfo::class.java) ?: UserExtInfo()
        } catch (e: JsonParseException) {
            UserExtInfo()
        }
    }

    /** Keeps the head-picture decoration the user now wears (null: none) in the user's record. */
    @JvmStatic
    fun setEquippedHeadPicDecoration(decoration: dalsanex.ixrovik.basedata.account.EquippedHeadPicDecoration?) {
        setUserInfo("equippedHeadPicDecoration", if (decoration == null) "" else gson.toJson(decoration))
    }

    /** Keeps the comment background the user now wears (null: none) in the user's record. */
    @JvmStatic
    fun setEquippedCommentBg(commentBg: dalsanex.ixrovik.basedata.account.EquippedCommentBg?) {
        setUserInfo("equippedCommentBg", if (commentBg == null) "" else gson.toJson(commentBg))
    }
}
