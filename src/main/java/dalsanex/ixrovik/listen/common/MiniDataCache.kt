package dalsanex.ixrovik.listen.common

/**
 * A server answer kept on the device under its key (the request's URL or an entity key): the
 * answer's JSON, when it expires, when it was saved (ms) and the version it was saved under.
 */
data class MiniDataCache(
    val key: String,
    val jsonData: String?,
    val expireTime: Long,
    val updateTime: Long,
    val version: Long
)
