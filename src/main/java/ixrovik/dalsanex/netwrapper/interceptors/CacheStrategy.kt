package ixrovik.dalsanex.netwrapper.interceptors

/**
 * Where a request's answer is cached: the cached body (when still valid), whether a fresh body
 * may be cached, and storing it.
 */
interface CacheStrategy {
    fun getCache(): String?
    fun accept(body: String): Boolean
    fun saveCache(body: String?)
}
