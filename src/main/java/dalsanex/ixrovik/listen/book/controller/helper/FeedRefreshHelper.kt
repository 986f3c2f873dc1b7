package dalsanex.ixrovik.listen.book.controller.helper

import android.os.SystemClock

/**
 * When each listen-bar feed page next refreshes, by page key, in SystemClock.elapsedRealtime()
 * milliseconds. A page that has no time stored yet (just loaded, or never) counts as expired, so
 * its first showing loads it. The pages call the same two jobs under several names.
 */
object FeedRefreshHelper {

    private val expireTimes = HashMap<String, Long>()

    /** Stores the elapsed-realtime millisecond at which the page's data expires. */
    @JvmStatic
    fun saveExpireTime(pageKey: String, expireAt: Long) {
        expireTimes[pageKey] = expireAt
    }

    @JvmStatic
    fun setExpireTime(pageKey: String, expireAt: Long) = saveExpireTime(pageKey, expireAt)

    @JvmStatic
    fun setNextRefreshTime(pageKey: String, expireAt: Long) = saveExpireTime(pageKey, expireAt)

    @JvmStatic
    fun saveNextRefreshTime(pageKey: String, expireAt: Long) = saveExpireTime(pageKey, expireAt)

    @JvmStatic
    fun saveRefreshTime(pageKey: String, expireAt: Long) = saveExpireTime(pageKey, expireAt)

    @JvmStatic
    fun setRefreshTime(pageKey: String, expireAt: Long) = saveExpireTime(pageKey, expireAt)

    @JvmStatic
    fun refreshTime(pageKey: String, expireAt: Long) = saveExpireTime(pageKey, expireAt)

    /** Registers a page; it stays expired until its first data brings a time. */
    @JvmStatic
    fun markPageLoaded(pageKey: String) {
        expireTimes.putIfAbsent(pageKey, 0L)
    }

    @JvmStatic
    fun register(pageKey: String) = markPageLoaded(pageKey)

    @JvmStatic
    fun isExpired(pageKey: String): Boolean =
        SystemClock.elapsedRealtime() >= (expireTimes[pageKey] ?: 0L)

    @JvmStatic
    fun isOverDue(pageKey: String): Boolean = isExpired(pageKey)
}
