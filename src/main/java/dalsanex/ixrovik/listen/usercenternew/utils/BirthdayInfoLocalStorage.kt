/*
 * Caches the signed-in user's birthday info and the date it was last fetched, both in
 * KeyValueStore and in volatile memory fields. Store keys end with the current user id, so each
 * account reads its own entries. saveBirthdayInfo and saveCachedDate write to the store and to
 * memory. updateMemoryCache reloads both fields on a background scope. getBirthdayInfo and
 * isCachedToday read memory first.
 */
package dalsanex.ixrovik.listen.usercenternew.utils

import dalsanex.ixrovik.baseutil.model.BirthdayInfo
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.defaultScope
import dalsanex.ixrovik.baseutil.utils.launchSafely
import dalsanex.ixrovik.commonlib.account.AccountManager
import kotlin.jvm.JvmStatic
import jsonparser.JsonSerializer

object BirthdayInfoLocalStorage {

    /**
     * 读取本地缓存的生日信息
     */
    private fun loadBirthdayInfo(): BirthdayInfo? {
        // The `!!` asserts a non-null string. An empty value, or JSON that fails to parse, yields
        // null instead of throwing.
        return KeyValueStore.getInstance().getString(buildBirthdayInfoKey(), "")!!.let {
            if (it.isNotEmpty()) {
                try {
                    it.let { json -> JsonSerializer().fromJson(json, BirthdayInfo::class.java) }
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
        }
    }

    /**
     * 存储生日信息到本地
     */
    @Synchronized
    fun saveBirthdayInfo(info: BirthdayInfo) {
        info.let {
            KeyValueStore.getInstance().putString(buildBirthdayInfoKey(), GsonUtils.toJson(it))
        }
        // Memory is set after the store write, so later getBirthdayInfo calls skip the store read
        // and parse.
        memoryBirthdayInfo = info
    }

    /**
     * 读取上次请求保存的日期
     */
    private fun readSavedDate(): Long {
        return KeyValueStore.getInstance().getLong(buildCachedDateKey(), 0L)
    }

    /**
     * 是否已经获取过今日的生日信息
     */
    fun isCachedToday(): Boolean {
        val today = GsonUtils.currentDate()
        // Compares only the in-memory field, not the stored date. Until saveCachedDate or
        // updateMemoryCache has run, the field is 0 and this returns false.
        return today == cachedDate
    }

    //用户获取过后缓存登录用户获取到的生日信息的时间串
    @Volatile
    private var cachedDate: Long = 0

    private fun buildBirthdayInfoKey(): String {
        // The user-id suffix keeps one account from reading another's cached entries.
        return KeyValueStore.SpKeys.BIRTHDAY_INFO_KEY + "_" + AccountManager.getUserId()
    }

    private fun buildCachedDateKey(): String {
        return KeyValueStore.SpKeys.BIRTHDAY_CACHED_DATE_KEY + "_" + AccountManager.getUserId()
    }

    @Synchronized
    fun saveCachedDate(date: Long = GsonUtils.currentDate()) {
        KeyValueStore.getInstance().putLong(buildCachedDateKey(), date)
        cachedDate = date
    }

    //用户第一次获取生日信息，存内存一份
    @Volatile
    private var memoryBirthdayInfo: BirthdayInfo? = null

    fun getBirthdayInfo(): BirthdayInfo? {
        // The fallback read does not populate memoryBirthdayInfo, so every call re-reads and
        // re-parses until a save or updateMemoryCache fills it.
        return memoryBirthdayInfo ?: loadBirthdayInfo()
    }

    @JvmStatic
    fun updateMemoryCache() {
        defaultScope().launchSafely {
            // Locks the same monitor as the @Synchronized save methods, so a concurrent save
            // cannot interleave between these two assignments.
            synchronized(BirthdayInfoLocalStorage) {
                memoryBirthdayInfo = loadBirthdayInfo()
                cachedDate = readSavedDate()
            }
        }
    }

}
