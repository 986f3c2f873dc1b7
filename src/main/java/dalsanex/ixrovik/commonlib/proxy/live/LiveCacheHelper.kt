package dalsanex.ixrovik.commonlib.proxy.live

import android.content.Context
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import ixrovik.dalsanex.netwrapper.interceptors.CacheStrategy

/**
 * The live requests' answer cache, kept per request url in the "live_cache" preferences with the
 * time it was stored. A timed entry is valid for its ttl in hours.
 */
object LiveCacheHelper {
    private const val PREFS = "live_cache"
    private const val TIME_SUFFIX = "#time"

    private fun prefs() = AppContextUtils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun read(url: String, ttl: Float?): String? {
        val prefs = prefs()
        val body = prefs.getString(url, null) ?: return null
        if (ttl != null) {
            val age = System.currentTimeMillis() - prefs.getLong(url + TIME_SUFFIX, 0L)
            if (age > ttl * 60 * 60 * 1000) return null
        }
        return body
    }

    private open class Strategy(private val url: String, private val ttl: Float?) : CacheStrategy {
        override fun getCache(): String? = read(url, ttl)
        override fun accept(body: String): Boolean = true
        override fun saveCache(body: String?) {
            if (body.isNullOrEmpty()) return
            prefs().edit().putString(url, body).putLong(url + TIME_SUFFIX, System.currentTimeMillis()).apply()
        }
    }

    /** A cache that does not expire. */
    @JvmStatic
    fun cacheStrategy(url: String): CacheStrategy = Strategy(url, null)

    @JvmStatic
    fun timedCacheStrategy(url: String, ttl: Float): CacheStrategy = Strategy(url, ttl)

    /** A timed cache that keeps only the answers the validator accepts. */
    @JvmStatic
    fun validatedCacheStrategy(url: String, ttl: Float, validator: (String) -> Boolean): CacheStrategy =
        object : Strategy(url, ttl) {
            override fun accept(body: String): Boolean = validator(body)
        }

    @JvmStatic
    fun hasValidCache(url: String, ttl: Float): Boolean = read(url, ttl) != null
}
